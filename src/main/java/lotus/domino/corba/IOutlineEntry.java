// Remote interface.
package lotus.domino.corba;

import lotus.domino.NotesException;

/**
 * Remote outline entry. Most calls come in two forms: one with plain OutlineEntryData, and a _U
 * form with OutlineEntryDataStructs, whose Data502 branch wraps that plain data and adds the hide
 * settings.
 */
public interface IOutlineEntry {
	String getAction() throws NotesException;
	IDatabase getDatabase() throws NotesException;
	IDocument getDocument() throws NotesException;
	String getNamedElement() throws NotesException;
	String getURL() throws NotesException;
	IView getView() throws NotesException;
	/**
	 * reset answers the entry's data in the plain shape, and reset_U in the union shape; save and
	 * save_U take back the matching shape.
	 */
	OutlineEntryData reset() throws NotesException;
	OutlineEntryDataStructs reset_U() throws NotesException;
	void save(OutlineEntryData data) throws NotesException;
	void save_U(OutlineEntryDataStructs data) throws NotesException;
	/**
	 * Each setter changes what the entry points at and passes the entry data through an in/out
	 * holder, so read the holder's value after the call.
	 */
	boolean setAction(String action, OutlineEntryDataHolder data) throws NotesException;
	boolean setAction_U(String action, OutlineEntryDataStructsHolder data) throws NotesException;
	boolean setNamedElement(IDatabase db, String name, int type, OutlineEntryDataHolder data) throws NotesException;
	boolean setNamedElement_U(IDatabase db, String name, int type, OutlineEntryDataStructsHolder data) throws NotesException;
	/**
	 * A note link names its target by database, view and document together.
	 */
	boolean setNoteLink(IDatabase db, IView view, IDocument doc, OutlineEntryDataHolder data) throws NotesException;
	boolean setNoteLink_U(IDatabase db, IView view, IDocument doc, OutlineEntryDataStructsHolder data) throws NotesException;
	boolean setURL(String url, OutlineEntryDataHolder data) throws NotesException;
	boolean setURL_U(String url, OutlineEntryDataStructsHolder data) throws NotesException;
}
