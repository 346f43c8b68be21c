/*
 * Declares one section of a rich text item: its title text and title style, its expanded state and
 * its bar color, each with a getter and setter, plus removal.
 */
package lotus.domino;

// A section in a rich text item.
public interface RichTextSection {
	void remove() throws NotesException;
	String getTitle() throws NotesException;
	void setTitle(String title) throws NotesException;
	RichTextStyle getTitleStyle() throws NotesException;
	void setTitleStyle(RichTextStyle style) throws NotesException;
	boolean isExpanded() throws NotesException;
	void setExpanded(boolean isExpanded) throws NotesException;
	ColorObject getBarColor() throws NotesException;
	void setBarColor(ColorObject co) throws NotesException;
}
