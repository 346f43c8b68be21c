package lotus.domino.cso;

import java.util.Vector;

import lotus.domino.NotesException;
import lotus.domino.corba.IDocument;
import lotus.domino.corba.ItemData;
import lotus.domino.corba.ItemFlags;
import lotus.domino.corba.ItemValue;
import lotus.domino.corba.Transaction;
import lotus.domino.corba.UpdateDoc;

/**
 * A document of a database. Its items queue their changes here as Transactions, which
 * sendUpdates hands to the server in one call before anything is read back.
 */
public class Document extends Base implements lotus.domino.Document {
	private transient Database parent;
	private transient IDocument rDoc;
	/**
	 * Changes queued by replaceItemValue. sendUpdates takes them all and sends them as one batch.
	 */
	private transient Vector<Transaction> pending = new Vector<Transaction>();
	private transient Vector<Item> items = new Vector<Item>();
	/**
	 * Client-side IDs for items not yet on the server. The first is 1, because newID 0 means an
	 * item that is never matched.
	 */
	private transient int lastNewID = 0;
	private transient int noteID = 0;

	Document(Database parent, IDocument doc) {
		super(doc, parent);
		this.parent = parent;
		this.rDoc = doc;
	}

	IDocument getRDocument() {
		return rDoc;
	}

	public lotus.domino.Database getParentDatabase() {
		return parent;
	}

	int getLNoteID() throws NotesException {
		// 0 means not fetched yet. After the first server call the value is reused.
		if (noteID == 0) noteID = rDoc.getNoteID();
		return noteID;
	}

	public String getNoteID() throws NotesException {
		checkValid();
		// Upper-case hex without leading zeros: note ID 2294 gives 8F6.
		return Integer.toHexString(getLNoteID()).toUpperCase();
	}

	public String getUniversalID() throws NotesException {
		checkValid();
		return rDoc.getUniversalID();
	}

	void addTrans(Transaction t) {
		synchronized (this) {
			pending.addElement(t);
		}
	}

	/** Sends the queued changes; an item the server created gets its remote object back. */
	void sendUpdates() throws NotesException {
		Transaction[] out;
		synchronized (this) {
			// Takes and clears the queue under the lock, then calls the server outside it, so
			// items can queue new changes meanwhile. If update throws, the taken batch is already
			// gone from the queue.
			if (pending.isEmpty()) return;
			out = pending.toArray(new Transaction[pending.size()]);
			pending.removeAllElements();
		}
		Transaction[] answers = rDoc.update(out);
		for (int i = 0; answers != null && i < answers.length; i++) {
			for (Item it : items) {
				// Binds answers to cached items by client-side newID. Items with newID 0 never
				// match.
				if (it.newID != 0 && it.newID == answers[i].newID) it.reInit(answers[i]);
			}
		}
	}

	void addItemToCache(Item item) {
		synchronized (this) {
			items.addElement(item);
		}
	}

	/** Drops the cached items of a name that the server has just replaced. */
	void deleteItems(String name) {
		synchronized (this) {
			// Walks backwards so removing an element does not skip the one after it.
			for (int i = items.size() - 1; i >= 0; i--) {
				Item it = items.elementAt(i);
				// Item names compare without regard to case, here and in cached.
				if (it.getNameNoValidate().equalsIgnoreCase(name)) {
					it.markDeleted();
					items.removeElementAt(i);
				}
			}
		}
	}

	void removeItem(Item item) throws NotesException {
		checkValid();
		item.validate();
		// Queued changes go out before the removal, so none of them reaches the server after it.
		sendUpdates();
		rDoc.removeItem(item.getNameNoValidate());
		synchronized (this) {
			items.removeElement(item);
		}
		item.markDeleted();
	}

	private Item cached(String name) {
		synchronized (this) {
			for (Item it : items) {
				if (it.getNameNoValidate().equalsIgnoreCase(name)) return it;
			}
		}
		return null;
	}

	public lotus.domino.Item getFirstItem(String name) throws NotesException {
		checkValid();
		// A cached item is answered without flushing the pending changes.
		Item it = cached(STR(name));
		if (it != null) return it;
		// Flush before reading so the server's answer reflects the queued changes.
		sendUpdates();
		ItemData d = rDoc.getItem(STR(name));
		if (d == null) return null;
		// A remote rich-text object decides which wrapper class is built.
		it = d.RTObject != null ? new RichTextItem(this, d) : new Item(this, d);
		addItemToCache(it);
		return it;
	}

	/** Sets an item's value, creating the item when the document has none of that name. */
	public lotus.domino.Item replaceItemValue(String name, Object value) throws NotesException {
		checkValid();
		ItemValue v = new ItemValue();
		Utils.buildItemValue(value, v);
		UpdateDoc upd = new UpdateDoc();
		upd.itemVal(v);
		Item it = cached(STR(name));
		if (it != null) {
			// Existing item: the value changes locally and is queued as a type 5 change against
			// that item.
			it.reInit(v);
			addTrans(new Transaction(name, it.getRItem(false), 5, it.newID, upd));
		} else {
			ItemData d = new ItemData();
			d.name = name;
			d.values = v;
			// Example: a number (case 1) gives type 768 and a string (case 3) gives 1280.
			d.type = typeOf(v.discriminator());
			d.flags = new ItemFlags();
			d.flags.isSummary = d.flags.isSaveToDisk = true;
			// Empty remoteID: the item has no server counterpart until sendUpdates binds it by
			// newID.
			d.remoteID = new int[0];
			synchronized (this) {
				// Incremented under the lock so two new items never share a newID.
				it = new Item(this, d, ++lastNewID);
			}
			addItemToCache(it);
			// A null item tells the server to create it. The answer's newID then binds the cached
			// Item.
			addTrans(new Transaction(name, null, 5, it.newID, upd));
		}
		it.checkForcedUpdates();
		return it;
	}

	/** The item type that goes with a value kind: text, number or time. */
	static int typeOf(int discriminator) {
		switch (discriminator) {
			case 1: case 2: return 768;
			case 5: case 6: case 7: return 1024;
			// An item object maps to 0. Every case not listed, strings included, falls to 1280.
			case 8: return 0;
			default: return 1280;
		}
	}

	public lotus.domino.RichTextItem createRichTextItem(String name) throws NotesException {
		checkValid();
		sendUpdates();
		// Flush first, then drop the cached items of that name, because the server replaces them
		// with the new item.
		deleteItems(STR(name));
		RichTextItem it = new RichTextItem(this, rDoc.createRichTextItem(STR(name)));
		addItemToCache(it);
		return it;
	}

	/** Creates a MIME item of that name and answers its root entity. */
	public lotus.domino.MIMEEntity createMIMEEntity(String itemName) throws NotesException {
		checkValid();
		sendUpdates();
		deleteItems(STR(itemName));
		lotus.domino.corba.MIMEEntityDataStructs s = rDoc.createMIMEEntity(STR(itemName));
		// The cache was just cleared for this name, so getFirstItem fetches and caches the new
		// MIME item.
		return new MIMEEntity(this, (Item) getFirstItem(itemName), s);
	}

	public boolean save() throws NotesException {
		checkValid();
		// Queued changes must reach the server before the save, or the saved note would not
		// include them.
		sendUpdates();
		rDoc.save();
		// Answers true whenever rDoc.save returns. Failures arrive as NotesException instead.
		return true;
	}
}
