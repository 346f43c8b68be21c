package lotus.domino.cso;

import lotus.domino.corba.RichTextParagraphStyleData;

/** A rich text paragraph style held by value. */
public class RichTextParagraphStyle extends Base {
	/**
	 * Starts from a freshly built struct; getData returns this same instance, not a copy.
	 */
	private transient RichTextParagraphStyleData data = new RichTextParagraphStyleData();

	RichTextParagraphStyleData getData() {
		return data;
	}
}
