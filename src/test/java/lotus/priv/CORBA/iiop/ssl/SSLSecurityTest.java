/*
 * Tests SSLSecurity over loopback. It covers SSL sockets made from a profile's SSL tag, from a
 * host and port, and from properties read at a URL given to the ORB, and ORB requests served over
 * an SSL connection. It also covers reading tag values and filtering cipher suites by association
 * options. echo runs a one-shot SSL echo server, and profile builds the tagged profile that the
 * other calls read.
 */
package lotus.priv.CORBA.iiop.ssl;

import static org.junit.Assert.*;

import com.ibm.sslight.SSLSocket;
import com.ibm.sslight.SSLightKeyRing;
import java.io.*;
import java.net.*;
import java.nio.ByteOrder;
import java.nio.file.*;
import java.util.Properties;
import java.util.concurrent.FutureTask;
import lotus.priv.CORBA.iiop.*;
import org.junit.Test;
import org.omg.CORBA.INTERNAL;

// SSL over loopback with a shipped key ring: a self-signed EC certificate and its key (ring.p12, no password).
public class SSLSecurityTest {
	/**
	 * Key ring named by the SSLCertificates property or the -ORBSSLCertificates argument; each
	 * call reads ring.p12 from the classpath beside this class.
	 */
	public static class Ring implements SSLightKeyRing {
		public Object getKeyRingData() throws IOException {
			try (InputStream in = getClass().getResourceAsStream("ring.p12")) { return in.readAllBytes(); }
		}
	}

	static final String RING = Ring.class.getName();

	/**
	 * A fresh SSLSecurity whose key ring is Ring.
	 */
	static SSLSecurity sec() {
		SSLSecurity s = new SSLSecurity();
		s.addProperty("lotus.priv.CORBA.SSLCertificates", RING);
		return s;
	}

	/**
	 * The tag data is a big-endian encapsulation (leading octet 0) of target supports, target
	 * requires and port, each a short; the profile's own port 9 is not the SSL port.
	 */
	static Profile profile(int supports, int requires, int port) {
		Profile p = new Profile("127.0.0.1", 9, "calc".getBytes());
		CDROutputStream o = new CDROutputStream();
		o.write_octet((byte)0);
		o.write_short((short)supports);
		o.write_short((short)requires);
		// Ports above 32767 become negative shorts here and are read back unsigned.
		o.write_short((short)port);
		p.addTaggedComponent(SSLSecurity.TAG_SSL_SEC_TRANS, o.toByteArray());
		return p;
	}

