package com.syledor.tapatalkpro;

import android.app.Application;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TapatalkApp extends Application {

	private static TapatalkApp instance;

	/** Content length of each image that ForumImageDownloader fetched, by image URI; filled from worker threads. */
	public final Map<String, Integer> imageContentLengths = new ConcurrentHashMap<>();

	public static TapatalkApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
