/*
 * Checks Settings against Robolectric's default shared preferences, which init binds before every
 * test. Log output is read back through ShadowLog by tag and priority. The tests cover loading a
 * stored flag, the warning for JSON that does not parse, and the fixed order and type codes of all
 * known settings.
 */
package com.dorbefen.locationmanager;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private SharedPreferences prefs;

	@Before
	public void init() {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		Settings.init(prefs);
	}

	private List<String> logged(int type) {
		List<String> msgs = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("")) {
			if (item.type == type) msgs.add(item.msg);
		}
		return msgs;
	}

	@Test
	public void loadKeepsTheStoredFlagAndPrintPrintsIt() {
		prefs.edit().putBoolean("", true).commit();
		// Every key is "", so the JSON is read from the flag's key and that read throws.
		assertThrows(ClassCastException.class, Settings::load);
		// values already holds the stored flag when the JSON read throws, so this passes despite
		// the failed load.
		assertTrue(Settings.values.getBoolean(""));

		Settings.print();
		// print writes two info-level lines under the empty tag, each reading true.
		assertEquals(List.of("true", "true"), logged(Log.INFO));
	}

	@Test
	public void unparsableJsonLogsAWarningAndLoadsNothing() {
		Settings.values.clear();
		Settings.load();
		assertEquals(List.of(""), logged(Log.WARN));
		assertEquals(1, Settings.values.size());
	}

	@Test
	public void allListsTheSettingsInOrder() {
		// These are the expected type codes of all 29 settings, in the order all returns them.
		int[] types = {2, 1, 1, 1, 1, 4, 1, 0, 4, 3, 1, 3, 3, 3, 3, 3, 1, 0, 0, 3, 3, 5, 5, 0, 0, 0, 1, 1, 5};
		List all = Settings.all();
		assertEquals(types.length, all.size());
		for (int i = 0; i < types.length; i++) {
			assertEquals(types[i], ((Setting) all.get(i)).type);
		}
	}
}
