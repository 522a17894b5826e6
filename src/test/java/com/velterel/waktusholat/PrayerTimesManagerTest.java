/*
 * Checks PrayerTimesManager for Makkah on one June day: the seven entries and their ids, rules of
 * single calculation methods and Asr rules, and which entry getNextPrayerIndex picks for a clock
 * time.
 */
package com.velterel.waktusholat;

import com.velterel.business.models.PrayerModel;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PrayerTimesManagerTest {
	/**
	 * One calculation for Makkah at time zone 3 with the given method, Asr rule and day.
	 */
	static PrayerModel[] makkah(int method, int asr, Calendar at) {
		PrayerTimesManager manager = new PrayerTimesManager();
		manager.initPrayerTimes(method, asr, 21.4225, 39.8262, 3, at);
		return manager.getPrayerTimes();
	}

	/**
	 * Minutes since midnight, e.g. 12:20 gives 740, so gaps between prayers are plain
	 * subtractions.
	 */
	static int minutes(PrayerModel prayer) {
		return prayer.getPrayerTime().getHour() * 60 + prayer.getPrayerTime().getMinute();
	}

	@Test
	public void methodsAndAsrRulesGiveTheSevenTimesInLocalTime() {
		Calendar june = new GregorianCalendar(2026, Calendar.JUNE, 21, 0, 0);
		PrayerModel[] ummAlQura = makkah(4, 0, june);
		assertEquals(7, ummAlQura.length);
		for (int i = 0; i < 7; i++) {
			assertEquals(i, ummAlQura[i].getPrayerID());
		}
		// Makkah's noon in June, in its own time zone
		assertTrue(ummAlQura[2].getPrayerTimeString(), minutes(ummAlQura[2]) >= 12 * 60 + 15 && minutes(ummAlQura[2]) <= 12 * 60 + 30);
		// Umm al-Qura puts Isha 90 minutes after Maghrib
		assertEquals(90, minutes(ummAlQura[6]) - minutes(ummAlQura[5]));
		// Asr rule 1 gives a later Asr than rule 0 on the same day.
		assertTrue(minutes(makkah(4, 1, june)[3]) > minutes(ummAlQura[3]));
		// Dubai's Maghrib is three minutes after sunset
		PrayerModel[] dubai = makkah(5, 0, june);
		assertEquals(3, minutes(dubai[5]) - minutes(dubai[4]));
	}

	@Test
	public void nextPrayerIsTheFirstLaterThanTheClockOrFajr() {
		PrayerTimesManager manager = new PrayerTimesManager();
		manager.initPrayerTimes(4, 0, 21.4225, 39.8262, 3, new GregorianCalendar(2026, Calendar.JUNE, 21, 0, 0));
		// At 00:00 Fajr, index 0, is next; at 13:00 Dhuhr has passed so Asr, index 3, is next; at
		// 23:59 all have passed and the index wraps to Fajr.
		assertEquals(0, manager.getNextPrayerIndex());
		manager.initPrayerTimes(4, 0, 21.4225, 39.8262, 3, new GregorianCalendar(2026, Calendar.JUNE, 21, 13, 0));
		assertEquals(3, manager.getNextPrayerIndex());
		assertEquals(3, manager.getNextPrayer().getPrayerID());
		manager.initPrayerTimes(4, 0, 21.4225, 39.8262, 3, new GregorianCalendar(2026, Calendar.JUNE, 21, 23, 59));
		assertEquals(0, manager.getNextPrayerIndex());
	}
}
