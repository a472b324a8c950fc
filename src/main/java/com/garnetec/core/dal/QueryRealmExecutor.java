/*
 * Turns this program's query objects into Realm queries and returns the matching objects.
 * getQueryResults drives it: convert() starts a query on the given class, optionally limits it to
 * one collectionName and adds the where-conditions, queryOrderedResult() sorts and runs it, and
 * the results are then cut by skip and take. Where-conditions are a list of condition lists: the
 * conditions inside one list are ANDed, and the lists are ORed. appendCondition() maps each
 * condition's type string to one append* helper that adds the matching Realm predicate. Each
 * helper returns the query unchanged when its condition or value is missing.
 */
package com.garnetec.core.dal;

import com.garnetec.core.queries.BaseQuery;
import com.garnetec.core.queries.ConditionInfo;
import com.garnetec.core.queries.ConditionValue;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.DataBaseItemsUtils;

import io.realm.Case;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Stateless helper. Every query starts from the Realm that DataBaseManager's singleton hands out,
 * so calls run on whatever thread and Realm instance it returns.
 */
public class QueryRealmExecutor {

    /**
     * A query already flagged as a count is passed as it is; otherwise the object from
     * query.count() is used. getQueryResults skips paging for count-flagged queries, so size() is
     * the number of matches. A null query counts every object of the class in the collection.
     */
    public static <T extends RealmObject> int getQueryCount(@Nonnull Class<T> realmClass, @Nonnull String collectionName, @Nullable BaseQuery query) {
        return getQueryResults(realmClass, collectionName, query == null ? null :
                query.getIsCount() == null || !query.getIsCount() ? query.count() : query).size();
    }

    /**
     * Returns the live RealmResults when there is no query, when it is a count query, or when
     * nothing matched. Otherwise it returns a subList window, or a new empty LinkedList when the
     * window is empty.
     */
    @Nonnull
    public static <T extends RealmObject> List<T> getQueryResults(@Nonnull Class<T> realmClass, @Nullable String collectionName, @Nullable BaseQuery query) {
        RealmQuery<T> dbQuery = convert(realmClass, collectionName, query);
        RealmResults<T> queryResults = queryOrderedResult(dbQuery, query);
        if (query != null && (query.getIsCount() == null || !query.getIsCount()) && queryResults.size() != 0) {
            List<T> subList;

            // A null take becomes -1 and later means "all remaining"; a null or negative skip
            // becomes -1 and is then treated as 0.
            int take = query.getTakeCount() != null && query.getTakeCount() != null ? query.getTakeCount() : -1;
            int skip = query.getSkipCount() != null && query.getSkipCount() != null && query.getSkipCount() >= 0 ? query.getSkipCount() : -1;
            if (skip < 0) {
                skip = 0;
            }
            // Clamps take to what is left after skip. With 10 results, skip 3 and take 20 or no
            // take, take becomes 7 and subList(3, 10) is returned. With take 5 it stays 5 and
            // subList(3, 8) is returned.
            if (take < 1 || take > queryResults.size() - skip) {
                take = queryResults.size() - skip;
            }
            // With skip at or past the end, say 12 of 10, take was clamped to -2, and this check
            // returns an empty list instead of calling subList with bad bounds.
            if (skip < queryResults.size() && take >= 1) {
                subList = queryResults.subList(skip, skip + take);
            } else {
                subList = new LinkedList<>();
            }
            return subList;

        }
        return queryResults;
    }

