// Remote interface.
package lotus.domino.corba;

import lotus.domino.NotesException;

/**
 * Imports DXL into a target database, from a string, a stream or a rich-text item.
 */
public interface IDxlImporter {
	DIData getDIData() throws NotesException;
	int[] getIdRange(int from, int count) throws NotesException;
	String getLog() throws NotesException;
	/**
	 * The three import calls differ only in their source; each also names the database to import
	 * into.
	 */
	void importDxlRichTextItem(DIDataHolder data, IRichTextItem item, IDatabase db) throws NotesException;
	void importDxlStream(DIDataHolder data, IStream stream, IDatabase db) throws NotesException;
	void importDxlString(DIDataHolder data, String dxl, IDatabase db) throws NotesException;
}
