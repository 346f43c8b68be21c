package lotus.priv.CORBA.iiop;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import org.omg.CORBA.OBJECT_NOT_EXIST;

// The ORB: servants by object key, the listener, and the connections.
// Settings: lotus.priv.CORBA.ListenerHost (127.0.0.1), .ListenerPort (0: any free port),
// .Debug, .SSLSecurity (true to use SSL), .SSLPropertiesURL.
public class ORB {
	private Properties props;
	private Map<String, Servant> servants = new ConcurrentHashMap<>();
	private Map<String, IOR> moved = new ConcurrentHashMap<>();
	private ConnectionTable table = new ConnectionTable();
	private ServerSocket server;

	/**
	 * A null Properties means the default for every setting.
	 */
	public ORB(Properties p) { props = p == null ? new Properties() : p; }

	/**
	 * Registering a key undoes an earlier forward, so the servant answers again.
	 */
	public void register(String key, Servant s) { moved.remove(key); servants.put(key, s); }

	// the object of this key has moved to ior
	public void forward(String key, IOR ior) { servants.remove(key); moved.put(key, ior); }

	// accepts connections on the listen address; returns the port
	public synchronized int listen() throws IOException {
		// Backlog 50. With port 0 the system picks a port, so the returned port is the one to
		// advertise.
		server = new ServerSocket(Integer.parseInt(props.getProperty("lotus.priv.CORBA.ListenerPort", "0")), 50,
			InetAddress.getByName(props.getProperty("lotus.priv.CORBA.ListenerHost", "127.0.0.1")));
		// Copied to a local so the accept thread keeps this socket even if listen is called again.
		ServerSocket ss = server;
		new ORBThread(() -> {
			try {
				for (;;) {
					Socket s = ss.accept();
					// Each accepted socket becomes a serving connection, which registers itself
					// and starts its reader.
					new IIOPConnection(this, s.getInetAddress().getHostAddress(), s.getPort(), s,
						s.getInputStream(), s.getOutputStream(), false, table);
				}
			}
			catch (IOException ex) {}
		}).start();
		return ss.getLocalPort();
	}

	public synchronized void shutdown() {
		try { if (server != null) server.close(); } catch (IOException ex) {}
		// Iterates over a copy, since close removes each connection from the table.
		for (IIOPConnection c : table.getConnections()) c.close();
	}

	public ConnectionTable getConnectionTable() { return table; }
	public boolean isDebug() { return "true".equals(props.getProperty("lotus.priv.CORBA.Debug")); }
	public boolean SSLSecurityIsEnabled() { return "true".equals(props.getProperty("lotus.priv.CORBA.SSLSecurity")); }
	public String getSSLPropertiesURL() { return props.getProperty("lotus.priv.CORBA.SSLPropertiesURL", ""); }

	private Servant find(byte[] k) throws ForwardException {
		// Latin-1 maps each byte to one char, so distinct keys stay distinct strings.
		String key = new String(k, StandardCharsets.ISO_8859_1);
		IOR ior = moved.get(key);
		// A forward wins over a servant, though register and forward keep the two maps apart.
		if (ior != null) throw new ForwardException(ior);
		Servant s = servants.get(key);
		// An unknown key raises a CORBA system exception rather than returning null.
		if (s == null) throw new OBJECT_NOT_EXIST(key);
		return s;
	}

	// calls the servant the request names; it writes its results after a NO_EXCEPTION reply header
	public void dispatch(IIOPInputStream is, IIOPOutputStream os) throws Exception {
		// The message must be a request; getMessage has already read past the request header.
		RequestMessage m = (RequestMessage)is.getMessage();
		Servant s = find(m.getObjectKey());
		// The NO_EXCEPTION header goes out before invoke so the servant's results follow it;
		// sendSystemException rewinds past it on failure.
		ReplyMessage r = new ReplyMessage(null, m.getRequestId(), 0);
		r.write(os);
		os.setMessage(r);
		s.invoke(m.getOperation(), is, os);
	}

	// returns when the object is here; throws ForwardException when it moved, OBJECT_NOT_EXIST when unknown
	public void locate(IIOPInputStream is, IIOPOutputStream os) throws ForwardException {
		// Only find's throws matter here; nothing is written when the object is found.
		find(((LocateRequestMessage)is.getMessage()).getObjectKey());
	}
}
