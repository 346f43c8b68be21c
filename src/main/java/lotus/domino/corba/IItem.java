// Remote interface.
package lotus.domino.corba;

import lotus.domino.NotesException;

/**
 * Remote item; ItemData.itemObject carries one, and branch 8 of ItemValue holds one as a value.
 */
public interface IItem {
	boolean contains(ItemValue v) throws NotesException;
	ItemData copyItemToDocument(IDocument doc, String name) throws NotesException;
	String getAbstract(int maxLen, boolean dropVowels, boolean userDict) throws NotesException;
	ItemData getData() throws NotesException;
	DateTime getLastModified() throws NotesException;
	MIMEEntityDataStructs getMIMEEntity() throws NotesException;
	String getText(int maxLen) throws NotesException;
	byte[] getValueAsCustomData(String type) throws NotesException;
	DateTime getValueAsDateTime() throws NotesException;
	/**
	 * Answers ItemValue unions rather than DateTime structs, so read each one through its
	 * discriminator.
	 */
	ItemValue[] getValueAsDateTimeArray() throws NotesException;
	double getValueAsDouble() throws NotesException;
	String getValueAsString() throws NotesException;
	int getValueLength() throws NotesException;
	/**
	 * The IntHolder is an out argument: its value field holds what the server filled in, read
	 * after the call returns.
	 */
	void setValueAsCustomData(String type, byte[] data, org.omg.CORBA.IntHolder id) throws NotesException;
}
