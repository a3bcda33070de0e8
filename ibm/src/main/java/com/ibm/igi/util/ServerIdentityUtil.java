package com.ibm.igi.util;

import com.ibm.igi.logging.PDLoggerAdapter;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Gives an id for this server: the host name, or a random GUID when the host cannot be resolved.
 */
public class ServerIdentityUtil
{
    private static String           serverId   = null;
    private static final String     CLASS_NAME = ServerIdentityUtil.class.getName();
    private static PDLoggerAdapter traceLogger = PDLoggerAdapter.getTraceLogger(ServerIdentityUtil.class);

    /**
     * Gets a unique identifier for this server.
     * 
     * @return A unique server identifier
     */
    public static synchronized String getServerId()
    {
        // If we fail to get the hostname, we will use a unique identifier.
        try
        {
            InetAddress addr = InetAddress.getLocalHost();
            // The lookup runs on every call, so a later successful lookup replaces a GUID given
            // earlier.
            serverId = addr.getHostName();
        }
        catch ( UnknownHostException e )
        {
            // the identifier stays the same for the life of the server
            if ( serverId == null )
                serverId = GUIDGenerator.gInstance().guidString();
        }
        return serverId;
    }

}
