// Stand-in for the server: an in-memory section of a rich text item: title, title style, expanded flag and bar colour.
package host;

import lotus.domino.NotesException;
import lotus.domino.corba.*;

public class HostRichTextSection implements IRichTextSection {
	public final HostRichTextItem item;
	public String title;
	public RichTextStyleData titleStyle = new RichTextStyleData();
	public boolean expanded;
	public ColorObjectData barColor = new ColorObjectData();

	HostRichTextSection(HostRichTextItem item, String title) {
		this.item = item;
		this.title = title;
	}

	private void live() throws NotesException {
		if (!item.sections.contains(this)) throw new NotesException(4000, "section removed");
	}

	/**
	 * Only bold, font size and colour survive this copy, whereas a Domino rich text style also
	 * carries italic, underline, strikethrough, font and effects, which are dropped here.
	 */
	static RichTextStyleData copy(RichTextStyleData s) {
		RichTextStyleData c = new RichTextStyleData();
		c.bold = s.bold; c.fontSize = s.fontSize; c.color = s.color;
		return c;
	}

	public RichTextSectionData getData() throws NotesException {
		live();
		RichTextSectionData d = new RichTextSectionData();
		d.title = title;
		d.isExpanded = expanded;
		return d;
	}

	public IColorObject getBarColor() throws NotesException {
		live();
		return new HostColorObject(barColor);
	}

	public void setBarColor(IColorObject c) throws NotesException {
		live();
		barColor = c.getData();
	}

	public RichTextStyleData getTitleStyle() throws NotesException {
		live();
		return copy(titleStyle);
	}

	public void setTitleStyle(RichTextStyleData s) throws NotesException {
		live();
		titleStyle = copy(s);
	}

	public void setExpanded(boolean b) throws NotesException {
		live();
		expanded = b;
	}

	public void setTitle(String t) throws NotesException {
		live();
		title = t == null ? "" : t;
	}

	public void remove() throws NotesException {
		live();
		item.sections.remove(this);
	}
}
