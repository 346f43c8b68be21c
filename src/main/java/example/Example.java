/*
 * Creates three databases through the DbDirectory of a client Session built over an in-process
 * host session, lists what the directory enumerates, then reopens one of the databases by its
 * replica ID.
 */
package example;

import lotus.domino.Database;
import lotus.domino.DbDirectory;
import lotus.domino.Session;

/** Starts the host stand-in in-process, builds a Session on it and walks its databases. */
public class Example {
	public static void main(String[] args) throws Exception {
		Session session = new lotus.domino.cso.Session(new host.HostSession("Example Server", "Jo User"));
		System.out.println("server: " + session.getServerName());
		DbDirectory dir = session.getDbDirectory(null);
		// Overwritten on each pass, so after the loop it holds the replica ID of
		// sales/customers.nsf, the last path created, which the final lookup uses.
		String replica = null;
		for (String path : new String[] { "names.nsf", "sales/orders.nsf", "sales/customers.nsf" }) {
			replica = dir.createDatabase(path).getReplicaID();
			System.out.println("created " + path);
		}
		// getFirstDatabase starts the directory's enumeration and getNextDatabase continues it;
		// the loop ends at the first null.
		for (Database db = dir.getFirstDatabase(host.HostDatabase.DEFAULT_TYPE); db != null; db = dir.getNextDatabase()) {
			System.out.println("found " + db.getFilePath() + " (" + db.getTitle() + ", replica " + db.getReplicaID() + ")");
		}
		System.out.println("by replica ID " + replica + ": " + dir.openDatabaseByReplicaID(replica).getFilePath());
	}
}
