package com.velterel.business.models;

/**
 * One prayer of the day: its id (0 Fajr, 1 Sunrise, 2 Dhuhr, 3 Asr, 4 Sunset, 5 Maghrib, 6 Isha)
 * and its time.
 */
public class PrayerModel {
	private int prayerID;
	private Time prayerTime;

	public PrayerModel(int prayerID, Time prayerTime) {
		this.prayerID = prayerID;
		this.prayerTime = prayerTime;
	}

	public int getPrayerID() {
		return prayerID;
	}

	public Time getPrayerTime() {
		return prayerTime;
	}

	public void setPrayerTime(Time prayerTime) {
		this.prayerTime = prayerTime;
	}

	/** The time as HH:mm, with the hour as it stands. */
	public String getPrayerTimeString() {
		return String.format("%02d:%02d", prayerTime.getHour(), prayerTime.getMinute());
	}
}
