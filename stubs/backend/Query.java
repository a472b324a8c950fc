/*
 * Stand-in back end (see BackendServer): evaluates the collection queries that
 * com.garnetec.core.sal.utils.ServiceQueryConverter writes (where / order / take / skip /
 * include / count), as a JSON body or as URL parameters.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Query {
    private static final Pattern DATE = Pattern.compile(
            "(\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2})(?:\\.(\\d{1,9}))?(Z|[+-]\\d{2}:?\\d{2})?");

    JsonObject where;
    JsonObject order = new JsonObject();
    int take = -1;
    int skip = 0;
    JsonArray include;

    /**
     * A query of a JSON body: {"where":{…},"order":{"f":"asc"},"take":n,"skip":n,"include":[…]}.
     */
    static Query fromBody(JsonObject body) {
        Query query = new Query();
        query.where = body.has("where") ? body.getAsJsonObject("where") : null;
        if (body.has("order")) {
            query.order = body.getAsJsonObject("order");
        }
        query.take = body.has("take") ? body.get("take").getAsInt() : -1;
        query.skip = body.has("skip") ? body.get("skip").getAsInt() : 0;
        query.include = body.has("include") && body.get("include").isJsonArray() ? body.getAsJsonArray("include") : null;
        return query;
    }

    /**
     * A query of URL parameters: where=&lt;json&gt;, order=a,-b, take, skip, include=&lt;json array&gt;.
     */
    static Query fromParameters(BackendHandler.Request request) {
        Query query = new Query();
        if (request.parameter("where") != null) {
            query.where = Backend.parse(request.parameter("where")).getAsJsonObject();
        }
        if (request.parameter("order") != null) {
            for (String field : request.parameter("order").split(",")) {
                boolean descending = field.startsWith("-");
                query.order.addProperty(descending ? field.substring(1) : field, descending ? "desc" : "asc");
            }
        }
        if (request.parameter("take") != null) {
            query.take = Integer.parseInt(request.parameter("take"));
        }
        if (request.parameter("skip") != null) {
            query.skip = Integer.parseInt(request.parameter("skip"));
        }
        String include = request.parameter("include");
        if (include != null && !include.isEmpty()) {
            query.include = Backend.parse(include).getAsJsonArray();
        }
        return query;
    }

    /**
     * Items matching the where clause, sorted by the order.
     */
    List<JsonObject> matching(Collection<JsonObject> items) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject item : items) {
            if (where == null || matches(item, where)) {
                result.add(item);
            }
        }
        Comparator<JsonObject> comparator = null;
        for (Map.Entry<String, JsonElement> entry : order.entrySet()) {
            final String field = entry.getKey();
            Comparator<JsonObject> byField = (a, b) -> compare(value(a, field), value(b, field));
            if ("desc".equals(entry.getValue().getAsString())) {
                byField = byField.reversed();
            }
            comparator = comparator == null ? byField : comparator.thenComparing(byField);
        }
        if (comparator != null) {
            result.sort(comparator);
        }
        return result;
    }

    /**
     * One page (skip, take; take -1 = all) of the matching items, with only the included fields.
     */
    JsonArray page(List<JsonObject> matching) {
        JsonArray page = new JsonArray();
        int end = take < 0 ? matching.size() : Math.min(matching.size(), skip + take);
        for (int i = Math.max(0, skip); i < end; i++) {
            page.add(project(matching.get(i)));
        }
        return page;
    }

    JsonObject project(JsonObject item) {
        if (include == null) {
            return item;
        }
        JsonObject projected = new JsonObject();
        for (JsonElement field : include) {
            if (item.has(field.getAsString())) {
                projected.add(field.getAsString(), item.get(field.getAsString()));
            }
        }
        return projected;
    }

    static boolean matches(JsonObject item, JsonObject where) {
        for (Map.Entry<String, JsonElement> entry : where.entrySet()) {
            if (entry.getKey().equals("$or")) {
                boolean any = false;
                for (JsonElement group : entry.getValue().getAsJsonArray()) {
                    any |= matches(item, group.getAsJsonObject());
                }
                if (!any) {
                    return false;
                }
            } else if (!matchesField(value(item, entry.getKey()), entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    private static boolean matchesField(JsonElement value, JsonElement condition) {
        if (!condition.isJsonObject()) {
            return compare(value, condition) == 0;
        }
        for (Map.Entry<String, JsonElement> operator : condition.getAsJsonObject().entrySet()) {
            JsonElement operand = operator.getValue();
            boolean present = value != null && !value.isJsonNull();
            boolean ok;
            switch (operator.getKey()) {
                case "$eq": ok = compare(value, operand) == 0; break;
                case "$ne": ok = compare(value, operand) != 0; break;
                case "$lt": ok = present && compare(value, operand) < 0; break;
                case "$lte": ok = present && compare(value, operand) <= 0; break;
                case "$gt": ok = present && compare(value, operand) > 0; break;
                case "$gte": ok = present && compare(value, operand) >= 0; break;
                case "$exists": ok = present == operand.getAsBoolean(); break;
                case "$in": ok = contains(operand, value); break;
                case "$nin": ok = !contains(operand, value); break;
                case "$regex": ok = present && Pattern.compile(operand.getAsString()).matcher(text(value)).find(); break;
                case "$contains": ok = present && holds(value, operand); break;
                case "$containsAny": {
                    ok = false;
                    for (JsonElement one : operand.isJsonArray() ? operand.getAsJsonArray() : single(operand)) {
                        ok |= present && holds(value, one);
                    }
                    break;
                }
                default: throw new BackendHandler.HttpError(400, "Unknown operator " + operator.getKey());
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    private static JsonArray single(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    /**
     * Whether an array (or the JSON-array text of one) holds the element, or a text holds it as a
     * part.
     */
    private static boolean holds(JsonElement value, JsonElement element) {
        JsonElement array = value;
        if (value.isJsonPrimitive() && text(value).trim().startsWith("[")) {
            array = Backend.parse(text(value));
        }
        if (array.isJsonArray()) {
            return contains(array, element);
        }
        return text(value).contains(text(element));
    }

    private static boolean contains(JsonElement array, JsonElement value) {
        for (JsonElement element : array.getAsJsonArray()) {
            if (compare(value, element) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * A field by name; a dotted name reaches into nested objects.
     */
    static JsonElement value(JsonObject item, String field) {
        JsonElement current = item;
        for (String part : field.split("\\.")) {
            if (current == null || !current.isJsonObject()) {
                return null;
            }
            current = current.getAsJsonObject().get(part);
        }
        return current;
    }

    private static String text(JsonElement element) {
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    /**
     * Orders values: null first, then numbers by value, dates by instant, booleans and texts.
     */
    static int compare(JsonElement a, JsonElement b) {
        boolean aNull = a == null || a.isJsonNull();
        boolean bNull = b == null || b.isJsonNull();
        if (aNull || bNull) {
            return aNull == bNull ? 0 : (aNull ? -1 : 1);
        }
        if (a.isJsonPrimitive() && b.isJsonPrimitive()) {
            JsonPrimitive pa = a.getAsJsonPrimitive();
            JsonPrimitive pb = b.getAsJsonPrimitive();
            if (pa.isNumber() && pb.isNumber()) {
                return Double.compare(pa.getAsDouble(), pb.getAsDouble());
            }
            if (pa.isBoolean() || pb.isBoolean()) {
                return pa.getAsString().compareToIgnoreCase(pb.getAsString());
            }
            OffsetDateTime da = date(pa.getAsString());
            OffsetDateTime db = date(pb.getAsString());
            if (da != null && db != null) {
                return da.toInstant().compareTo(db.toInstant());
            }
            if (pa.isNumber() || pb.isNumber()) {
                try {
                    return Double.compare(Double.parseDouble(pa.getAsString()), Double.parseDouble(pb.getAsString()));
                } catch (NumberFormatException e) {
                    // compared as texts below
                }
            }
            return pa.getAsString().compareTo(pb.getAsString());
        }
        return a.toString().compareTo(b.toString());
    }

    /**
     * Reads ISO-8601 date-times with any count of fraction digits and zones such as Z, +01:00 or
     * +0100 (the app writes yyyy-MM-dd'T'HH:mm:ss.SSSSSSZZZZZ).
     */
    static OffsetDateTime date(String text) {
        Matcher m = DATE.matcher(text);
        if (!m.matches()) {
            return null;
        }
        String fraction = m.group(2) == null ? "0" : m.group(2);
        String zone = m.group(3) == null || m.group(3).equals("Z") ? "+00:00"
                : m.group(3).contains(":") ? m.group(3) : m.group(3).substring(0, 3) + ":" + m.group(3).substring(3);
        return OffsetDateTime.parse(m.group(1) + "." + (fraction + "000000000").substring(0, 9) + zone,
                DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }
}
