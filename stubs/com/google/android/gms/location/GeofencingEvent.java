// Stand-in for Play Services' GeofencingEvent, which is not served: it reads the
// error code, transition and triggering location from the intent's extras.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;

public class GeofencingEvent {
    /**
     * The public key constants exist only in this stub; the real GeofencingEvent reads its extras
     * under private keys.
     */
    public static final String ERROR_CODE = "gms.error_code";
    public static final String TRANSITION = "gms.transition";
    public static final String LOCATION = "gms.location";

    private final int errorCode;
    private final int transition;
    private final Location location;

    private GeofencingEvent(Intent intent) {
        errorCode = intent.getIntExtra(ERROR_CODE, -1);
        transition = intent.getIntExtra(TRANSITION, -1);
        location = intent.getParcelableExtra(LOCATION);
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        return new GeofencingEvent(intent);
    }

    public boolean hasError() {
        return errorCode != -1;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getGeofenceTransition() {
        return transition;
    }

    public Location getTriggeringLocation() {
        return location;
    }
}
