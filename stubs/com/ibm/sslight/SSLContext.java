// Stand-in for the SSL toolkit of package com.ibm.sslight: an SSL context over JSSE (javax.net.ssl). An imported key ring
// (PKCS#12 bytes) gives the trusted certificates and, where it holds a private key, the key material.
package com.ibm.sslight;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManagerFactory;

public class SSLContext {
	private KeyStore ring;
	private char[] password;

	public SSLContext() {}

	public void importKeyRings(Object data, String pw) throws IOException {
		try {
			KeyStore k = KeyStore.getInstance("PKCS12");
			k.load(new ByteArrayInputStream((byte[])data), pw.toCharArray());
			ring = k;
			password = pw.toCharArray();
		}
		catch (GeneralSecurityException ex) { throw new SSLException(ex); }
	}

	// the JSSE context; without a key ring, the JDK's defaults
	javax.net.ssl.SSLContext jsse() throws IOException {
		try {
			javax.net.ssl.SSLContext c = javax.net.ssl.SSLContext.getInstance("TLS");
			KeyManagerFactory k = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			TrustManagerFactory t = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			k.init(ring, password);
			t.init(ring);
			c.init(k.getKeyManagers(), t.getTrustManagers(), null);
			return c;
		}
		catch (GeneralSecurityException ex) { throw new SSLException(ex); }
	}
}
