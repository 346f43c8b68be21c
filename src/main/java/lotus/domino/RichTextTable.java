/*
 * Declares a table in rich text: adding and removing rows, colors and alternate colors, style, row
 * labels and direction, with the row and column counts read back.
 */
package lotus.domino;

import java.util.Vector;

// A table in a rich text item.
public interface RichTextTable {
	void remove() throws NotesException;
	void addRow() throws NotesException;
	/**
	 * addRow and removeRow take an optional count and, with it, an optional position after which
	 * to act.
	 */
	void addRow(int count) throws NotesException;
	void addRow(int count, int after) throws NotesException;
	void removeRow() throws NotesException;
	void removeRow(int count) throws NotesException;
	void removeRow(int count, int after) throws NotesException;
	void setColor(ColorObject co) throws NotesException;
	void setAlternateColor(ColorObject co) throws NotesException;
	int getStyle() throws NotesException;
	void setStyle(int style) throws NotesException;
	int getRowCount() throws NotesException;
	int getColumnCount() throws NotesException;
	Vector getRowLabels() throws NotesException;
	void setRowLabels(Vector rows) throws NotesException;
	ColorObject getColor() throws NotesException;
	ColorObject getAlternateColor() throws NotesException;
	boolean isRightToLeft() throws NotesException;
	void setRightToLeft(boolean rightToLeft) throws NotesException;
}
