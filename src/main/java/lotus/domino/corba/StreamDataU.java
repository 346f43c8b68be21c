// Protocol union: 1048586 V1_10.
package lotus.domino.corba;

/**
 * Stream data union whose only branch, V1_10, carries the tag 1048586 like the other V1_10 unions.
 */
public class StreamDataU {
	private int d;
	private Object v;

	public int discriminator() { return d; }

	public StreamDataV1_10 V1_10() { return d == 1048586 ? (StreamDataV1_10) v : null; }
	public void V1_10(StreamDataV1_10 x) { d = 1048586; v = x; }
}
