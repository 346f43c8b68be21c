/*
 * Decodes CDR primitives from a byte array. Each read rounds pos up to a multiple of the value's
 * size, checks that the bytes lie below len, and builds the value in the current byte order. Octet
 * sequences and strings read a 4-byte length first. Subclasses set little and pos directly.
 */
package lotus.priv.CORBA.iiop;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.omg.CORBA.MARSHAL;

// Reads CDR from a buffer in either byte order; alignment counts from the buffer's start.
public class CDRInputStream {
	protected byte[] buf;
	protected int pos, len;
	protected boolean little;

	public CDRInputStream(Object orb, byte[] b, int n) { buf = b; len = n; }

	// reads the byte order octet that starts an encapsulation
	public void consumeEndian() { little = read_boolean(); }

	private long get(int n) {
		// Alignment rounds up. For example, a 4-byte read at pos 5 gives (5+3)/4*4 = 8.
		pos = (pos + n - 1) / n * n;
		if (pos + n > len) throw new MARSHAL("end of message");
		long v = 0;
		// Bits 8*i come from buf[pos+i] when little-endian and from buf[pos+n-1-i] otherwise. So
		// big-endian bytes 00 00 01 02 give 0x102.
		for (int i = 0; i < n; i++) v |= (buf[pos + (little ? i : n - 1 - i)] & 0xFFL) << 8 * i;
		pos += n;
		return v;
	}

	public byte read_octet() { return (byte)get(1); }
	public boolean read_boolean() { return get(1) != 0; }
	public short read_short() { return (short)get(2); }
	public int read_long() { return (int)get(4); }

	public byte[] read_octets() {
		int n = read_long();
		// Arguments are evaluated left to right, so the copy spans from the old pos to pos+n and
		// pos ends up past the octets.
		if (n < 0 || n > len - pos) throw new MARSHAL("bad length " + n);
		return Arrays.copyOfRange(buf, pos, pos += n);
	}

	public String read_string() {
		byte[] b = read_octets();
		// The length includes a trailing NUL. That NUL is dropped, so a zero length has no string
		// and is refused.
		if (b.length == 0) throw new MARSHAL("empty string");
		return new String(b, 0, b.length - 1, StandardCharsets.ISO_8859_1);
	}
}
