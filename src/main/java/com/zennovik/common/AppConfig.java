/*
 * Reads the application's manifest meta-data once and answers whether the music, answer and audio
 * features are switched on. The Bundle stays fixed after the first getInstance call.
 */
package com.zennovik.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app's optional parts, read from the manifest's meta-data has_music, has_answer and
 * has_audio.
 */
public class AppConfig {

	/**
	 * Created on the first getInstance call and kept for the life of the process, so any later
	 * Context is ignored.
	 */
	private static AppConfig instance;

	private final Bundle settings;

	private AppConfig(Context context) {
		Bundle metaData = null;
		try {
			metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// An empty Bundle when the lookup fails or the manifest has no meta-data, so every getter
		// then returns false.
		settings = metaData != null ? metaData : new Bundle();
	}

	/**
	 * Synchronized so that two threads making the first call at the same time create a single
	 * instance.
	 */
	public static synchronized AppConfig getInstance(Context context) {
		if (instance == null) {
			instance = new AppConfig(context);
		}
		return instance;
	}

	public boolean hasMusic() {
		// Bundle.getBoolean returns false when the key is missing or holds a value that is not a
		// boolean.
		return settings.getBoolean("has_music");
	}

	public boolean hasAnswer() {
		return settings.getBoolean("has_answer");
	}

	public boolean hasAudio() {
		return settings.getBoolean("has_audio");
	}
}
