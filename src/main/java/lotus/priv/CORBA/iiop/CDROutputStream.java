/*
 * Encodes CDR primitives big-endian into an array that grows as needed. put pads with zeros up to
 * the value's alignment, then writes the bytes most significant first. Octet sequences and strings
 * are prefixed with a 4-byte length, and toByteArray copies out only the bytes written.
 */
package lotus.priv.CORBA.iiop;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

// Writes big-endian CDR; alignment counts from the buffer's start.
public class CDROutputStream {
	protected byte[] buf = new byte[64];
	protected int pos;

	private void put(long v, int n) {
		// For example, at pos 5 with n=4: p=8, room asks for 7 bytes, bytes 5 to 7 are zeroed, and
		// the value goes in bytes 8 to 11.
		int p = (pos + n - 1) / n * n;
		room(p + n - pos);
		Arrays.fill(buf, pos, p, (byte)0);
		for (int i = 0; i < n; i++) buf[p + i] = (byte)(v >> 8 * (n - 1 - i));
		pos = p + n;
	}

	private void room(int n) {
		// The buffer grows to at least twice its size.
		if (pos + n > buf.length) buf = Arrays.copyOf(buf, Math.max(2 * buf.length, pos + n));
	}

	public void write_octet(byte b) { put(b, 1); }
	public void write_boolean(boolean b) { put(b ? 1 : 0, 1); }
	public void write_short(short s) { put(s, 2); }
	public void write_long(int v) { put(v, 4); }

	public void write_octets(byte[] b) {
		write_long(b.length);
		room(b.length);
		System.arraycopy(b, 0, buf, pos, b.length);
		pos += b.length;
	}

	public void write_string(String s) {
		// The NUL is counted in the length, and read_string drops it.
		write_octets((s + '\0').getBytes(StandardCharsets.ISO_8859_1));
	}

	public byte[] toByteArray() { return Arrays.copyOf(buf, pos); }
}
