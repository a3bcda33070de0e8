package com.ibm;

import com.ibm.handler.IBRestClientHandler;
import com.ibm.handler.RestClientHandler;
import com.ibm.igi.ib.scim.client.IdentityBrokerageClientInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * Creates the REST clients: proxies of the REST interfaces whose calls RestClientHandler performs.
 */
public class RestClientFactory {

	/**
	 * @return a client of an IGI REST service
	 */
	public static <T> T getClient(Class<T> clazz) {
		// No call logging for IGI clients.
		return proxy(clazz, new RestClientHandler(false));
	}

	/**
	 * @return a client of an Identity Brokerage identity (SCIM) service
	 * @deprecated use {@link #getIBSCIMClient()}
	 */
	@Deprecated
	public static <T> T getIBClient(Class<T> clazz) {
		return getIBClient(clazz, false);
	}

	/**
	 * @param log true to log each call
	 * @return a client of an Identity Brokerage identity (SCIM) service
	 * @deprecated use {@link #getIBSCIMClient()}
	 */
	@Deprecated
	public static <T> T getIBClient(Class<T> clazz, boolean log) {
		// "identity" is appended to ib.url as the service path.
		return proxy(clazz, new IBRestClientHandler(log, "identity"));
	}

	/**
	 * @return a client of an Identity Brokerage configuration service
	 * @deprecated use {@link #getIBSCIMClient()}
	 */
	@Deprecated
	public static <T> T getIBConfigClient(Class<T> clazz) {
		return proxy(clazz, new IBRestClientHandler(false, "config"));
	}

	/**
	 * @return the SCIM 2.0 client of the Identity Brokerage server
	 */
	public static IdentityBrokerageClientInterface getIBSCIMClient() {
		return IdentityBrokerageClientInterface.newClient();
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> clazz, InvocationHandler handler) {
		// The proxy implements only clazz, so the handler's first proxied interface is always
		// clazz and its @Path is the base path.
		return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[] { clazz }, handler);
	}
}
