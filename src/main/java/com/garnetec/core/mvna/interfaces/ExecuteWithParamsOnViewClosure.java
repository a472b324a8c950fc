package com.garnetec.core.mvna.interfaces;

import javax.annotation.Nullable;

/**
 * Work an actor asks its view to do, with two values.
 */
public interface ExecuteWithParamsOnViewClosure<T1, T2> {
    void execute(@Nullable T1 parameter1, @Nullable T2 parameter2);
}
