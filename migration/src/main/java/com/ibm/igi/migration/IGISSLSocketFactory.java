package com.ibm.igi.migration;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * SSL socket factory for the connections to the IB server (HTTPS) and to LDAP (ldaps): it trusts the
 * certificates of the JVM's trust store, and the host name of each server is checked against its
 * certificate. JNDI creates it through getDefault().
 */
public class IGISSLSocketFactory extends SSLSocketFactory {

	/**
	 * All SSLSocketFactory methods forward to this delegate, which is built once per instance.
	 */
	private SSLSocketFactory factory;

	public IGISSLSocketFactory() {
		try {
			// the trust managers of the JVM's trust store (javax.net.ssl.trustStore)
			SSLContext context = SSLContext.getInstance("TLS");
			// Null key managers mean no client certificate is offered; null trust managers select
			// the default ones.
			context.init(null, null, new SecureRandom());
			factory = context.getSocketFactory();
		} catch (GeneralSecurityException e) {
			// Wrapped unchecked because the constructor is reached through getDefault(), which
			// cannot declare it.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * JNDI finds this static method by reflection on the class named in
	 * java.naming.ldap.factory.socket, so its name and signature must stay. Every call builds a
	 * new SSL context.
	 */
	public static SocketFactory getDefault() {
		return new IGISSLSocketFactory();
	}

	public static HostnameVerifier getHostnameVerifier() {
		return HttpsURLConnection.getDefaultHostnameVerifier();
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return factory.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return factory.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket() throws IOException {
		return factory.createSocket();
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		return factory.createSocket(s, host, port, autoClose);
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return factory.createSocket(host, port);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return factory.createSocket(host, port, localHost, localPort);
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return factory.createSocket(host, port);
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return factory.createSocket(address, port, localAddress, localPort);
	}
}
