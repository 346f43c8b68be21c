/*
 * Keeps the ORB's open connections in a list guarded by the table's lock. getConnections returns a
 * copy, so ORB.shutdown can close each connection while close removes it from the table.
 */
package lotus.priv.CORBA.iiop;

import java.util.ArrayList;
import java.util.List;

// The open connections of an ORB.
public class ConnectionTable {
	private List<IIOPConnection> list = new ArrayList<>();

	public synchronized void add(IIOPConnection c) { list.add(c); }
	public synchronized void remove(IIOPConnection c) { list.remove(c); }
	public synchronized List<IIOPConnection> getConnections() { return new ArrayList<>(list); }
}
