/*
 * Declares one outline entry: what it links to (a database, view, document, URL, named element or
 * formula action), its place in the outline tree, and its label, alias, images, frame and
 * visibility settings, with save and reset returning ints.
 */
package lotus.domino;

// One entry of an outline.
public interface OutlineEntry {
	int reset() throws NotesException;
	/**
	 * Each link setter returns a boolean, and the getters below read the link back by kind.
	 */
	boolean setNoteLink(Database db) throws NotesException;
	boolean setNoteLink(View vw) throws NotesException;
	boolean setNoteLink(Document doc) throws NotesException;
	boolean setURL(String urlLink) throws NotesException;
	boolean setNamedElement(Database db, String namedElementName, int elementType) throws NotesException;
	boolean setAction(String formula) throws NotesException;
	int save() throws NotesException;
	Database getDatabase() throws NotesException;
	View getView() throws NotesException;
	Document getDocument() throws NotesException;
	String getNamedElement() throws NotesException;
	String getFormula() throws NotesException;
	String getURL() throws NotesException;
	Outline getParent() throws NotesException;
	/**
	 * getParent returns the owning Outline, not a parent entry; hasChildren and getLevel give the
	 * entry's place in the tree.
	 */
	boolean hasChildren() throws NotesException;
	boolean isInThisDB() throws NotesException;
	/**
	 * Hidden, hidden from Notes and hidden from web are three separate flags, each with its own
	 * setter.
	 */
	boolean isHidden() throws NotesException;
	boolean isHiddenFromNotes() throws NotesException;
	boolean isHiddenFromWeb() throws NotesException;
	boolean getKeepSelectionFocus() throws NotesException;
	boolean isPrivate() throws NotesException;
	int getType() throws NotesException;
	int getEntryClass() throws NotesException;
	String getLabel() throws NotesException;
	String getImagesText() throws NotesException;
	String getFrameText() throws NotesException;
	int getLevel() throws NotesException;
	String getAlias() throws NotesException;
	/**
	 * getUseHideFormula and getHideFormula pair a boolean with the formula string, and each has a
	 * setter.
	 */
	boolean getUseHideFormula() throws NotesException;
	String getHideFormula() throws NotesException;
	void setHidden(boolean hidden) throws NotesException;
	void setHiddenFromNotes(boolean hidden) throws NotesException;
	void setHiddenFromWeb(boolean hidden) throws NotesException;
	void setKeepSelectionFocus(boolean keepSelectionFocus) throws NotesException;
	void setLabel(String label) throws NotesException;
	void setImagesText(String images_text) throws NotesException;
	void setFrameText(String frame_text) throws NotesException;
	void setAlias(String alias) throws NotesException;
	void setUseHideFormula(boolean useHideFormula) throws NotesException;
	void setHideFormula(String hideFormula) throws NotesException;
}
