/*
 * Declares one row of a view, which may be a document, category or total: its parent, its
 * document, counts of siblings, children and descendants, indent levels, position, IDs, column
 * values and search score.
 */
package lotus.domino;

import java.util.Vector;

// One row of a view.
public interface ViewEntry {
	boolean isDocument() throws NotesException;
	boolean isCategory() throws NotesException;
	boolean isTotal() throws NotesException;
	Object getParent() throws NotesException;
	Document getDocument() throws NotesException;
	int getSiblingCount() throws NotesException;
	int getChildCount() throws NotesException;
	int getDescendantCount() throws NotesException;
	int getIndentLevel() throws NotesException;
	int getColumnIndentLevel() throws NotesException;
	/**
	 * getPosition builds its result with the separator character it is given.
	 */
	String getPosition(char separator) throws NotesException;
	String getNoteID() throws NotesException;
	String getUniversalID() throws NotesException;
	boolean isConflict() throws NotesException;
	Vector getColumnValues() throws NotesException;
	int getFTSearchScore() throws NotesException;
	boolean isValid() throws NotesException;
}
