/*
 * Tests the first start: with no saved city, PrayersView shows the settings popup once the main
 * looper runs. Choosing a country and city and pressing OK saves the city's coordinates and zone
 * and the country's method, closes the popup, cancels the start-up timer and shows the new times.
 * A second test queries a city database directly.
 */
package com.velterel.pt;

import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.velterel.business.data.DataBaseManager;
import com.velterel.waktusholat.PrayerTimesManager;
import com.velterel.waktusholat.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingPopupTest {
	Application app;

	@Before
	public void noReviewPrompt() {
		app = RuntimeEnvironment.getApplication();
		UserSteps.randomGives(50);
	}

	/**
	 * Timer.schedule throws IllegalStateException once the timer is cancelled; on a live timer the
	 * no-op task is set a minute ahead and never runs within the test.
	 */
	static boolean cancelled(Timer timer) {
		try {
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 60000);
			return false;
		} catch (IllegalStateException e) {
			return true;
		}
	}

	@Test
	public void firstStartPicksCityFromAnotherDatabase() {
		ActivityController<PrayersView> started = Robolectric.buildActivity(PrayersView.class).setup();
		PrayersView screen = started.get();
		Timer firstRefresh = screen.ptTimer;
		// The popup shows only after the main looper runs, so it is posted rather than shown in
		// onCreate.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());

		Spinner city = (Spinner) popup.findViewById(R.id.settingpopup_city);
		UserSteps.select((Spinner) popup.findViewById(R.id.settingpopup_country), "Saudi Arabia");
		UserSteps.select(city, "Riyadh");
		UserSteps.select((Spinner) popup.findViewById(R.id.settingpopup_country), "Malaysia");
		// Riyadh is at position 2 in the Saudi list; the position, not the name, is kept when the
		// country changes, so switching back selects Riyadh again.
		assertEquals(2, city.getSelectedItemPosition());
		UserSteps.select((Spinner) popup.findViewById(R.id.settingpopup_country), "Saudi Arabia");
		assertEquals("Riyadh", city.getSelectedItem());
		popup.findViewById(R.id.settingpopup_btnokdialog).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(popup.isShowing());
		assertTrue(cancelled(firstRefresh));
		SharedPreferences saved = app.getSharedPreferences("UserSettings", 0);
		assertEquals("24.7136", saved.getString("SelectedCityLatitude", null));
		assertEquals("46.6753", saved.getString("SelectedCityLongitude", null));
		// The zone is saved as a double's string, "3.0" rather than "3".
		assertEquals("3.0", saved.getString("SelectedCityTimeZone", null));
		// The method follows the chosen country.
		assertEquals("4", saved.getString("SelectedCalculationMethod", null));

		PrayerTimesManager riyadh = new PrayerTimesManager();
		riyadh.initPrayerTimes(4, 0, 24.7136, 46.6753, 3, Calendar.getInstance());
		assertEquals(riyadh.getPrayerTimes()[2].getPrayerTimeString(),
				((TextView) screen.findViewById(R.id.txtduhrtime)).getText().toString());
		started.destroy();
		// Destroying the activity cancels its current timer as well.
		assertTrue(cancelled(screen.ptTimer));

		Robolectric.buildActivity(PrayersView.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// The second start, with the city now saved, adds no dialog, so the count stays at 1.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void conditionQueryGivesTheCountrysCitiesOnly() {
		// DataBaseManager copies this asset on first use and opens it read-only.
		DataBaseManager db = new DataBaseManager(app, "db_two.dp");
		Cursor malaysia = db.selectAllRawWithConditionAndOrdered("city", "CountryID", "150", "Name");
		assertEquals(3, malaysia.getCount());
		malaysia.moveToFirst();
		// Rows come ordered by Name; column 1 holds the name.
		assertEquals("George Town", malaysia.getString(1));
		malaysia.close();
		Cursor none = db.selectAllRawWithConditionAndOrdered("city", "CountryID", "1", "Name");
		// A country with no cities gives an empty cursor.
		assertEquals(0, none.getCount());
		none.close();
		db.close();
	}
}
