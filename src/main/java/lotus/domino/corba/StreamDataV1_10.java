// Protocol struct.
package lotus.domino.corba;

/**
 * The remote stream with its charset and read-only flag, as ISession.createStream answers them.
 */
public class StreamDataV1_10 {
	public IStream StreamObject;
	public String charset;
	public boolean isReadOnly;
}
