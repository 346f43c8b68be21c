package lotus.priv.CORBA.iiop;

// Locate status: 0 unknown object, 1 object here, 2 object forward.
public class LocateReplyMessage extends Message {
	private int status;

	public LocateReplyMessage(int id, int s) { super(4, id); status = s; }
	public int getStatus() { return status; }

	/**
	 * Unlike a reply, a locate reply has no service contexts: just the id, then the status.
	 */
	public void write(IIOPOutputStream os) {
		os.write_long(requestId);
		os.write_long(status);
	}
}
