/*
 * Holds one shared copy of the latest location fix; the single instance is the GPS listener that
 * Main registers, and tests read its location field.
 */
package com.alritec.findersat.irawi;

import android.location.Location;
import android.location.LocationListener;

public final class LocationTracker implements LocationListener {
	
	private static LocationTracker instance = new LocationTracker();
	public static LocationTracker getInstance() { return instance; }
	
	// latest fix; 0,0 until the first one arrives
	Location location = new Location("");
	
	private LocationTracker() {
	}

	@Override
	public final void onLocationChanged(Location location) {
		this.location = location;
	}

}
