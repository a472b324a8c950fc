package com.garnetec.core.mvna.interfaces;

/**
 * Work an actor asks its view to do.
 */
public interface ExecuteOnViewClosure {
    void execute();
}
