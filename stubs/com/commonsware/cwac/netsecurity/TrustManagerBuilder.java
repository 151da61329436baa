/* Plain stand-in for CWAC-NetSecurity's TrustManagerBuilder (not served): trusts the platform's default CAs. */
package com.commonsware.cwac.netsecurity;

import android.content.Context;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts default CAs; withManifestConfig ignores context, unlike CWAC-NetSecurity's manifest
 * config.
 */
public class TrustManagerBuilder {

	public TrustManagerBuilder withManifestConfig(Context context) {
		return this;
	}

	X509TrustManager build() throws GeneralSecurityException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		return (X509TrustManager) factory.getTrustManagers()[0];
	}
}
