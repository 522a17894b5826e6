package com.velterel.business.interfaces;

import android.location.Location;

/** Receives what LocationManager reports: each accepted fix and the GPS state. */
public interface LocationChangeListener {
	void onLocationChange(Location location);

	void onServiceStatus(String status);
}
