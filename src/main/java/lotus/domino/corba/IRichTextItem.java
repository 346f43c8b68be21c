// Remote interface.
package lotus.domino.corba;

import lotus.domino.NotesException;

/**
 * Rich-text item: every IItem call, plus creation of tables and sections, each answered as its own
 * remote object.
 */
public interface IRichTextItem extends IItem {
	IRichTextTable createTable(int rows, int cols) throws NotesException;
	IRichTextSection createSection(String title) throws NotesException;
}
