/*
 * Checks the prayers screen against times computed directly with the adhan library and formatted
 * at GMT+07:00. The first test covers today's times, a label, moving to the next day, and that an
 * alarm checkbox stores its flag and shows it checked on a new screen. The second turns daylight
 * saving on and checks the one-hour shift and which row is highlighted.
 */
package com.velterel.pt;

import android.widget.CheckBox;
import android.widget.TextView;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.velterel.business.data.UserSettings;
import com.velterel.waktusholat.PrayerTimesManager;
import com.velterel.waktusholat.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrayersViewTest {
	UserSettings settings;

	/** Jakarta saved with the Singapore method (10), as the city popup would save it. */
	@Before
	public void savedCity() {
		settings = UserSteps.savedCity("-6.2088", "106.8456", "7.0");
		settings.saveSetting("SelectedCalculationMethod", "10");
	}

	static PrayerTimes jakarta(Calendar day) {
		// Uses the day of the calendar passed in, so next-day checks pass the advanced calendar.
		return new PrayerTimes(new Coordinates(-6.2088, 106.8456), DateComponents.from(day.getTime()),
				CalculationMethod.SINGAPORE.getParameters());
	}

	/**
	 * Formats at GMT+07:00, the saved zone 7.0; hoursAdded models the daylight shift, so 11:10 UTC
	 * gives 18:10, or 19:10 with 1 added.
	 */
	static String jakartaClock(Date time, int hoursAdded) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		format.setTimeZone(TimeZone.getTimeZone("GMT+07:00"));
		return format.format(new Date(time.getTime() + hoursAdded * 3600000L));
	}

	static String text(PrayersView screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void showsSavedCityMovesDaysAndKeepsAlarms() {
		PrayersView screen = Robolectric.buildActivity(PrayersView.class).setup().get();
		// A saved city means the first-start popup does not appear.
		assertNull(ShadowDialog.getLatestDialog());
		Calendar day = Calendar.getInstance();
		PrayerTimes today = jakarta(day);
		assertEquals(jakartaClock(today.fajr, 0), text(screen, R.id.txtfajrtime));
		assertEquals(jakartaClock(today.dhuhr, 0), text(screen, R.id.txtduhrtime));
		assertEquals(jakartaClock(today.isha, 0), text(screen, R.id.txtishatime));
		// The label only has to end with this text, so other text may come before it.
		assertTrue(text(screen, R.id.txtfajrname).endsWith("\u0627\u0644\u0641\u062c\u0631"));

		screen.findViewById(R.id.btnnextday).performClick();
		day.add(Calendar.DATE, 1);
		// The label is day, 1-based month and year with no zero padding, joined by " - ".
		assertEquals(day.get(Calendar.DATE) + " - " + (day.get(Calendar.MONTH) + 1) + " - " + day.get(Calendar.YEAR),
				text(screen, R.id.txtdaydate));
		assertEquals(jakartaClock(jakarta(day).asr, 0), text(screen, R.id.txtasrtime));

		((CheckBox) screen.findViewById(R.id.chkduhr)).performClick();
		// Mode 0 is MODE_PRIVATE, the same file UserSettings writes.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("UserSettings", 0)
				.getBoolean("willShowDuhrAlarm", false));
		PrayersView again = Robolectric.buildActivity(PrayersView.class).setup().get();
		assertTrue(((CheckBox) again.findViewById(R.id.chkduhr)).isChecked());
	}

	@Test
	public void highlightsTheNextPrayerTodayAndShiftsForDaylightSaving() {
		settings.saveSetting("WillAllowDayLight", "1");
		PrayersView screen = Robolectric.buildActivity(PrayersView.class).setup().get();
		PrayerTimesManager manager = new PrayerTimesManager();
		// Same inputs as the saved settings, so this manager's next index is the one the screen
		// should highlight.
		manager.initPrayerTimes(10, 0, -6.2088, 106.8456, 7, Calendar.getInstance());
		PrayerTimes today = jakarta(Calendar.getInstance());
		// With daylight on, Maghrib shows one hour later.
		assertEquals(jakartaClock(today.maghrib, 1), text(screen, R.id.txtmaghribtime));

		int[] rows = { R.id.lnrFajr, R.id.lnrshorok, R.id.lnrDuhr, R.id.lnrAsr, R.id.lnrMaghrib, R.id.lnrIsha };
		// The next index runs 0 to 6 while there are six rows, so 6 is capped at 5.
		int next = Math.min(manager.getNextPrayerIndex(), 5);
		for (int i = 0; i < rows.length; i++) {
			int background = shadowOf(screen.findViewById(rows[i]).getBackground()).getCreatedFromResId();
			assertEquals(i == next ? R.drawable.listselected : R.drawable.list, background);
		}
		// Once the previous day is shown, the row that was highlighted is back to the plain
		// background.
		screen.findViewById(R.id.btnprevday).performClick();
		assertEquals(R.drawable.list,
				shadowOf(screen.findViewById(rows[next]).getBackground()).getCreatedFromResId());
	}
}
