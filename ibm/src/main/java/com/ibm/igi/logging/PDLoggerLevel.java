package com.ibm.igi.logging;

import com.engiweb.logger.Level;

public class PDLoggerLevel 
{
		 /**
		  * These hold Level names for PDLoggerAdapter: DEBUG_MIN is INFO, DEBUG_MID DEBUG,
		  * DEBUG_MAX TRACE, ERROR FATAL.
		  */
		 public static final String DEBUG_MIN = Level.INFO.name();
	     /**
	      * <P> Debug level modest amount of information useful in debugging
	      *     of problems. </P>
	      */
	     public static final String DEBUG_MID = Level.DEBUG.name();
	     /**
	      * <P> Debug level maximum amount of information available from the
	      *     system. </P>
	      */
	     public static final String DEBUG_MAX =Level.TRACE.name();
	     /**
	      * <P> Error messages.</P>
	      */
	     public static final String ERROR =Level.FATAL.name();
}
