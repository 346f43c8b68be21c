/*
 * Pairs an ORB with one input stream and one output stream. Reading a message holds the input
 * stream's lock and sending a reply holds the output stream's lock, so a read and a write can run
 * at once while whole messages never interleave. A counter guarded by the connection's lock tracks
 * requests between requestBegins and requestEnds.
 */
package lotus.priv.CORBA.iiop;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// A transport connection of the ORB: reads incoming messages and sends replies.
public class Connection {
	protected ORB orb;
	protected InputStream in;
	protected OutputStream out;
	private int requests;

	public Connection(ORB o, InputStream i, OutputStream os) { orb = o; in = i; out = os; }

	public ORB getORB() { return orb; }

	public IIOPInputStream createInputStream() throws IOException {
		synchronized (in) { return IIOPInputStream.read(orb, in); }
	}

	public void sendReply(IIOPOutputStream os) throws IOException {
		synchronized (out) { os.writeTo(out); }
	}

	public synchronized void requestBegins() { requests++; }
	public synchronized void requestEnds() { requests--; }
	public synchronized int requestsInFlight() { return requests; }

	public void dprint(String s) {
		if (orb.isDebug()) System.out.println("Connection: " + s);
	}
}
