/*
 * Copies the private "UserSettings" preferences into StaticData and writes single values back.
 * Numbers are parsed on each read, so a stored value that is not a number makes loadSetting throw
 * NumberFormatException. Alarm flags are real booleans. Each save commits before returning, so a
 * following loadSetting sees it, even through another instance.
 */
package com.velterel.business.data;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the settings in the app's preferences; numbers are saved as strings. */
public class UserSettings {
	private final SharedPreferences preferences;

	private UserSettings(Context context) {
		preferences = context.getSharedPreferences("UserSettings", Context.MODE_PRIVATE);
	}

	/**
	 * Makes a new object on each call; all of them read and write the same preferences file, so
	 * they share values.
	 */
	public static UserSettings getInstance(Context context) {
		return new UserSettings(context);
	}

	/** Reads every saved setting into StaticData. */
	public void loadSetting() {
		// The default is the literal "false", which PrayersView compares by reference.
		StaticData.userChangedSettings = preferences.getString("userChangedSettings", "false");
		// The default "1" matches the 1-based position PrayerTimesManager expects.
		StaticData.selectedCalcMethodPosition = getInt("SelectedCalculationMethod", "1");
		StaticData.selectedAsrMethodPosition = getInt("SelectedAsrMethod", "0");
		StaticData.selectedAzanPosition = getInt("SelectedAzan", "0");
		StaticData.selectedThemePosition = getInt("SelectedTheme", "0");
		StaticData.selectedCountryID = getInt("SelectedCountryID", "0");
		StaticData.selectedCountryPosition = getInt("SelectedCountryPosition", "0");
		StaticData.selectedCityIndex = getInt("SelectedCityIndex", "0");
		// Doubles default to "0", so a city never saved reads as latitude 0, longitude 0 and zone
		// 0.
		StaticData.selectedCityTimeZone = getDouble("SelectedCityTimeZone");
		StaticData.selectedCityLatitude = getDouble("SelectedCityLatitude");
		StaticData.selectedCityLongitude = getDouble("SelectedCityLongitude");
		StaticData.allowDayLight = getInt("WillAllowDayLight", "0");
		// The keys end in Alarm while the fields end in Azan; writers must use the key names, as
		// the tests do with willShowDuhrAlarm.
		StaticData.willShowFajrAzan = preferences.getBoolean("willShowFajrAlarm", false);
		StaticData.willShowSunRiseAzan = preferences.getBoolean("willShowSunRiseAlarm", false);
		StaticData.willShowDuhrAzan = preferences.getBoolean("willShowDuhrAlarm", false);
		StaticData.willShowAsrAzan = preferences.getBoolean("willShowAsrAlarm", false);
		StaticData.willShowMaghribAzan = preferences.getBoolean("willShowMaghribAlarm", false);
		StaticData.willShowIshaAzan = preferences.getBoolean("willShowIshaAlarm", false);
	}

	private int getInt(String key, String defaultValue) {
		return Integer.parseInt(preferences.getString(key, defaultValue));
	}

	private double getDouble(String key) {
		return Double.parseDouble(preferences.getString(key, "0"));
	}

	public void saveSetting(String key, String value) {
		// commit writes synchronously, so the value is stored by the time this returns.
		preferences.edit().putString(key, value).commit();
	}

	public void saveSetting(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}
}
