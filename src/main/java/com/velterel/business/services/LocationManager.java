/*
 * Tracks the device location through the platform location service and passes results to
 * registered LocationChangeListener objects, using one shared instance. startListening subscribes
 * this object to network and GPS updates. Each fix that arrives in onLocationChanged is kept only
 * if isBetterLocation prefers it over the stored best fix, and accepted fixes are pushed out
 * through sendLocation. Provider callbacks update the gpsEnabled and wifiEnabled flags and report
 * an enabled or disabled string through sendStatus. stopListening needs startListening to have run
 * first, because it uses the platform manager obtained there.
 */
package com.velterel.business.services;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.velterel.business.interfaces.LocationChangeListener;

import java.util.ArrayList;
import java.util.List;

public class LocationManager implements LocationListener{
    
	/**
	 * These strings are passed to onServiceStatus: sendStatus maps true to GPS_ENABLED and false
	 * to GPS_DISABLED.
	 */
	public static final String GPS_DISABLED = "disabled";
	public static final String GPS_ENABLED = "enabled";
	
	/**
	 * Two minutes in milliseconds: once two fixes are further apart than this, isBetterLocation
	 * decides on time alone.
	 */
	private static final int TWO_MINUTES = 1000 * 60 * 2;

	/**
	 * The list can become null after removeAllListeners; addListener then creates a new one, and
	 * both send methods skip a null list.
	 */
	private List<LocationChangeListener> listeners = new ArrayList<LocationChangeListener>();

	private android.location.LocationManager locationManager;
	private boolean islistening;
	/**
	 * Both flags start false and change only in the provider callbacks, never in startListening.
	 */
	private boolean gpsEnabled;
	private boolean wifiEnabled;
	private Location currentBestLocation;

	public static LocationManager instance;

	public static LocationManager getInstance() {
		if (instance == null)
			instance = new LocationManager();
		return instance;
	}

	private LocationManager() {
	}

	public void addListener(LocationChangeListener listner) {
		if (listeners != null)
			listeners.add(listner);
		else {
			listeners = new ArrayList<LocationChangeListener>();
			listeners.add(listner);
		}
	}

	public void removeListener(LocationChangeListener listner) {
		if (listeners != null)
			listeners.remove(listner);
	}

	/**
	 * Reads the state of both providers, reports the GPS state to listeners, and asks for updates
	 * at most every 400 ms or every 1 m of movement. When GPS is off nothing is requested, even if
	 * the network provider is on.
	 */
	public void startListening(Context context) {

		if (!islistening) {
			locationManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			boolean isGPS = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
			boolean isNetworkEnabled = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
			sendStatus(isGPS);
			
			// Request updates only while GPS is enabled
			if (isGPS) {

				if (isNetworkEnabled) {
					locationManager.requestLocationUpdates(android.location.LocationManager.NETWORK_PROVIDER,
							400,
							1, this);
				}
				// If GPS enabled, get latitude/longitude using GPS Services
				if (isGPS) {
					locationManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER,
							400,
							1, this);
				}
			}
		}
	}

	public Location getLastKnownLocation() {
		return currentBestLocation;
	}

	public void stopListening() {
		locationManager.removeUpdates(this);
		islistening = false;
	}

	/**
	 * Skips null entries; a null or empty list sends nothing.
	 */
	private void sendStatus(boolean isGPS) {
		String status = isGPS?GPS_ENABLED:GPS_DISABLED;
		if (listeners != null && listeners.size() > 0)
			for (int i = 0; i < listeners.size(); i++) {
				if (listeners.get(i) != null)
					listeners.get(i).onServiceStatus(status);
			}
	}

	public void sendLocation(Location location) {
		if (listeners != null && listeners.size() > 0)
			for (LocationChangeListener listener : listeners) {
				if (listener != null && location != null)
					listener.onLocationChange(location);
			}
	}

	@Override
	public void onLocationChanged(Location location) {
		// An accepted fix replaces currentBestLocation before listeners see it, so
		// getLastKnownLocation returns the same fix a listener has just received.
		if (location != null) {
			if (isBetterLocation(location, currentBestLocation)) {
				currentBestLocation = location;
				sendLocation(location);
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		if(android.location.LocationManager.GPS_PROVIDER.equals(provider)){
			gpsEnabled = false;
		}else if(android.location.LocationManager.NETWORK_PROVIDER.equals(provider)){
			wifiEnabled = false;
		}
		// Reports disabled only when neither tracked provider is on. Because both flags start
		// false, disabling GPS before the network provider was ever reported enabled sends
		// disabled.
		if(!gpsEnabled && !wifiEnabled){
			sendStatus(false);
		}else{
			sendStatus(true);
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		if(android.location.LocationManager.GPS_PROVIDER.equals(provider)){
			gpsEnabled = true;
		}else if(android.location.LocationManager.NETWORK_PROVIDER.equals(provider)){
			wifiEnabled = true;
		}
		sendStatus(true);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// A status change sets that provider's flag to whether it is now available, and that state
		// is sent whatever the other flag holds.
		boolean available = status == android.location.LocationProvider.AVAILABLE;
		if(android.location.LocationManager.GPS_PROVIDER.equals(provider)){
			gpsEnabled = available;
		}else if(android.location.LocationManager.NETWORK_PROVIDER.equals(provider)){
			wifiEnabled = available;
		}
		sendStatus(available);
	}

	/** Determines whether one Location reading is better than the current Location fix
	 * @param location  The new Location that you want to evaluate
	 * @param currentBestLocation  The current Location fix, to which you want to compare the new one
	 */
	protected boolean isBetterLocation(Location location, Location currentBestLocation) {

		// Example with two fixes from the same provider, 30 s apart, where the current accuracy is
		// 50 m. A new accuracy of 180 m gives accuracyDelta 130: the fix is not more accurate, but
		// it is newer, within 200 and from the same provider, so the result is true. A new
		// accuracy of 300 m gives 250, which is over 200, so the result is false.
		boolean isBetterLocation = false;

		if (currentBestLocation == null) {
			isBetterLocation = true; // A new location is always better than no location
		} else {
			// Check whether the new location fix is newer or older
			long timeDelta = location.getTime() - currentBestLocation.getTime();
			boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
			boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
			boolean isNewer = timeDelta > 0;
			// If it's been more than two minutes since the current location, use the new location
			// because the user has likely moved
			if (isSignificantlyNewer) {
				isBetterLocation = true;
				// If the new location is more than two minutes older, it must be worse
			} else if (isSignificantlyOlder) {
				isBetterLocation = false;
			} else {
				// Check whether the new location fix is more or less accurate
				int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
				boolean isLessAccurate = accuracyDelta > 0;
				boolean isMoreAccurate = accuracyDelta < 0;
				boolean isSignificantlyLessAccurate = accuracyDelta > 200;

				// Check if the old and new location are from the same provider
				boolean isFromSameProvider = isSameProvider(location.getProvider(),
						currentBestLocation.getProvider());

				// Determine location quality using a combination of timeliness and accuracy
				if (isMoreAccurate) {
					isBetterLocation = true;
				} else if (isNewer && !isLessAccurate) {
					isBetterLocation = true;
				} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
					isBetterLocation = true;
				}
			}
		}
		return isBetterLocation;
	}

	/** Checks whether two providers are the same */
	private boolean isSameProvider(String provider1, String provider2) {
		return provider1 == null ? provider2 == null : provider1.equals(provider2);
	}

	/**
	 * Drops the list rather than clearing it; a later addListener starts a new one.
	 */
	public void removeAllListeners() {
		listeners = null;
	}
}
