package com.garnetec.core.queries;

import javax.annotation.Nonnull;

/**
 * Special values for a condition. ServiceQueryConverter writes getStringConditionValue into the
 * request JSON unquoted, and QueryRealmExecutor compares it with the stored text, so "[]" matches
 * both the server's empty array and the array text kept in fields such as groupIds.
 */
public enum ConditionValue {
    EMPTY_ARRAY("[]"),
    /**
     * The empty-array test under the name that QueryRealmExecutor first handled.
     */
    Limit("[]");

    private final String stringConditionValue;

    ConditionValue(@Nonnull String stringConditionValue) {
        this.stringConditionValue = stringConditionValue;
    }

    @Nonnull
    public String getStringConditionValue() {
        return stringConditionValue;
    }
}
