// Protocol union: 1 Data502, 1048586 V1_10.
package lotus.domino.corba;

/**
 * Entity data union keyed by shape. 1048586 is (1 << 20) | 10, the packing
 * Base.isProtocolVersionAtLeast uses for 1.10, and the V1_10 branch keeps the 502 data in prev.
 */
public class MIMEEntityDataStructs {
	private int d;
	private Object v;

	public int discriminator() { return d; }

	public MIMEEntityData502 Data502() { return d == 1 ? (MIMEEntityData502) v : null; }
	public void Data502(MIMEEntityData502 x) { d = 1; v = x; }
	public MIMEEntityDataV1_10 V1_10() { return d == 1048586 ? (MIMEEntityDataV1_10) v : null; }
	public void V1_10(MIMEEntityDataV1_10 x) { d = 1048586; v = x; }
}
