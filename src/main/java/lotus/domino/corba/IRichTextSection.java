// Remote interface.
package lotus.domino.corba;

import lotus.domino.NotesException;

/**
 * Remote section in rich text; getData answers title and expanded state together, while setTitle
 * and setExpanded change them one at a time.
 */
public interface IRichTextSection {
	IColorObject getBarColor() throws NotesException;
	RichTextSectionData getData() throws NotesException;
	/**
	 * The title style comes as RichTextStyleData, in which bold, fontSize and color are all ints.
	 */
	RichTextStyleData getTitleStyle() throws NotesException;
	void remove() throws NotesException;
	void setBarColor(IColorObject color) throws NotesException;
	void setExpanded(boolean b) throws NotesException;
	void setTitle(String title) throws NotesException;
	void setTitleStyle(RichTextStyleData style) throws NotesException;
}
