/*
 * Holds a locate request's id and the object key to look up.
 */
package lotus.priv.CORBA.iiop;

public class LocateRequestMessage extends Message {
	private byte[] key;

	public LocateRequestMessage(int id, byte[] k) { super(3, id); key = k; }
	public byte[] getObjectKey() { return key; }
}
