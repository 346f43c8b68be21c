/*
 * Turns a style-sheet object of several kinds into a JAXP Source and runs a new Transformer over
 * the XML input, writing into the target's Result.
 */
package lotus.domino;

import java.io.Reader;
import java.io.StringReader;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import org.xml.sax.InputSource;

// Runs an XSLT transformation with the JDK TransformerFactory.
public class Processor {
	public void process(Session session, InputSource xml, Object style, XSLTResultTarget target) throws NotesException {
		// The checks are separate ifs, not an else chain, so each conversion feeds the next: a
		// MIMEEntity becomes an InputSource and then a SAXSource, and a String passes through
		// StringReader, InputSource and SAXSource in turn.
		if (style instanceof Item)
			style = ((Item) style).getInputSource();
		else if (style instanceof MIMEEntity)
			style = ((MIMEEntity) style).getInputSource();
		if (style instanceof String)
			style = new StringReader((String) style);
		if (style instanceof Reader)
			style = new InputSource((Reader) style);
		if (style instanceof InputSource)
			style = new SAXSource((InputSource) style);
		// Anything that cannot be reduced to a Source, null included, fails here with 4336 and the
		// message looked up for invalid_object_type.
		if (!(style instanceof Source))
			throw new NotesException(4336, JavaString.getString("invalid_object_type"));
		try {
			// A new factory and transformer are built on every call; a TransformerException
			// becomes NotesException 4000 with the cause kept.
			TransformerFactory.newInstance().newTransformer((Source) style).transform(new SAXSource(xml), target.getResult());
		} catch (TransformerException e) {
			throw new NotesException(4000, e.getMessage(), e);
		}
	}
}
