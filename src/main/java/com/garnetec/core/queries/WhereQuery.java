/*
 * Builds a filter as a list of groups of ConditionInfo records: each builder call appends one
 * record to the last group, and or() opens a new group. Every condition method returns this so
 * calls chain, and each records an operator constant, the field name, the value and a class
 * describing the value. Paging, count and include settings come from BaseQuery. orderBy hands the
 * query to an OrderedQuery that uses it as parent. Another WhereQuery can be nested through and(),
 * and one can be attached as the global condition.
 */
package com.garnetec.core.queries;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;

import static com.garnetec.core.queries.ConditionInfo.BETWEEN;
import static com.garnetec.core.queries.ConditionInfo.CONTAINS;
import static com.garnetec.core.queries.ConditionInfo.CONTAINS_ANY;
import static com.garnetec.core.queries.ConditionInfo.EQUALS;
import static com.garnetec.core.queries.ConditionInfo.EXISTS;
import static com.garnetec.core.queries.ConditionInfo.GREATER_THAN;
import static com.garnetec.core.queries.ConditionInfo.GREATER_THAN_OR_EQUAL;
import static com.garnetec.core.queries.ConditionInfo.IN;
import static com.garnetec.core.queries.ConditionInfo.LESS_THAN;
import static com.garnetec.core.queries.ConditionInfo.LESS_THAN_OR_EQUAL;
import static com.garnetec.core.queries.ConditionInfo.LIKE;
import static com.garnetec.core.queries.ConditionInfo.NOT_EQUALS;
import static com.garnetec.core.queries.ConditionInfo.NOT_IN;
import static com.garnetec.core.queries.ConditionInfo.OR;
import static com.garnetec.core.queries.ConditionInfo.REGEX;

/**
 * Holds groups of conditions: conditions inside a group are joined with AND,
 * groups are joined with OR.
 */
public class WhereQuery extends BaseQuery<WhereQuery> {
    /**
     * The outer list holds the OR groups and each inner list the conditions of one group; new
     * conditions go into the last inner list. Example: equals("a", 1).or().equals("b", 2) leaves
     * [[a $eq 1], [b $eq 2]].
     */
    private List<List<ConditionInfo>> conditions;
    /**
     * Another query kept alongside this one; it is only stored and returned here, and the copy
     * constructor passes the same object on.
     */
    private WhereQuery globalCondition;

    public WhereQuery() {
        conditions = new ArrayList<>();
        // Starts with one empty group so the first condition added has somewhere to go; without it
        // get(size - 1) would throw on the empty list.
        createNewOrCondition();
    }

    /**
     * Copies by reference: the new query uses the same condition list and the same global
     * condition object, so conditions added to either query show up in both. parent is left null
     * here, so take and skip are stored in this object's own fields. Include fields and the count
     * flag are not carried over, and take sets the count flag to false.
     */
    public WhereQuery(@Nonnull WhereQuery query) {
        conditions = query.getConditions();
        globalCondition = query.getGlobalCondition();

        // Read through the getters, so if the source query has a parent, the values copied are
        // those of its root.
        Integer takeCount = query.getTakeCount();
        Integer skipCount = query.getSkipCount();

        // Null means the value was never set, so it is skipped and the copy's field stays unset
        // too.
        if (takeCount != null)
            take(takeCount);

        if (skipCount != null)
            skip(skipCount);
    }

    /**
     * Each in and notIn overload stores the array itself, not a copy, along with its array class,
     * so changing the array later changes this condition.
     */
    public WhereQuery in(String field, String[] values) {
        addNewAndCondition(IN, field, values, String[].class);
        return this;
    }

    public WhereQuery in(String field, Short[] values) {
        addNewAndCondition(IN, field, values, Short[].class);
        return this;
    }

    public WhereQuery in(String field, Integer[] values) {
        addNewAndCondition(IN, field, values, Integer[].class);
        return this;
    }

    public WhereQuery in(String field, Boolean[] values) {
        addNewAndCondition(IN, field, values, Boolean[].class);
        return this;
    }

    public WhereQuery in(String field, Date[] values) {
        addNewAndCondition(IN, field, values, Date[].class);
        return this;
    }

