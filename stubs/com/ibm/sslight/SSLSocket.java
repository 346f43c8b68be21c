// Stand-in for the SSL toolkit of package com.ibm.sslight: an SSL socket over a JSSE (javax.net.ssl) one, as client or server,
// over a new connection to host and port or over a connected socket; the handshake is done on creation.
package com.ibm.sslight;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

public class SSLSocket extends Socket {
	private javax.net.ssl.SSLSocket s;

	public SSLSocket(String host, int port, SSLContext c, boolean server, Object session) throws IOException {
		this(new Socket(host, port), true, c, server, session);
	}

	// autoClose: closing this socket closes the plain one too
	public SSLSocket(Socket plain, boolean autoClose, SSLContext c, boolean server, Object session) throws IOException {
		try {
			s = (javax.net.ssl.SSLSocket)c.jsse().getSocketFactory().createSocket(plain,
				plain.getInetAddress().getHostAddress(), plain.getPort(), autoClose);
			s.setUseClientMode(!server);
			s.startHandshake();
		}
		catch (IOException ex) {
			if (autoClose) plain.close();
			throw ex instanceof javax.net.ssl.SSLException ? new SSLException(ex) : ex;
		}
	}

	public String getCipherSuite() { return s.getSession().getCipherSuite(); }

	public InputStream getInputStream() throws IOException { return s.getInputStream(); }
	public OutputStream getOutputStream() throws IOException { return s.getOutputStream(); }
	public InetAddress getInetAddress() { return s.getInetAddress(); }
	public int getPort() { return s.getPort(); }
	public int getLocalPort() { return s.getLocalPort(); }
	public boolean isConnected() { return s.isConnected(); }
	public boolean isClosed() { return s.isClosed(); }
	public void setSoTimeout(int t) throws java.net.SocketException { s.setSoTimeout(t); }
	public synchronized void close() throws IOException { s.close(); }
	public String toString() { return "SSLSocket[" + s + "]"; }
}
