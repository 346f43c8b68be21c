// Stand-in for the SSL toolkit of package com.ibm.sslight: a key ring class; its data is a PKCS#12 key store as bytes.
package com.ibm.sslight;

import java.io.IOException;

public interface SSLightKeyRing {
	Object getKeyRingData() throws IOException;
}
