package com.velterel.config;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's own preferences; load records the time of the first start once. */
public class SholatConfig {
	static final String PREFERENCES = "SholatConfig";
	static final String INSTALLED_TIME = "INSTALLED_TIME";

	static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static void load(Context context) {
		SharedPreferences preferences = preferences(context);
		if (!preferences.contains(INSTALLED_TIME)) {
			preferences.edit().putLong(INSTALLED_TIME, System.currentTimeMillis()).commit();
		}
	}
}
