/*
 * Reads one whole GIOP 1.0 message from a stream and parses its header only when asked. read takes
 * the 12-byte header, checks the magic and version, reads the body size from bytes 8 to 11 in the
 * byte order given by byte 6, and reads that many more bytes. The constructor leaves pos at 12, so
 * getMessage parses the header of the message type in byte 7 and stops at the body.
 */
package lotus.priv.CORBA.iiop;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

// One GIOP 1.0 message as read from a connection: the 12-byte header, then the body.
public class IIOPInputStream extends CDRInputStream {
	private Message msg;

	public IIOPInputStream(ORB orb, byte[] b) {
		super(orb, b, b.length);
		// Bit 0 of the flags octet set to 1 means little-endian.
		little = (b[6] & 1) != 0;
		pos = 12;
	}

	public static IIOPInputStream read(ORB orb, InputStream in) throws IOException {
		DataInputStream d = new DataInputStream(in);
		byte[] h = new byte[12];
		d.readFully(h);
		if (h[0] != 'G' || h[1] != 'I' || h[2] != 'O' || h[3] != 'P' || h[4] != 1 || h[5] != 0)
			throw new IOException("not a GIOP 1.0 message");
		CDRInputStream c = new CDRInputStream(orb, h, 12);
		c.little = (h[6] & 1) != 0;
		c.pos = 8;
		int n = c.read_long();
		// A negative size is refused before it can size the array.
		if (n < 0) throw new IOException("bad message size " + n);
		// The header is copied in front of the body so that alignment counts from the start of the
		// message.
		byte[] b = Arrays.copyOf(h, 12 + n);
		d.readFully(b, 12, n);
		return new IIOPInputStream(orb, b);
	}

	// the message header, read once; the body follows
	public Message getMessage() {
		if (msg == null) {
			int t = buf[7], id;
			switch (t) {
			case 0:
				skipContexts();
				id = read_long();
				// Arguments are evaluated left to right, so the flag, key and operation are read
				// in wire order.
				msg = new RequestMessage(id, read_boolean(), read_octets(), read_string());
				// The principal is read and discarded so that pos stands at the arguments.
				read_octets(); // principal
				break;
			case 1:
				skipContexts();
				msg = new ReplyMessage(null, read_long(), read_long());
				break;
			case 2: msg = new Message(2, read_long()); break;
			case 3: msg = new LocateRequestMessage(read_long(), read_octets()); break;
			case 4: msg = new LocateReplyMessage(read_long(), read_long()); break;
			// An unknown type gets request id 0, and nothing is read.
			default: msg = new Message(t, 0);
			}
		}
		return msg;
	}

	private void skipContexts() {
		// Each service context is an id followed by an octet sequence, and both are skipped.
		for (int n = read_long(); n > 0; n--) {
			read_long();
			read_octets();
		}
	}
}
