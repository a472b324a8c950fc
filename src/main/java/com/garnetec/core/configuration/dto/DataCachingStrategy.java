package com.garnetec.core.configuration.dto;

/**
 * How a collection is cached: preload mirrors the whole collection and syncs it incrementally,
 * onDemand keeps the pages that screens asked for, noCache always asks the server.
 */
public enum DataCachingStrategy {
    preload,
    onDemand,
    noCache
}
