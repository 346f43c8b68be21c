// Protocol struct: one queued item update of a document.
package lotus.domino.corba;

public class Transaction {
	public String name;
	public IItem item;
	public int type, newID;
	/**
	 * upd's case says which part changes. Document sends type 5 with an itemVal.
	 */
	public UpdateDoc upd;

	public Transaction() {}

	public Transaction(String name, IItem item, int type, int newID, UpdateDoc upd) {
		this.name = name; this.item = item; this.type = type; this.newID = newID; this.upd = upd;
	}
}
