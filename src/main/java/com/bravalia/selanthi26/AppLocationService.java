package com.bravalia.selanthi26;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Location fixes for Downloadversion. getLocation asks the provider for updates and returns its
 * last known location, or null when there is none.
 */
public class AppLocationService implements LocationListener {
	private static final long MIN_TIME_FOR_UPDATE = 1000;
	private static final float MIN_DISTANCE_FOR_UPDATE = 0;

	protected LocationManager locationManager;

	public AppLocationService(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public Location getLocation(String provider) {
		try {
			if (locationManager != null && locationManager.isProviderEnabled(provider)) {
				locationManager.requestLocationUpdates(provider, MIN_TIME_FOR_UPDATE,
						MIN_DISTANCE_FOR_UPDATE, this, Looper.getMainLooper());
				return locationManager.getLastKnownLocation(provider);
			}
		} catch (SecurityException e) {
			// location permission withdrawn
		} catch (IllegalArgumentException e) {
			// provider not present on this device
		}
		return null;
	}

	public void stopUsingGPS() {
		if (locationManager != null)
			locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
