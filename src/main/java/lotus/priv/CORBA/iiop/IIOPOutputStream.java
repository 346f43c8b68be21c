package lotus.priv.CORBA.iiop;

import java.io.IOException;
import java.io.OutputStream;
import org.omg.CORBA.SystemException;

// One outgoing GIOP 1.0 message, big-endian; the header is filled in when it is sent.
public class IIOPOutputStream extends CDROutputStream {
	private Message msg;

	/**
	 * Leaves the 12-byte header blank; writeTo fills it from msg and pos.
	 */
	public IIOPOutputStream(ORB orb, Connection c) { pos = 12; }

	public void setMessage(Message m) { msg = m; }

	// replaces what was written with a SYSTEM_EXCEPTION reply
	public void sendSystemException(SystemException ex, int requestId) {
		// Rewinding drops whatever the servant had written, so only the exception goes out.
		pos = 12;
		ReplyMessage r = new ReplyMessage(null, requestId, 2);
		r.write(this);
		setMessage(r);
		String n = ex.getClass().getName();
		// Built from the simple class name. For example, OBJECT_NOT_EXIST gives
		// IDL:omg.org/CORBA/OBJECT_NOT_EXIST:1.0.
		write_string("IDL:omg.org/CORBA/" + n.substring(n.lastIndexOf('.') + 1) + ":1.0");
		write_long(ex.minor);
		write_long(ex.completed.value());
	}

	void writeTo(OutputStream out) throws IOException {
		// Flags 0 means big-endian, matching CDROutputStream. setMessage must have been called
		// first.
		byte[] h = { 'G', 'I', 'O', 'P', 1, 0, 0, (byte)msg.getType() };
		System.arraycopy(h, 0, buf, 0, 8);
		int n = pos - 12;
		// The body size in big-endian. For example, 300 bytes give 00 00 01 2C.
		for (int i = 0; i < 4; i++) buf[8 + i] = (byte)(n >> 24 - 8 * i);
		out.write(buf, 0, pos);
		out.flush();
	}
}
