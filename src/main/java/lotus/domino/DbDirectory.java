/*
 * Declares the directory of one server's databases, through which databases are created,
 * enumerated, and opened by path, modification date or replica ID.
 */
package lotus.domino;

// The databases of one server.
public interface DbDirectory {
	Database createDatabase(String filepath) throws NotesException;
	Database createDatabase(String filepath, boolean maxSize) throws NotesException;
	/**
	 * getNextDatabase takes no argument, so the directory itself holds the enumeration that
	 * getFirstDatabase begins; callers loop until it returns null.
	 */
	Database getFirstDatabase(int dbtype) throws NotesException;
	Database getNextDatabase() throws NotesException;
	String getName() throws NotesException;
	Session getParent() throws NotesException;
	Database openDatabase(String filepath) throws NotesException;
	Database openDatabase(String filepath, boolean createOnFail) throws NotesException;
	Database openDatabaseIfModified(String filepath, DateTime modifiedsince) throws NotesException;
	Database openDatabaseByReplicaID(String replID) throws NotesException;
	Database openMailDatabase() throws NotesException;
}
