/*
 * Sets up process-wide libraries when the app process starts. An OkHttp client backs Fresco's
 * image pipeline, which gets a 1 GiB disk cache. Date-time data, crash reporting and analytics are
 * then initialised. All of this runs in the Application's onCreate, before any activity, so image
 * views and the other libraries are ready when the first screen appears.
 */
package com.garnetec.core;

import android.support.multidex.MultiDexApplication;

import com.garnetec.core.utilities.analytics.GoogleAnalyticsUtils;
import com.crashlytics.android.Crashlytics;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import io.fabric.sdk.android.Fabric;

import java.util.concurrent.TimeUnit;

import net.danlew.android.joda.JodaTimeAndroid;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public class GarnetecApplication extends MultiDexApplication {
	private static final int IMAGE_LOAD_TIMEOUT_S = 60;
	private static final int MAX_IDLE_CONNECTIONS = 10;

	/**
	 * The pool is static, so one pool serves the process. It keeps up to 10 idle connections and
	 * evicts each after 60 idle seconds, reusing the timeout constant as its keep-alive.
	 */
	private static ConnectionPool connectionPool = new ConnectionPool(MAX_IDLE_CONNECTIONS, IMAGE_LOAD_TIMEOUT_S, TimeUnit.SECONDS);

	@Override
	public void onCreate() {
		super.onCreate();

		// Connect, write and read each time out after 60 seconds, the same value as the pool
		// keep-alive.
		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.connectionPool(connectionPool)
				.connectTimeout(IMAGE_LOAD_TIMEOUT_S, TimeUnit.SECONDS)
				.writeTimeout(IMAGE_LOAD_TIMEOUT_S, TimeUnit.SECONDS)
				.readTimeout(IMAGE_LOAD_TIMEOUT_S, TimeUnit.SECONDS)
				.build();

		// 1024 * 1024 * 1024 = 1,073,741,824 bytes, a 1 GiB limit for the image disk cache. The
		// product still fits in an int.
		DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(this)
				.setMaxCacheSize(1024 * 1024 * 1024)
				.build();

		ImagePipelineConfig imagePipelineConfig = OkHttpImagePipelineConfigFactory.newBuilder(this, okHttpClient)
				.setMainDiskCacheConfig(diskCacheConfig)
				.build();

		// Fresco must be initialised before any of its views are inflated, which holds here
		// because activities start after this method.
		Fresco.initialize(this, imagePipelineConfig);
		JodaTimeAndroid.init(this);
		Fabric.with(new Fabric.Builder(this)
				.kits(new Crashlytics())
				.debuggable(true)
				.build());

		GoogleAnalyticsUtils.init(this);
	}
}
