// Protocol union: 4 itemFlgs, 5 itemVal, 7 remoteID.
package lotus.domino.corba;

/**
 * What a Transaction changes: flags (4), a value (5) or remote IDs (7). Document.replaceItemValue
 * uses only the itemVal branch, together with Transaction type 5.
 */
public class UpdateDoc {
	private int d;
	private Object v;

	public int discriminator() { return d; }

	public ItemFlags itemFlgs() { return d == 4 ? (ItemFlags) v : null; }
	public void itemFlgs(ItemFlags x) { d = 4; v = x; }
	public ItemValue itemVal() { return d == 5 ? (ItemValue) v : null; }
	public void itemVal(ItemValue x) { d = 5; v = x; }
	public int[] remoteID() { return d == 7 ? (int[]) v : null; }
	public void remoteID(int[] x) { d = 7; v = x; }
}
