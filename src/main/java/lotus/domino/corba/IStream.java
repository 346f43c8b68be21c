// Remote interface.
package lotus.domino.corba;

import lotus.domino.NotesException;

/**
 * Remote stream with a current position. Reads and writes report how much they moved through
 * IntHolder out arguments, and end of stream through a BooleanHolder.
 */
public interface IStream {
	void close() throws NotesException;
	/**
	 * len and eos are out arguments filled by the call; the bytes read are the return value.
	 */
	byte[] getByteContents(org.omg.CORBA.IntHolder len, org.omg.CORBA.BooleanHolder eos) throws NotesException;
	int getBytes() throws NotesException;
	byte[] getFile(org.omg.CORBA.IntHolder len, org.omg.CORBA.BooleanHolder eos) throws NotesException;
	int getPosition() throws NotesException;
	StreamDataU getStreamData() throws NotesException;
	/**
	 * len is the amount asked for, while got and eos are out arguments that report what was read
	 * and whether the end was reached.
	 */
	String getTextContents(int len, int eol, org.omg.CORBA.IntHolder got, org.omg.CORBA.BooleanHolder eos) throws NotesException;
	boolean isEOS() throws NotesException;
	/**
	 * Opens the file at path with a charset; readOnly selects read-only access.
	 */
	boolean open(String path, String charset, boolean readOnly) throws NotesException;
	void putFile(String path, byte[] data, org.omg.CORBA.IntHolder len) throws NotesException;
	/**
	 * The writers take the data plus an IntHolder out argument, and also answer an int.
	 */
	int setByteContents(byte[] data, org.omg.CORBA.IntHolder len) throws NotesException;
	void setPosition(int pos) throws NotesException;
	int setTextContents(char[] text, int eol, org.omg.CORBA.IntHolder len) throws NotesException;
	void truncate() throws NotesException;
}
