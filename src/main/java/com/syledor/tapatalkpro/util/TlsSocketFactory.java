/*
 * SSLSocketFactory decorator: every createSocket overload gets its socket from a delegate built on
 * a TLS SSLContext, then passes it through enableTls before returning it, while cipher suite
 * queries go straight to the delegate.
 */
package com.syledor.tapatalkpro.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/** Enables TLSv1.1 and TLSv1.2 on every socket, for devices older than SDK 24 that leave them off. */
public class TlsSocketFactory extends SSLSocketFactory {

	private final SSLSocketFactory delegate;

	public TlsSocketFactory() throws GeneralSecurityException {
		SSLContext context = SSLContext.getInstance("TLS");
		// No key managers, so no client certificate is offered; server certificates are checked by
		// TlsTrustManager, and a null SecureRandom lets the provider pick its default.
		context.init(null, new TrustManager[] { new TlsTrustManager() }, null);
		delegate = context.getSocketFactory();
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return delegate.getSupportedCipherSuites();
	}

	/**
	 * Layers TLS over an already connected socket; autoClose decides whether closing the TLS
	 * socket also closes the underlying one.
	 */
	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		return enableTls(delegate.createSocket(s, host, port, autoClose));
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return enableTls(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return enableTls(delegate.createSocket(host, port, localHost, localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return enableTls(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return enableTls(delegate.createSocket(address, port, localAddress, localPort));
	}

	/**
	 * setEnabledProtocols replaces the whole list, so these sockets offer exactly TLSv1.1 and
	 * TLSv1.2; a socket that is not an SSLSocket comes back as it is.
	 */
	private static Socket enableTls(Socket socket) {
		if (socket instanceof SSLSocket) {
			((SSLSocket) socket).setEnabledProtocols(new String[] { "TLSv1.1", "TLSv1.2" });
		}
		return socket;
	}
}
