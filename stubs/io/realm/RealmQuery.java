/*
 * Stand-in for io.realm.RealmQuery (Realm Java): Realm's native library cannot load on the JVM, so
 * io.realm is replaced by an in-memory store (see Realm in this folder). The conditions are
 * evaluated here with Realm's rules: conditions in a row are ANDed, or() starts another
 * alternative (AND binds tighter), not() negates the next condition or group, and a group counts
 * as one condition.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.function.IntPredicate;
import java.util.function.Predicate;

/**
 * Conditions are tested in plain Java over the objects stored at the moment findAll runs, not in
 * Realm's native query engine; a value of another type than the field, such as a String against an
 * int field, simply matches nothing here, whereas Realm throws IllegalArgumentException for the
 * type mismatch.
 */
public class RealmQuery<E extends RealmModel> {

    private final Realm realm;
    private final Class<E> clazz;
    private final Deque<Group> groups = new ArrayDeque<>();
    private boolean pendingNot;
    private String[] sortFields;
    private Sort[] sortOrders;

    /**
     * OR-joined alternatives, each a list of ANDed conditions.
     */
    private static final class Group {
        final List<List<Predicate<Object>>> alternatives = new ArrayList<>();
        final boolean negated;

        Group(boolean negated) {
            this.negated = negated;
            alternatives.add(new ArrayList<>());
        }

