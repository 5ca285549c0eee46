/*
 * Keeps a static registry of named, typed settings plus one shared Bundle of their current values.
 * The registry is filled once when the class loads. init must supply SharedPreferences before load
 * is called. load reads two booleans straight from preferences, then parses a stored JSON string
 * and copies each registered setting found in it into values, using the getter for its type code.
 * print logs the two booleans and then each setting, except names matching either of two keys.
 */
package com.dorbefen.locationmanager;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Settings {

	public static String TAG = LocationService$TSGeofence.decode("");

	/**
	 * Registry order sets the order in which load and print walk the settings. This field needs
	 * its initializer before the static block, or initSettings would add to null.
	 */
	public static ArrayList<Setting> settings = new ArrayList<Setting>();
	
	static {		
		// Static initializers run in textual order. values has no initializer of its own, so the
		// Bundle created in initSettings survives; giving values an initializer would replace that
		// Bundle after this block runs.
		initSettings();
	}

	public static Bundle values;
	/**
	 * Null until init is called, and load dereferences it.
	 */
	private static SharedPreferences preferences;
	
	// Type codes: 0 string, 1 int, 2 float, 3 boolean, 4 long, 5 JSON object.
	private static void initSettings() {
		values = new Bundle();
		// Registers 29 settings, each a name paired with one of the type codes above.
		settings.add(new Setting(LocationService$TSGeofence.decode(""), 2));
		settings.add(new Setting(LocationService$TSGeofence.decode(""), 1));
		settings.add(new Setting(LocationService$TSGeofence.decode(""), 1));
		settings.add(new Setting(LocationService$TSGeofence.decode(""), 1));
		settings.add(new Setting(LocationService$TSGeofence.decode(""), 1));
		settings.add(new Setting(LocationService$TSGeofence.decode(""), 4));
		settings.add(new Setting(LocationService$TSGeofence.decode(""), 1));
		settings.add(new Setting(LocationService$TSGeofence.decode(""), 0));
		settings.add(new Setting(LocationService$TSGeofence.decode(""), 4));		
		settings.add(new Setting(LocationService$TSGeofence.decode(""), 3));
		settings.add(new Setting(LocationService$TSGeofence.decode(""), 1));
		settings.add(new Setting(LocationService$TSGeofence.decode(""), 3));
		settings.add(new Setting(LocationService$TSGeofence.decode(""), 3));
		settings.add(new Setting(LocationService$TSGeofence.decode(""), 3));
		settings.add(new Setting(LocationService$TSGeofence.decode(""), 3));
		settings.add(new Setting(LocationService$TSGeofence.decode(""), 3));
		settings.add(new Setting(LocationService$TSGeofence.decode(""), 1));
		settings.add(new Setting(LocationService$TSGeofence.decode(""), 0));
		settings.add(new Setting(LocationService$TSGeofence.decode(""), 0));
		settings.add(new Setting(LocationService$TSGeofence.decode(""), 3));
		settings.add(new Setting(LocationService$TSGeofence.decode(""), 3));
		settings.add(new Setting(LocationService$TSGeofence.decode(""), 5));
		settings.add(new Setting(LocationService$TSGeofence.decode(""), 5));
		settings.add(new Setting(LocationService$TSGeofence.decode(""), 0));
		settings.add(new Setting(LocationService$TSGeofence.decode(""), 0));		
		settings.add(new Setting(LocationService$TSGeofence.decode(""), 0));
		settings.add(new Setting(LocationService$TSGeofence.decode(""), 1));
		settings.add(new Setting(LocationService$TSGeofence.decode(""), 1));
		settings.add(new Setting(LocationService$TSGeofence.decode(""), 5));
	}
	
	/**
	 * Returns the live list, not a copy, so changes made by callers affect load and print.
	 */
	public static ArrayList<Setting> all() {
		return settings;
	}
	
	public static void init(SharedPreferences prefs) {
		preferences = prefs;
	}
	
	public static void load() {
		values.putBoolean(TSGeofence$Settings.decode(""), preferences.getBoolean(TSGeofence$Settings.decode(""), false));
		values.putBoolean(TSGeofence$Settings.decode(""), preferences.getBoolean(TSGeofence$Settings.decode(""), false));

		// data starts empty, so if the stored string fails to parse, the loop finds no keys and
		// values stays unchanged.
		JSONObject data = new JSONObject();
		try {
			data = new JSONObject(preferences.getString(TSGeofence$Settings.decode(""), TSGeofence$Settings.decode("")));			
		} catch (JSONException e) {
			e.printStackTrace();
			Log.w(TAG, TSGeofence$Settings.decode(""));
		}
		for (int i=0;i<settings.size();i++) {
			Setting setting = settings.get(i);
			
			// A setting missing from the JSON is skipped and keeps any value left by an earlier
			// load.
			if (data.has(setting.name)) {
				try {
					// The JSON getters coerce where they can: under type 1, the string "3" becomes
					// 3, while "abc" throws and only that setting is logged and skipped.
					switch(setting.type) {
						case 0:
							values.putString(setting.name, data.getString(setting.name));
							break;
						case 1:
							values.putInt(setting.name, data.getInt(setting.name));
							break;
						case 2:
							// The double is narrowed to float, so precision beyond float range is
							// lost.
							values.putFloat(setting.name, (float) data.getDouble(setting.name));
							break;
						case 3:
							values.putBoolean(setting.name, data.getBoolean(setting.name));
							break;
						case 4:
							values.putLong(setting.name, data.getLong(setting.name));
							break;
						case 5:
							// A Bundle has no JSONObject type, so type 5 is stored as serialized
							// text that readers must parse again.
							values.putString(setting.name, data.getJSONObject(setting.name).toString());
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.w(TAG, TSGeofence$Settings.decode("") + setting.name + TSGeofence$Settings.decode(""));
				}				
			}
		}
	}
		
	public static void print() {
		String msg = "";
		
		Log.i(TAG, TSGeofence$Settings.decode("") + values.getBoolean(TSGeofence$Settings.decode(""), false));
		Log.i(TAG, TSGeofence$Settings.decode("") + values.getBoolean(TSGeofence$Settings.decode(""), false));
		
		for (int i=0;i<settings.size();i++) {
			Setting setting = settings.get(i);
			// Names are compared ignoring case.
			if (setting.name.equalsIgnoreCase(TSGeofence$Settings.decode("")) || setting.name.equalsIgnoreCase(TSGeofence$Settings.decode(""))) continue;
			
			// For keys absent from values, Bundle getters return 0, 0.0 or false, and getString
			// returns null, which is concatenated as "null".
			switch(setting.type) {
				case 0:
					msg = setting.name + TSGeofence$Settings.decode("") + values.getString(setting.name);
					break;
				case 1:
					msg = setting.name + TSGeofence$Settings.decode("") + values.getInt(setting.name);
					break;
				case 2:
					msg = setting.name + TSGeofence$Settings.decode("") + values.getFloat(setting.name);
					break;
				case 3:
					msg = setting.name + TSGeofence$Settings.decode("") + values.getBoolean(setting.name);
					break;
				case 4:
					msg = setting.name + TSGeofence$Settings.decode("") + values.getLong(setting.name);
					break;
				case 5:
					msg = setting.name + TSGeofence$Settings.decode("") + values.getString(setting.name);
					break;
			}			
			Log.i(TAG, TSGeofence$Settings.decode("") + msg);
		}
	}
}
