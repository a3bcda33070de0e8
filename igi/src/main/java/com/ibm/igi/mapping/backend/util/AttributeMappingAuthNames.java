package com.ibm.igi.mapping.backend.util;

/**
 * This class lists all the new AC authorization names and their internal values.
 * 
 */
public class AttributeMappingAuthNames {

	/**
	 * Holds the license notice, not an authorization name. The authorization names below take the
	 * form "SCHEDULER/ACTION": FIND and MODIFY rights for both work and timers, plus EXECUTE for
	 * timers only.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	/**
	 * Gives ability to find a scheduled task 
	 */
	public static final String SCHEDULER_FIND_WORK = "SCHEDULER/FIND_WORK";

	/**
	 * Gives ability to create, modify and delete a scheduled task 
	 */
	public static final String SCHEDULER_MODIFY_WORK = "SCHEDULER/MODIFY_WORK";

	/**
	 * Gives ability to find a scheduled timer 
	 */
	public static final String SCHEDULER_FIND_TIMER = "SCHEDULER/FIND_TIMER";

	/**
	 * Gives ability to create, modify and delete a scheduled timer 
	 */
	public static final String SCHEDULER_MODIFY_TIMER = "SCHEDULER/MODIFY_TIMER";

	/**
	 * Gives ability to execute a scheduled timer 
	 */
	public static final String SCHEDULER_EXECUTE_TIMER = "SCHEDULER/EXECUTE_TIMER";

}
