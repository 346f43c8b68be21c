/*
 * Declares a user's session on a server: its server and user names, database directories, and
 * factories for colors, DXL importers, streams and date-times.
 */
package lotus.domino;

// A connection to a server as one user.
public interface Session {
	String getServerName() throws NotesException;
	String getUserName() throws NotesException;
	DbDirectory getDbDirectory(String server) throws NotesException;
	ColorObject createColorObject() throws NotesException;
	DxlImporter createDxlImporter() throws NotesException;
	Stream createStream() throws NotesException;
	DateTime createDateTime(java.util.Date date) throws NotesException;
}
