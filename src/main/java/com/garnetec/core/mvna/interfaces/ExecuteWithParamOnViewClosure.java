package com.garnetec.core.mvna.interfaces;

import javax.annotation.Nullable;

/**
 * Work an actor asks its view to do, with one value.
 */
public interface ExecuteWithParamOnViewClosure<T> {
    void execute(@Nullable T param);
}
