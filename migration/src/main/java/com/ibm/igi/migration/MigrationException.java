package com.ibm.igi.migration;

public class MigrationException extends Exception {

	private static final long serialVersionUID = 4376095207163305129L;

	public MigrationException(String message) {
		super(message);
	}

	public MigrationException(String message, Throwable cause) {
		super(message, cause);
	}

	public MigrationException(Throwable cause) {
		super(cause);
	}
}
