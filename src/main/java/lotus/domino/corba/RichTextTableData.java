// Protocol struct.
package lotus.domino.corba;

/**
 * Table size, style code and right-to-left flag, as IRichTextTable.getData answers them.
 */
public class RichTextTableData {
	public int rowcount, colcount, style;
	public boolean righttoleft;
}
