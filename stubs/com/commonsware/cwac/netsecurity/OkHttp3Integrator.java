/* Plain stand-in for CWAC-NetSecurity's OkHttp3Integrator (not served): sets the builder's trust manager on OkHttp. */
package com.commonsware.cwac.netsecurity;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class OkHttp3Integrator {

	public static void applyTo(TrustManagerBuilder builder, OkHttpClient.Builder okHttpBuilder)
			throws GeneralSecurityException {
		X509TrustManager trustManager = builder.build();
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, new TrustManager[] { trustManager }, null);
		okHttpBuilder.sslSocketFactory(context.getSocketFactory(), trustManager);
	}
}