    /**
     * The where-conditions come from the query itself or, for an OrderedQuery, from its WhereQuery
     * parent. Any other query type gets no where-conditions.
     */
    @Nonnull
    private static <T extends RealmObject> RealmQuery<T> convert(@Nonnull Class<T> realmClass, @Nullable String collectionName, @Nullable BaseQuery query) {
        RealmQuery<T> realmQuery = DataBaseManager.getInstance().getRealm().where(realmClass);
        WhereQuery whereQuery = null;
        if (query instanceof WhereQuery) {
            whereQuery = (WhereQuery) query;
        } else if (query instanceof OrderedQuery && query.getParent() instanceof WhereQuery) {
            whereQuery = (WhereQuery) query.getParent();
        }
        if (collectionName != null) {
            realmQuery = realmQuery.equalTo("collectionName", collectionName);
            // The conditions are grouped so that their internal or() calls cannot escape the
            // collectionName equality. Without the group, "collection = x AND a OR b" would match
            // b from any collection.
            if (whereQuery != null) {
                realmQuery = addWhereQueryConditions(realmQuery.and().beginGroup(), whereQuery).endGroup();
            }
        } else {
            // With no collection filter there is nothing to protect, so the conditions are
            // appended without an outer group.
            realmQuery = addWhereQueryConditions(realmQuery, whereQuery);
        }
        return realmQuery;
    }

    /**
     * Each inner list becomes one parenthesised AND group, and groups are joined with or(). If
     * there is a global condition, it is placed at the start of every group. For example,
     * conditions [[a, b], [c]] with global g give (g AND a AND b) OR (g AND c).
     */
    private static <T extends RealmObject> RealmQuery<T> addWhereQueryConditions(@Nonnull RealmQuery<T> realmQuery, @Nullable WhereQuery query) {
        if (query == null) {
            return realmQuery;
        }

        if (query.getConditions() != null && !query.getConditions().isEmpty()) {
            int i = 0;
            for (List<ConditionInfo> conditions : query.getConditions()) {
                WhereQuery globalCondition = query.getGlobalCondition();
                // An empty inner list with no global condition is skipped without advancing i.
                // This keeps the next group from being preceded by a dangling or().
                if (globalCondition != null || !conditions.isEmpty()) {
                    if (i != 0) {
                        realmQuery = realmQuery.or();
                    }
                    RealmQuery<T> realmSubQuery = realmQuery.beginGroup();
                    if (globalCondition != null && !globalCondition.getConditions().isEmpty()) {
                        // A global condition with several OR-groups is added recursively inside
                        // its own parentheses, so its or() stays local. A single group is inlined,
                        // since it is only ANDed terms.
                        if (globalCondition.getConditions().size() > 1) {
                            realmSubQuery = addWhereQueryConditions(realmSubQuery.beginGroup(), globalCondition).endGroup();
                        } else {
                            for (ConditionInfo condition : globalCondition.getConditions().get(0)) {
                                realmSubQuery = appendCondition(realmSubQuery, condition);
                            }
                        }
                    }

                    for (ConditionInfo condition : conditions) {
                        realmSubQuery = appendCondition(realmSubQuery, condition);
                    }
                    realmQuery = realmSubQuery.endGroup();
                    i++;
                }
            }
        }
        return realmQuery;
    }

    /**
     * Only an OrderedQuery with at least one field in its fieldsOrder is sorted; every other case
     * runs findAll() on the unsorted query.
     */
    @Nonnull
    private static <T extends RealmObject> RealmResults<T> queryOrderedResult(@Nonnull RealmQuery<T> realmQuery, @Nullable BaseQuery query) {
        if (query instanceof OrderedQuery) {
            OrderedQuery orderedQuery = (OrderedQuery) query;
            if (orderedQuery.getFieldsOrder().size() <= 0) {
                return realmQuery.findAll();
            }
            LinkedHashMap<String, String> fieldsOrder = orderedQuery.getFieldsOrder();
            int size = fieldsOrder.size();
            String[] fieldNames = new String[size];
            Sort[] sorts = new Sort[size];
            int i = 0;
            // The LinkedHashMap keeps insertion order, so the first field inserted is the primary
            // sort key. The value "asc" (exact, case-sensitive) sorts ascending, and any other
            // value sorts descending.
            for (Map.Entry<String, String> entry : fieldsOrder.entrySet()) {
                fieldNames[i] = entry.getKey();
                sorts[i++] = entry.getValue().equals("asc") ? Sort.ASCENDING : Sort.DESCENDING;
            }
            realmQuery = realmQuery.sort(fieldNames, sorts);
        }
        return realmQuery.findAll();
    }

