package com.velterel.config;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Actions the screens offer beside the prayer times. */
public class Actions {
	/** Opens the app's page in the store. */
	public static void giveUsReview(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + activity.getPackageName())));
	}
}
