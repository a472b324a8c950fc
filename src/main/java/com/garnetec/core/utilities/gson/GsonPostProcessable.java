package com.garnetec.core.utilities.gson;

/**
 * An object that finishes itself after Gson filled its fields (e.g. copies a JSON part into a
 * stored string).
 */
public interface GsonPostProcessable {
    void postProcess();
}
