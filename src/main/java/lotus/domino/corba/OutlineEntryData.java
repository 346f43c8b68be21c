// Protocol struct.
package lotus.domino.corba;

/**
 * Plain outline entry data: title, alias, frame and image texts, four flags, and int class, level
 * and type codes.
 */
public class OutlineEntryData {
	public String strTitleText, strAlias, strFrameText, strImagesText;
	public boolean bHasChildren, bIsHidden, bIsInThisDB, bIsPrivate;
	public int lClass, lLevel, lType;
}
