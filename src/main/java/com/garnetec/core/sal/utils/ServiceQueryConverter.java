/*
 * Converts a query object into either request parameters or a JSON request body for a service that
 * takes "where", "order", "skip", "take", "count" and "include" keys. Both public entry points
 * share one path: a WhereQuery, or the WhereQuery parent of an OrderedQuery, becomes a where
 * document built as text by makeWhereString, and an OrderedQuery also adds its field ordering.
 * makeWhereString turns each inner list of conditions into one object whose fields are ANDed and
 * joins several such objects under "$or". The query's global condition is merged into that result.
 */
package com.garnetec.core.sal.utils;

import android.text.TextUtils;

import com.garnetec.core.queries.BaseQuery;
import com.garnetec.core.queries.ConditionInfo;
import com.garnetec.core.queries.ConditionValue;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.GarnetecLogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ServiceQueryConverter {
    private static final String TAG = "ServiceQueryConverter";
    public static String countString = "count";
    private static String includeString = "include";
    private static String orderString = "order";
    private static String skipString = "skip";
    private static String takeString = "take";
    private static String whereString = "where";

    /**
     * Format patterns used for the where text: conditionPattern gives one operator pair such as
     * "$gt":5, fieldConditionsPattern wraps a field's pairs as "age":{"$gt":5,"$lt":9}, and
     * orConditionPattern wraps alternatives in an array as "$or":[{...},{...}].
     */
    private static String conditionPattern = "\"%s\":%s";
    private static String fieldConditionsPattern = "\"%s\":{%s}";
    private static String orConditionPattern = "\"%s\":[%s]";
    private static String orderFieldsDelimiter = ",";
    private static String orderFieldDescendingPrefix = "-";

    @Nonnull
    public static HashMap<String, String> convertToRequestParams(@Nonnull BaseQuery queryObject) {
        HashMap<String, String> queryParams = new HashMap<>();
        if (queryObject instanceof WhereQuery) {
            String queryString = makeWhereString((WhereQuery) queryObject);
            if (queryString != null && !queryString.isEmpty()) {
                queryParams.put(whereString, queryString);
            }
        } else if (queryObject instanceof OrderedQuery) {
            OrderedQuery orderedQuery = (OrderedQuery) queryObject;
            BaseQuery parentQuery = orderedQuery.getParent();
            // An OrderedQuery carries its filter on its parent, so the where part is taken from
            // there. Any other parent type adds no filter.
            if (parentQuery != null && parentQuery instanceof WhereQuery) {
                String queryString = makeWhereString((WhereQuery) parentQuery);
                if (queryString != null && !queryString.isEmpty()) {
                    queryParams.put(whereString, queryString);
                }
            }
            String orderString = makeOrderString(orderedQuery);
            if (orderString != null && !orderString.isEmpty()) {
                queryParams.put(ServiceQueryConverter.orderString, orderString);
            }
        }
        // A count request sends count=true with take=0 and omits skip, so the service returns only
        // the total. For example, take=20 and skip=40 on a count query still produce take=0 and no
        // skip.
        if (queryObject.getIsCount() != null && queryObject.getIsCount()) {
            queryParams.put(countString, String.valueOf(true));
            queryParams.put(takeString, "0");
        } else {
            if (queryObject.getTakeCount() != null && queryObject.getTakeCount() != null) {
                queryParams.put(takeString, queryObject.getTakeCount().toString());
            }
            // A skip of 0 is still sent, because only negative or null values are left out.
            if (queryObject.getSkipCount() != null && queryObject.getSkipCount() >= 0) {
                queryParams.put(skipString, queryObject.getSkipCount().toString());
            }
        }
        // The include list goes out as a JSON array string, for example ["author","tags"].
        if (queryObject.getIncludeFields() != null) {
            queryParams.put(includeString, makeIncludeString(queryObject.getIncludeFields()));
        }
        return queryParams;
    }

    @Nonnull
    public static String convertToRequestBody(@Nonnull BaseQuery queryObject) {
        JsonObject queryObj = new JsonObject();
        if (queryObject instanceof WhereQuery) {
            String queryString = makeWhereString((WhereQuery) queryObject);
            if (queryString != null && !queryString.isEmpty()) {
                // The where text is parsed back into a JsonObject so that it nests as an object
                // rather than being sent as an escaped string. The text must therefore be a single
                // JSON object.
                queryObj.add(whereString, new JsonParser().parse(queryString).getAsJsonObject());
            }
        } else if (queryObject instanceof OrderedQuery) {
            OrderedQuery orderedQuery = (OrderedQuery) queryObject;
            BaseQuery parentQuery = orderedQuery.getParent();
            if (parentQuery != null && parentQuery instanceof WhereQuery) {
                String queryString = makeWhereString((WhereQuery) parentQuery);
                if (queryString != null && !queryString.isEmpty()) {
                    queryObj.add(whereString, new JsonParser().parse(queryString).getAsJsonObject());
                }
            }
            // The body form of order keeps each direction word as a value, for example
            // {"name":"asc","date":"desc"}, instead of the "-" prefix used by makeOrderString.
            JsonObject orderObject = makeOrderJson(orderedQuery);
            if (orderObject != null && !orderObject.isJsonNull()) {
                queryObj.add(orderString, orderObject);
            }
        }
        if (queryObject.getIsCount() != null && queryObject.getIsCount()) {
            queryObj.addProperty(takeString, 0);
        } else {
            if (queryObject.getTakeCount() != null && queryObject.getTakeCount() != null) {
                queryObj.addProperty(takeString, queryObject.getTakeCount());
            }
            if (queryObject.getSkipCount() != null && queryObject.getSkipCount() >= 0) {
                queryObj.addProperty(skipString, queryObject.getSkipCount());
            }
        }
        if (queryObject.getIncludeFields() != null) {
            queryObj.add(includeString, makeIncludeJson(queryObject.getIncludeFields()));
        }
        return queryObj.toString();
    }


    @Nullable
    private static String makeIncludeString(@Nonnull String[] includeArr) {
        if (includeArr.length == 0) {
            return null;
        } else {
            Gson gson = new Gson();
            return gson.toJson(includeArr);
        }
    }

    @Nullable
    private static JsonArray makeIncludeJson(@Nonnull String[] includeArr) {
        if (includeArr.length == 0) {
            return null;
        } else {
            Gson gson = new Gson();
            JsonElement el = gson.toJsonTree(includeArr);
            return el.getAsJsonArray();
        }
    }

    @Nullable
    private static String makeOrderString(@Nonnull OrderedQuery orderedQuery) {
        LinkedHashMap<String, String> fieldsOrder = orderedQuery.getFieldsOrder();
        if (fieldsOrder == null || fieldsOrder.isEmpty()) {
            return null;
        }
        StringBuilder orderStringBuilder = new StringBuilder();
        int counter = 0;

        for (Map.Entry<String, String> entry : fieldsOrder.entrySet()) {
            if (counter != 0) {
                orderStringBuilder.append(orderFieldsDelimiter);
            }
            if (entry.getValue().equals("desc"))
                orderStringBuilder.append(orderFieldDescendingPrefix);
            orderStringBuilder.append(entry.getKey());
            counter++;
        }
        return orderStringBuilder.toString();
    }

    @Nullable
    private static JsonObject makeOrderJson(@Nonnull OrderedQuery orderedQuery) {
        LinkedHashMap<String, String> fieldsOrder = orderedQuery.getFieldsOrder();
        if (fieldsOrder == null || fieldsOrder.isEmpty()) {
            return null;
        }
        JsonObject json = new JsonObject();
        for (Map.Entry<String, String> entry : fieldsOrder.entrySet()) {
            json.addProperty(entry.getKey(), entry.getValue());
        }
        return json;
    }

    /**
     * Returns null when the query has no own condition groups, even if a global condition is set.
     * Otherwise it merges the global alternatives (G) with the query's own groups (Q) as text.
     */
    @Nullable
    private static String makeWhereString(@Nonnull WhereQuery whereQueryObject) {
        if (whereQueryObject.getConditions() == null || whereQueryObject.getConditions().isEmpty()) {
            return null;
        }
        List<String> orGlobalConditions = null;
        // A global condition whose list is empty is treated as absent, so the result comes only
        // from the query's own groups.
        if (whereQueryObject.getGlobalCondition() != null && !whereQueryObject.getGlobalCondition().getConditions().isEmpty()) {
            orGlobalConditions = getOrStrings(whereQueryObject.getGlobalCondition());
        }
        List<String> orStrings = getOrStrings(whereQueryObject);

        if (orGlobalConditions != null && !orGlobalConditions.isEmpty()) {
            String queryPart;
            String globalQueryPattern;
            // One own group is unwrapped so that its fields can sit beside the global fields.
            // Several own groups stay whole inside a nested "$or". If every own group built an
            // empty map, nothing is added and the global part is returned as is.
            if (orStrings.size() == 1) {
                queryPart = orStrings.get(0);
                queryPart = queryPart.substring(1, queryPart.length() - 1);
                globalQueryPattern = "{%s,%s}";
            } else if (orStrings.size() > 1) {
                queryPart = TextUtils.join(",", orStrings);
                globalQueryPattern = "{%s,\"$or\":[%s]}";
            } else {
                queryPart = "";
                globalQueryPattern = "%s";
            }

            // With several global alternatives, the result is an "$or" over them. When own groups
            // exist, each alternative gets the own part appended, which distributes the AND over
            // the OR.
            if (orGlobalConditions.size() > 1) {
                if (!orStrings.isEmpty()) {
                    // every global alternative gets the query's own conditions appended
                    StringBuilder builder = new StringBuilder();
                    String orPattern = orStrings.size() > 1 ? String.format(",\"$or\":[%s]}", queryPart) : "," + queryPart + "}";

                    for (int I = 0; I < orGlobalConditions.size(); I++) {
                        String condition = orGlobalConditions.get(I);
                        // Dropping the closing brace lets the query's own part be appended inside
                        // the same object. Example: {"a":{"$eq":1}} becomes
                        // {"a":{"$eq":1},"$or":[G1,G2]}, or {"a":{"$eq":1},"f":{"$gt":2}} for a
                        // single own group {"f":{"$gt":2}}.
                        condition = condition.substring(0, condition.length() - 1);
                        if (I > 0)
                            builder.append(",");
                        builder.append(condition);
                        builder.append(orPattern);
                    }
                    queryPart = builder.toString();
                } else {
                    queryPart = TextUtils.join(",", orGlobalConditions);
                }

                return String.format("{\"$or\":[%s]}", queryPart);
            } else {
                // Single global alternative: its braces are removed only when there is an own part
                // to merge. For example, G {"g":{"$eq":1}} and Q {"a":{"$gt":2}} give
                // {"g":{"$eq":1},"a":{"$gt":2}}. With no own part, pattern "%s" returns G
                // unchanged.
                String globalPart = orGlobalConditions.get(0);

                if (!queryPart.isEmpty() && globalPart.startsWith("{") && globalPart.endsWith("}")) {
                    globalPart = globalPart.substring(1, globalPart.length() - 1);
                }

                return String.format(globalQueryPattern, globalPart, queryPart);
            }
        } else if (orStrings.size() == 1) {
            return String.format("%s", orStrings.get(0));
        } else if (orStrings.size() > 1) {
            return String.format("{\"$or\":[%s]}", TextUtils.join(",", orStrings));
        }

        return null;
    }

    @Nonnull
    private static List<String> getOrStrings(@Nonnull WhereQuery whereQuery) {
        List<String> orStrings = new ArrayList<>();

        for (List<ConditionInfo> condition : whereQuery.getConditions()) {
            HashMap<String, List<String>> map = addConditionsToMap(condition);
            if (!map.isEmpty()) {
                StringBuilder builder = new StringBuilder();

                builder.append("{");
                for (Map.Entry<String, List<String>> entry : map.entrySet()) {
                    if (builder.length() > 1) {
                        builder.append(",");
                    }
                    // The key "$or" holds whole alternative objects, so its values go in square
                    // brackets. Any other key holds operator pairs, which go in braces.
                    String pattern = entry.getKey().equals("$or") ? orConditionPattern : fieldConditionsPattern;

                    builder.append(String.format(pattern, entry.getKey(), TextUtils.join(",", entry.getValue())));
                }
                builder.append("}");

                orStrings.add(builder.toString());
            }
        }
        return orStrings;
    }

    /**
     * Groups operator pairs by field, so two conditions on one field merge into one object, for
     * example {"$gte":1,"$lte":5}.
     */
    private static HashMap<String, List<String>> addConditionsToMap(List<ConditionInfo> condition) {
        HashMap<String, List<String>> map = new HashMap<>();
        for (ConditionInfo conditionInfo : condition) {
            if (conditionInfo.getType().equals("$or")) {
                if (conditionInfo.getValue() != null) {
                    // An "$or" condition carries a nested WhereQuery as its value. Its groups are
                    // built recursively and stored as a single comma-joined entry under the
                    // condition's field.
                    List<String> condStrings = getOrStrings((WhereQuery) conditionInfo.getValue());
                    if (!condStrings.isEmpty())
                        addConditionToMap(conditionInfo, map, TextUtils.join(",", condStrings));
                }
            } else if (!conditionInfo.getType().equals("$between")) {
                prepareAndAddCondition(conditionInfo, map);
            } else {
                // A between condition expects an Object[] of two bounds. It is split into $gte
                // bounds[0] and $lte bounds[1] on the same field, so both land in one field
                // object.
                if (conditionInfo.getValue() != null) {
                    Object[] bounds = (Object[]) conditionInfo.getValue();
                    ConditionInfo condition1 = new ConditionInfo("$gte", conditionInfo.getField(), bounds[0], conditionInfo.getValueClass());
                    ConditionInfo condition2 = new ConditionInfo("$lte", conditionInfo.getField(), bounds[1], conditionInfo.getValueClass());
                    prepareAndAddCondition(condition1, map);
                    prepareAndAddCondition(condition2, map);
                }
            }
        }
        return map;
    }

    private static void prepareAndAddCondition(@Nonnull ConditionInfo condition, @Nonnull HashMap<String, List<String>> map) {
        String conditionString = makeConditionString(condition);
        addConditionToMap(condition, map, conditionString);
    }

    /**
     * A null condition string is dropped silently. This is how the rejected between case in
     * makeConditionString ends up adding nothing.
     */
    private static void addConditionToMap(@Nonnull ConditionInfo condition, @Nonnull HashMap<String, List<String>> map, @Nullable String conditionString) {
        if (conditionString == null)
            return;
        List<String> list = map.get(condition.getField());
        if (list == null) {
            list = new ArrayList<>();
            map.put(condition.getField(), list);
        }
        list.add(conditionString);
    }

    @Nullable
    private static String makeConditionString(@Nonnull ConditionInfo condition) {
        if (condition.getType().equals("$between")) {
            GarnetecLogger.logError(TAG, "Can't use between here");
            return null;
        }
        String conditionType = condition.getType();
        String conditionVal;
        // A ConditionValue supplies its own serialized text, and it takes priority over the like
        // handling.
        if (condition.getValueClass().isAssignableFrom(ConditionValue.class))
            conditionVal = ((ConditionValue) condition.getValue()).getStringConditionValue();
        else if (condition.getType().equals("like")) {
            conditionType = "$regex";
            conditionVal = new Gson().toJson("(?i).*" + condition.getValue() + ".*");
        } else {
            // Every other value is serialized with Gson. Dates use this pattern with microsecond
            // digits and a zone offset, and strings come out quoted.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZZZZZ").create();
            conditionVal = gson.toJson(condition.getValue());
        }
        return String.format(conditionPattern, conditionType, conditionVal);

    }
}
