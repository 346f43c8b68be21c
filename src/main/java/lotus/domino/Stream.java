/*
 * Declares a stream of bytes or text that can be opened on a path in a charset, read and written
 * as bytes or as text at a position, truncated, closed, and copied to or from Java readers,
 * writers and byte streams.
 */
package lotus.domino;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

// A stream of bytes or text.
public interface Stream {
	void close() throws NotesException;
	void getContents(Writer inpw) throws NotesException;
	void getContents(OutputStream os) throws NotesException;
	boolean open(String pathName) throws NotesException;
	boolean open(String pathName, String charsetName) throws NotesException;
	byte[] read() throws NotesException;
	/**
	 * read and readText take an optional amount, named numBytes even for text, and readText also
	 * takes an end-of-line type.
	 */
	byte[] read(int numBytes) throws NotesException;
	String readText() throws NotesException;
	String readText(int numBytes) throws NotesException;
	String readText(int numBytes, int EOLType) throws NotesException;
	void setContents(Reader inputr) throws NotesException;
	void setContents(InputStream is) throws NotesException;
	void truncate() throws NotesException;
	int write(byte[] inputBuffer) throws NotesException;
	int writeText(String inputBuffer) throws NotesException;
	int writeText(String inputBuffer, int EOLType) throws NotesException;
	int getBytes() throws NotesException;
	String getCharset() throws NotesException;
	int getPosition() throws NotesException;
	boolean isEOS() throws NotesException;
	boolean isReadOnly() throws NotesException;
	void setPosition(int position) throws NotesException;
}
