package com.garnetec.core;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

/**
 * The host's part of the application under Robolectric: Fresco's SoLoader looks for the native library
 * folder of an installed app, which Robolectric has not, so it is put in test mode before
 * {@link GarnetecApplication#onCreate()} initializes Fresco. Fresco's default memory chunks and
 * transcoders are native code, absent on the JVM, so Fresco is then initialized again with Java
 * buffers and without native code; images decode under Robolectric's native graphics.
 */
public class TestGarnetecApplication extends GarnetecApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build());
    }
}
