/*
 * Acts as the bundle's OSGi activator and, through what it inherits from DBRegistry, as a
 * WebSphere user registry backed by a JDBC data source. start registers this one instance twice,
 * as a ManagedService and as a UserRegistry, both under the service.pid igiUserRegistry, so
 * Configuration Admin delivers that configuration to updated. updated stores the data source JNDI
 * name, schema, realm names and admin flag in fields that the overridden getters hand back to the
 * base class. getDataSource resolves the DataSource service lazily from the stored JNDI name, so
 * updated must have supplied a name before the first database access.
 */
package com.ibm.igi.ureg;

import com.ibm.websphere.security.UserRegistry;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.sql.DataSource;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;

public class Activator extends DBRegistry implements BundleActivator, ManagedService {
	public static final String	COPYRIGHT			= "Licensed Materials - Property of Acme\n5725-T18\n" + //
			"(C)Copyright Acme Corp. 2014-2016.\n" + //
			"US Government Users Restricted Rights - Use, duplication or\n" + //
			"disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
	private final String		CFG_PID				= "igiUserRegistry";
	private final String		DS_JNDI_NAME_ATTR	= "dataSourceJndiName";
	private final String		SCHEMA_ATTR			= "dbSchema";
	private final String		WASREALM_ATTR		= "wasRealm";
	private final String		IGIREALM			= "igiRealm";
	private final String		ISADMIN				= "isAdmin";
	private final String		WASREALM_DEFAULT	= "igiRealm";

	private String				dsJndiName			= null;
	private String				schema				= null;
	private String				wasRealm			= WASREALM_DEFAULT;
	/**
	 * These defaults hold only until updated receives a dictionary; a dictionary without igiRealm
	 * replaces this default with null.
	 */
	private String				igiRealm			= "admin";
	private boolean				isAdmin				= false;
	private DataSource			ds					= null;
	private BundleContext		bundleContext;
	private ServiceRegistration<ManagedService>	svcConfigRef		= null;
	private ServiceRegistration<UserRegistry>	svcRef			= null;
	
	public Activator() throws RemoteException {
		super();
	}

	@Override
	public void start(BundleContext context) throws Exception {
		this.bundleContext = context;

		// Registering under the PID makes Configuration Admin call updated, with null if no
		// configuration exists yet; the registry service becomes visible at the same moment,
		// possibly before any configuration has arrived.
		svcConfigRef = context.registerService(ManagedService.class, this, getSvcProps());
		svcRef = context.registerService(UserRegistry.class, this, getSvcProps());
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Each registration is unregistered once and then nulled, so a second stop, or a stop
		// after a start that failed before registering, skips it.
		if (svcConfigRef != null) {
			svcConfigRef.unregister();
			svcConfigRef = null;
		}
		if (svcRef != null) {
			svcRef.unregister();
			svcRef = null;
		}
	}

	@Override
	public void updated(Dictionary<String, ?> properties) throws ConfigurationException {
		String tmpIsAdmin;

		if (properties != null) {
			// Values are cast to String, so a non-String entry throws ClassCastException; the
			// fields keep these new values even when a check below throws ConfigurationException.
			dsJndiName = (String) properties.get(DS_JNDI_NAME_ATTR);
			schema = (String) properties.get(SCHEMA_ATTR);
			wasRealm = (String) properties.get(WASREALM_ATTR);
			igiRealm = (String) properties.get(IGIREALM);
			tmpIsAdmin = (String) properties.get(ISADMIN);

			// Reset on every update so that an earlier missing igiRealm does not persist once the
			// attribute is supplied again.
			oldBehavior = false;
			
			if (dsJndiName == null || dsJndiName.isEmpty()) {
				throw new ConfigurationException(DS_JNDI_NAME_ATTR, "Attribute undefined or empty");
			}
			
			if (schema == null || schema.isEmpty()) {
				throw new ConfigurationException(SCHEMA_ATTR, "Attribute undefined or empty");
			}
			
			if (igiRealm == null || igiRealm.isEmpty()) {
				oldBehavior = true;
			}

			if (wasRealm == null || wasRealm.isEmpty()) {
				wasRealm = WASREALM_DEFAULT;
			}
			
			// Only a case-insensitive "true" enables admin mode: "TRUE" does, while "yes" or a
			// missing value does not.
			isAdmin = tmpIsAdmin != null && tmpIsAdmin.equalsIgnoreCase("true");

			System.out.println("DBRegistry: " + DS_JNDI_NAME_ATTR + ": " + dsJndiName);
			System.out.println("DBRegistry: " + SCHEMA_ATTR + ": " + schema);
			System.out.println("DBRegistry: " + WASREALM_ATTR + ": " + wasRealm);
			System.out.println("DBRegistry: " + IGIREALM + ": " + igiRealm);
			System.out.println("DBRegistry: " + ISADMIN + ": " + isAdmin);
		}
	}

	@Override
	protected DataSource getDataSource() {
		// The first DataSource found is cached; while none is found the lookup repeats on every
		// call, and a later change of dsJndiName does not replace a cached one.
		if (ds == null) {
			try {
				// For a JNDI name jdbc/igi the filter is (osgi.jndi.service.name=jdbc/igi).
				String filter = "(osgi.jndi.service.name=" + dsJndiName + ")";
				Collection<ServiceReference<DataSource>> refs = bundleContext.getServiceReferences(DataSource.class,
						filter);
				// When several services match, the first one the collection yields is used.
				if (refs.iterator().hasNext()) {
					ServiceReference<DataSource> ref = refs.iterator().next();
					System.out.println(ref);
					ds = bundleContext.getService(ref);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		return ds;
	}

	@Override
	protected String getSchema() {
		return schema;
	}
	
	@Override
	protected String getWasRealm() {
		return wasRealm;
	}
	
	@Override
	protected String getIGIRealm() {
		return igiRealm;
	}
	
	@Override
	protected boolean isAdmin() {
		return isAdmin;
	}

	private Hashtable<String, String> getSvcProps() {
		Hashtable<String, String> defaults = new Hashtable<String, String>();
		defaults.put("service.pid", CFG_PID);
		return defaults;
	}
}
