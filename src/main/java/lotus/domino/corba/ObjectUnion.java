// Protocol union: 1 MIMEhdrObject.
package lotus.domino.corba;

/**
 * Union with the single branch 1, which holds a remote MIME header; NameAndObjectU wraps it for
 * getHeaderObjects.
 */
public class ObjectUnion {
	private int d;
	private Object v;

	public int discriminator() { return d; }

	public IMIMEHeader MIMEhdrObject() { return d == 1 ? (IMIMEHeader) v : null; }
	public void MIMEhdrObject(IMIMEHeader x) { d = 1; v = x; }
}
