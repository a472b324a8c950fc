package com.garnetec.core;

import com.facebook.soloader.SoLoader;

/**
 * The host's part of the application under Robolectric: Fresco's SoLoader looks for the native library
 * folder of an installed app, which Robolectric has not, so it is put in test mode before
 * {@link GarnetecApplication#onCreate()} initializes Fresco.
 */
public class TestGarnetecApplication extends GarnetecApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