    public WhereQuery in(String field, Double[] values) {
        addNewAndCondition(IN, field, values, Double[].class);
        return this;
    }

    public WhereQuery notIn(String field, String[] values) {
        addNewAndCondition(NOT_IN, field, values, String[].class);
        return this;
    }

    public WhereQuery notIn(String field, Short[] values) {
        addNewAndCondition(NOT_IN, field, values, Short[].class);
        return this;
    }

    public WhereQuery notIn(String field, Integer[] values) {
        addNewAndCondition(NOT_IN, field, values, Integer[].class);
        return this;
    }

    public WhereQuery notIn(String field, Boolean[] values) {
        addNewAndCondition(NOT_IN, field, values, Boolean[].class);
        return this;
    }

    public WhereQuery notIn(String field, Date[] values) {
        addNewAndCondition(NOT_IN, field, values, Date[].class);
        return this;
    }

    public WhereQuery notIn(String field, Double[] values) {
        addNewAndCondition(NOT_IN, field, values, Double[].class);
        return this;
    }

    /**
     * Uses the same EXISTS operator as notExists; the two differ only in the boolean value, true
     * here and false there.
     */
    public WhereQuery exists(String field) {
        addNewAndCondition(EXISTS, field, true, Boolean.TYPE);
        return this;
    }

    public WhereQuery notExists(String field) {
        addNewAndCondition(EXISTS, field, false, Boolean.TYPE);
        return this;
    }

    /**
     * Packs the bounds into a two-element Object array in from, to order. Primitive overloads box
     * the bounds and record the element type, so between("n", 1, 5) stores [1, 5] with int.class.
     */
    public WhereQuery between(String field, Date from, Date to) {
        addNewAndCondition(BETWEEN, field, new Object[]{ from, to }, Date.class);
        return this;
    }

    public WhereQuery between(String field, float from, float to) {
        addNewAndCondition(BETWEEN, field, new Object[]{ from, to }, Float.TYPE);
        return this;
    }

    public WhereQuery between(String field, int from, int to) {
        addNewAndCondition(BETWEEN, field, new Object[]{ from, to }, Integer.TYPE);
        return this;
    }

    public WhereQuery between(String field, double from, double to) {
        addNewAndCondition(BETWEEN, field, new Object[]{ from, to }, Double.TYPE);
        return this;
    }

    public WhereQuery between(String field, long from, long to) {
        addNewAndCondition(BETWEEN, field, new Object[]{ from, to }, Long.TYPE);
        return this;
    }

    public WhereQuery lessThan(String field, Date value) {
        addNewAndCondition(LESS_THAN, field, value, Date.class);
        return this;
    }

    /**
     * Primitive overloads box the value into its wrapper but record the primitive class, such as
     * float.class. Date and other object overloads record their own class.
     */
    public WhereQuery lessThan(String field, float value) {
        addNewAndCondition(LESS_THAN, field, value, Float.TYPE);
        return this;
    }

    public WhereQuery lessThan(String field, int value) {
        addNewAndCondition(LESS_THAN, field, value, Integer.TYPE);
        return this;
    }

    public WhereQuery lessThan(String field, double value) {
        addNewAndCondition(LESS_THAN, field, value, Double.TYPE);
        return this;
    }

    public WhereQuery lessThan(String field, long value) {
        addNewAndCondition(LESS_THAN, field, value, Long.TYPE);
        return this;
    }

    public WhereQuery lessThanOrEqual(String field, Date value) {
        addNewAndCondition(LESS_THAN_OR_EQUAL, field, value, Date.class);
        return this;
    }

    public WhereQuery lessThanOrEqual(String field, float value) {
        addNewAndCondition(LESS_THAN_OR_EQUAL, field, value, Float.TYPE);
        return this;
    }

    public WhereQuery lessThanOrEqual(String field, int value) {
        addNewAndCondition(LESS_THAN_OR_EQUAL, field, value, Integer.TYPE);
        return this;
    }

    public WhereQuery lessThanOrEqual(String field, double value) {
        addNewAndCondition(LESS_THAN_OR_EQUAL, field, value, Double.TYPE);
        return this;
    }

