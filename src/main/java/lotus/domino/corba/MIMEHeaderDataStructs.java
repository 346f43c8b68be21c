// Protocol union: 1048586 V1_10.
package lotus.domino.corba;

/**
 * Header data union with a single branch; V1_10() answers null until the setter tags it 1048586,
 * because d starts at 0.
 */
public class MIMEHeaderDataStructs {
	private int d;
	private Object v;

	public int discriminator() { return d; }

	public MIMEHeaderDataV1_10 V1_10() { return d == 1048586 ? (MIMEHeaderDataV1_10) v : null; }
	public void V1_10(MIMEHeaderDataV1_10 x) { d = 1048586; v = x; }
}
