package com.ibm;

/**
 * The super-interface of every IGI and IB REST interface.
 */
public interface IRestService {

	/**
	 * @return true when a call must always go to the remote service, even if its implementation is local
	 */
	default boolean forceRemoteCall() {
		// With false, a local client calls a registered implementation in process.
		return false;
	}
}
