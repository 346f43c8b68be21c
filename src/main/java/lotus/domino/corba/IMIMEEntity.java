// Remote interface.
package lotus.domino.corba;

import lotus.domino.NotesException;

/**
 * Server side of a MIME entity. Creation and navigation calls answer MIMEEntityDataStructs, a
 * union whose branch is either Data502 or V1_10, so callers must read it through discriminator()
 * before taking a branch.
 */
public interface IMIMEEntity {
	MIMEEntityDataStructs createChildEntity(IMIMEEntity next) throws NotesException;
	MIMEHeaderDataStructs createHeader(String name) throws NotesException;
	MIMEEntityDataStructs createParentEntity() throws NotesException;
	void decodeContent() throws NotesException;
	void encodeContent(int encoding) throws NotesException;
	/**
	 * Both Strm readers write the content into the given remote IStream instead of answering it.
	 */
	void getContentAsStrmBytes(IStream s, boolean decoded) throws NotesException;
	void getContentAsStrmText(IStream s, boolean decoded) throws NotesException;
	String getContentAsText() throws NotesException;
	int getEncoding() throws NotesException;
	void getEntityAsStrmText(IStream s, String[] headers, boolean inclusive) throws NotesException;
	MIMEEntityDataStructs getEntityDataU() throws NotesException;
	MIMEEntityDataStructs getEntitySpecific(int dir, int level) throws NotesException;
	/**
	 * Each header object arrives wrapped in an ObjectUnion, branch 1, read with MIMEhdrObject().
	 */
	NameAndObjectU[] getHeaderObjects() throws NotesException;
	MIMEHeaderDataStructs getNthHeader(String name, int n) throws NotesException;
	String getSomeHeaders(String[] names, boolean inclusive) throws NotesException;
	void remove() throws NotesException;
	/**
	 * The Strm setters take the new content from a remote IStream, together with a content type
	 * and an encoding code.
	 */
	void setContentFromStrmBytes(IStream s, String type, int encoding) throws NotesException;
	void setContentFromStrmText(IStream s, String type, int encoding) throws NotesException;
	void setPreamble(String preamble) throws NotesException;
}
