package com.ibm.igi.datamigr;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * ExecGroup represents a group of concurrent Executors which will be
 * employed to copy the tables of a schema.
 */
public class ExecGroup {

	private IgiDBSchema sourceDBSchema, targetDBSchema;
	
	// Size of the executor group
	private int size;
	// Number of active executors
	private int active;
	
	/**
	 * poll hands each table to exactly one executor. A null result means the queue is empty.
	 */
	private ConcurrentLinkedQueue<String> queue;
	private ArrayList<Executor> executors = new ArrayList<>();

	// Set when join() is waiting for the active Executors to finish
	private boolean waiting = false;
	
	// This flag is used when an Executor encounters an error 
	// to inform the other executors to stop their execution
	private volatile boolean interrupted = false;
	
	// Loggers are shared and reused across groups
	private static ArrayList<Log> loggers = new ArrayList<>();
	
	/**
	 * Create a new group of Executors
	 * @param sourceDBSchema the source schema to be copied
	 * @param targetDBSchema the target schema to write in
	 * @param tables a set of tables to be copied
	 * @param maxSize the desired size of the group
	 * @param baseLogFileName a string to be used when generating the filename of the Executor logs
	 */
	public ExecGroup(IgiDBSchema sourceDBSchema, IgiDBSchema targetDBSchema, Set<String> tables, int maxSize, String baseLogFileName) 
			throws SecurityException, IOException {

		this.sourceDBSchema = sourceDBSchema;
		this.targetDBSchema = targetDBSchema;

		// In case execution group size (i.e., NumExecutors) is larger than the number of tables.
		size = maxSize < tables.size() ? maxSize : tables.size();
		active = size;
		
		// Create the queue of the tables to be copied
		queue = new ConcurrentLinkedQueue<> (tables);
	
		// Instantiate the Executors
		for (int i = 0; i < size; i++) {
			Log loggerThread;
			// Determine if loggers (i.e., ArrayList of Logs) is populated.
			if ( loggers.size() > i ) {
				loggerThread = loggers.get(i);
			} else {
				// create new Logs with names and filenames to be used by each Executor in this schema
				String name = "thread-" + i;
				loggerThread = new Log(name, baseLogFileName + "-" + name + ".log" );
				loggers.add(loggerThread);
			}	
			executors.add( new Executor (this, loggerThread) );
		}
	}

	// Start all the executors
	public void start() {
		for (int i = 0; i < size; i++) {
			executors.get(i).start();
		}
	}

	// Get the source schema being copied 
	public IgiDBSchema getSourceDBSchema() {
		return sourceDBSchema;
	}

	// Get the target schema being written to
	public IgiDBSchema getTargetDBSchema() {
		return targetDBSchema;
	}	
	
	// Get next table to be copied
	public String getNextTable() {
		return queue.poll();
	}
	
	// Executors call this method when they finish their execution
	public synchronized void decreaseActive() {
		// Called once per executor from its finally block. Without a waiting join, the notify is
		// skipped and join later sees active 0.
		if (--active == 0 && waiting)
			notify();
	}
	
	// This is called when an Executor finds an exception
	public void interrupt() {
		// Volatile, because executor threads read it without holding the lock.
		interrupted = true;
	}
	
	// The Executors constantly check if an interruption signal has been set
	public boolean isInterrupted() {
		return interrupted;
	}
	
	/**
	 * Both this and decreaseActive hold the monitor, so the last decrement cannot slip in between
	 * checking active and calling wait.
	 */
	public synchronized void join() throws InterruptedException {
		if (active > 0) {
			waiting = true;
			wait();
		}
		// Failure is reported only after all executors have stopped.
		if (interrupted)
			throw new InterruptedException("Error(s) occurred during execution");
		
	}
}
