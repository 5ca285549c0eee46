/*
 * Runs the app end to end and prints results rather than asserting them. It registers on the
 * default EventBus first, so every Bundle or GeofencingEvent posted later reaches the onEvent
 * printers. It then binds Settings to the default shared preferences and posts JSON through
 * HttpRequest to a local echo server, pumping the main looper until a listener fires. Last it
 * sends a sticky broadcast and runs GeofenceService on an enter intent before unregistering.
 */
package com.dorbefen.locationmanager;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.sun.net.httpserver.HttpServer;

import de.greenrobot.event.EventBus;

import java.net.InetSocketAddress;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

// The host and the calling app: runs every job and prints what comes back.
@RunWith(RobolectricTestRunner.class)
public class Example {

	/**
	 * Either listener sets this and the wait loop polls it; volatile keeps that write visible to
	 * the loop.
	 */
	private volatile boolean answered;

	public void onEvent(Bundle event) {
		System.out.println("EventBus Bundle: " + event);
	}

	public void onEvent(GeofencingEvent event) {
		System.out.println("EventBus geofence: transition " + event.getGeofenceTransition()
				+ ", location extras " + event.getTriggeringLocation().getExtras());
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		EventBus.getDefault().register(this);

		// init must come before load, which reads through the preferences handed in here.
		Settings.init(PreferenceManager.getDefaultSharedPreferences(app));
		Settings.load();
		Settings.print();
		System.out.println("Settings known: " + Settings.all().size());

		// Port 0 lets the system pick a free port, which is read back below to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		RequestQueue queue = Volley.newRequestQueue(app);
		try {
			queue.add(new HttpRequest(Request.Method.POST, "http://127.0.0.1:" + server.getAddress().getPort() + "/",
					new JSONObject("{\"speed\":3}"), new JSONObject("{\"X-Key\":\"v\"}"),
					response -> { System.out.println("Listener: " + response); answered = true; },
					error -> { System.out.println("Error: " + error); answered = true; }));
			long deadline = System.currentTimeMillis() + 10000;
			while (!answered && System.currentTimeMillis() < deadline) {
				// Volley delivers listener callbacks on the main looper, which Robolectric keeps
				// paused; without idle the listeners would never run.
				shadowOf(getMainLooper()).idle();
				Thread.sleep(10);
			}
		} finally {
			queue.stop();
			server.stop(0);
		}

		// The sticky broadcast must exist before the service runs; GeofenceServiceTest shows its
		// state reaching the location extras as true.
		app.sendStickyBroadcast(new Intent("").putExtra("", 5));
		Intent intent = new Intent().putExtra(GeofencingEvent.TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER)
				.putExtra(GeofencingEvent.LOCATION, new Location(""));
		Robolectric.buildIntentService(GeofenceService.class, intent).create().handleIntent();
		EventBus.getDefault().unregister(this);
	}
}
