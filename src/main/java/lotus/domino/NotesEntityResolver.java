package lotus.domino;

import java.io.Reader;
import org.xml.sax.InputSource;

// Builds the XML input of an item or MIME part.
public class NotesEntityResolver {
	public static InputSource newEntityInputSource(Reader reader, Document doc, String systemId) {
		InputSource s = new InputSource(reader);
		// The system ID gives the parser a base for relative references in the XML.
		s.setSystemId(systemId);
		return s;
	}
}
