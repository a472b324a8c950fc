package com.garnetec.core.configuration.dto;

/**
 * A configuration row stored by its primary key, so that a new configuration replaces the rows
 * with the same key and the ones no longer sent can be found.
 */
public interface ConfigurationDataBaseItem<T> {

    T getPrimaryKeyValue();

    Class<T> getKeyType();

    String getPrimaryKeyName();
}
