// Protocol union: 1 Data502.
package lotus.domino.corba;

/**
 * Union with the single branch 1; Data502() answers null until Data502(x) sets it, because d
 * starts at 0.
 */
public class OutlineEntryDataStructs {
	private int d;
	private Object v;

	public int discriminator() { return d; }

	public OutlineEntryData502 Data502() { return d == 1 ? (OutlineEntryData502) v : null; }
	public void Data502(OutlineEntryData502 x) { d = 1; v = x; }
}
