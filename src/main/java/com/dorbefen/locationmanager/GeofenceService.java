/*
 * Handles geofencing intents one at a time on the IntentService worker thread. It parses each
 * intent into a GeofencingEvent and logs it, and logs the error code on failure. On success it
 * adds a ratio and a boolean flag, both read from a sticky broadcast, to the triggering location's
 * extras. Only ENTER and EXIT transitions are then posted to the default EventBus.
 */
package com.dorbefen.locationmanager;

import android.app.IntentService;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import de.greenrobot.event.EventBus;

public class GeofenceService extends IntentService {
    
    private static final String tag = LocationService$TSGeofence.decode("");

    public GeofenceService() {
        super(LocationService$TSGeofence.decode(""));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    	    	
    	GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        
        Log.i(TSGeofence$Settings.decode(""), TSGeofence$Settings.decode("") + event);
        
        if (event.hasError()) {
            Log.e(TSGeofence$Settings.decode(""), TSGeofence$Settings.decode("") + event.getErrorCode());
        }
        else {
            
            // Add values read from a sticky broadcast to the triggering location's extras.
            Location location = event.getTriggeringLocation();
            Bundle extras = location.getExtras();
            // getExtras can return null for a location that carries no extras, so a fresh Bundle
            // is created before values are written into it.
            if (extras == null) {
                extras = new Bundle();
            }
            // A null receiver registers nothing and just returns the most recent sticky intent
            // that matches the filter.
            Intent stickyIntent = registerReceiver(null, new IntentFilter(TSGeofence$Settings.decode("")));
            int numerator = stickyIntent.getIntExtra(TSGeofence$Settings.decode(""), -1);
            int denominator = stickyIntent.getIntExtra(TSGeofence$Settings.decode(""), -1);
            // Both extras default to -1 when absent. The float cast keeps the fraction, so 45 over
            // 100 gives 0.45 rather than 0. Float division by zero yields Infinity or NaN, not an
            // exception.
            float ratio = (float) numerator / denominator;
            extras.putFloat(TSGeofence$Settings.decode(""), ratio);
            
            int extraValue = stickyIntent.getIntExtra(TSGeofence$Settings.decode(""), -1);
            // True only for the codes 2 and 5, so the -1 default gives false.
            boolean matchesState = extraValue == 2 ||
                                 extraValue == 5;
            extras.putBoolean(TSGeofence$Settings.decode(""), matchesState);
            location.setExtras(extras);
            
            int transitionType = event.getGeofenceTransition();

            // Only respond to ENTER and EXIT events.  DWELL ignored.
            if (transitionType == Geofence.GEOFENCE_TRANSITION_ENTER || transitionType == Geofence.GEOFENCE_TRANSITION_EXIT) {
                // The whole event is posted, so default-bus subscribers get the transition
                // together with its geofences and location.
                EventBus.getDefault().post(event);
            }
        }
    }
}
