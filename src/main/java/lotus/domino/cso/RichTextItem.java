/*
 * Creates tables and sections in rich text held on the server. Each call first checks that this
 * item is still valid, then asks the remote rich text item to create the object, and wraps the
 * result with this item as its parent.
 */
package lotus.domino.cso;

import lotus.domino.NotesException;
import lotus.domino.corba.IRichTextItem;
import lotus.domino.corba.ItemData;

/** An item holding rich text; the way to new tables and sections in it. */
public class RichTextItem extends Item implements lotus.domino.RichTextItem {

	RichTextItem(Document parentDoc, ItemData data) {
		super(parentDoc, data);
	}

	IRichTextItem getRRichTextItem() throws NotesException {
		return (IRichTextItem) getRItem(true);
	}

	public lotus.domino.RichTextTable createTable(int rows, int columns) throws NotesException {
		checkValid();
		return new RichTextTable(this, getRRichTextItem().createTable(rows, columns));
	}

	public lotus.domino.RichTextSection createSection(String title) throws NotesException {
		checkValid();
		return new RichTextSection(this, getRRichTextItem().createSection(STR(title)));
	}
}