    /**
     * Consecutive Realm predicates are implicitly ANDed, so each appended condition narrows the
     * current group. A type string matching no case leaves the query unchanged.
     */
    @Nonnull
    private static <T extends RealmObject> RealmQuery<T> appendCondition(@Nonnull RealmQuery<T> realmQuery, @Nullable ConditionInfo condition) {
        if (condition == null) {
            return realmQuery;
        }
        switch (condition.getType()) {
            case "$or":
                realmQuery = appendOrCondition(realmQuery, condition);
                break;
            case "like":
                realmQuery = appendLikeCondition(realmQuery, condition);
                break;
            case "$ne":
                realmQuery = appendEqualsCondition(realmQuery, condition, false);
                break;
            case "$eq":
                realmQuery = appendEqualsCondition(realmQuery, condition, true);
                break;
            case "$in":
                realmQuery = appendInCondition(realmQuery, condition, true);
                break;
            case "$nin":
                realmQuery = appendInCondition(realmQuery, condition, false);
                break;
            case "$gt":
                realmQuery = appendGreaterThanCondition(realmQuery, condition);
                break;
            case "$gte":
                realmQuery = appendGreaterThanOrEqualCondition(realmQuery, condition);
                break;
            case "$lt":
                realmQuery = appendLessThanCondition(realmQuery, condition);
                break;
            case "$lte":
                realmQuery = appendLessThanOrEqualCondition(realmQuery, condition);
                break;
            case "$between":
                realmQuery = appendBetweenCondition(realmQuery, condition);
                break;
            case "$exists":
                realmQuery = appendExistsCondition(realmQuery, condition);
                break;
            case "$regex":
                realmQuery = appendRegexCondition(realmQuery, condition);
                break;
            case "$contains":
                realmQuery = appendContainsCondition(realmQuery, condition);
                break;
            case "$containsAny":
                realmQuery = appendContainsAnyCondition(realmQuery, condition);
                break;
        }
        return realmQuery;
    }


    /**
     * The value must be a WhereQuery, or the cast throws ClassCastException. Its OR-groups are
     * built inside one pair of parentheses, so the whole block is ANDed with the sibling
     * conditions.
     */
    private static <T extends RealmObject> RealmQuery<T> appendOrCondition(RealmQuery<T> realmQuery, ConditionInfo condition) {
        if (condition == null || condition.getValue() == null) {
            return realmQuery;
        }
        WhereQuery conditionQuery = (WhereQuery) condition.getValue();
        if (conditionQuery.getConditions().isEmpty()) {
            return realmQuery;
        }
        return addWhereQueryConditions(realmQuery.beginGroup(), conditionQuery).endGroup();

    }


