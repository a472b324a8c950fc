/*
 * Enumerates three states, SUCCESS, LOADING and ERROR, with no data attached.
 */
package com.garnetec.core.dal.dto;

public enum  Status {
    SUCCESS,
    LOADING,
    ERROR
}
