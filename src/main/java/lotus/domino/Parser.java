/*
 * Parses an XML InputSource into a DOM document with a namespace-aware JAXP builder, validating
 * when the flag given at construction is set, and reports parse and setup failures as
 * NotesException 4000.
 */
package lotus.domino;

import java.io.IOException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

// Parses XML into a DOM document with JAXP; when validating, an invalid document fails.
public class Parser {
	private boolean validate;

	public Parser(boolean validate) {
		this.validate = validate;
	}

	public org.w3c.dom.Document parse(Session session, InputSource in) throws IOException, NotesException {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setValidating(validate);
			DocumentBuilder b = f.newDocumentBuilder();
			// The builder's default handler does not stop on recoverable errors, so rethrowing
			// here makes a validation error end the parse; fatal errors already throw.
			b.setErrorHandler(new DefaultHandler() {
				public void error(SAXParseException e) throws SAXException {
					throw e;
				}
			});
			// An IOException from reading the input is not caught and reaches the caller
			// unchanged.
			return b.parse(in);
		} catch (SAXException | ParserConfigurationException e) {
			// The original exception stays attached as the cause.
			throw new NotesException(4000, e.getMessage(), e);
		}
	}
}
