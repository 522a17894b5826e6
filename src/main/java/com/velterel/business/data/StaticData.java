/*
 * Static fields, so values live as long as the process and a change made on one screen is seen by
 * all others at once without being saved; only loadSetting ties them back to the stored
 * preferences.
 */
package com.velterel.business.data;

import com.velterel.business.models.PrayerModel;

/** The current settings, shared by every screen; UserSettings.loadSetting fills them. */
public class StaticData {
	/**
	 * Kept as a string, not a boolean, and holds either the stored value or the literal default.
	 */
	public static String userChangedSettings = "false";
	/**
	 * Starts at 1 because PrayerTimesManager subtracts 1 to index the method list; 0 would give
	 * index -1.
	 */
	public static int selectedCalcMethodPosition = 1;
	public static int selectedAsrMethodPosition;
	public static double selectedCityLatitude;
	public static double selectedCityLongitude;
	public static double selectedCityTimeZone;
	public static int selectedAzanPosition;
	public static int selectedThemePosition;
	public static int selectedCountryID;
	public static int selectedCountryPosition;
	public static int selectedCityIndex;
	public static int allowDayLight;
	public static boolean willShowFajrAzan;
	public static boolean willShowSunRiseAzan;
	public static boolean willShowDuhrAzan;
	public static boolean willShowAsrAzan;
	public static boolean willShowMaghribAzan;
	public static boolean willShowIshaAzan;
	public static PrayerModel currentPrayer;
}
