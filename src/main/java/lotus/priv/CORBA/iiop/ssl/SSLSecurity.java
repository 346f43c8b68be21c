/*
 * Sets up SSL transport for the ORB on top of the SSLight library. Configuration lives in one
 * Properties object, seeded with defaults by the constructor and optionally layered under values
 * loaded from a properties URL; createSSLContext hands that object to each new ORBSSLContext.
 * Socket creation reads the SSL tagged component from a target profile and checks that the
 * required options do not exceed the supported ones. It then opens or wraps a socket and rejects
 * it if its negotiated cipher suite fails the required options. createSSLConnection wraps the
 * accepted socket in an IIOPConnection, and a debug flag, which a properties file can switch on,
 * gates the console output.
 */
package lotus.priv.CORBA.iiop.ssl;

import com.ibm.sslight.SSLContext;
import com.ibm.sslight.SSLException;
import com.ibm.sslight.SSLSocket;
import com.ibm.sslight.SSLightKeyRing;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.StringTokenizer;

import lotus.priv.CORBA.iiop.CDRInputStream;
import lotus.priv.CORBA.iiop.Connection;
import lotus.priv.CORBA.iiop.IIOPConnection;
import lotus.priv.CORBA.iiop.ORB;
import lotus.priv.CORBA.iiop.Profile;

/**
 * ORB interface to SSLight package. 
 *
 */
public class SSLSecurity {

	/**
	 * Tag number passed to Profile.getTaggedComponent to fetch the component that
	 * getSSLComponentTagValues decodes.
	 */
	public static final int TAG_SSL_SEC_TRANS = 20;
	private Properties sslProperties = null;
	private String sslPropertiesFile = null;
	private boolean sslDebug = false;
	/**
	 * When nonzero while debugging, getSSLComponentTagValues ignores the profile and uses this
	 * port instead.
	 */
	private int sslClientTestPort = 0;
	/**
	 * Set from the SSLPort property; a non-numeric value keeps the previous port.
	 */
	private int sslPort = 0;

	public void setDebug(boolean debugFlag) { sslDebug = debugFlag; }

	/**
	 * Constructor
	 */
	public SSLSecurity() {
		// Defaults installed first; readPropertiesFile keeps them as fallbacks beneath any loaded
		// values.
		sslProperties = new Properties();
		sslProperties.put("lotus.priv.CORBA.SSLSessionTimeout","3600");
		sslProperties.put("lotus.priv.CORBA.SSLConnectionTimeout","300");
		sslProperties.put("lotus.priv.CORBA.SSLSocketConnectionTimeout","60");
		sslProperties.put("lotus.priv.CORBA.SSLCountryOfOrigin","US_DOMESTIC");
		sslProperties.put("lotus.priv.CORBA.SSLCertificates","TrustedCerts");
	}

	/**
	 * Constructor
	 */
	public SSLSecurity(ORB orb) throws org.omg.CORBA.SystemException {
		// Runs the defaults constructor first so the loaded file layers over them; URL and read
		// failures both become INTERNAL and are printed even when debugging is off.
		this();
		try {
			readPropertiesFile(orb.getSSLPropertiesURL());
		} 
		catch (MalformedURLException excp) {
			System.out.println(" SSLSecurity.readPropertiesFile - MalformedURLException, URL was "+orb.getSSLPropertiesURL().toString());
			throw new org.omg.CORBA.INTERNAL();
		} 
		catch (IOException excp) {
			System.out.println(" SSLSecurity.readPropertiesFile - IOException");
			throw new org.omg.CORBA.INTERNAL();
		}		
	}

	public ORBSSLContext createSSLContext() throws org.omg.CORBA.SystemException {

		ORBSSLContext orbsslcontext = null;

		try {
			// Each call builds a new context from the property set as it stands now, so later
			// property changes reach only later contexts.
			orbsslcontext = new ORBSSLContext(sslProperties);
		} catch (org.omg.CORBA.SystemException excp) {
			if(sslDebug) {
				System.out.println(" SSLSecurity.createSSLContext() - SSLException from ORBSSLContext() ");
				System.out.println(" Invalid properties or setup error from ORBSSLContext()");
			}
			throw excp;
		}
		return orbsslcontext;
	}

