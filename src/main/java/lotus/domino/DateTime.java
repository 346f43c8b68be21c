package lotus.domino;

// A point in time.
public interface DateTime {
	/**
	 * Session.createDateTime goes the other way, from a java.util.Date.
	 */
	java.util.Date toJavaDate() throws NotesException;
}
