package standin;

import com.sun.net.httpserver.HttpsConfigurator;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Part of the stand-ins: the TLS setup of those served over HTTPS (push register, accounts, CDE
 * upgrade check). The build makes the key store (KEY_STORE, a PKCS12 file whose certificate names
 * their hosts) and the trust store that the tests' JVM uses.
 */
public final class Tls {
	public static final String KEY_STORE = "target/push-tls/server.p12";
	public static final String PASSWORD = "changeit";

	private Tls() {
	}

	/** Serves with the key of the PKCS12 key store. */
	public static HttpsConfigurator configurator(String keyStore, String password) throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStore)) {
			store.load(in, password.toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password.toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		return new HttpsConfigurator(tls);
	}
}
