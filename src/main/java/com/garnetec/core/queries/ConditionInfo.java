/*
 * Holds one filter condition as an operator string, a field name, a value and a class describing
 * the value. All four are fixed at construction and there are no setters. The string constants
 * name the operators that the where builder records, and Type marks the parameters meant to take
 * them.
 */
package com.garnetec.core.queries;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ConditionInfo {
    private String type;
    private String field;
    private Object value;
    /**
     * May be a primitive class such as int.class, an array or list class, or null for a nested
     * query condition.
     */
    private Class valueClass;

    public ConditionInfo(String type, String field, Object value, Class valueClass) {
        this.type = type;
        this.field = field;
        this.value = value;
        this.valueClass = valueClass;
    }

    public String getType() {
        return type;
    }

    public String getField() {
        return field;
    }

    public Object getValue() {
        return value;
    }

    public Class getValueClass() {
        return valueClass;
    }

    /**
     * Kept only in source, so nothing can read it at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    // Less Than Condition
    public static final String LESS_THAN = "$lt",
            LESS_THAN_OR_EQUAL = "$lte",

    // Greater Than Condition
    GREATER_THAN = "$gt",
            GREATER_THAN_OR_EQUAL = "$gte",

    // Equals Condition
    EQUALS = "$eq",
            NOT_EQUALS = "$ne",

    // Other Conditions
    EXISTS = "$exists",
            IN = "$in",
            NOT_IN = "$nin",
            BETWEEN = "$between",
            OR = "$or",
            LIKE = "like",
            REGEX = "$regex",
            CONTAINS = "$contains",
            CONTAINS_ANY = "$containsAny";
}
