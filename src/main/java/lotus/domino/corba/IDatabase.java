// Remote interface.
package lotus.domino.corba;

import lotus.domino.NotesException;

/**
 * Server side of a database; cso.Database calls each method only after checkValid, and reads a
 * null answer from the lookups as nothing found.
 */
public interface IDatabase {
	/**
	 * cso.Database asks for this once, keeps the answer and reads title, file path and replica ID
	 * from it.
	 */
	DbCache getCache() throws NotesException;
	IDocument createDocument() throws NotesException;
	IDocument getDocumentByID(String noteIdHex) throws NotesException;
	IAgent getAgent(String name) throws NotesException;
	IView getView(String name) throws NotesException;
	IOutline getOutline(String name) throws NotesException;
	IOutline createOutline(String name) throws NotesException;
	IReplication getReplicationInfo() throws NotesException;
}