	public Socket createSSLSocket(Profile profile, boolean clientRole)
		throws org.omg.CORBA.SystemException
	{
		String sslHost = null;
		ORBSSLContext sslContext = null;
		SSLSocket sslSocket = null;

		SSLTag sslTag = new SSLTag();
		try {
			// Any exception while decoding the component becomes INTERNAL.
			getSSLComponentTagValues(profile, sslTag);
			if (sslDebug) {
				System.out.println(" SSLSecurity.createSSLSocket - target_requires "+sslTag.getTargetRequires());
				System.out.println("                             - target_supports "+sslTag.getTargetSupports());
				System.out.println("                             - ssl port "+sslTag.getSSLPort());
			}
		} catch (Exception sslcex) {
			if(sslDebug) {
				System.out.println(" SSLSecurity.createSSLSocket - Bad or non-exixtant SSL component tag. "+sslcex);
			}
			throw new org.omg.CORBA.INTERNAL();
		}
		// The masks are compared as plain numbers, not bit by bit: requires 4 with supports 6
		// passes, requires 4 with supports 2 throws.
		if (sslTag.getTargetRequires() > sslTag.getTargetSupports()) {
			if(sslDebug) {
				System.out.println(" SSLSecurity.createSSLSocket - AssociationOption target_requires exceeds target_supports.");
				System.out.println(" SSLSecurity.createSSLSocket - Unable to determine SSL cipher suites to use.");
			}
			throw new org.omg.CORBA.INTERNAL();
		}
		try {
			sslContext = createSSLContext();
		}catch (org.omg.CORBA.SystemException excp) {
			if(sslDebug) {
				System.out.println(" SSLSecurity.createSSLSocket - SystemException from createSSLContext() "+excp);
			}
			throw excp;
		}
		sslHost = profile.getHost();
		try {
			if(sslDebug) {
				System.out.println(" SSLSecurity.createSSLSocket - host "+sslHost+", sslPort "+
					sslTag.getSSLPort()+", client "+clientRole+", port "+profile.getPort());
			}
			if(clientRole) {
				// Connects to the port from the SSL component; the profile's own port appears only
				// in the debug line. The fourth argument is false for the client role and true
				// otherwise.
				sslSocket = new SSLSocket(sslHost,sslTag.getSSLPort(),sslContext,false,null);
			}else {
				sslSocket = new SSLSocket(sslHost,sslTag.getSSLPort(),sslContext,true,null);
			}
		} 
		catch (SSLException sslexcp) {
			if(sslDebug) {
				System.out.println(" SSLSecurity.createSSLSocket - SSLException from SSLSocket() "+sslexcp);
			}
			throw new org.omg.CORBA.INTERNAL();
		} 
		catch (java.net.UnknownHostException ucex) {
			if(sslDebug) {
				System.out.println(" SSLSecurity.createSSLSocket - UnknownHostException from SSLSocket() "+ucex);
			}
			throw new org.omg.CORBA.INTERNAL();
		} 
		catch (IOException ioex) {
			if(sslDebug) {
				System.out.println(" SSLSecurity.createSSLSocket - IOException from SSLSocket() "+ioex);
			}
			throw new org.omg.CORBA.INTERNAL();
		}

		// An empty filtered result closes the socket and returns null rather than throwing, so
		// callers must check for null; e.g. requires 2 with suite SSL_RSA_WITH_RC4_128_MD5 filters
		// to an empty string.
		String negotiatedSuite = modifyCiphersWithAssocOpt(sslTag.getTargetRequires(),sslSocket.getCipherSuite());
		if (negotiatedSuite.length() > 0) {
			if(sslDebug) System.out.println(" SSLSecurity.createSSLSocket - SSLSocket created. Exiting ");
		}
		else {
			if(sslDebug) {
				System.out.println(" SSLSecurity.createSSLSocket - Negotiated cipher suite does not meet minimum security requirements. ");
				System.out.println(" SSLSecurity.createSSLSocket - SSLSocket not created. ");
			}
			try { sslSocket.close(); } catch (Exception whocares) {}
			sslSocket = null;
		}
		return sslSocket;
	}



