package com.velterel.config;

import android.content.Context;

/** When the app was first started and whether the review prompt has been shown. */
public class SholatReviewConfig {
	private static final String HAS_SHOWN_REVIEW_KEY = "HAS_SHOWN_REVIEW";

	public static long INSTALLED_TIME;
	public static boolean HAS_SHOWN_REVIEW;

	public static void load(Context context) {
		INSTALLED_TIME = SholatConfig.preferences(context).getLong(SholatConfig.INSTALLED_TIME, 0);
		HAS_SHOWN_REVIEW = SholatConfig.preferences(context).getBoolean(HAS_SHOWN_REVIEW_KEY, false);
	}

	public static void save(Context context) {
		SholatConfig.preferences(context).edit().putBoolean(HAS_SHOWN_REVIEW_KEY, HAS_SHOWN_REVIEW).commit();
	}
}
