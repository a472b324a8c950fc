package com.garnetec.core.queries;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedHashMap;

/**
 * Append a new order condition for {@link WhereQuery}.
 */
public class OrderedQuery extends BaseQuery<OrderedQuery> {
    private LinkedHashMap<String, String> fieldsOrder;

    public OrderedQuery() {
        fieldsOrder = new LinkedHashMap<>();
        parent = null;
    }

    public OrderedQuery(BaseQuery parent) {
        fieldsOrder = new LinkedHashMap<>();
        // When chaining on an OrderedQuery, its parent must be a WhereQuery or the cast throws.
        // The copy shares that query's condition list; the order map is copied, so later thenBy
        // calls leave the earlier query's order as it was.
        if (parent instanceof OrderedQuery) {
            // separate previous {@link OrderedQuery} to make
            // {@link WhereQuery} a parent
            this.parent = new WhereQuery((WhereQuery) parent.getParent());
            setFieldsOrder(new LinkedHashMap<>(((OrderedQuery) parent).getFieldsOrder()));
        } else
            this.parent = parent;
    }

    public OrderedQuery thenBy(String field) {
        addOrderCondition(field, ASCENDING);
        return this;
    }

    public OrderedQuery thenByDescending(String field) {
        addOrderCondition(field, DESCENDING);
        return this;
    }

    public LinkedHashMap<String, String> getFieldsOrder() {
        return fieldsOrder;
    }

    public void setFieldsOrder(LinkedHashMap<String, String> fieldsOrder) {
        this.fieldsOrder = fieldsOrder;
    }

    private void addOrderCondition(String field, @Order String order) {
        // Re-adding a field replaces its direction but keeps its first position in the order.
        fieldsOrder.put(field, order);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Order {
    }

    public static final String ASCENDING = "asc";
    public static final String DESCENDING = "desc";
}
