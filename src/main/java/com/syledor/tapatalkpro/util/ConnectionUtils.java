/*
 * Small static helpers: an empty-text test and an HTTP connection opener.
 */
package com.syledor.tapatalkpro.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ConnectionUtils {

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/**
	 * The cast requires an http or https URL.
	 */
	public static HttpURLConnection openConnection(URL url) throws IOException {
		return (HttpURLConnection) url.openConnection();
	}
}