    /**
     * The value must be an Object[] holding the lower bound at index 0 and the upper bound at
     * index 1. Anything else leaves the query unchanged.
     */
    @Nonnull
    private static <T extends RealmObject> RealmQuery<T> appendBetweenCondition(@Nonnull RealmQuery<T> realmQuery, @Nullable ConditionInfo condition) {
        if (condition == null || condition.getValue() == null || !Object[].class.isInstance(condition.getValue())) {
            return realmQuery;
        }
        Object[] values = (Object[]) condition.getValue();
        // The value class is tested against primitive classes, so it must be exactly double.class,
        // int.class and so on. The first branch that matches picks the cast. The array elements
        // are boxed, so a value of another boxed type, such as an Integer under double.class,
        // fails the cast with ClassCastException.
        if (condition.getValueClass().isAssignableFrom(double.class)) {
            double first = (double) values[0];
            double second = (double) values[1];
            realmQuery = realmQuery.between(condition.getField(), first, second);
        } else if (condition.getValueClass().isAssignableFrom(int.class)) {
            int first = (int) values[0];
            int second = (int) values[1];
            realmQuery = realmQuery.between(condition.getField(), first, second);
        } else if (condition.getValueClass().isAssignableFrom(Date.class)) {
            Date first = (Date) values[0];
            Date second = (Date) values[1];
            realmQuery = realmQuery.between(condition.getField(), first, second);
        } else if (condition.getValueClass().isAssignableFrom(float.class)) {
            float first = (float) values[0];
            float second = (float) values[1];
            realmQuery = realmQuery.between(condition.getField(), first, second);
        } else if (condition.getValueClass().isAssignableFrom(long.class)) {
            long first = (long) values[0];
            long second = (long) values[1];
            realmQuery = realmQuery.between(condition.getField(), first, second);
        }
        return realmQuery;
    }

    /**
     * Picks the lessThan overload from the value class in the fixed order double, int, Date,
     * float, long. Any other class appends nothing.
     */
    @Nonnull
    private static <T extends RealmObject> RealmQuery<T> appendLessThanCondition(@Nonnull RealmQuery<T> realmQuery, @Nullable ConditionInfo condition) {
        if (condition == null || condition.getValue() == null) {
            return realmQuery;
        }
        Object value = condition.getValue();
        // The cast unboxes the stored object, so its runtime type has to match the declared value
        // class. A Long stored under int.class throws ClassCastException.
        if (condition.getValueClass().isAssignableFrom(double.class)) {
            realmQuery = realmQuery.lessThan(condition.getField(), (double) value);
        } else if (condition.getValueClass().isAssignableFrom(int.class)) {
            realmQuery = realmQuery.lessThan(condition.getField(), (int) value);
        } else if (condition.getValueClass().isAssignableFrom(Date.class)) {
            realmQuery = realmQuery.lessThan(condition.getField(), (Date) value);
        } else if (condition.getValueClass().isAssignableFrom(float.class)) {
            realmQuery = realmQuery.lessThan(condition.getField(), (float) value);
        } else if (condition.getValueClass().isAssignableFrom(long.class)) {
            realmQuery = realmQuery.lessThan(condition.getField(), (long) value);
        }
        return realmQuery;
    }

    /**
     * Same type dispatch as the strict comparison, but using lessThanOrEqualTo, so a field equal
     * to the value also matches.
     */
    @Nonnull
    private static <T extends RealmObject> RealmQuery<T> appendLessThanOrEqualCondition(@Nonnull RealmQuery<T> realmQuery, @Nullable ConditionInfo condition) {
        if (condition == null || condition.getValue() == null) {
            return realmQuery;
        }
        Object value = condition.getValue();
        if (condition.getValueClass().isAssignableFrom(double.class)) {
            realmQuery = realmQuery.lessThanOrEqualTo(condition.getField(), (double) value);
        } else if (condition.getValueClass().isAssignableFrom(int.class)) {
            realmQuery = realmQuery.lessThanOrEqualTo(condition.getField(), (int) value);
        } else if (condition.getValueClass().isAssignableFrom(Date.class)) {
            realmQuery = realmQuery.lessThanOrEqualTo(condition.getField(), (Date) value);
        } else if (condition.getValueClass().isAssignableFrom(float.class)) {
            realmQuery = realmQuery.lessThanOrEqualTo(condition.getField(), (float) value);
        } else if (condition.getValueClass().isAssignableFrom(long.class)) {
            realmQuery = realmQuery.lessThanOrEqualTo(condition.getField(), (long) value);
        }
        return realmQuery;
    }

