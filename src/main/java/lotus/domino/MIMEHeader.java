/*
 * Declares one header of a MIME part: reading its value with or without parameters, reading and
 * setting single parameters, adding value text in a charset, and removing the header.
 */
package lotus.domino;

// One header of a MIME part.
public interface MIMEHeader {
	boolean addValText(String valText) throws NotesException;
	boolean addValText(String valText, String charSet) throws NotesException;
	String getHeaderVal() throws NotesException;
	/**
	 * The read overloads add the flags unmimeIt and unfoldHeaders one at a time, and the setters
	 * and addValText return a boolean.
	 */
	String getHeaderVal(boolean unmimeIt) throws NotesException;
	String getHeaderVal(boolean unmimeIt, boolean unfoldHeaders) throws NotesException;
	String getHeaderValAndParams() throws NotesException;
	String getHeaderValAndParams(boolean unmimeIt) throws NotesException;
	String getHeaderValAndParams(boolean unmimeIt, boolean unfoldHeaders) throws NotesException;
	String getParamVal(String paramName) throws NotesException;
	String getParamVal(String paramName, boolean unmime) throws NotesException;
	void remove() throws NotesException;
	boolean setHeaderVal(String headerVal) throws NotesException;
	boolean setHeaderValAndParams(String headerValAndParams) throws NotesException;
	boolean setParamVal(String paramName, String paramValue) throws NotesException;
	String getHeaderName() throws NotesException;
}
