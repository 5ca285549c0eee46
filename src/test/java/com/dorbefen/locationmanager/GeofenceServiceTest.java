/*
 * Runs GeofenceService through Robolectric on intents shaped for the GeofencingEvent stub and
 * collects what it posts on the default EventBus. Each test first registers and sends a sticky
 * broadcast carrying 5 under the empty key, then unregisters afterwards so posts from one test
 * never reach another's list. An enter transition must post one event whose location extras hold
 * true; dwell and an error code must post nothing.
 */
package com.dorbefen.locationmanager;

import static org.junit.Assert.*;

import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GeofenceServiceTest {

	private final List<GeofencingEvent> posted = new ArrayList<GeofencingEvent>();

	public void onEvent(GeofencingEvent event) {
		posted.add(event);
	}

	@Before
	public void register() {
		EventBus.getDefault().register(this);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent("").putExtra("", 5));
	}

	@After
	public void unregister() {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Only the given extra is set, so the stub reads -1 for the other: a transition intent has no
	 * error, and an error intent has no transition.
	 */
	private void handle(String extra, int value) {
		Intent intent = new Intent().putExtra(extra, value).putExtra(GeofencingEvent.LOCATION, new Location(""));
		Robolectric.buildIntentService(GeofenceService.class, intent).create().handleIntent();
	}

	@Test
	public void enterIsPostedOnceWithTheBroadcastState() {
		handle(GeofencingEvent.TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER);
		assertEquals(1, posted.size());
		assertTrue(posted.get(0).getTriggeringLocation().getExtras().getBoolean(""));
	}

	@Test
	public void dwellAndErrorsPostNothing() {
		handle(GeofencingEvent.TRANSITION, Geofence.GEOFENCE_TRANSITION_DWELL);
		handle(GeofencingEvent.ERROR_CODE, 1000);
		assertTrue(posted.isEmpty());
		assertEquals(Log.ERROR, ShadowLog.getLogsForTag("").stream().filter(item -> item.msg.equals("1000")).findFirst().get().type);
	}
}
