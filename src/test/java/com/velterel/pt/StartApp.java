/*
 * Launches the manifest's MAIN/LAUNCHER activity, dismisses the city popup if one shows, and
 * prints the date line and each prayer row. It asserts nothing; any missing view or launcher makes
 * it throw.
 */
package com.velterel.pt;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;


import com.velterel.waktusholat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its Android host here: launches the manifest's MAIN/LAUNCHER
 * activity and prints what the prayer screen shows. On a first start the city popup opens; its
 * first country and city are taken, as a user pressing OK would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// get(0) throws when no activity answers the launcher intent.
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
		Class<? extends Activity> screen = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
		// Runs posted main-looper work so a popup opened during start is recorded before it is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog popup = ShadowDialog.getLatestDialog();
		if (popup != null && popup.isShowing()) {
			popup.findViewById(R.id.settingpopup_btnokdialog).performClick();
			// Idles again so the screen holds the chosen city before its text is read.
			shadowOf(Looper.getMainLooper()).idle();
		}

		System.out.println(((TextView) activity.findViewById(R.id.txtdaydate)).getText());
		int[][] rows = { { R.id.lnrFajr, R.id.txtfajrname, R.id.txtfajrtime },
				{ R.id.lnrshorok, R.id.txtsunrise, R.id.txtsunrisetime },
				{ R.id.lnrDuhr, R.id.txtduhr, R.id.txtduhrtime },
				{ R.id.lnrAsr, R.id.txtasr, R.id.txtasrtime },
				{ R.id.lnrMaghrib, R.id.txtmaghrib, R.id.txtmaghribtime },
				{ R.id.lnrIsha, R.id.txtisha, R.id.txtishatime } };
		for (int[] row : rows) {
			// The row whose background came from listselected is the highlighted one and gets the
			// next-prayer marker.
			int background = shadowOf(activity.findViewById(row[0]).getBackground()).getCreatedFromResId();
			System.out.println(((TextView) activity.findViewById(row[1])).getText() + "  "
					+ ((TextView) activity.findViewById(row[2])).getText()
					+ (background == R.drawable.listselected ? "  <- next" : ""));
		}
	}
}
