package com.velterel.business.services;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {
	static Location fix(String provider, long time, float accuracy) {
		Location location = new Location(provider);
		location.setTime(time);
		location.setAccuracy(accuracy);
		return location;
	}

	@Test
	public void betterLocationWeighsAgeAccuracyAndProvider() {
		LocationManager manager = LocationManager.getInstance();
		long minute = 60 * 1000;
		Location best = fix("gps", 10 * minute, 50);
		assertTrue(manager.isBetterLocation(best, null));
		// far newer wins, far older loses, whatever the accuracy
		assertTrue(manager.isBetterLocation(fix("gps", 13 * minute, 900), best));
		assertFalse(manager.isBetterLocation(fix("gps", 7 * minute, 5), best));
		// within two minutes: more accurate wins even when older
		assertTrue(manager.isBetterLocation(fix("network", 9 * minute, 20), best));
		assertFalse(manager.isBetterLocation(fix("gps", 9 * minute, 50), best));
		// newer and a little less accurate wins only from the same provider
		assertTrue(manager.isBetterLocation(fix("gps", 10 * minute + 30000, 180), best));
		assertFalse(manager.isBetterLocation(fix("network", 10 * minute + 30000, 180), best));
		assertFalse(manager.isBetterLocation(fix("gps", 10 * minute + 30000, 300), best));
	}
}
