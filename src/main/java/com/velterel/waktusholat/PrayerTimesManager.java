package com.velterel.waktusholat;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.Madhab;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.velterel.business.models.PrayerModel;
import com.velterel.business.models.Time;

import java.util.Calendar;
import java.util.Date;

/**
 * Computes the day's seven times (Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha, ids 0 to 6)
 * in the city's local time, and finds the next one after the calendar's hour and minute.
 */
public class PrayerTimesManager {
	private PrayerModel[] prayerTimes;
	private int nextPrayerIndex;

	/**
	 * @param calcMethod 1-based position in the calculation methods list
	 * @param asrMethod 0 for Shafi'i, 1 for Hanafi
	 * @param timeZone the city's offset from UTC in hours
	 * @param cal the day to compute; its hour and minute pick the next prayer
	 */
	public void initPrayerTimes(int calcMethod, int asrMethod, double latitude, double longitude,
			double timeZone, Calendar cal) {
		CalculationParameters parameters = CalculationMethod.values()[calcMethod - 1].getParameters();
		parameters.madhab = asrMethod == 1 ? Madhab.HANAFI : Madhab.SHAFI;
		DateComponents day = new DateComponents(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DATE));
		PrayerTimes times = new PrayerTimes(new Coordinates(latitude, longitude), day, parameters);
		long offset = Math.round(timeZone * 60);
		// Maghrib is sunset plus the method's own adjustment.
		Date sunset = new Date(times.maghrib.getTime() - parameters.methodAdjustments.maghrib * 60000L);
		Date[] dates = { times.fajr, times.sunrise, times.dhuhr, times.asr, sunset, times.maghrib, times.isha };

		prayerTimes = new PrayerModel[dates.length];
		int now = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
		nextPrayerIndex = -1;
		for (int i = 0; i < dates.length; i++) {
			int minutes = (int) Math.floorMod(Math.floorDiv(dates[i].getTime(), 60000L) + offset, 24 * 60);
			Time time = new Time();
			time.setHour(minutes / 60);
			time.setMinute(minutes % 60);
			prayerTimes[i] = new PrayerModel(i, time);
			if (nextPrayerIndex < 0 && minutes > now) {
				nextPrayerIndex = i;
			}
		}
		if (nextPrayerIndex < 0) {
			nextPrayerIndex = 0;
		}
	}

	public PrayerModel[] getPrayerTimes() {
		return prayerTimes;
	}

	public int getNextPrayerIndex() {
		return nextPrayerIndex;
	}

	public PrayerModel getNextPrayer() {
		return prayerTimes[nextPrayerIndex];
	}
}