    /**
     * Numeric and Date values only, tested in the order double, int, Date, float, long. An
     * unlisted value class leaves the query unchanged.
     */
    @Nonnull
    private static <T extends RealmObject> RealmQuery<T> appendGreaterThanCondition(@Nonnull RealmQuery<T> realmQuery, @Nullable ConditionInfo condition) {
        if (condition == null || condition.getValue() == null) {
            return realmQuery;
        }
        Object value = condition.getValue();
        if (condition.getValueClass().isAssignableFrom(double.class)) {
            realmQuery = realmQuery.greaterThan(condition.getField(), (double) value);
        } else if (condition.getValueClass().isAssignableFrom(int.class)) {
            realmQuery = realmQuery.greaterThan(condition.getField(), (int) value);
        } else if (condition.getValueClass().isAssignableFrom(Date.class)) {
            realmQuery = realmQuery.greaterThan(condition.getField(), (Date) value);
        } else if (condition.getValueClass().isAssignableFrom(float.class)) {
            realmQuery = realmQuery.greaterThan(condition.getField(), (float) value);
        } else if (condition.getValueClass().isAssignableFrom(long.class)) {
            realmQuery = realmQuery.greaterThan(condition.getField(), (long) value);
        }
        return realmQuery;
    }

    /**
     * Inclusive lower bound, with the same type order and the same need for the value's runtime
     * type to match its declared class.
     */
    @Nonnull
    private static <T extends RealmObject> RealmQuery<T> appendGreaterThanOrEqualCondition(@Nonnull RealmQuery<T> realmQuery, @Nullable ConditionInfo condition) {
        if (condition == null || condition.getValue() == null) {
            return realmQuery;
        }
        Object value = condition.getValue();
        if (condition.getValueClass().isAssignableFrom(double.class)) {
            realmQuery = realmQuery.greaterThanOrEqualTo(condition.getField(), (double) value);
        } else if (condition.getValueClass().isAssignableFrom(int.class)) {
            realmQuery = realmQuery.greaterThanOrEqualTo(condition.getField(), (int) value);
        } else if (condition.getValueClass().isAssignableFrom(Date.class)) {
            realmQuery = realmQuery.greaterThanOrEqualTo(condition.getField(), (Date) value);
        } else if (condition.getValueClass().isAssignableFrom(float.class)) {
            realmQuery = realmQuery.greaterThanOrEqualTo(condition.getField(), (float) value);
        } else if (condition.getValueClass().isAssignableFrom(long.class)) {
            realmQuery = realmQuery.greaterThanOrEqualTo(condition.getField(), (long) value);
        }
        return realmQuery;
    }

    /**
     * For $ne, not() is applied before the predicate and negates only the next predicate or group.
     * So "field != v" is built as NOT(field == v).
     */
    @Nonnull
    private static <T extends RealmObject> RealmQuery<T> appendEqualsCondition(@Nonnull RealmQuery<T> realmQuery, @Nullable ConditionInfo condition, boolean equal) {
        if (condition == null || condition.getValue() == null) {
            return realmQuery;
        }
        // not() is added before the type checks. If no branch below matches, the query is left
        // ending in a pending not(), which then applies to whatever predicate comes next.
        if (!equal) {
            realmQuery = realmQuery.not();
        }
        Object value = condition.getValue();
        if (condition.getValueClass().isAssignableFrom(double.class)) {
            realmQuery = realmQuery.equalTo(condition.getField(), (double) value);
        } else if (condition.getValueClass().isAssignableFrom(int.class)) {
            realmQuery = realmQuery.equalTo(condition.getField(), (int) value);
        } else if (condition.getValueClass().isAssignableFrom(Date.class)) {
            realmQuery = realmQuery.equalTo(condition.getField(), (Date) value);
        } else if (condition.getValueClass().isAssignableFrom(float.class)) {
            realmQuery = realmQuery.equalTo(condition.getField(), (float) value);
        } else if (condition.getValueClass().isAssignableFrom(long.class)) {
            realmQuery = realmQuery.equalTo(condition.getField(), (long) value);
        } else if (condition.getValueClass().isAssignableFrom(String.class)) {
            realmQuery = realmQuery.equalTo(condition.getField(), (String) value);
        } else if (condition.getValueClass().isAssignableFrom(Short.class)) {
            realmQuery = realmQuery.equalTo(condition.getField(), (Short) value);
        } else if (condition.getValueClass().isAssignableFrom(boolean.class)) {
            realmQuery = realmQuery.equalTo(condition.getField(), (boolean) value);
        } else if (condition.getValueClass().isAssignableFrom(ConditionValue.class)) {
            // An empty array matches a field that is empty or equal to its string value; the
            // group keeps the or() from escaping the surrounding ANDed conditions.
            switch (((ConditionValue) value)) {
                // Both enum values take the same path. For $ne, the preceding not() negates the
                // whole group, giving "neither empty nor equal to the string value".
                case EMPTY_ARRAY:
                case Limit:
                    realmQuery = realmQuery.beginGroup().isEmpty(condition.getField()).or()
                            .equalTo(condition.getField(), ((ConditionValue) value).getStringConditionValue()).endGroup();
                    break;
                default:
                    break;
            }
        }
        return realmQuery;
    }

