package lotus.domino;

// An item holding rich text.
public interface RichTextItem extends Item {
	/**
	 * Tables take row and column counts; sections take a title.
	 */
	RichTextTable createTable(int rows, int columns) throws NotesException;
	RichTextSection createSection(String title) throws NotesException;
}
