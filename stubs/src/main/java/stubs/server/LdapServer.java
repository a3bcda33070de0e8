package stubs.server;

import java.net.InetAddress;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * Stand-in for the ITIM/ISIM LDAP directory that the group rename migration reads: an UnboundID
 * in-memory directory (no schema checking) on 127.0.0.1 loading an LDIF file, by default the
 * service profiles, services and groups of stubs/ldap.ldif under ou=org,dc=com.
 *
 * System properties: ldap.port (1389), ldaps.port (1636), ldap.user (cn=root), ldap.password (&lt;password&gt;),
 * ldap.ldif (a file; default the classpath resource stubs/ldap.ldif).
 */
public class LdapServer {

	public static InMemoryDirectoryServer start(int ldapPort, int ldapsPort, String ldifFile) throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=com");
		config.setSchema(null);
		config.addAdditionalBindCredentials(System.getProperty("ldap.user", "cn=root"), System.getProperty("ldap.password", "<password>"));
		InetAddress local = InetAddress.getLoopbackAddress();
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", local, ldapPort, null),
				InMemoryListenerConfig.createLDAPSConfig("ldaps", local, ldapsPort, SelfSignedTls.context().getServerSocketFactory(), null));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		if (ldifFile != null) {
			server.importFromLDIF(true, ldifFile);
		} else {
			server.importFromLDIF(true, new com.unboundid.ldif.LDIFReader(LdapServer.class.getResourceAsStream("/stubs/ldap.ldif")));
		}
		server.startListening();
		return server;
	}

	public static void main(String[] args) throws Exception {
		InMemoryDirectoryServer server = start(Integer.getInteger("ldap.port", 1389), Integer.getInteger("ldaps.port", 1636),
				System.getProperty("ldap.ldif"));
		System.out.println("LDAP stand-in listening on ldap://127.0.0.1:" + server.getListenPort("ldap")
				+ " and ldaps://127.0.0.1:" + server.getListenPort("ldaps") + " (" + server.countEntries() + " entries)");
	}
}
