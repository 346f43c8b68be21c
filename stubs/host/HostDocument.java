// Stand-in for the server: an in-memory document, its items by name (case-insensitive, in insertion order).
package host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lotus.domino.NotesException;
import lotus.domino.corba.*;

public class HostDocument implements IDocument {
	public final HostDatabase db;
	public final int noteID;
	public final String unid;
	private final Map<String, HostItem> items = new LinkedHashMap<>();
	private int nextItem;

	HostDocument(HostDatabase db, int noteID, String unid) {
		this.db = db;
		this.noteID = noteID;
		this.unid = unid;
	}

	public HostItem item(String name) {
		return name == null ? null : items.get(name.toLowerCase());
	}

	public List<HostItem> items() {
		return new ArrayList<>(items.values());
	}

	// The item of that name, a new empty one if there is none.
	public HostItem put(String name) {
		HostItem i = item(name);
		if (i == null) items.put(name.toLowerCase(), i = new HostItem(this, name, new int[] {noteID, ++nextItem}));
		return i;
	}

	// Adds or replaces an item built elsewhere (e.g. rich text).
	public HostItem put(HostItem i) {
		items.put(i.name.toLowerCase(), i);
		return i;
	}

	public ItemData createItem(ItemData data, boolean replace) throws NotesException {
		HostItem i = put(data.name);
		i.set(data);
		return i.getData();
	}

	public IDatabase getParent() {
		return db;
	}

	public Transaction[] update(Transaction[] t) throws NotesException {
		List<Transaction> made = new ArrayList<>();
		Map<Integer, HostItem> byID = new HashMap<>();
		for (Transaction x : t) {
			HostItem i = (HostItem) x.item;
			if (i == null) i = byID.get(x.newID);
			if (i == null) {
				// An item made by the client replaces any of that name (its flags too).
				i = put(new HostItem(this, x.name, new int[] {noteID, ++nextItem}));
				if (x.newID != 0) {
					byID.put(x.newID, i);
					UpdateDoc u = new UpdateDoc();
					u.remoteID(i.remoteID.clone());
					made.add(new Transaction(i.name, i, 7, x.newID, u));
				}
			}
			if (x.type == 4) i.setFlags(x.upd.itemFlgs());
			else if (x.type == 5) i.setValue(x.upd.itemVal());
		}
		return made.toArray(new Transaction[0]);
	}

	public ItemData getItem(String name) throws NotesException {
		HostItem i = item(name);
		return i == null ? null : i.getData();
	}

	public void removeItem(String name) {
		if (name != null) items.remove(name.toLowerCase());
	}

	public int getNoteID() {
		return noteID;
	}

	public String getUniversalID() {
		return unid;
	}

	public ItemData createRichTextItem(String name) throws NotesException {
		return put(new HostRichTextItem(this, name, put(name).remoteID)).getData();
	}

	public MIMEEntityDataStructs createMIMEEntity(String itemName) throws NotesException {
		throw HostSession.na();
	}

	public void save() {
		db.docs.put(noteID, this);
		db.touch();
	}
}
