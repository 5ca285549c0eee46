/*
 * Builds a Volley JSON request whose headers come from a caller-supplied JSONObject, with retries
 * turned off and the URL as its tag. For every response that reaches parsing, it posts a Bundle
 * with the status code and body to the default EventBus. Only after that does it turn statuses 200
 * to 204 into a success carrying a JSONObject, and any other status into a VolleyError.
 */
package com.dorbefen.locationmanager;

import android.os.Bundle;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest extends JsonObjectRequest {
	
	private static final String tag = TSGeofence$Settings.decode("");
	
	private JSONObject headers;

	public HttpRequest(int method, String url, JSONObject params, JSONObject headers, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
		super(method, url, params, responseListener, errorListener);
		// Gives a 20000 ms timeout, zero retries and the default backoff multiplier, so each
		// request is a single attempt.
		setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Tagging by URL lets RequestQueue.cancelAll(url) cancel every pending request to that
		// URL.
		setTag(url);
		
		this.headers = headers;
	}
	
	@Override
	public Map<String, String> getHeaders() {
		Map<String,String> h = new HashMap<String,String>();
		
		// headers must be non-null, because keys() is called on it directly.
		Iterator<String> keys = headers.keys();
		try {
			while(keys.hasNext()) {
				String key = keys.next();
				if (key != null) {
					h.put(key, headers.getString(key));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return h;
	}
	
	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Log.i(LocationService$TSGeofence.decode(""), LocationService$TSGeofence.decode("") + response.statusCode);
		
		String responseData = null;
		// The Bundle holds a fixed string entry, the status code, a true flag and the body text.
		// It is posted before the status is checked, so error statuses are reported on the bus
		// too.
		Bundle event = new Bundle();
		event.putString(LocationService$TSGeofence.decode(""), LocationService$TSGeofence.decode(""));			
		event.putInt(LocationService$TSGeofence.decode(""), response.statusCode);
		event.putBoolean(LocationService$TSGeofence.decode(""), true);
		if (response.data != null) {
			// new String(byte[]) decodes with the platform default charset, not the charset named
			// in the response headers.
			responseData = new String(response.data);
			event.putString(LocationService$TSGeofence.decode(""), responseData);
		}
        EventBus.getDefault().post(event);
        
        Response<JSONObject> outgoing = null;
		// Only 200 to 204 count as success: 201 succeeds, while 205 or 304 takes the error branch.
		if (response.statusCode >= 200 && response.statusCode <= 204) {
			JSONObject json = new JSONObject();
			// An empty body, as with 204, gives an empty JSONObject. An unparsable body also falls
			// back to the empty object, because the exception is caught.
			if (responseData != null && responseData.length() > 0) {
				try {
					json = new JSONObject(responseData);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			outgoing = Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
		}
		else {
			if (responseData != null) {
				Log.i(LocationService$TSGeofence.decode(""), LocationService$TSGeofence.decode(""));
				Log.i(LocationService$TSGeofence.decode(""), responseData);
				// With a body, the error message ends in the status code; without one, a fixed
				// message is used.
				outgoing = Response.error(new VolleyError(LocationService$TSGeofence.decode("") + response.statusCode));
			} else {
				outgoing = Response.error(new VolleyError(LocationService$TSGeofence.decode("")));
			}
		}

		return outgoing;
	}
}
