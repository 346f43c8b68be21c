package lotus.priv.CORBA.iiop;

// A GIOP 1.0 message: 0 request, 1 reply, 2 cancel request, 3 locate request, 4 locate reply.
public class Message {
	protected int type, requestId;

	/**
	 * Subclasses fix the type; the plain class carries cancel requests and unknown types.
	 */
	public Message(int t, int id) { type = t; requestId = id; }
	public int getType() { return type; }
	public int getRequestId() { return requestId; }
}
