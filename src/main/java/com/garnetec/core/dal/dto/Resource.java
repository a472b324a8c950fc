package com.garnetec.core.dal.dto;

/**
 * A loading state handed to a view together with its data.
 */
public class Resource<T> {

    public final Status status;
    public final T data;

    private Resource(Status status, T data) {
        this.status = status;
        this.data = data;
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, data);
    }

    public static <T> Resource<T> loading() {
        return new Resource<>(Status.LOADING, null);
    }
}
