/*
 * Tests the minute alarm end to end. Setup saves a city at 0,0 with zone 0 and azan choice 2,
 * opens PrayersView, runs the service it starts and keeps the repeating one-minute PendingIntent.
 * Each test saves a time zone that moves a chosen prayer onto the device's current minute, fires
 * that alarm and checks which DeviceAlert intent starts and what notification it posts. Other
 * tests check that a different minute opens nothing and that boot and clock-change broadcasts
 * start PTService.
 */
package com.velterel.business.services;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.velterel.business.data.UserSettings;
import com.velterel.pt.UserSteps;
import com.velterel.pt.DeviceAlert;
import com.velterel.pt.PrayersView;
import com.velterel.waktusholat.PrayerTimesManager;
import com.velterel.waktusholat.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrayerAlarmTest {
	Application app;
	UserSettings settings;
	PendingIntent alarm;

	/** Starts the app and runs the service it starts, which registers the minute alarm. */
	@Before
	public void startApp() {
		app = RuntimeEnvironment.getApplication();
		settings = UserSteps.savedCity("0", "0", "0");
		settings.saveSetting("SelectedAzan", "2");
		Robolectric.buildActivity(PrayersView.class).setup();
		// PrayersView must have started PTService; the service is then created and given a start
		// command here.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(PTService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(PTService.class, service).create().startCommand(0, 1);
		for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms()) {
			// Only the alarm repeating every 60000 ms is kept; if none matches, the action check
			// below fails on null.
			if (scheduled.getIntervalMs() == 60 * 1000) {
				alarm = scheduled.operation;
			}
		}
		assertEquals(PTReciver.TIME_OF_Prayer, shadowOf(alarm).getSavedIntent().getAction());
	}

	/** Saves a time zone that puts the prayer at the clock's current minute; false if the minute turned meanwhile. */
	boolean fireAlarmAtMinuteOf(int prayerIdx, int minutesAfter) throws Exception {
		Calendar now = Calendar.getInstance();
		PrayerTimesManager utc = new PrayerTimesManager();
		// Method 1, Shafi'i, at 0,0 with zone 0 gives each prayer's UTC minute.
		utc.initPrayerTimes(1, 0, 0, 0, 0, now);
		int clock = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		int prayer = utc.getPrayerTimes()[prayerIdx].getPrayerTime().getHour() * 60
				+ utc.getPrayerTimes()[prayerIdx].getPrayerTime().getMinute();
		// Zone = (clock - prayer - minutesAfter)/60 hours. With a 14:05 clock (845), Dhuhr at
		// 12:05 UTC (725) and minutesAfter 0, it saves 2.0, so the service puts Dhuhr at 14:05.
		settings.saveSetting("SelectedCityTimeZone", String.valueOf((clock - prayer - minutesAfter) / 60.0));
		alarm.send();
		shadowOf(Looper.getMainLooper()).idle();
		// If the minute turned between reading the clock and the alarm running, the zone points at
		// a past minute, so this returns false and alertAt tries again.
		return Calendar.getInstance().get(Calendar.MINUTE) == now.get(Calendar.MINUTE);
	}

	Intent alertAt(int prayerIdx, int minutesAfter) throws Exception {
		while (!fireAlarmAtMinuteOf(prayerIdx, minutesAfter)) {
			// Drops any activity started by a late firing, so only the retry's result is read.
			shadowOf(app).clearNextStartedActivities();
		}
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void prayerMinuteOpensTheAlertWithItsSound() throws Exception {
		settings.saveSetting("willShowDuhrAlarm", true);
		Intent alert = alertAt(2, 0);
		assertEquals(DeviceAlert.class.getName(), alert.getComponent().getClassName());
		assertEquals(R.raw.adhan_egypt, alert.getIntExtra("adanSound", 0));
		assertTrue(alert.getBooleanExtra("willPlaySound", false));
		assertEquals(2, alert.getIntExtra("prayerIdx", -1));
		Robolectric.buildActivity(DeviceAlert.class, alert).setup();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification posted = shadowOf(notifications).getNotification(1);
		assertTrue(posted.sound.toString().endsWith("/" + R.raw.adhan_egypt));

		// Isha's flag is never saved, so its alert posts notification 1 without sound, replacing
		// Dhuhr's.
		alert = alertAt(6, 0);
		assertEquals(6, alert.getIntExtra("prayerIdx", -1));
		Robolectric.buildActivity(DeviceAlert.class, alert).setup();
		assertNull(shadowOf(notifications).getNotification(1).sound);

		// While the phone rings, firing the alarm must leave no notification with id 1.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING);
		alarm.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(notifications).getNotification(1));
	}

	/** With daylight saving, a Fajr at 23:30 in the city's time alerts at 00:30 on the device's clock. */
	@Test
	public void daylightSavingAlertsAtTheShiftedMinutePastMidnight() throws Exception {
		TimeZone device = TimeZone.getDefault();
		int utcMinute = (int) (System.currentTimeMillis() / 60000 % (24 * 60));
		// Picks a device offset in -720..719 minutes that makes local time 00:30. At 13:45 UTC
		// (825): floorMod(30-825+720, 1440) = 1365, minus 720 gives 645, and 825+645 wraps to 30.
		int offset = Math.floorMod(30 - utcMinute + 12 * 60, 24 * 60) - 12 * 60;
		TimeZone.setDefault(new SimpleTimeZone(offset * 60000, "half past midnight"));
		try {
			settings.saveSetting("WillAllowDayLight", "1");
			// One hour less zone puts Fajr at 23:30 city time; the daylight hour makes it 24,
			// which Time wraps to 00:30.
			assertEquals(0, alertAt(0, 60).getIntExtra("prayerIdx", -1));
		} finally {
			// Restores the device zone even when the assertion fails, so later tests keep the real
			// zone.
			TimeZone.setDefault(device);
		}
	}

	@Test
	public void otherMinuteOpensNothing() throws Exception {
		// The zone puts Dhuhr 30 minutes before the current minute; a turned minute only moves it
		// further away.
		fireAlarmAtMinuteOf(2, 30);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void bootAndClockChangeStartTheService() {
		for (String action : new String[] { Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_TIME_CHANGED }) {
			app.sendBroadcast(new Intent(action));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(PTService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		}
	}
}