    public WhereQuery lessThanOrEqual(String field, long value) {
        addNewAndCondition(LESS_THAN_OR_EQUAL, field, value, Long.TYPE);
        return this;
    }

    public WhereQuery greaterThan(String field, Date value) {
        addNewAndCondition(GREATER_THAN, field, value, Date.class);
        return this;
    }

    public WhereQuery greaterThan(String field, float value) {
        addNewAndCondition(GREATER_THAN, field, value, Float.TYPE);
        return this;
    }

    public WhereQuery greaterThan(String field, int value) {
        addNewAndCondition(GREATER_THAN, field, value, Integer.TYPE);
        return this;
    }

    public WhereQuery greaterThan(String field, double value) {
        addNewAndCondition(GREATER_THAN, field, value, Double.TYPE);
        return this;
    }

    public WhereQuery greaterThan(String field, long value) {
        addNewAndCondition(GREATER_THAN, field, value, Long.TYPE);
        return this;
    }

    public WhereQuery greaterThanOrEqual(String field, Date value) {
        addNewAndCondition(GREATER_THAN_OR_EQUAL, field, value, Date.class);
        return this;
    }

    public WhereQuery greaterThanOrEqual(String field, float value) {
        addNewAndCondition(GREATER_THAN_OR_EQUAL, field, value, Float.TYPE);
        return this;
    }

    public WhereQuery greaterThanOrEqual(String field, int value) {
        addNewAndCondition(GREATER_THAN_OR_EQUAL, field, value, Integer.TYPE);
        return this;
    }

    public WhereQuery greaterThanOrEqual(String field, double value) {
        addNewAndCondition(GREATER_THAN_OR_EQUAL, field, value, Double.TYPE);
        return this;
    }

    public WhereQuery greaterThanOrEqual(String field, long value) {
        addNewAndCondition(GREATER_THAN_OR_EQUAL, field, value, Long.TYPE);
        return this;
    }

    /**
     * These take two arguments, so they overload Object.equals(Object) rather than override it; a
     * call with one argument still reaches Object.equals.
     */
    public WhereQuery equals(String field, Date value) {
        addNewAndCondition(EQUALS, field, value, Date.class);
        return this;
    }

    public WhereQuery equals(String field, float value) {
        addNewAndCondition(EQUALS, field, value, Float.TYPE);
        return this;
    }

    public WhereQuery equals(String field, int value) {
        addNewAndCondition(EQUALS, field, value, Integer.TYPE);
        return this;
    }

    public WhereQuery equals(String field, double value) {
        addNewAndCondition(EQUALS, field, value, Double.TYPE);
        return this;
    }

    public WhereQuery equals(String field, long value) {
        addNewAndCondition(EQUALS, field, value, Long.TYPE);
        return this;
    }

    public WhereQuery equals(String field, String value) {
        addNewAndCondition(EQUALS, field, value, String.class);
        return this;
    }

    /**
     * Short and String are passed as objects and record their boxed class, so a null value can be
     * stored here, unlike with the primitive overloads.
     */
    public WhereQuery equals(String field, Short value) {
        addNewAndCondition(EQUALS, field, value, Short.class);
        return this;
    }

    public WhereQuery equals(String field, boolean value) {
        addNewAndCondition(EQUALS, field, value, Boolean.TYPE);
        return this;
    }

    /**
     * ConditionValue is recorded with its own class; this is the only equals overload with no
     * matching notEquals.
     */
    public WhereQuery equals(String field, ConditionValue value) {
        addNewAndCondition(EQUALS, field, value, ConditionValue.class);
        return this;
    }

    public WhereQuery notEquals(String field, Date value) {
        addNewAndCondition(NOT_EQUALS, field, value, Date.class);
        return this;
    }

    public WhereQuery notEquals(String field, float value) {
        addNewAndCondition(NOT_EQUALS, field, value, Float.TYPE);
        return this;
    }

    public WhereQuery notEquals(String field, int value) {
        addNewAndCondition(NOT_EQUALS, field, value, Integer.TYPE);
        return this;
    }

