package com.garnetec.core.mvna.interfaces;

import javax.annotation.Nullable;

/**
 * A question an actor asks its view: one value in, an answer back.
 */
public interface ExecuteWithParamReturnOnViewClosure<R, T> {
    R execute(@Nullable T param);
}
