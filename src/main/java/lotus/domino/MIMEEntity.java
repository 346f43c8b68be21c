package lotus.domino;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Vector;
import org.xml.sax.InputSource;

// One MIME part of a document.
public interface MIMEEntity {
	void decodeContent() throws NotesException;
	void encodeContent(int newEncoding) throws NotesException;
	void getEntityAsText(Stream output) throws NotesException;
	void getEntityAsText(Stream output, Vector skipHeaders) throws NotesException;
	void getEntityAsText(Stream output, Vector skipHeaders, boolean decodeEncode) throws NotesException;
	void getContentAsBytes(Stream output) throws NotesException;
	void getContentAsBytes(Stream output, boolean bIncludeLiraChildren) throws NotesException;
	void getContentAsText(Stream output) throws NotesException;
	void getContentAsText(Stream output, boolean bSideEffects) throws NotesException;
	MIMEHeader getNthHeader(String headerName) throws NotesException;
	MIMEHeader getNthHeader(String headerName, int nth) throws NotesException;
	MIMEEntity getNextEntity() throws NotesException;
	MIMEEntity getNextEntity(int level) throws NotesException;
	MIMEEntity getPrevEntity() throws NotesException;
	MIMEEntity getPrevEntity(int level) throws NotesException;
	MIMEEntity getNextSibling() throws NotesException;
	MIMEEntity getPrevSibling() throws NotesException;
	MIMEEntity getFirstChildEntity() throws NotesException;
	MIMEEntity getParentEntity() throws NotesException;
	void remove() throws NotesException;
	String getSomeHeaders() throws NotesException;
	String getSomeHeaders(Vector skipHeaders) throws NotesException;
	String getSomeHeaders(Vector skipHeaders, boolean bBuildHeaderProperty) throws NotesException;
	void setContentFromBytes(Stream stream, String mimetype, int contentOrAppend) throws NotesException;
	void setContentFromText(Stream stream, String mimetype, int contentOrAppend) throws NotesException;
	MIMEEntity createChildEntity() throws NotesException;
	MIMEEntity createChildEntity(MIMEEntity after) throws NotesException;
	MIMEHeader createHeader(String headerName) throws NotesException;
	MIMEEntity createParentEntity() throws NotesException;
	String getBoundaryStart() throws NotesException;
	String getBoundaryEnd() throws NotesException;
	String getCharset() throws NotesException;
	String getContentType() throws NotesException;
	String getContentSubType() throws NotesException;
	int getEncoding() throws NotesException;
	String getHeaders() throws NotesException;
	String getContentAsText() throws NotesException;
	Vector getHeaderObjects() throws NotesException;
	String getPreamble() throws NotesException;
	void setPreamble(String sText) throws NotesException;
	Reader getReader() throws NotesException;
	InputSource getInputSource() throws NotesException;
	InputStream getInputStream() throws NotesException;
	org.w3c.dom.Document parseXML(boolean validate) throws IOException, NotesException;
	void transformXML(Object styleSheet, XSLTResultTarget resultTarget) throws NotesException;
}
