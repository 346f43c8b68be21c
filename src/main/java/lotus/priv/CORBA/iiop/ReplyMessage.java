package lotus.priv.CORBA.iiop;

// Reply status: 0 no exception, 1 user exception, 2 system exception, 3 location forward.
public class ReplyMessage extends Message {
	private int status;

	/**
	 * contexts is ignored; write always sends an empty service context list.
	 */
	public ReplyMessage(Object contexts, int id, int s) { super(1, id); status = s; }
	public int getStatus() { return status; }

	public void write(IIOPOutputStream os) {
		os.write_long(0); // no service contexts
		os.write_long(requestId);
		os.write_long(status);
	}
}
