package com.garnetec.core.sal.dto;

/**
 * How the back end fits an image into the requested width and height; sent as the "stretch"
 * parameter of an image URL.
 */
public enum BackendImageStretch {
    /**
     * Keeps the aspect ratio and fits the whole image into the box.
     */
    uniform
}
