/*
 * Declares an importer that reads DXL from a string, a Stream or a rich text item into a database,
 * reports the imported note IDs and a log, and carries options for the import.
 */
package lotus.domino;

// Imports DXL into a database.
public interface DxlImporter {
	/**
	 * All three importDxl forms take the target database as an argument instead of holding one.
	 */
	void importDxl(String dxl, Database db) throws NotesException;
	void importDxl(Stream stream, Database db) throws NotesException;
	void importDxl(RichTextItem rItem, Database db) throws NotesException;
	/**
	 * Imported note IDs are walked by passing each returned ID back into getNextImportedNoteID.
	 */
	String getFirstImportedNoteID() throws NotesException;
	String getNextImportedNoteID(String id) throws NotesException;
	String getLog() throws NotesException;
	void setLogComment(String comment) throws NotesException;
	String getLogComment() throws NotesException;
	/**
	 * Each option is a setter paired with a getter of the same name; these options, the log
	 * comment and the flags also appear together in the protocol struct DIData.
	 */
	void setExitOnFirstFatalError(boolean exitOnFirstFatalError) throws NotesException;
	boolean getExitOnFirstFatalError() throws NotesException;
	int getImportedNoteCount() throws NotesException;
	void setInputValidationOption(int validationOption) throws NotesException;
	int getInputValidationOption() throws NotesException;
	void setAclImportOption(int aclImportOption) throws NotesException;
	int getAclImportOption() throws NotesException;
	void setDesignImportOption(int designImportOption) throws NotesException;
	int getDesignImportOption() throws NotesException;
	void setDocumentImportOption(int importOption) throws NotesException;
	int getDocumentImportOption() throws NotesException;
	void setUnknownTokenLogOption(int option) throws NotesException;
	int getUnknownTokenLogOption() throws NotesException;
	void setReplaceDbProperties(boolean replace) throws NotesException;
	boolean getReplaceDbProperties() throws NotesException;
	void setCreateFTIndex(boolean createIndex) throws NotesException;
	boolean getCreateFTIndex() throws NotesException;
	void setReplicaRequiredForReplaceOrUpdate(boolean required) throws NotesException;
	boolean getReplicaRequiredForReplaceOrUpdate() throws NotesException;
}
