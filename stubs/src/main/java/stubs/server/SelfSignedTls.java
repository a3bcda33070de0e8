package stubs.server;

import java.io.File;

import javax.net.ssl.SSLContext;

import com.unboundid.ldap.listener.SelfSignedCertificateGenerator;
import com.unboundid.util.ObjectPair;
import com.unboundid.util.ssl.KeyStoreKeyManager;
import com.unboundid.util.ssl.SSLUtil;

/**
 * The TLS context of the stand-in servers: a temporary self-signed certificate, as a test server would present.
 */
class SelfSignedTls {

	static SSLContext context() throws Exception {
		ObjectPair<File, char[]> keyStore = SelfSignedCertificateGenerator.generateTemporarySelfSignedCertificate("stubs", "PKCS12");
		return new SSLUtil(new KeyStoreKeyManager(keyStore.getFirst(), keyStore.getSecond(), "PKCS12", null), null).createSSLContext();
	}
}
