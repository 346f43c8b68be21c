/*
 * Holds the JAXP Result that Processor.process transforms into; the Writer and OutputStream forms
 * wrap their argument in a StreamResult.
 */
package lotus.domino;

import java.io.OutputStream;
import java.io.Writer;
import javax.xml.transform.Result;
import javax.xml.transform.stream.StreamResult;

// Where Processor writes the result of a transformation.
public class XSLTResultTarget {
	/**
	 * Set only by a constructor and never changed afterwards.
	 */
	private Result result;

	public XSLTResultTarget(Writer w) {
		this(new StreamResult(w));
	}

	public XSLTResultTarget(OutputStream os) {
		this(new StreamResult(os));
	}

	public XSLTResultTarget(Result result) {
		this.result = result;
	}

	public Result getResult() {
		return result;
	}
}
