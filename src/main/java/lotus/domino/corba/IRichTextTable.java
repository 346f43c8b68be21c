// Remote interface.
package lotus.domino.corba;

import lotus.domino.NotesException;

/**
 * Remote table in rich text; getData answers row count, column count, style code and right-to-left
 * flag in one struct.
 */
public interface IRichTextTable {
	void addRow(int count, int after) throws NotesException;
	/**
	 * Colors are remote IColorObject values, with the int which selecting the color that is read
	 * or set.
	 */
	IColorObject getColor(int which) throws NotesException;
	RichTextTableData getData() throws NotesException;
	String[] getRowLabels() throws NotesException;
	void remove() throws NotesException;
	void removeRow(int count, int after) throws NotesException;
	void setColor(int which, IColorObject color) throws NotesException;
	void setRightToLeft(boolean b) throws NotesException;
	/**
	 * Row labels go as one String array for the whole table.
	 */
	void setRowLabels(String[] labels) throws NotesException;
	void setStyle(int style) throws NotesException;
}