	/**
	 * Port 0 picks a free port; backlog 1, bound to loopback only.
	 */
	static ServerSocket listen() throws IOException { return new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")); }

	// answers one connection as SSL server over the accepted socket with the line it reads; returns the port
	static int echo() throws IOException {
		ServerSocket ss = listen();
		new Thread(() -> {
			// false makes this the SSL server side of the accepted connection; any failure just
			// ends the thread.
			try (ServerSocket x = ss; Socket a = ss.accept(); Socket s = sec().createSSLSocket(profile(4, 4, 0), false, a, null)) {
				new PrintStream(s.getOutputStream(), true).println(new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
			}
			catch (Exception ex) {}
		}).start();
		return ss.getLocalPort();
	}

	static String talk(Socket s) throws IOException {
		// Sends one line, returns the echo and closes the socket.
		try (s) {
			s.getOutputStream().write("hello\n".getBytes());
			return new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
		}
	}

	@Test
	public void socketFromProfileAsClientAndServer() throws IOException {
		// The client connects to the SSL port in the tag, which is the echo server's.
		assertEquals("hello", talk(sec().createSSLSocket(profile(4, 4, echo()), true)));
	}

	@Test
	public void socketToHostPortWithKeyRingFromArgsOrProperties() throws Exception {
		String[] args = { "-ORBSSLCertificates=" + RING };
		// Here the key ring comes from the argument, and in the next line from the properties of
		// sec().
		assertEquals("hello", talk(new SSLSecurity().createSSLSocket("127.0.0.1:" + echo(), args)));
		assertEquals("hello", talk(sec().createSSLSocket("127.0.0.1:" + echo(), new String[0])));
		try {
			new SSLSecurity().createSSLSocket("127.0.0.1:x", args); // bad port: port 443, host kept whole
			fail();
		}
		catch (UnknownHostException ex) {}
	}

	@Test
	public void sslConnectionServesOrbRequests() throws Exception {
		Properties p = new Properties();
		p.setProperty("lotus.priv.CORBA.SSLSecurity", "true");
		ORB orb = new ORB(p);
		orb.register("calc", (op, in, out) -> out.write_long(in.read_long() + in.read_long()));
		ServerSocket ss = listen();
		// createSSLConnection dials out and then acts as SSL server, so it runs on another thread
		// while this one accepts and acts as SSL client.
		FutureTask<Connection> f = new FutureTask<>(() -> sec().createSSLConnection(orb, profile(4, 4, ss.getLocalPort()), false));
		new Thread(f).start();
		try (Socket c = new SSLSocket(ss.accept(), true, sec().createSSLContext(), false, null)) {
			c.getOutputStream().write(lotus.priv.CORBA.iiop.ORBTest.call(ByteOrder.BIG_ENDIAN, 1, true, "calc", "add", 40, 2));
			IIOPInputStream r = IIOPInputStream.read(null, c.getInputStream());
			assertEquals(0, ((ReplyMessage)r.getMessage()).getStatus());
			assertEquals(42, r.read_long());
			// The connection made from the profile joins the ORB's connection table and serves its
			// requests.
			assertTrue(orb.getConnectionTable().getConnections().contains(f.get()));
		}
		orb.shutdown();
		ss.close();
	}

	@Test
	public void readsPropertiesThroughOrbUrl() throws IOException {
		Path f = Files.createTempFile("ssl", ".properties");
		Files.writeString(f, "lotus.priv.CORBA.SSLDebug=true\nlotus.priv.CORBA.SSLClientTestPort=" + echo()
			+ "\nlotus.priv.CORBA.SSLCertificates=" + RING + "\n");
		Properties p = new Properties();
		p.setProperty("lotus.priv.CORBA.SSLPropertiesURL", f.toUri().toString());
		SSLSecurity s = new SSLSecurity(new ORB(p));
		// The properties URL is kept exactly as given.
		assertEquals(f.toUri().toString(), s.getPropertiesFile());
		// the debug test port takes the place of the profile's (missing) SSL tag
		assertEquals("hello", talk(s.createSSLSocket(new Profile("127.0.0.1", 9, new byte[0]), true)));
		Files.delete(f);
	}

	@Test
	public void badPropertiesUrlGivesInternal() {
		Properties p = new Properties();
		p.setProperty("lotus.priv.CORBA.SSLPropertiesURL", "nosuch:ssl.properties");
		// An unknown URL scheme or a missing file gives INTERNAL.
		assertThrows(INTERNAL.class, () -> new SSLSecurity(new ORB(p)));
		assertThrows(INTERNAL.class, () -> sec().setPropertiesFile("file:/nonexistent/ssl.properties"));
	}

	@Test
	public void readsSslTagAndUnsignedPort() throws IOException {
		SSLTag t = new SSLTag();
		// Supports 6, requires 2 and port 40000 are read back, the port unsigned.
		sec().getSSLComponentTagValues(profile(6, 2, 40000), t);
		assertEquals(6, t.getTargetSupports());
		assertEquals(2, t.getTargetRequires());
		assertEquals(40000, t.getSSLPort());
		assertEquals(65535, sec().getSSLPort(profile(4, 4, 65535)));
	}

	@Test
	public void badTagsGiveInternalAndNoSslNoConnection() {
		Profile untagged = new Profile("127.0.0.1", 9, new byte[0]);
		// Without an SSL tag the port is 0, and no socket can be made.
		assertEquals(0, sec().getSSLPort(untagged));
		assertThrows(INTERNAL.class, () -> sec().createSSLSocket(untagged, true));
		// A tag that requires 4 but supports only 2 gives INTERNAL.
		assertThrows(INTERNAL.class, () -> sec().createSSLSocket(profile(2, 4, 1), true));
		// With an ORB made without properties, createSSLConnection gives null rather than a
		// connection.
		assertNull(sec().createSSLConnection(new ORB(null), profile(4, 4, 1), true));
	}

	@Test
	public void keepsCipherSuitesOfAssocOptions() throws IOException {
		SSLSocket s = (SSLSocket)sec().createSSLSocket(profile(4, 4, echo()), true);
		String suite = s.getCipherSuite();
		talk(s);
		SSLSecurity sec = sec();
		// Each kept suite is followed by a space, and option 4 keeps the negotiated suite.
		assertEquals(suite + " ", sec.modifyCiphersWithAssocOpt((short)4, suite));
		String l = "A_WITH_NULL_NULL B_WITH_NULL_SHA C_WITH_AES";
		// Option 1 keeps only the NULL_NULL suite and option 2 the NULL-encryption suites, and
		// both drop C_WITH_AES.
		assertEquals("A_WITH_NULL_NULL ", sec.modifyCiphersWithAssocOpt((short)1, l));
		assertEquals("A_WITH_NULL_NULL B_WITH_NULL_SHA ", sec.modifyCiphersWithAssocOpt((short)2, l));
		// a negotiated suite that the options do not allow gives no socket
		assertNull(sec.createSSLSocket(profile(4, 1, echo()), true));
	}
}
