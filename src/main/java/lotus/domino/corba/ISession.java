// Remote interface.
package lotus.domino.corba;

import lotus.domino.NotesException;

/**
 * Root remote object: server and user names, the protocol version as one int, and factories for
 * directories, colors, DXL importers and streams.
 */
public interface ISession {
	byte[] getLMBCS(String s) throws NotesException;
	String getServerName() throws NotesException;
	String getUserName() throws NotesException;
	int getProtocolVersion() throws NotesException;
	IDbDirectory getDbDirectory(String server) throws NotesException;
	IColorObject createColorObject() throws NotesException;
	IDxlImporter createDxlImporter() throws NotesException;
	/**
	 * Answers a StreamDataU union whose V1_10 branch carries the IStream, its charset and its
	 * read-only flag.
	 */
	StreamDataU createStream() throws NotesException;
}
