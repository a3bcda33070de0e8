package com.ibm.igi.logging;

import com.engiweb.logger.ILogger;
import com.engiweb.logger.Level;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Every call first sets this adapter's logger to the given level and then logs at a fixed level
 * (info, trace, error or debug), whatever level was passed.
 */
public class PDLoggerAdapter
{

	
	/**
	 * Every instance gets its logger from this same call, so the class given to getTraceLogger
	 * only selects the cache entry.
	 */
	protected transient ILogger log = Log.getLog(null,IdeasApplications.CONNECTORS);

	/**
	 * Keyed by fully qualified class name. Entries are never removed.
	 */
	private static Map<String, PDLoggerAdapter> loggersMap=
			new HashMap<String, PDLoggerAdapter>();
	  
	  public static PDLoggerAdapter getTraceLogger(Class<?> cl)
	  {
	    // The first request for a class name creates and caches an adapter. Later requests for
	    // that name return the same instance.
	    PDLoggerAdapter logger=loggersMap.get(cl.getName());
	      if( logger == null )
	      {	
	    	  logger= new PDLoggerAdapter();
	    	  loggersMap.put(cl.getName(), logger);
	      }
	      return logger;
	  }
	

	   /**
	    * Sets the logger level and logs a message at info level.
	    * @param level of the message
	    * @param className what class the message come from.
	    * @param methodName message from.
	    * @param message to be traced.
	    */
	   public void message(String level,String className,String methodName,String message)    
	   {		 
		    // The level string must be the exact name of a Level constant, such as a PDLoggerLevel
		    // value.
		    Level l = Level.valueOf(level);
		    log.setLevel(l);
		    String msg = constructMessage(className,methodName,message);
			log.info(msg);		   
	   }
	   
	   /**
	    * Sets the logger level and logs a message at trace level.
	    * @param level of the message
	    * @param className what class the message come from.
	    * @param methodName message from.
	    * @param message to be traced.
	    */
	   public void text(String level,String className,String methodName,String message) 
	   {
		    Level l = Level.valueOf(level);
		    log.setLevel(l);
		    String msg = constructMessage(className,methodName,message);
			log.trace(msg);
	   }
	   
	   /**
	    * Sets the logger level and logs an exception message at error level.
	    * @param level of the exception
	    * @param className what class the exception come from.
	    * @param methodName where the exception happened.
	    * @param e to be traced.
	    */
	   public void exception(String level,String className,String methodName,Throwable e)    
	   {
		    Level l = Level.valueOf(level);
		    log.setLevel(l);
		    // e must not be null. A null message appears as "null" in the text.
		    String msg = constructMessage(className,methodName,e.getLocalizedMessage());
			log.error(msg);		   
	   }
	   
	   /**
	    * Logs an entry event to the method at debug level.
	    * @param level of the message
	    * @param methodName method begin entered.
		* @param tokens tokens describing entry arguments, may be null.
	    */
	   public void entry(String level,Object classInstance,String methodName,Object[] tokens)    
	   {
		    Level l = Level.valueOf(level);
		    log.setLevel(l);
		    // A null token array leaves the text ending in ": ".
		    String message = "";
		    if(tokens!=null)
		    	message = Arrays.toString(tokens);
		    // classInstance must not be null. Its runtime class is named, so a subclass instance
		    // reports the subclass.
		    String className = classInstance.getClass().getName();
		    String msg = constructMessage(className,methodName,message);
		    log.debug(msg);	   
	   }
	   
	   /**
	    * Logs an exit event from the method at debug level.
	    * @param level of the message
	    * @param methodName method being exited.
		* @param returnObject is the return object of the method, may be null.
	    */
	   public void exit(String level,Object classInstance,String methodName,Object returnObject)    
	   {
	    Level l = Level.valueOf(level);
	    log.setLevel(l);
	    String message = "";
	    if(returnObject!=null)
			message = returnObject.toString();
	    String className = classInstance.getClass().getName();
	    String msg = constructMessage(className,methodName,message);
	    log.debug(msg);	    
	   }
	   
	   /**
	    * checks if debugging is enabled.
	    */
	   public boolean isDebugEnabled(String debugLevel)
	   {
		    // debugLevel is ignored.
		    return log.isDebugEnabled();
	   }
	   
	   private static String constructMessage(String className, String methodName, String message) 
	   {
	       // For example, ("A", "run", "x") gives "[IBSCIMClient] A::run: x".
	       String msg = "[IBSCIMClient] ";
	       msg = msg + className;
	       msg = msg + "::" + methodName;
	       msg = msg + ": " + message;
	       return msg;
	   }	
}
