// Remote interface.
package lotus.domino.corba;

import lotus.domino.NotesException;

/**
 * Server side of one MIME header. getHeaderDataU answers a union whose only branch is V1_10, which
 * holds the value raw and decoded, with and without parameters.
 */
public interface IMIMEHeader {
	boolean addValText(String text, String charset) throws NotesException;
	MIMEHeaderDataStructs getHeaderDataU() throws NotesException;
	/**
	 * folded and decoded select the form in which the value is answered.
	 */
	String getHeaderVal(boolean folded, boolean decoded) throws NotesException;
	String getHeaderValAndParams(boolean folded, boolean decoded) throws NotesException;
	String getParamVal(String name, boolean folded) throws NotesException;
	void remove() throws NotesException;
	boolean setHeaderVal(String v) throws NotesException;
	boolean setHeaderValAndParams(String v) throws NotesException;
	boolean setParamVal(String name, String v) throws NotesException;
}
