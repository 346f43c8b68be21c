// Protocol struct.
package lotus.domino.corba;

/**
 * Item transfer struct; Document.getFirstItem builds a RichTextItem when RTObject is set, and a
 * plain Item otherwise.
 */
public class ItemData {
	public String name;
	public int type;
	public ItemFlags flags;
	public ItemValue values;
	public int[] remoteID;
	public IItem itemObject;
	public IRichTextItem RTObject;
}
