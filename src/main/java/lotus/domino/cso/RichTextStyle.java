/*
 * Keeps a rich text style's bold, font size and colour values in a local data struct. Each setter
 * writes straight into that struct, and getData returns the same struct rather than a copy.
 */
package lotus.domino.cso;

import lotus.domino.corba.RichTextStyleData;

/** A rich text style held by value: boldness, font size and colour. */
public class RichTextStyle extends Base implements lotus.domino.RichTextStyle {
	private transient RichTextStyleData data;

	RichTextStyle(RichTextStyleData data, lotus.domino.Session session) {
		// No remote object is passed to Base, so the style lives only as local data.
		super(null, (Session) session);
		this.data = data;
	}

	RichTextStyleData getData() {
		return data;
	}

	public int getBold() {
		return data.bold;
	}

	public void setBold(int bold) {
		data.bold = bold;
	}

	public int getFontSize() {
		return data.fontSize;
	}

	public void setFontSize(int size) {
		data.fontSize = size;
	}

	public int getColor() {
		return data.color;
	}

	public void setColor(int color) {
		data.color = color;
	}
}
