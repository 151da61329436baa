package com.syledor.tools.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkChecker {

	/** Whether the active network is blocked for this app; false when there is none. */
	public static boolean isNetworkBlocked(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.getDetailedState() == NetworkInfo.DetailedState.BLOCKED;
	}
}
