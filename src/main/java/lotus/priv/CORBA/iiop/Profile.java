/*
 * Describes where an object lives and encodes that as an IOR profile body. toEncapsulation writes
 * a big-endian flag, then version 1.0, or 1.1 when there are components. After that come the host,
 * port and key, and then any tagged components in the order first added.
 */
package lotus.priv.CORBA.iiop;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

// An IIOP profile: host, port, object key and tagged components (tag 20: SSL).
public class Profile {
	private String host;
	private int port;
	private byte[] key;
	/**
	 * Adding the same tag again replaces its data while keeping its original place.
	 */
	private Map<Integer, byte[]> components = new LinkedHashMap<>();

	public Profile(String h, int p, byte[] k) { host = h; port = p; key = k; }

	public String getHost() { return host; }
	public int getPort() { return port; }

	public void addTaggedComponent(int tag, byte[] data) { components.put(tag, data); }

	public byte[] getTaggedComponent(int tag) throws IOException {
		byte[] b = components.get(tag);
		// A missing tag raises an IOException instead of returning null.
		if (b == null) throw new IOException("no tagged component " + tag);
		return b;
	}

	// the profile body as an encapsulation (IIOP 1.1 when it has components)
	public byte[] toEncapsulation() {
		CDROutputStream o = new CDROutputStream();
		// The first octet 0 marks the encapsulation big-endian, which matches what CDROutputStream
		// writes.
		o.write_octet((byte)0);
		o.write_octet((byte)1);
		o.write_octet((byte)(components.isEmpty() ? 0 : 1));
		o.write_string(host);
		// The cast keeps the low 16 bits, so port 65535 is written as FF FF.
		o.write_short((short)port);
		o.write_octets(key);
		if (!components.isEmpty()) {
			o.write_long(components.size());
			for (Map.Entry<Integer, byte[]> e : components.entrySet()) {
				o.write_long(e.getKey());
				o.write_octets(e.getValue());
			}
		}
		return o.toByteArray();
	}
}
