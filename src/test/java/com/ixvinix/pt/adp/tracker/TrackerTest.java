package com.ixvinix.pt.adp.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.sydenex.tw.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tracker: one request per goal, counted in its preferences until sent. */
@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("_tracker_tamedia", 0);
	}

	@Test
	public void installIsSentOnceAndRecorded() {
		GameHost host = GameHost.start();
		host.step("tracker Installation");
		assertEquals("fsn", host.server.last("rtracker/g/b").get("pid"));
		assertEquals("Installation", host.server.last("rtracker/g/b").get("gname"));
		assertTrue(prefs().getBoolean(Tracker.SP_KEY_INSTALLATION, false));
		assertFalse(prefs().contains(Tracker.GOAL_INSTALLATION));

		host.step("tracker Installation");
		assertEquals(1, host.server.count("rtracker/g/b"));
	}

	@Test
	public void failedSendKeepsTheCountForTheNextTry() {
		GameHost host = GameHost.start();
		host.server.failTracker = true;
		host.step("tracker Installation");
		assertEquals(1, prefs().getInt(Tracker.GOAL_INSTALLATION, 0));
		assertFalse(prefs().getBoolean(Tracker.SP_KEY_INSTALLATION, false));

		host.server.failTracker = false;
		host.step("tracker Installation");
		assertEquals(2, host.server.count("rtracker/g/b"));
		assertTrue(prefs().getBoolean(Tracker.SP_KEY_INSTALLATION, false));
		assertFalse(prefs().contains(Tracker.GOAL_INSTALLATION));
	}
}
