package lotus.priv.CORBA.iiop.ssl;

import java.util.Properties;
import com.ibm.sslight.SSLContext;
import com.ibm.sslight.SSLightKeyRing;

// An SSL context with the key ring whose class lotus.priv.CORBA.SSLCertificates names.
public class ORBSSLContext extends SSLContext {
	public ORBSSLContext(Properties p) {
		try {
			String name = p.getProperty("lotus.priv.CORBA.SSLCertificates");
			// The named class must have a no-argument constructor and be a key ring; any failure
			// becomes CORBA INTERNAL.
			importKeyRings(((SSLightKeyRing)Class.forName(name).getDeclaredConstructor().newInstance()).getKeyRingData(), "");
		}
		catch (Exception ex) {
			throw new org.omg.CORBA.INTERNAL("key ring: " + ex);
		}
	}
}
