/*
 * Keys into the app's default SharedPreferences, and the accessor that reaches them.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferencesUtils {

	/**
	 * Holds a System.currentTimeMillis value, as the dialog test reads it.
	 */
	public static final String NETWORK_BLOCK_DIALOG_SHOWN_TIME = "network_block_dialog_shown_time";
	public static final String LOG_ENABLED = "log_enabled";

	public static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
