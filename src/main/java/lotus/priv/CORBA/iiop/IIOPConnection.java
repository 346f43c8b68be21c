/*
 * Wraps a socket connection and adds itself to the connection table when built. On the serving
 * side it starts a daemon ORBThread that runs run. run reads one whole message at a time and hands
 * each one to a new WorkerThread. When a read throws, the loop ends and close removes the
 * connection and closes the socket.
 */
package lotus.priv.CORBA.iiop;

import java.io.InputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

// A connection over a socket; on the serving side it starts a WorkerThread for each incoming message.
public class IIOPConnection extends Connection implements Runnable {
	private String host;
	private int port;
	private Socket sock;
	private ConnectionTable table;

	public IIOPConnection(ORB orb, String h, int p, Socket s, InputStream i, OutputStream o, boolean client, ConnectionTable t) {
		super(orb, i, o);
		host = h;
		port = p;
		sock = s;
		table = t;
		t.add(this);
		if (!client) new ORBThread(this).start();
	}

	public int getPort() { return port; }

	public void run() {
		try {
			// The loop starts the worker and goes straight back to reading, without waiting for
			// that worker to finish.
			for (;;) new WorkerThread(this, createInputStream()).start();
		}
		catch (IOException ex) {
			dprint("run: connection ends: " + ex);
		}
		close();
	}

	public void close() {
		table.remove(this);
		// Errors from closing the socket are ignored.
		try { sock.close(); } catch (IOException ex) {}
	}
}
