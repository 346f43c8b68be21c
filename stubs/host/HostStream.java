// Stand-in for the server: an in-memory stream (bytes, position, charset, read-only flag), plain (no server files).
package host;

import static java.nio.charset.CodingErrorAction.REPLACE;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lotus.domino.NotesException;
import lotus.domino.corba.*;
import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.IntHolder;

public class HostStream implements IStream {
	static final int CHUNK = 8192;
	// Line ends by EOL code: 0 CRLF, 1 LF, 2 CR, 3 platform, 4 any (read only); 5 none.
	static final String[] EOL = { "\r\n", "\n", "\r", System.lineSeparator(), "\r\n|\n|\r" };
	public String charset = "UTF-8";
	public boolean readOnly;
	private byte[] data = new byte[0];
	private int pos;
	private String held = "";

	// Host-side access for the other stand-ins (MIME, DXL); setBytes/setText ignore the read-only flag.
	public byte[] bytes() {
		return data.clone();
	}

	public void setBytes(byte[] b) {
		data = b.clone();
		pos = 0;
	}

	public String text() {
		return new String(data, Charset.forName(charset));
	}

	public void setText(String s) {
		setBytes(s.getBytes(Charset.forName(charset)));
	}

	// Writes go to the end of the stream and leave the position there.
	private int append(byte[] b) throws NotesException {
		if (readOnly) throw new NotesException(4000, "stream is read-only");
		int n = data.length;
		data = Arrays.copyOf(data, n + b.length);
		System.arraycopy(b, 0, data, n, b.length);
		pos = data.length;
		return b.length;
	}

	// The next chunk from off; len adds up what went out, eos marks the last chunk.
	private byte[] chunk(int off, IntHolder len, BooleanHolder eos) {
		byte[] b = Arrays.copyOfRange(data, off, Math.min(data.length, off + CHUNK));
		len.value += b.length;
		eos.value = off + b.length >= data.length;
		return b;
	}

	public StreamDataU getStreamData() {
		StreamDataV1_10 v = new StreamDataV1_10();
		v.StreamObject = this;
		v.charset = charset;
		v.isReadOnly = readOnly;
		StreamDataU u = new StreamDataU();
		u.V1_10(v);
		return u;
	}

	public int getBytes() {
		return data.length;
	}

	public int getPosition() {
		return pos;
	}

	public void setPosition(int p) {
		pos = Math.max(0, Math.min(p, data.length));
	}

	public boolean isEOS() {
		return pos >= data.length;
	}

	public void truncate() throws NotesException {
		if (readOnly) throw new NotesException(4000, "stream is read-only");
		data = new byte[0];
		pos = 0;
	}

	public int setByteContents(byte[] b, IntHolder len) throws NotesException {
		return len.value = append(b);
	}

	// Appends the text, then the line end of the EOL code; answers the chars taken.
	public int setTextContents(char[] t, int eol, IntHolder len) throws NotesException {
		String s = held + new String(t);
		int n = s.length() - (s.isEmpty() || !Character.isHighSurrogate(s.charAt(s.length() - 1)) ? 0 : 1);
		held = s.substring(n); // half a pair split between chunks waits for the next one
		len.value = append((s.substring(0, n) + (eol >= 0 && eol < 4 ? EOL[eol] : "")).getBytes(Charset.forName(charset)));
		return t.length;
	}

	public byte[] getByteContents(IntHolder len, BooleanHolder eos) {
		byte[] b = chunk(pos, len, eos);
		pos += b.length;
		return b;
	}

	// Up to len chars (all when len < 0); with a len, a line end of the EOL code also ends the read.
	public String getTextContents(int len, int eol, IntHolder got, BooleanHolder eos) {
		Charset cs = Charset.forName(charset);
		String s = new String(data, pos, data.length - pos, cs);
		int n = Math.min(s.length(), len < 0 ? CHUNK : Math.min(CHUNK, len - got.value));
		if (n > 0 && n < s.length() && Character.isHighSurrogate(s.charAt(n - 1))) n++;
		s = s.substring(0, n);
		boolean line = false;
		if (len >= 0 && eol >= 0 && eol < 5) {
			Matcher m = Pattern.compile(EOL[eol]).matcher(s);
			if (line = m.find()) s = s.substring(0, m.end());
		}
		ByteBuffer in = ByteBuffer.wrap(data, pos, data.length - pos);
		cs.newDecoder().onMalformedInput(REPLACE).onUnmappableCharacter(REPLACE).decode(in, CharBuffer.allocate(s.length()), true);
		pos = in.position();
		got.value += s.length();
		eos.value = line || isEOS() || len >= 0 && got.value >= len;
		return s;
	}

	// The whole stream in chunks from the start: len carries the offset between calls.
	public byte[] getFile(IntHolder len, BooleanHolder eos) {
		return chunk(len.value, len, eos);
	}

	// A named path starts the contents afresh; later blocks come without one and are added.
	public void putFile(String path, byte[] b, IntHolder len) throws NotesException {
		if (!path.isEmpty()) data = new byte[0];
		len.value += append(b);
	}

	public boolean open(String path, String cs, boolean ro) {
		try {
			if (!cs.isEmpty()) charset = Charset.forName(cs).name();
		} catch (IllegalArgumentException e) {
			data = new byte[0];
			return false;
		}
		readOnly = ro;
		pos = 0;
		return true;
	}

	public void close() {
		data = new byte[0];
		pos = 0;
		readOnly = false;
	}
}
