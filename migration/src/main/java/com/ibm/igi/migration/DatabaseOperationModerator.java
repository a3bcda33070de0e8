package com.ibm.igi.migration;

import java.sql.Connection;

/**
 * Singleton intended to hand out DB connections; connection handling is not implemented yet.
 */
public class DatabaseOperationModerator {

	private static DatabaseOperationModerator theInstance = null;

	private Connection getConnection() {
		return null;		
	}
	
	private DatabaseOperationModerator(){
		
	}

	   public static DatabaseOperationModerator getInstance(){

	        // The instance is created on the first call, and the same one is returned afterwards.
	        if(theInstance == null) {
	            theInstance = new DatabaseOperationModerator();
	        }
	        return theInstance;
	    }

}
