/*
 * Declares a handle on one database: its title, path and replica ID, its owning Session, and
 * lookups or factories for documents, agents, views, outlines and replication settings.
 */
package lotus.domino;

// A database on a server.
public interface Database {
	Session getParent() throws NotesException;
	String getTitle() throws NotesException;
	String getFilePath() throws NotesException;
	String getReplicaID() throws NotesException;
	Document createDocument() throws NotesException;
	/**
	 * Documents are found by note ID, the string that Document.getNoteID returns.
	 */
	Document getDocumentByID(String noteID) throws NotesException;
	Agent getAgent(String name) throws NotesException;
	View getView(String name) throws NotesException;
	Outline getOutline(String name) throws NotesException;
	Outline createOutline(String name) throws NotesException;
	Replication getReplicationInfo() throws NotesException;
}
