package com.garnetec.core.utilities.exceptions;

/**
 * Thrown when a manager is used before its init was called, which is a start-up order mistake.
 */
public class ManagerNotInitException extends RuntimeException {

    public ManagerNotInitException(String message) {
        super(message);
    }
}
