/*
 * Talks to the IB server's REST service over HTTPS with basic authentication, through one lazily
 * created instance. initialize must run first: it builds the base URL and the credentials,
 * installs the default socket factory and hostname verifier, checks that the service answers, and
 * has LdapDAO check the group profile. perfomConnectorIdMigration then finds the targets for the
 * service profile in LDAP, posts a reconciliation for each one and polls each status until it
 * ends. I/O failures and failed requests become a MigrationException.
 */
package com.ibm.igi.migration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Class to connect and perform Application Interface tasks
 *
 */
public class IBClient {

	private Logger logger = Utilities.getLogger();
	private static IBClient theInstance = null;
	private static LdapDAO ldapDao = null;
	/**
	 * Authorization header value, built once in initialize and sent by openURL on every request.
	 */
	private String creds = null;
	private String ibServer = null;
	private String serviceProfileName = null;

	private static final String IB_PORT = "8443";
	private static final String IB_SERVICE = "/BrokerageService/";
	private static final String IDENTITY_TARGETS = "identity/Targets";
	private static final String CONFIG_TARGETS_RECON = "config/targets/recon/";
	private static final String RECON_STATUS = "/status?limit=1";
	
    private static final int READ_TIMEOUT = 120000;
    private static final int CONNECT_TIMEOUT = 30000;

	private IBClient() {
	}

	public static IBClient getInstance() {
		if (theInstance == null) {
			theInstance = new IBClient();
		}
		return theInstance;
	}

	/**
	 * Initialize the IB client connection
	 * 
	 * @param miConfig
	 * @throws MigrationException
	 */
	void initialize(MigrationConfig miConfig) throws MigrationException {

		IBConfig ibConfig = miConfig.getIbConfig();
		ibServer = new StringBuilder().append("https://").append(ibConfig.getIbServerAddress()).append(":")
				.append(IB_PORT).append(IB_SERVICE).toString();

		// HTTP basic scheme: "user:password" encoded in UTF-8, then Base64.
		creds = "Basic " + Base64.getEncoder()
				.encodeToString((ibConfig.getIbUser() + ":" + ibConfig.getIbPassword()).getBytes(StandardCharsets.UTF_8));
		
		serviceProfileName = miConfig.getTargetProfileName();
		
		// SSL defaults are installed before testIB opens the first HTTPS connection, so that
		// connection already uses them.
		configureSSL();
		testIB();
		
		ldapDao = LdapDAO.getInstance();
		ldapDao.checkADProfile(miConfig.getGroupProfileName());

	}

	/**
	 * Reconcile the targets found for the service profile and wait for completion
	 * 
	 * @throws MigrationException
	 */
	public void perfomConnectorIdMigration() throws MigrationException 
	{
		Target[] targets = findTargets();
		// When no targets are found, no reconciliation or status request is sent.
		if (targets.length > 0) 
		{
			reconTargets(targets);
			checkReconStatus(targets);
		}
	}

	
	/**
	 * Configure HTTPS connection
	 * 
	 * @throws MigrationException
	 */
	private void configureSSL() throws MigrationException {
		
        try {
            // Create hostname verifier
            HostnameVerifier hostnameVerifier = IGISSLSocketFactory.getHostnameVerifier();
            // Install the socket factory and host verifier
            HttpsURLConnection.setDefaultSSLSocketFactory((SSLSocketFactory)IGISSLSocketFactory.getDefault());
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
        } catch (Exception e) {
            throw new MigrationException(e.getMessage());
        }
	}

	/**
	 * Method to create and open a URL connection
	 * 
	 * @param urlval String representation of URL
	 * @return HttpsURLConnection
	 * @throws MigrationException
	 */
	private HttpsURLConnection openURL(String urlval, String method) throws MigrationException {

        // Only prepares the connection, with method, auth header and timeouts of 30 s to connect
        // and 120 s per read; the request goes out when the caller reads the response.
        HttpsURLConnection conn = null;
        try {
            URL url = new URL(urlval);
            conn = (HttpsURLConnection)url.openConnection();
            conn.setRequestMethod(method);
            conn.setRequestProperty("Authorization", creds);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            return conn;
        } catch (Exception e) {
            e.printStackTrace();
            throw new MigrationException(e.getLocalizedMessage());
        }
	}

	
	/**
	 * Try to connect to the IB server using credentials provided
	 * 
	 * @throws MigrationException
	 */
	private void testIB() throws MigrationException {

		String urlpath = ibServer + IDENTITY_TARGETS;
		logger.info("Checking connection to IB at " + urlpath);
		HttpsURLConnection ibConn = openURL(urlpath, "GET");
		try {
			// Reading the stream sends the request; an error status makes getInputStream throw an
			// IOException, which is rethrown as a MigrationException.
			ibConn.getInputStream();
			if (ibConn.getResponseCode() != HttpsURLConnection.HTTP_OK) {
				throw new MigrationException("IB connection failed: " + ibConn.getResponseMessage());
			}
			logger.info("Successfully connected to IB");
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw new MigrationException(ioe.getLocalizedMessage());
		} finally {
			ibConn.disconnect();
		}
	}



