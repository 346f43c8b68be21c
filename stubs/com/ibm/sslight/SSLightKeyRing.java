// Stand-in for the SSLight toolkit: a key ring class; its data is a PKCS#12 key store as bytes.
package com.ibm.sslight;

import java.io.IOException;

public interface SSLightKeyRing {
	Object getKeyRingData() throws IOException;
}
