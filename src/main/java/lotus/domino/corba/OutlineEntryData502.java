// Protocol struct.
package lotus.domino.corba;

/**
 * Wraps the plain entry data in outlineEntry and adds flags for hiding from Notes and from the
 * Web, a focus flag, and a hide formula.
 */
public class OutlineEntryData502 {
	public OutlineEntryData outlineEntry;
	public boolean bIsHiddenFromNotes, bIsHiddenFromWeb, bKeepSelectionFocus, bUseHideFormula;
	public String strHideFormula;
}
