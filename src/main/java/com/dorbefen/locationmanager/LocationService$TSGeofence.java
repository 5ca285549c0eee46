/*
 * Offers a static decode that returns its argument itself, null included.
 */
package com.dorbefen.locationmanager;

// The code hides its strings here; this decode hands each one back unchanged.
public class LocationService$TSGeofence {

	public static String decode(String s) {
		return s;
	}
}