        Predicate<Object> toPredicate() {
            Predicate<Object> predicate = object -> {
                for (List<Predicate<Object>> alternative : alternatives) {
                    if (alternative.stream().allMatch(p -> p.test(object))) {
                        return true;
                    }
                }
                return false;
            };
            return negated ? predicate.negate() : predicate;
        }
    }

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        groups.push(new Group(false));
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new Group(pendingNot));
        pendingNot = false;
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) {
            throw new UnsupportedOperationException("Missing beginGroup()");
        }
        Group group = groups.pop();
        groups.peek().alternatives.get(groups.peek().alternatives.size() - 1).add(group.toPredicate());
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().alternatives.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> not() {
        pendingNot = true;
        return this;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return add(field, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return add(field, v -> ordered(v, value, c -> c == 0));
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return add(field, v -> ordered(v, value, c -> c == 0));
    }

    public RealmQuery<E> equalTo(String field, Double value) {
        return add(field, v -> ordered(v, value, c -> c == 0));
    }

    public RealmQuery<E> equalTo(String field, Float value) {
        return add(field, v -> ordered(v, value, c -> c == 0));
    }

    public RealmQuery<E> equalTo(String field, Short value) {
        return add(field, v -> ordered(v, value, c -> c == 0));
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return add(field, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String field, Date value) {
        return add(field, v -> ordered(v, value, c -> c == 0));
    }

    public RealmQuery<E> in(String field, String[] values) {
        return in(field, (Object[]) values);
    }

    public RealmQuery<E> in(String field, Integer[] values) {
        return in(field, (Object[]) values);
    }

    public RealmQuery<E> in(String field, Double[] values) {
        return in(field, (Object[]) values);
    }

    public RealmQuery<E> in(String field, Float[] values) {
        return in(field, (Object[]) values);
    }

    public RealmQuery<E> in(String field, Short[] values) {
        return in(field, (Object[]) values);
    }

    public RealmQuery<E> in(String field, Boolean[] values) {
        return in(field, (Object[]) values);
    }

    public RealmQuery<E> in(String field, Date[] values) {
        return in(field, (Object[]) values);
    }

    public RealmQuery<E> between(String field, int from, int to) {
        return add(field, v -> ordered(v, from, c -> c >= 0) && ordered(v, to, c -> c <= 0));
    }

    public RealmQuery<E> between(String field, long from, long to) {
        return add(field, v -> ordered(v, from, c -> c >= 0) && ordered(v, to, c -> c <= 0));
    }

    public RealmQuery<E> between(String field, double from, double to) {
        return add(field, v -> ordered(v, from, c -> c >= 0) && ordered(v, to, c -> c <= 0));
    }

    public RealmQuery<E> between(String field, float from, float to) {
        return add(field, v -> ordered(v, from, c -> c >= 0) && ordered(v, to, c -> c <= 0));
    }

    public RealmQuery<E> between(String field, Date from, Date to) {
        return add(field, v -> ordered(v, from, c -> c >= 0) && ordered(v, to, c -> c <= 0));
    }

    public RealmQuery<E> greaterThan(String field, int value) {
        return add(field, v -> ordered(v, value, c -> c > 0));
    }

    public RealmQuery<E> greaterThan(String field, long value) {
        return add(field, v -> ordered(v, value, c -> c > 0));
    }

    public RealmQuery<E> greaterThan(String field, double value) {
        return add(field, v -> ordered(v, value, c -> c > 0));
    }

    public RealmQuery<E> greaterThan(String field, float value) {
        return add(field, v -> ordered(v, value, c -> c > 0));
    }

    public RealmQuery<E> greaterThan(String field, Date value) {
        return add(field, v -> ordered(v, value, c -> c > 0));
    }

    public RealmQuery<E> greaterThanOrEqualTo(String field, int value) {
        return add(field, v -> ordered(v, value, c -> c >= 0));
    }

    public RealmQuery<E> greaterThanOrEqualTo(String field, long value) {
        return add(field, v -> ordered(v, value, c -> c >= 0));
    }

    public RealmQuery<E> greaterThanOrEqualTo(String field, double value) {
        return add(field, v -> ordered(v, value, c -> c >= 0));
    }

    public RealmQuery<E> greaterThanOrEqualTo(String field, float value) {
        return add(field, v -> ordered(v, value, c -> c >= 0));
    }

    public RealmQuery<E> greaterThanOrEqualTo(String field, Date value) {
        return add(field, v -> ordered(v, value, c -> c >= 0));
    }

    public RealmQuery<E> lessThan(String field, int value) {
        return add(field, v -> ordered(v, value, c -> c < 0));
    }

    public RealmQuery<E> lessThan(String field, long value) {
        return add(field, v -> ordered(v, value, c -> c < 0));
    }

    public RealmQuery<E> lessThan(String field, double value) {
        return add(field, v -> ordered(v, value, c -> c < 0));
    }

    public RealmQuery<E> lessThan(String field, float value) {
        return add(field, v -> ordered(v, value, c -> c < 0));
    }

    public RealmQuery<E> lessThan(String field, Date value) {
        return add(field, v -> ordered(v, value, c -> c < 0));
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, int value) {
        return add(field, v -> ordered(v, value, c -> c <= 0));
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, long value) {
        return add(field, v -> ordered(v, value, c -> c <= 0));
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, double value) {
        return add(field, v -> ordered(v, value, c -> c <= 0));
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, float value) {
        return add(field, v -> ordered(v, value, c -> c <= 0));
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, Date value) {
        return add(field, v -> ordered(v, value, c -> c <= 0));
    }

    /**
     * A primitive field is read boxed and is never null, so isNull on it matches nothing here,
     * whereas Realm refuses isNull on a required field with IllegalArgumentException.
     */
    public RealmQuery<E> isNull(String field) {
        return add(field, Objects::isNull);
    }

    public RealmQuery<E> isNotNull(String field) {
        return add(field, Objects::nonNull);
    }

    /**
     * Matches an empty string, list or byte array (not null); other field types are refused with
     * IllegalArgumentException, as Realm does.
     */
    public RealmQuery<E> isEmpty(String field) {
        checkEmptiable(field);
        return add(field, RealmQuery::empty);
    }

    /**
     * The negation of isEmpty, so a null value counts as not empty.
     */
    public RealmQuery<E> isNotEmpty(String field) {
        checkEmptiable(field);
        return add(field, v -> !empty(v));
    }

    public RealmQuery<E> contains(String field, String value, Case casing) {
        boolean sensitive = casing == Case.SENSITIVE;
        // Case-insensitive matching folds all of Unicode with String.toLowerCase in the default
        // locale, while Realm folds case only for Latin characters.
        String needle = sensitive ? value : value.toLowerCase();
        return add(field, v -> v instanceof String
                && (sensitive ? (String) v : ((String) v).toLowerCase()).contains(needle));
    }

    /**
     * Sorts by the fields in turn; null sorts first in ascending order.
     */
    public RealmQuery<E> sort(String[] fields, Sort[] orders) {
        if (fields.length != orders.length) {
            throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        }
        for (String field : fields) {
            Realm.field(clazz, field);
        }
        sortFields = fields;
        sortOrders = orders;
        return this;
    }

    /**
     * Only a closed Realm is refused here, and only when findAll reads the store; Realm would also
     * throw IllegalStateException when the query runs on a thread other than the one that opened
     * the Realm.
     */
    public RealmResults<E> findAll() {
        if (groups.size() != 1) {
            throw new UnsupportedOperationException("Missing endGroup()");
        }
        Predicate<Object> predicate = groups.peek().toPredicate();
        List<E> found = new ArrayList<>();
        for (E object : realm.storedObjects(clazz)) {
            if (predicate.test(object)) {
                found.add(object);
            }
        }
        if (sortFields != null) {
            Comparator<E> comparator = null;
            for (int i = 0; i < sortFields.length; i++) {
                Field field = Realm.field(clazz, sortFields[i]);
                Comparator<E> byField = (a, b) -> compareForSort(Realm.read(field, a), Realm.read(field, b));
                if (sortOrders[i] == Sort.DESCENDING) {
                    byField = byField.reversed();
                }
                comparator = comparator == null ? byField : comparator.thenComparing(byField);
            }
            found.sort(comparator);
        }
        return new RealmResults<>(realm, found);
    }

    private RealmQuery<E> in(String field, Object[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        return add(field, v -> {
            for (Object value : values) {
                if (value instanceof String || value instanceof Boolean ? Objects.equals(v, value) : ordered(v, value, c -> c == 0)) {
                    return true;
                }
            }
            return false;
        });
    }

    private RealmQuery<E> add(String fieldName, Predicate<Object> valueTest) {
        Field field = Realm.field(clazz, fieldName);
        Predicate<Object> predicate = object -> valueTest.test(Realm.read(field, object));
        if (pendingNot) {
            predicate = predicate.negate();
            pendingNot = false;
        }
        List<List<Predicate<Object>>> alternatives = groups.peek().alternatives;
        alternatives.get(alternatives.size() - 1).add(predicate);
        return this;
    }

    private void checkEmptiable(String fieldName) {
        Class<?> type = Realm.field(clazz, fieldName).getType();
        if (type != String.class && type != byte[].class && !Collection.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was "
                    + type.getSimpleName() + ", expected string, binary or list.");
        }
    }

    private static boolean empty(Object value) {
        return value instanceof String && ((String) value).isEmpty()
                || value instanceof Collection && ((Collection<?>) value).isEmpty()
                || value instanceof byte[] && ((byte[]) value).length == 0;
    }

    /**
     * Orders a stored number or date against a condition value; a null or a value of another type
     * never matches.
     */
    private static boolean ordered(Object stored, Object value, IntPredicate test) {
        Integer result = compare(stored, value);
        return result != null && test.test(result);
    }

    private static Integer compare(Object stored, Object value) {
        if (stored instanceof Number && value instanceof Number) {
            if (stored instanceof Double || stored instanceof Float || value instanceof Double || value instanceof Float) {
                return Double.compare(((Number) stored).doubleValue(), ((Number) value).doubleValue());
            }
            return Long.compare(((Number) stored).longValue(), ((Number) value).longValue());
        }
        if (stored instanceof Date && value instanceof Date) {
            return ((Date) stored).compareTo((Date) value);
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareForSort(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof String && b instanceof String) {
            int result = ((String) a).compareToIgnoreCase((String) b);
            return result != 0 ? result : ((String) a).compareTo((String) b);
        }
        if (a instanceof Number && b instanceof Number) {
            return compare(a, b);
        }
        return ((Comparable) a).compareTo(b);
    }
}
