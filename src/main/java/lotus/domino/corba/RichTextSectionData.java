// Protocol struct.
package lotus.domino.corba;

/**
 * Title and expanded state of a section, as IRichTextSection.getData answers them.
 */
public class RichTextSectionData {
	public String title;
	public boolean isExpanded;
}
