// Stand-in for the SSL toolkit of package com.ibm.sslight: its SSL error, carrying the JSSE (javax.net.ssl) cause.
package com.ibm.sslight;

import java.io.IOException;

public class SSLException extends IOException {
	public SSLException(Throwable cause) { super(cause); }
}
