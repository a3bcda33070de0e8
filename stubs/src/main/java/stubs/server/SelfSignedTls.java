package stubs.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.Collections;

import javax.net.ssl.SSLContext;

import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.util.ssl.KeyStoreKeyManager;
import com.unboundid.util.ssl.SSLUtil;
import com.unboundid.util.ssl.cert.ManageCertificates;

/**
 * The TLS context of the stand-in servers: a self-signed certificate for localhost and 127.0.0.1, kept in
 * the PKCS12 key store named by the system property stubs.keystore (default igi-stubs-keystore.p12 in the
 * temporary folder, password changeit), made at first use. The key store also holds the certificates the
 * JDK trusts, so that a client takes it as its whole trust store.
 */
class SelfSignedTls {

	static final String KEYSTORE = System.getProperty("stubs.keystore", new File(System.getProperty("java.io.tmpdir"), "igi-stubs-keystore.p12").getPath());
	static final String PASSWORD = "changeit";

	static synchronized SSLContext context() throws Exception {
		if (!new File(KEYSTORE).exists()) {
			ResultCode result = ManageCertificates.main(null, OutputStream.nullOutputStream(), System.err,
					"generate-self-signed-certificate", "--keystore", KEYSTORE, "--keystore-password", PASSWORD,
					"--keystore-type", "PKCS12", "--alias", "server-cert", "--subject-dn", "CN=localhost", "--days-valid", "3650",
					"--subject-alternative-name-dns", "localhost", "--subject-alternative-name-ip-address", "127.0.0.1");
			if (result != ResultCode.SUCCESS) {
				throw new IllegalStateException("Cannot create the key store " + KEYSTORE + ": " + result);
			}
			KeyStore store = KeyStore.getInstance(new File(KEYSTORE), PASSWORD.toCharArray());
			KeyStore jdk = KeyStore.getInstance(new File(System.getProperty("java.home"), "lib/security/cacerts"), (char[]) null);
			for (String alias : Collections.list(jdk.aliases())) {
				store.setCertificateEntry("jdk-" + alias, jdk.getCertificate(alias));
			}
			try (OutputStream out = new FileOutputStream(KEYSTORE)) {
				store.store(out, PASSWORD.toCharArray());
			}
		}
		return new SSLUtil(new KeyStoreKeyManager(KEYSTORE, PASSWORD.toCharArray(), "PKCS12", null), null).createSSLContext();
	}
}
