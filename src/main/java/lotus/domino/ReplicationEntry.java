package lotus.domino;

// The replication settings between two servers.
public interface ReplicationEntry {
	/**
	 * Both ends come back as plain strings.
	 */
	String getSource() throws NotesException;
	String getDestination() throws NotesException;
}
