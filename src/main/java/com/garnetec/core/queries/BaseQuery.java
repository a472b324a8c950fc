/*
 * Holds the paging, count and field-selection settings of a query, and lets subclasses chain
 * setters that return the subclass type. When parent is set, each setter and getter forwards to
 * it, so in a chain the settings live only on the root query, the one with no parent. take and
 * count cancel each other: take clears the count flag, and count clears the take value.
 */
package com.garnetec.core.queries;

public class BaseQuery<SELF extends BaseQuery> {
    /**
     * Subclasses assign this field, and null marks the query that stores the settings itself.
     */
    protected BaseQuery parent;
    private Integer skipCount;
    private Integer takeCount;
    private Boolean isCount;
    private String[] includeFields = null;

    public BaseQuery getParent() {
        return parent;
    }

    public SELF skip(int count) {
        if (parent != null)
            parent.skip(count);
        else
            skipCount = count;
        // Unchecked cast, which holds only while SELF is the actual subclass, as in WhereQuery and
        // OrderedQuery.
        return (SELF) this;
    }

    public SELF take(int count) {
        if (parent != null)
            parent.take(count);
        else {
            takeCount = count;
            isCount = false;
        }
        return (SELF) this;
    }

    public SELF include(String... includeFields) {
        if (parent != null)
            parent.include(includeFields);
        else
            this.includeFields = includeFields;
        return (SELF) this;
    }

    public SELF count() {
        if (parent != null)
            parent.count();
        else {
            isCount = true;
            takeCount = null;
        }
        return (SELF) this;
    }

    public Integer getSkipCount() {
        if (parent != null)
            return parent.getSkipCount();
        return skipCount;
    }

    public Integer getTakeCount() {
        if (parent != null)
            return parent.getTakeCount();
        return takeCount;
    }

    public String[] getIncludeFields() {
        if (parent != null)
            return parent.getIncludeFields();
        return includeFields;
    }

    public void clearIncludeFields() {
        if (parent != null)
            parent.clearIncludeFields();
        else
            includeFields = null;
    }

    public Boolean getIsCount() {
        if (parent != null)
            return parent.getIsCount();
        return isCount;
    }

}
