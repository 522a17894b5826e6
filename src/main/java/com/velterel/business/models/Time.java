package com.velterel.business.models;

/**
 * An hour and a minute of the day. The hour wraps at 24, so a daylight shift of 23:10 gives
 * 00:10.
 */
public class Time {
	private int hour;
	private int minute;

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour % 24;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}
}
