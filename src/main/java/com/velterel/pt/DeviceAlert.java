/*
 * Builds the alert from the intent's extras: prayerIdx picks the name from the prayernames array,
 * and the sound is attached only when willPlaySound is true and adanSound is present. Posting and
 * closing both use id 1, so a new alert replaces the previous one.
 */
package com.velterel.pt;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velterel.waktusholat.R;

/**
 * Opened by PTReciver when a prayer's time comes: shows whose time it is and posts notification
 * 1, which carries the azan sound when that prayer's alarm is on.
 */
public class DeviceAlert extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.devicealert);
		// A missing extra shows the first name; an index past the array's end throws.
		int prayerIdx = getIntent().getIntExtra("prayerIdx", 0);
		String prayer = getResources().getStringArray(R.array.prayernames)[prayerIdx];
		((TextView) findViewById(R.id.txtalertprayer)).setText(prayer);

		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(prayer);
		if (getIntent().getBooleanExtra("willPlaySound", false) && getIntent().hasExtra("adanSound")) {
			// The path is the raw resource id as a number after the package, which PrayerAlarmTest
			// checks by its ending.
			builder.setSound(Uri.parse("android.resource://" + getPackageName() + "/"
					+ getIntent().getIntExtra("adanSound", 0)));
		}
		final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(1, builder.build());

		findViewById(R.id.btnclosealert).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close removes the notification before finishing.
				manager.cancel(1);
				finish();
			}
		});
	}
}
