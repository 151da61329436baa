/*
 * Sets the identifying request header that forum connections carry.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.syledor.tapatalkpro.bean.ForumStatus;

import java.net.HttpURLConnection;

public final class RequestHeaderUtils {

	/** Names the app in the User-Agent: its package name and versionName. */
	public static void addForumHeaders(Context context, HttpURLConnection conn, ForumStatus forumStatus) {
		// Stays empty if the package lookup fails, so the header becomes the package name and a
		// bare slash; the image test expects com.tapatalk.pocketpcch/1.0.
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		conn.setRequestProperty("User-Agent", context.getPackageName() + "/" + version);
	}
}