	/**
	 * Reconcile each of the targets provided
	 * 
	 * @param targets The targets to be reconciled
	 * @throws MigrationException
	 */
	private void reconTargets(Target[] targets) throws MigrationException 
	{
		
		for (Target target : targets) 
		{
			// Posts to config/targets/recon/<connectorId>. The first failing target ends the loop,
			// so later targets are not submitted.
			String urlPath = ibServer + CONFIG_TARGETS_RECON + target.getConnectorId();
			logger.info("Initiating reconciliation of " + target.getName());
			HttpsURLConnection ibConn = openURL(urlPath, "POST");
			try {
				ibConn.getInputStream();
				if (ibConn.getResponseCode() != HttpsURLConnection.HTTP_OK) {
					throw new MigrationException("Reconciliation request failed: " + ibConn.getResponseMessage());
				}
				logger.info("Successfully submitted reconciliation");
			} catch (IOException ioe) {
				ioe.printStackTrace();
				throw new MigrationException(ioe.getLocalizedMessage());
			} finally {
				ibConn.disconnect();
			}
		}
	}

	/**
	 * Checks the status of all targets reconciliations provided and waits until these
	 * are all completed.
	 * 
	 * @param targets The targets whose reconciliations are monitored
	 * @throws MigrationException
	 */
	private void checkReconStatus(Target[] targets) throws MigrationException 
	{
		if (targets.length > 1) 
		{
			logger.info("Waiting for reconciliations to complete");
		} 
		else 
		{
			logger.info("Waiting for reconciliation to complete");
		}
		// Targets are waited on one after another; each poll opens a new connection to the status
		// URL, which asks for a single record.
		for (Target target : targets) 
		{
			boolean finished = false;
			String urlPath = ibServer + CONFIG_TARGETS_RECON + target.getConnectorId() + RECON_STATUS;
			while (!finished) 
			{
				HttpsURLConnection ibConn = openURL(urlPath, "GET");
				try 
				{
					BufferedReader reader = new BufferedReader(new InputStreamReader(ibConn.getInputStream()));
					String result = reader.readLine();
					// Only the first response line is read. An empty "end" field counts as still
					// running, so the loop waits 60 seconds; if that sleep is interrupted, it
					// polls again right away.
					if (result.indexOf("\"end\":\"\"") != -1) 
					{
						Thread.sleep(60000);
					} 
					else if (result.indexOf("SUCCESS") == 12) 
					{
						// Success is accepted only when SUCCESS begins exactly at character 12 of
						// the line; any other finished result is treated as a failure.
						finished = true;
						logger.info("Reconciliation of " + target.getName() + " completed successfully");
					} 
					else 
					{
						// The reason is the text after detail":" up to three characters before the
						// end of the line.
						String reason = result.substring(result.indexOf("detail\":\"") + 9, result.length() - 3);
						throw new MigrationException(
								"Reconciliation of " + target.getName() + " was not successful: " + reason);
					}
				} 
				catch (IOException ioe) 
				{
					ioe.printStackTrace();
					throw new MigrationException(ioe.getLocalizedMessage());
				} 
				catch (InterruptedException ie) 
				{

				} 
				finally 
				{
					// Runs after every poll, whether it waits, finishes or throws.
					ibConn.disconnect();
				}
			}
		}
		
	}





	
	private Target[] findTargets() throws MigrationException {
		
		// Targets come from LDAP by the service profile name set in initialize.
		Target[] results = ldapDao.findTargets(serviceProfileName);
		logger.info("Found " + results.length + " targets");
		for (Target target : results) {
			logger.info(target.getName());
		}
		
		return results;
	}
	
	
}
