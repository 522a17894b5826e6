package com.velterel.business.models;

/**
 * An hour and a minute of the day. The hour is kept as it is set, so a daylight shift may take
 * it past 23.
 */
public class Time {
	private int hour;
	private int minute;

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}
}
