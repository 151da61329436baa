package com.syledor.tapatalkpro.util;

import android.util.Log;

import java.util.HashMap;

/**
 * Stand-in for the app's analytics tracker: no analytics service is reachable here, so each event's
 * name and fields are written to the Android log under the tag "TapatalkTracker".
 */
public final class TapatalkTracker {

	public enum TrackerType {
		ALL
	}

	public static void trackEvent(String name, HashMap<String, String> event, TrackerType type) {
		Log.i("TapatalkTracker", name + " " + event);
	}
}