    public WhereQuery notEquals(String field, double value) {
        addNewAndCondition(NOT_EQUALS, field, value, Double.TYPE);
        return this;
    }

    public WhereQuery notEquals(String field, long value) {
        addNewAndCondition(NOT_EQUALS, field, value, Long.TYPE);
        return this;
    }

    public WhereQuery notEquals(String field, String value) {
        addNewAndCondition(NOT_EQUALS, field, value, String.class);
        return this;
    }

    public WhereQuery notEquals(String field, Short value) {
        addNewAndCondition(NOT_EQUALS, field, value, Short.class);
        return this;
    }

    public WhereQuery notEquals(String field, boolean value) {
        addNewAndCondition(NOT_EQUALS, field, value, Boolean.TYPE);
        return this;
    }

    /**
     * Stores the pattern string as given; like and regex differ only in the operator constant they
     * record.
     */
    public WhereQuery like(String field, String value) {
        addNewAndCondition(LIKE, field, value, String.class);
        return this;
    }

    public WhereQuery regex(String field, String value) {
        addNewAndCondition(REGEX, field, value, String.class);
        return this;
    }

    /*exists collection*/
    public <T> WhereQuery contains(String field, T... values){
        // Arrays.asList wraps the varargs array without copying it, and list.getClass() is the
        // runtime list class, not a class for T. With no varargs the list is empty.
        List<T> list = Arrays.asList(values);
        addNewAndCondition(CONTAINS, field, list, list.getClass());
        return this;
    }

    /*exists any from collection for collection field*/
    public <T> WhereQuery containsAny(String field, T... values){
        // Built the same way as contains; only the operator differs.
        List<T> list = Arrays.asList(values);
        addNewAndCondition(CONTAINS_ANY, field, list, list.getClass());
        return this;
    }

    /**
     * Opens a new group only if the last one has conditions, so calling or() twice in a row, or
     * right after construction, adds no empty group.
     */
    public WhereQuery or() {
        createNewOrCondition();
        return this;
    }

    /**
     * Nests the whole other query as one condition in the current group, with OR as both the
     * operator and the field name and a null value class. The nested query is stored by reference,
     * so later changes to it are seen here.
     */
    public WhereQuery and(WhereQuery query) {
        addNewAndCondition(OR, OR, query, null);
        return this;
    }

    /**
     * The returned OrderedQuery has this query as parent, so skip, take, count and include called
     * on it are stored on this WhereQuery. Each call creates a separate OrderedQuery.
     */
    public OrderedQuery orderBy(String field) {
        OrderedQuery query = new OrderedQuery(this);
        query.thenBy(field);
        return query;
    }

    public OrderedQuery orderByDescending(String field) {
        OrderedQuery query = new OrderedQuery(this);
        query.thenByDescending(field);
        return query;
    }

    public List<List<ConditionInfo>> getConditions() {
        return conditions;
    }

    /**
     * Always appends to the last group, so the group a condition joins depends only on whether
     * or() ran before it.
     */
    private void addNewAndCondition(@ConditionInfo.Type String conditionName, String propName, Object propValue, Class valueClass) {
        ConditionInfo newCondition = new ConditionInfo(conditionName, propName, propValue, valueClass);
        getCurrentActiveCondition().add(newCondition);
    }

    private void createNewOrCondition() {
        // Example: [[a]] becomes [[a], []], while [[a], []] stays the same because its last group
        // is already empty.
        if (conditions.isEmpty() || !conditions.get(conditions.size() - 1).isEmpty()) {
            List<ConditionInfo> newList = new ArrayList<>();
            conditions.add(newList);
        }
    }

    /**
     * Throws IndexOutOfBoundsException if the list is empty; the constructor prevents this by
     * adding the first group.
     */
    private List<ConditionInfo> getCurrentActiveCondition() {
        return conditions.get(conditions.size() - 1);
    }

    public WhereQuery getGlobalCondition() {
        return globalCondition;
    }

    /**
     * Returns this so the setter chains with the condition methods; passing null clears the global
     * condition.
     */
    public WhereQuery setGlobalCondition(WhereQuery globalCondition) {
        this.globalCondition = globalCondition;
        return this;
    }
}