	/**
	 * Same checks and cipher filtering as the two-argument form, but it can reuse the caller's
	 * context sslc and layer SSL over an already connected socket s; with s null it connects to
	 * the profile host.
	 */
	public Socket createSSLSocket(Profile profile, boolean clientRole, Socket s, ORBSSLContext sslc)
		throws org.omg.CORBA.SystemException
	{
		String sslHost = null;
		ORBSSLContext sslContext = null;
		SSLSocket sslSocket = null;

		// Profile with SSL component tag
		SSLTag sslTag = new SSLTag();
		try {
			getSSLComponentTagValues(profile, sslTag);
		} catch (Exception sslcex) {
			if(sslDebug) {
				System.out.println(" SSLSecurity.createSSLSocket - Bad or non-exixtant SSL component tag. "+sslcex);
			}
			throw new org.omg.CORBA.INTERNAL();
		}

		if (sslTag.getTargetRequires() > sslTag.getTargetSupports()) {
			if(sslDebug) {
				System.out.println(" SSLSecurity.createSSLSocket - AssociationOption target_requires exceeds target_supports.");
				System.out.println(" SSLSecurity.createSSLSocket - Unable to determine SSL cipher suites to use.");
			}
			throw new org.omg.CORBA.INTERNAL();
		}

		// A null sslc builds a new context; otherwise the caller's context is used as given.
		if(sslc == null) {
			try {
				sslContext = createSSLContext();
			}catch (org.omg.CORBA.SystemException excp) {
				if(sslDebug) {
					System.out.println(" SSLSecurity.createSSLSocket - SystemException from createSSLContext() "+excp);
				}
				throw excp;
			}
		}else {
			sslContext = sslc;
		}

		if(s != null) {
			// If socket exists, it is already connected and a peer
			if(sslDebug) {
				System.out.println(" SSLSecurity.createSSLSocket - socket "+s+", client "+clientRole);
			}
			try {
				if(clientRole) {
					// Wrapping s uses neither the profile host nor the SSL port; only the role
					// decides the last boolean argument.
					sslSocket = new SSLSocket(s,false,sslContext,false,null);
				}else {
					sslSocket = new SSLSocket(s,false,sslContext,true,null);
				}
			} 
			catch (SSLException sslexcp) {
				if(sslDebug) {
					System.out.println(" SSLSecurity.createSSLSocket - SSLException from SSLSocket() "+sslexcp);
				}
				throw new org.omg.CORBA.INTERNAL();
			} 
			catch (IOException ioex) {
				if(sslDebug) {
					System.out.println(" SSLSecurity.createSSLSocket - IOException from SSLSocket() "+ioex);
				}
				throw new org.omg.CORBA.INTERNAL();
			}
		}else {
			sslHost = profile.getHost();
			try {
				if(sslDebug) {
					System.out.println(" SSLSecurity.createSSLSocket - host "+sslHost+", sslPort "
										+ sslTag.getSSLPort()+", client "+clientRole+", port "+profile.getPort());
				}
				if(clientRole) {
					sslSocket = new SSLSocket(sslHost,sslTag.getSSLPort(),sslContext,false,null);
				}else {
					sslSocket = new SSLSocket(sslHost,sslTag.getSSLPort(),sslContext,true,null);
				}
			} 
			catch (SSLException sslexcp) {
				if(sslDebug) {
					System.out.println(" SSLSecurity.createSSLSocket - SSLException from SSLSocket() "+sslexcp);
				}
				throw new org.omg.CORBA.INTERNAL();
			} 
			catch (java.net.UnknownHostException ucex) {
				if(sslDebug) {
					System.out.println(" SSLSecurity.createSSLSocket - UnknownHostException from SSLSocket() "+ucex);
				}
				throw new org.omg.CORBA.INTERNAL();
			} 
			catch (IOException ioex) {
				if(sslDebug) {
					System.out.println(" SSLSecurity.createSSLSocket - IOException from SSLSocket() "+ioex);
				}
				throw new org.omg.CORBA.INTERNAL();
			}
		}

		// An empty filtered suite closes the socket and yields null, as in the two-argument form.
		String negotiatedSuite = modifyCiphersWithAssocOpt(sslTag.getTargetRequires(),sslSocket.getCipherSuite());
		if (negotiatedSuite.length() > 0) {
			if(sslDebug) System.out.println(" SSLSecurity.createSSLSocket - SSLSocket created. Exiting ");
		}
		else {
			if(sslDebug) {
				System.out.println(" SSLSecurity.createSSLSocket - Negotiated cipher suite does not meet minimum security requirements. ");
				System.out.println(" SSLSecurity.createSSLSocket - SSLSocket not created. ");
			}
			try { sslSocket.close(); } catch (Exception whocares) {}
			sslSocket = null;
		}

		return sslSocket;
	}