    /**
     * The value must be a Boolean. Here "exists" means not null and, for types that have an empty
     * state such as strings or lists, also not empty.
     */
    @Nonnull
    private static <T extends RealmObject> RealmQuery<T> appendExistsCondition(@Nonnull RealmQuery<T> realmQuery, @Nullable ConditionInfo condition) {
        if (condition == null || condition.getValue() == null) {
            return realmQuery;
        }
        boolean existsValue = (boolean) condition.getValue();
        if (existsValue) {
            // isNotEmpty throws for field types with no empty state. The catch then falls back to
            // a plain null check for those fields.
            try {
                return realmQuery.isNotEmpty(condition.getField()).isNotNull(condition.getField());
            } catch (Exception ignored) {
                return realmQuery.isNotNull(condition.getField());
            }
        } else {
            // "Does not exist" is built as the group (isEmpty OR isNull). The group keeps the or()
            // from joining any sibling conditions.
            RealmQuery<T> groupQuery;
            try {
                groupQuery = realmQuery.beginGroup();
            } catch (Exception ignored) {
                return realmQuery.endGroup().isNull(condition.getField());
            }
            try {
                groupQuery.isEmpty(condition.getField()).or().isNull(condition.getField());
                return groupQuery.endGroup();
            } catch (Exception ignored) {
                // Field type without an empty state: fall back to a null check only
                return groupQuery.endGroup().isNull(condition.getField());
            }
        }
    }

    /**
     * The value must be an array of boxed values whose class matches one of the branches below.
     * $nin uses the same not() prefix as $ne, so it reads NOT(field IN values).
     */
    @Nonnull
    private static <T extends RealmObject> RealmQuery<T> appendInCondition(@Nonnull RealmQuery<T> realmQuery, @Nullable ConditionInfo condition, boolean in) {
        if (condition == null || condition.getValue() == null) {
            return realmQuery;
        }
        if (!in) {
            realmQuery = realmQuery.not();
        }
        Object value = condition.getValue();
        // isAssignableFrom is evaluated on the declared value class, so the first listed array
        // type assignable to it wins. The order here therefore decides which cast runs.
        if (condition.getValueClass().isAssignableFrom(Double[].class)) {
            realmQuery = realmQuery.in(condition.getField(), (Double[]) value);
        } else if (condition.getValueClass().isAssignableFrom(Integer[].class)) {
            realmQuery = realmQuery.in(condition.getField(), (Integer[]) value);
        } else if (condition.getValueClass().isAssignableFrom(Date[].class)) {
            realmQuery = realmQuery.in(condition.getField(), (Date[]) value);
        } else if (condition.getValueClass().isAssignableFrom(Float[].class)) {
            realmQuery = realmQuery.in(condition.getField(), (Float[]) value);
        } else if (condition.getValueClass().isAssignableFrom(Short[].class)) {
            realmQuery = realmQuery.in(condition.getField(), (Short[]) value);
        } else if (condition.getValueClass().isAssignableFrom(String[].class)) {
            realmQuery = realmQuery.in(condition.getField(), (String[]) value);
        } else if (condition.getValueClass().isAssignableFrom(Boolean[].class)) {
            realmQuery = realmQuery.in(condition.getField(), (Boolean[]) value);
        }
        return realmQuery;
    }

