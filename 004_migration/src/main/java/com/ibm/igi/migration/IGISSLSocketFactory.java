package com.ibm.igi.migration;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509ExtendedTrustManager;

/**
 * SSL socket factory for the connections to the IB server (HTTPS) and to LDAP (ldaps): it accepts the
 * certificates and host names these servers present. JNDI creates it through getDefault().
 */
public class IGISSLSocketFactory extends SSLSocketFactory {

	private SSLSocketFactory factory;

	public IGISSLSocketFactory() {
		// an extended trust manager, so that no host name check is added to it either
		TrustManager acceptAll = new X509ExtendedTrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) {
			}

			public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		};
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { acceptAll }, new SecureRandom());
			factory = context.getSocketFactory();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public static SocketFactory getDefault() {
		return new IGISSLSocketFactory();
	}

	public static HostnameVerifier getHostnameVerifier() {
		return (hostname, session) -> true;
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
