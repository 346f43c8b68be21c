package lotus.domino;

// A view of a database.
public interface View {
	String getName() throws NotesException;
	Database getParent() throws NotesException;
	/**
	 * All entries come back as one ViewEntryCollection.
	 */
	ViewEntryCollection getAllEntries() throws NotesException;
}
