/*
 * Holds a parsed request header: the id, the response-expected flag, the object key and the
 * operation name. The constructor fixes the type at 0.
 */
package lotus.priv.CORBA.iiop;

public class RequestMessage extends Message {
	private boolean response;
	private byte[] key;
	private String op;

	public RequestMessage(int id, boolean r, byte[] k, String o) { super(0, id); response = r; key = k; op = o; }
	public boolean isResponseExpected() { return response; }
	public byte[] getObjectKey() { return key; }
	public String getOperation() { return op; }
}
