/*
 * Drives the settings screen as a user would and checks each pick three ways: the string saved in
 * the "UserSettings" preferences, the field mirrored in StaticData, and what the screen shows.
 * After picks on every spinner and the daylight box, the preferences are cleared and save is
 * pressed again. The test ends on the prayer screen, whose Asr time is compared with one
 * PrayerTimesManager computes for the same picks.
 */
package com.velterel.pt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.velterel.business.data.StaticData;
import com.velterel.waktusholat.PrayerTimesManager;
import com.velterel.waktusholat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingViewTest {
	@Test
	public void picksAreSavedMirroredAndFollowedByThePrayerScreen() {
		// A saved city keeps the first-start city popup from opening over these screens.
		UserSteps.savedCity("-6.2088", "106.8456", "7.0");
		PrayersView prayers = Robolectric.buildActivity(PrayersView.class).setup().get();
		prayers.getBtnsetting().performClick();
		Intent open = shadowOf(prayers).getNextStartedActivity();
		SettingView screen = Robolectric.buildActivity(SettingView.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("UserSettings", 0);

		UserSteps.select((Spinner) screen.findViewById(R.id.setting_spin_country), "Saudi Arabia");
		screen.findViewById(R.id.setting_btn_save).performClick();
		// The saved method id "4" and the spinner position 3 are asserted separately because for
		// this pick they differ.
		assertEquals("4", saved.getString("SelectedCalculationMethod", null));
		assertEquals(3, ((Spinner) screen.findViewById(R.id.setting_spin_calcmethod)).getSelectedItemPosition());
		UserSteps.select((Spinner) screen.findViewById(R.id.setting_spin_themes), "Brown");
		assertEquals("2", saved.getString("SelectedTheme", null));
		assertEquals(2, StaticData.selectedThemePosition);
		// The theme pick also swaps the background of the settingb view, read back through the
		// resource id it was created from.
		assertEquals(R.drawable.ptbackgroundtheme3pure,
				shadowOf(screen.findViewById(R.id.settingb).getBackground()).getCreatedFromResId());
		UserSteps.select((Spinner) screen.findViewById(R.id.setting_spin_azan), "Al-Aqsa");
		assertEquals("3", saved.getString("SelectedAzan", null));
		assertEquals(3, StaticData.selectedAzanPosition);
		// The city spinner depends on the country pick, so the country is chosen first.
		UserSteps.select((Spinner) screen.findViewById(R.id.setting_spin_country), "United States");
		UserSteps.select((Spinner) screen.findViewById(R.id.setting_spin_city), "Los Angeles");
		assertEquals("34.0522", saved.getString("SelectedCityLatitude", null));
		assertEquals("-118.2437", saved.getString("SelectedCityLongitude", null));
		assertEquals("-8.0", saved.getString("SelectedCityTimeZone", null));
		assertEquals("241", saved.getString("SelectedCountryID", null));
		assertEquals(-8.0, StaticData.selectedCityTimeZone, 0);
		UserSteps.select((Spinner) screen.findViewById(R.id.setting_spin_calcmethod), "Egyptian General Authority of Survey");
		assertEquals("2", saved.getString("SelectedCalculationMethod", null));
		assertEquals(2, StaticData.selectedCalcMethodPosition);
		UserSteps.select((Spinner) screen.findViewById(R.id.setting_spin_asrmethod), "Hanafi");
		assertEquals("1", saved.getString("SelectedAsrMethod", null));
		assertEquals(1, StaticData.selectedAsrMethodPosition);
		((CheckBox) screen.findViewById(R.id.setting_chk_daylight)).performClick();
		assertEquals("1", saved.getString("WillAllowDayLight", null));

		// With the preferences emptied, the checks below pass only if save writes every current
		// pick from the screen, not just recent changes.
		saved.edit().clear().commit();
		screen.findViewById(R.id.setting_btn_save).performClick();
		assertEquals("-118.2437", saved.getString("SelectedCityLongitude", null));
		assertEquals("2", saved.getString("SelectedCalculationMethod", null));
		assertEquals("1", saved.getString("SelectedAsrMethod", null));
		assertEquals("1", saved.getString("WillAllowDayLight", null));
		assertEquals("3", saved.getString("SelectedAzan", null));

		screen.getBtnprayers().performClick();
		PrayersView back = Robolectric.buildActivity(PrayersView.class, shadowOf(screen).getNextStartedActivity())
				.setup().get();
		PrayerTimesManager losAngeles = new PrayerTimesManager();
		// Method 2 and Asr rule 1 are the Egyptian and Hanafi picks above, with the Los Angeles
		// coordinates and time zone -8.
		losAngeles.initPrayerTimes(2, 1, 34.0522, -118.2437, -8, Calendar.getInstance());
		// Index 3 is Asr; the shown hour is one above the computed one because the daylight box
		// was ticked, so a computed 16:40 must appear as 17:40.
		int asrHour = losAngeles.getPrayerTimes()[3].getPrayerTime().getHour() + 1;
		assertEquals(String.format("%02d:%02d", asrHour, losAngeles.getPrayerTimes()[3].getPrayerTime().getMinute()),
				((TextView) back.findViewById(R.id.txtasrtime)).getText().toString());
	}
}
