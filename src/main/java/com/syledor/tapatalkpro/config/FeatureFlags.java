package com.syledor.tapatalkpro.config;

import android.content.Context;

import com.syledor.tapatalkpro.util.PreferencesUtils;

public final class FeatureFlags {

	/** Whether the HTTP clients write their requests and responses to the app's log. */
	public static boolean isLogEnabled(Context context) {
		return PreferencesUtils.getPreferences(context).getBoolean(PreferencesUtils.LOG_ENABLED, false);
	}
}
