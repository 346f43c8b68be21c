// Protocol struct.
package lotus.domino.corba;

/**
 * Title style fields; bold is an int, not a boolean, like fontSize and color.
 */
public class RichTextStyleData {
	public int bold, fontSize, color;
}