	/**
	 * Creates a client SSLSocket to "host[:port]" (default port 443), using the
	 * keyring class given by "-ORBSSLCertificates=" in args or by the properties.
	 */
	public Socket createSSLSocket(String host, String[] args)
		throws UnknownHostException, IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {

		int port = 443;

		String keyringFilename = null;

		SSLContext sslcontext = new SSLContext();


		// E.g. "server:8443" gives host "server" and port 8443; a non-numeric port leaves port at
		// 443.
		int i = host.indexOf(':');
		if(i == -1){
			port = 443;
		}else{
			try { 
				port = Integer.parseInt(host.substring(i+1)); 
				host = host.substring(0, i);
				if(sslDebug) System.out.println(" SSLSecurity: set host to "+host); 
				if(sslDebug) System.out.println(" SSLSecurity: set SSL port to "+port); 
			} 
			catch (NumberFormatException e){
				if(sslDebug) System.out.println(" SSLSecurity: Error converting "+host);
				port = 443;
			}
		}


		// Scanning stops at the first null entry, and a later match overrides an earlier one. Each
		// match is also stored in sslProperties, so it persists for contexts built afterwards.
		if (args.length != 0 ) {
			for (int ii=0; ii < args.length; ii++) {
				if (args[ii] == null) break;

				if(args[ii].startsWith("-ORBSSLCertificates=")) {
					// 20 is the length of the "-ORBSSLCertificates=" prefix, so
					// "-ORBSSLCertificates=MyRing" yields "MyRing".
					keyringFilename = args[ii].substring(20);
					sslProperties.put("lotus.priv.CORBA.SSLCertificates",keyringFilename);
					if(sslDebug) System.out.println(" SSLSecurity: set keyring filename to "+keyringFilename);
				}
			}
		}

		// Without a command line option, fall back to the configured keyring
		if (keyringFilename == null) {
			keyringFilename = sslProperties.getProperty("lotus.priv.CORBA.SSLCertificates");
		}

		// The keyring value is a class name, loaded and instantiated reflectively.
		SSLightKeyRing skr = (SSLightKeyRing)Class.forName(keyringFilename).newInstance();  
		sslcontext.importKeyRings(skr.getKeyRingData(), "");

		// Uses a plain SSLContext in the client role; only the keyring name comes from the
		// property set, and no tagged component or cipher filtering is involved.
		return new SSLSocket(host, port, sslcontext, false, null);
	}


	/**
	 * Create a "Connection" using an "SSLSocket".  The connection
	 * is needed to establish communication connectivity between two
	 * ORB endpoints with an SSL channel.
	 */

