/*
 * Declares bold, font size and color as ints, each with a getter and setter.
 */
package lotus.domino;

// Text attributes in rich text.
public interface RichTextStyle {
	int getBold() throws NotesException;
	void setBold(int bold) throws NotesException;
	int getFontSize() throws NotesException;
	void setFontSize(int size) throws NotesException;
	int getColor() throws NotesException;
	void setColor(int color) throws NotesException;
}
