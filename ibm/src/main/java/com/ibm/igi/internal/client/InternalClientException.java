package com.ibm.igi.internal.client;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Locale;

public class InternalClientException extends Exception

{

    private static final long serialVersionUID = -1997232894029248785L;

	protected Object[] tokenValues = null;

	private static final String CAUSED_BY = "Caused by:"; //$NON-NLS-1$

    

    
    /**
     * msg is kept as the message id and later used as a MessageFormat pattern whose placeholders
     * are filled from tokenValues.
     */
    public InternalClientException(String msg, Object[] tokenValues){
    	super(msg);
    	this.tokenValues = tokenValues;
    }

	public String getMessageId()

	{

		return super.getMessage();

	}

    public Object[] getTokens() {
        return tokenValues;
    }
    
    protected void setTokens(Object[] tokenValues) {
        this.tokenValues = tokenValues;
    }

	public String getLocalizedMessage()

	{

		return getMessage(Locale.getDefault());

	}

	/**
	 * Both getMessage and getLocalizedMessage end in the same formatting, so they return the same
	 * text.
	 */
	public String getMessage()

	{

		return getMessage(Locale.US);

	}

	public String getMessage(Locale locale)

	{

		String message = null;

        getCause();

		Object[] tokens = getTokens();

		message = getMessageId();

		// The message id is used as the format pattern; the locale is not applied

        return MessageFormat.format(message, tokens);

	}
	
	public Throwable getThrowable() 
    {
        return getCause();
    }
	/**

     * Prints the stack trace to STDERR.  

     */

    public void printStackTrace() { printStackTrace(System.err); }

    

    /**

     * Prints the stack trace to the given stream.

     * @param ps  The print stream

     */

    public void printStackTrace(PrintStream ps)

    {

        // After the standard trace, the cause's own trace is printed under the "Caused by:" line.
        super.printStackTrace(ps);

        if (this.getThrowable() != null)

        {

            ps.println(CAUSED_BY);

            this.getThrowable().printStackTrace(ps);

        }

    }

	/**

     * Prints the stack trace to the given PrintWriter.

     * @param pw  the print writer

     */

    public void printStackTrace(PrintWriter pw)

    {

        super.printStackTrace(pw);

        if (this.getThrowable() != null)

        {

            pw.println(CAUSED_BY);

            this.getThrowable().printStackTrace(pw);

        }

    }
}