    /**
     * Only String values are used. Other value types leave the query unchanged. The match is a
     * case-insensitive substring test against the normalised field name returned by
     * DataBaseItemsUtils.
     */
    @Nonnull
    private static <T extends RealmObject> RealmQuery<T> appendLikeCondition(@Nonnull RealmQuery<T> realmQuery, @Nullable ConditionInfo condition) {
        if (condition == null || condition.getValue() == null ||
                !condition.getValue().getClass().isAssignableFrom(String.class)) {
            return realmQuery;
        }
        // Lowercasing does not change the outcome under Case.INSENSITIVE; the search text is
        // simply passed in lower case.
        String value = ((String) condition.getValue()).toLowerCase();
        return realmQuery.contains(DataBaseItemsUtils.getNormalizedFieldName(condition.getField()), value, Case.INSENSITIVE);
    }

    /**
     * $regex conditions are accepted by the dispatcher, but this method returns the query exactly
     * as it received it.
     */
    @Nonnull
    private static <T extends RealmObject> RealmQuery<T> appendRegexCondition(@Nonnull RealmQuery<T> realmQuery, @Nullable ConditionInfo condition) {
        return realmQuery;
    }

    /**
     * The value must be a List. Each non-null element is matched through toString() as a
     * case-sensitive substring, and all of them must match. For example, ["ab", "cd"] matches
     * "xabcd" but not "ab".
     */
    @Nonnull
    private static <T extends RealmObject> RealmQuery<T> appendContainsCondition(@Nonnull RealmQuery<T> realmQuery, @Nullable ConditionInfo condition) {
        if (condition == null || condition.getValue() == null || !(condition.getValue() instanceof List<?>)) {
            return realmQuery;
        }
        List<?> values = (List<?>) condition.getValue();
        if (values.isEmpty()) {
            return realmQuery;
        }
        // The group keeps these ANDed substring tests together as one term.
        realmQuery = realmQuery.beginGroup();
        for (Object value : values) {
            if (value != null) {
                realmQuery = realmQuery.contains(condition.getField(), value.toString(), Case.SENSITIVE);
            }
        }
        return realmQuery.endGroup();
    }

    /**
     * Like $contains, but the elements are ORed, so the field needs to contain at least one of
     * them. For example, ["ab", "cd"] matches both "ab" and "cd".
     */
    @Nonnull
    private static <T extends RealmObject> RealmQuery<T> appendContainsAnyCondition(@Nonnull RealmQuery<T> realmQuery, @Nullable ConditionInfo condition) {
        if (condition == null || condition.getValue() == null || !(condition.getValue() instanceof List<?>)) {
            return realmQuery;
        }
        List<?> values = (List<?>) condition.getValue();
        if (values.isEmpty()) {
            return realmQuery;
        }
        RealmQuery<T> innerQuery = realmQuery.beginGroup();

        // index counts only non-null elements, so or() is placed only between two real predicates.
        // For [null, "a", "b"] this gives ( contains a OR contains b ).
        int index = 0;
        for (Object value : values) {
            if (value != null) {
                if (index > 0) {
                    innerQuery = innerQuery.or();
                }
                innerQuery = innerQuery.contains(condition.getField(), value.toString(), Case.SENSITIVE);
                index++;
            }
        }
        return innerQuery.endGroup();
    }
}
