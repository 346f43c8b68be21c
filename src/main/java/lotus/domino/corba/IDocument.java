// Remote interface.
package lotus.domino.corba;

import lotus.domino.NotesException;

/**
 * Server side of a document, driven by cso.Document.
 */
public interface IDocument {
	ItemData createItem(ItemData data, boolean replace) throws NotesException;
	IDatabase getParent() throws NotesException;
	/**
	 * cso.Document.sendUpdates passes its whole queue here in one call, and rebinds a cached item
	 * only when an answer carries that item's newID.
	 */
	Transaction[] update(Transaction[] t) throws NotesException;
	ItemData getItem(String name) throws NotesException;
	void removeItem(String name) throws NotesException;
	/**
	 * cso.Document fetches this once and caches it, treating 0 as not yet fetched.
	 */
	int getNoteID() throws NotesException;
	String getUniversalID() throws NotesException;
	ItemData createRichTextItem(String name) throws NotesException;
	MIMEEntityDataStructs createMIMEEntity(String itemName) throws NotesException;
	void save() throws NotesException;
}
