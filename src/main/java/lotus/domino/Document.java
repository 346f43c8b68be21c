/*
 * Declares one document: its parent database, reading and replacing items, creating rich text and
 * MIME items, saving, and its note and universal IDs.
 */
package lotus.domino;

// A document (note) of a database.
public interface Document {
	Database getParentDatabase() throws NotesException;
	Item getFirstItem(String name) throws NotesException;
	Item replaceItemValue(String name, Object value) throws NotesException;
	RichTextItem createRichTextItem(String name) throws NotesException;
	MIMEEntity createMIMEEntity(String itemName) throws NotesException;
	boolean save() throws NotesException;
	String getNoteID() throws NotesException;
	String getUniversalID() throws NotesException;
}