	public Connection createSSLConnection(ORB orb, Profile profile, boolean clientRole) 
		throws org.omg.CORBA.SystemException
	{
		IIOPConnection sslConndesc = null;
		Socket sock = null;

		// Returns null, not an exception, when SSL is disabled; null also comes back when
		// createSSLSocket rejects the negotiated suite.
		if (!orb.SSLSecurityIsEnabled()) {
			if(sslDebug) System.out.println(" SSLSecurity.createSSLConnection. Configuration not using SSL. Exiting ");
			return null;
		}
		if(sslDebug) System.out.println(" SSLSecurity.createSSLConnection. Configuration using SSL ");

		try {
			sock = createSSLSocket(profile, clientRole);
			if (sock != null) {
				// The port is taken from the connected socket, which is the SSL component port
				// rather than the profile port.
				sslConndesc = new IIOPConnection(orb, profile.getHost(), sock.getPort(), sock, 
						 sock.getInputStream(), sock.getOutputStream(), clientRole, orb.getConnectionTable());
			}
			return sslConndesc;
		}
		catch (Exception ex) {
			// Any failure, including an INTERNAL from createSSLSocket, closes the socket if one
			// exists and surfaces as a new INTERNAL.
			if(sslDebug) System.out.println("            .createSSLConnection - Unable to create IIOPConnection with SSLSocket.");
			if (sock != null) {
				try{ sock.close(); } catch (Exception xxx) {}
			}
			throw new org.omg.CORBA.INTERNAL();
		}
	}

	/**
	 * Reads the given filename as a Java Properties type file.  The
	 * file is assumed to contain configuration information for the 
	 * SSL implementation.  The file is read and stored in the
	 * sslProperties variable, and saved under the sslPropertiesFile
	 * variable.
	 */

	protected void readPropertiesFile(String filename) throws MalformedURLException, IOException {
		// The URL form records url.toString(); this then overwrites it with the filename exactly
		// as given.
		readPropertiesFile(new URL(filename));
		sslPropertiesFile = filename;
	}

	protected void readPropertiesFile(URL url) throws MalformedURLException, IOException {
		InputStream is = null;
		Properties newProperties = null;

		is = url.openStream();
		// Chaining the current set as defaults keeps earlier values as fallbacks: a key missing
		// from the file still resolves to its old value, e.g. SSLSessionTimeout stays 3600.
		newProperties = new Properties(sslProperties);
		newProperties.load(is);
		is.close();

		// Process a few properties now.
		String propval;
		propval = newProperties.getProperty("lotus.priv.CORBA.SSLDebug");
		// Any value, even "false", turns debugging on, and the test port is read only in that
		// case; a bad test port is ignored and keeps its old value.
		if(propval != null) {
			sslDebug = true;
			propval = newProperties.getProperty("lotus.priv.CORBA.SSLClientTestPort");
			if(propval != null) {
				try { sslClientTestPort = (new Integer(propval)).intValue();} catch (Exception whocares) {}
			}
		}
		propval = newProperties.getProperty("lotus.priv.CORBA.SSLPort");
		if(propval != null) {
			try { sslPort = (new Integer(propval)).intValue();}
			catch (NumberFormatException nfex) {
				if(sslDebug) System.out.println("SSLSecurity.readPropertiesFile - NumberFormatException on sslPort");
			}
		}
		// Swapped in only after the load succeeded, so a failed read leaves the previous set and
		// file name in place.
		sslProperties = newProperties;
		sslPropertiesFile = url.toString();
	}

