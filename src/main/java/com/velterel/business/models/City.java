package com.velterel.business.models;

/** A row of the city table: its country, name, coordinates in degrees and time zone in hours. */
public class City {
	private int countryID;
	private String cityName;
	private double longitude;
	private double latitude;
	private double timeZone;

	public void setCountryID(int countryID) {
		this.countryID = countryID;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(double timeZone) {
		this.timeZone = timeZone;
	}
}
