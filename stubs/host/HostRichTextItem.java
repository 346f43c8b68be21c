// Stand-in for the server: an in-memory rich text item (type 1): its text is the item's value; its tables and sections are kept in the order made.
package host;

import java.util.ArrayList;
import java.util.List;

import lotus.domino.NotesException;
import lotus.domino.corba.*;

public class HostRichTextItem extends HostItem implements IRichTextItem {
	public final List<HostRichTextTable> tables = new ArrayList<>();
	public final List<HostRichTextSection> sections = new ArrayList<>();

	HostRichTextItem(HostDocument doc, String name, int[] remoteID) {
		super(doc, name, remoteID);
		type = 1;
	}

	@Override
	void retype() {
		type = 1;
	}

	// The item's values as text, one paragraph (line) each.
	public String text() {
		return String.join("\n", elems(value).stream().map(HostItem::text).toList());
	}

	public IRichTextTable createTable(int rows, int cols) throws NotesException {
		if (rows < 1 || cols < 1) throw new NotesException(4000, "a table needs at least one row and one column");
		HostRichTextTable t = new HostRichTextTable(this, rows, cols);
		tables.add(t);
		return t;
	}

	public IRichTextSection createSection(String title) {
		HostRichTextSection s = new HostRichTextSection(this, title);
		sections.add(s);
		return s;
	}
}