	public void getSSLComponentTagValues(Profile profile, SSLTag sslTag) throws IOException {

		// Test override: fixed masks of 4 and the test port, without reading the profile; mask 4
		// lets every cipher suite pass modifyCiphersWithAssocOpt.
		if(sslDebug && sslClientTestPort != 0) {
			sslTag.setTargetSupports((short)4);
			sslTag.setTargetRequires((short)4);
			sslTag.setSSLPort(sslClientTestPort);
			return;
		}

		byte value[] = profile.getTaggedComponent(TAG_SSL_SEC_TRANS);

		// create a buffer for reading the tag and read the EncapsRep
		// structure
		try {
			// The component is read as a CDR encapsulation: after consumeEndian, three shorts
			// follow in the order supports, requires, port.
			CDRInputStream sh = new CDRInputStream(null, value, value.length);
			sh.consumeEndian();
			sslTag.setTargetSupports(sh.read_short());
			sslTag.setTargetRequires(sh.read_short());
			sslTag.setSSLPort(sh.read_short());
		} catch (org.omg.CORBA.SystemException excp) {
			if(sslDebug) System.out.println("SSLSecurity.getSSLComponentTagValues - Exception while reading SSL component tag");
			// Only CORBA system exceptions are caught, logged and rethrown; createSSLSocket turns
			// them into INTERNAL and getSSLPort into 0.
			throw excp;
		}
	}

	/**
	 * Returns the SSL component port, or 0 when the component cannot be read.
	 */
	public int getSSLPort(Profile profile) {

		SSLTag sslTag = new SSLTag();
		try {
			getSSLComponentTagValues(profile, sslTag);
			return sslTag.getSSLPort();
		} catch (Exception excp) {}
		 
		return 0;
	}

	/**
	 * Keeps each token of a space-separated suite list that the mask allows: bit 1 keeps names
	 * containing WITH_NULL_NULL, bit 2 names containing WITH_NULL, bit 4 any name, and the else-if
	 * chain adds a token at most once. Each kept token gets a trailing space. E.g. mask 2 on
	 * "SSL_RSA_WITH_NULL_MD5 SSL_RSA_WITH_RC4_128_MD5" returns "SSL_RSA_WITH_NULL_MD5 ", while
	 * mask 1 on the same list returns "".
	 */
	public String modifyCiphersWithAssocOpt(short associationOptions, String ciphers) {		
		String token = null;
		StringTokenizer st = new StringTokenizer(ciphers);
		StringBuffer pruned = new StringBuffer();

		while (st.hasMoreTokens()) {
			token = st.nextToken();
			if ((associationOptions & 1) != 0
			 && token.indexOf("WITH_NULL_NULL") != (-1)) {
				pruned.append(token).append(" ");
			}
			else if ((associationOptions & 2) != 0
			 			&& token.indexOf("WITH_NULL") != (-1)) {
				pruned.append(token).append(" ");
			}
			else if ((associationOptions & 4) != 0) {
				pruned.append(token).append(" ");
			}
		}
		return pruned.toString();
	}

	public void addProperty(String key, String value) {
		// Writes into the current set, shadowing any inherited default of the same key, and
		// affects only contexts built afterwards.
		sslProperties.setProperty(key,value);
	}

	public void setProperties(Properties props) {
		// Replaces the whole set, so the constructor defaults are gone unless props chains them;
		// null is ignored.
		if(props != null) sslProperties = props;
	}

	/**
	 * Returns the live object, so changes made through it reach later contexts.
	 */
	public Properties getProperties() { return sslProperties; }

	/**
	 * Same load as the ORB constructor, but messages print only when debugging.
	 */
	public void setPropertiesFile(String name) throws org.omg.CORBA.SystemException {
		try {
			readPropertiesFile(name);
		} 
		catch (MalformedURLException excp) {
			if(sslDebug) System.out.println(" SSLSecurity.setPropertiesFile - MalformedURLException, URL was "+name);
			throw new org.omg.CORBA.INTERNAL();
		} 
		catch (IOException excp) {
			if(sslDebug) System.out.println(" SSLSecurity.setPropertiesFile - IOException");
			throw new org.omg.CORBA.INTERNAL();
		}		
	}

	/**
	 * Null until readPropertiesFile succeeds.
	 */
	public String getPropertiesFile() { return sslPropertiesFile; }
	
}
