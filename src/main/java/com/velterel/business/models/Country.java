package com.velterel.business.models;

/** A row of the country table: its 1-based calculation method, name, id and daylight flag. */
public class Country {
	private int calcMethod;
	private String countryName;
	private int countryId;
	private int daylightSaving;

	public int getCalcMethod() {
		return calcMethod;
	}

	public void setCalcMethod(int calcMethod) {
		this.calcMethod = calcMethod;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public int getCountryId() {
		return countryId;
	}

	public void setCountryId(int countryId) {
		this.countryId = countryId;
	}

	public void setDaylightSaving(int daylightSaving) {
		this.daylightSaving = daylightSaving;
	}
}
