// Stand-in for the server: an in-memory outline, its entries one ordered list with levels (0 on top); save stores a copy in its database by name.
package host;

import java.util.ArrayList;
import java.util.List;

import lotus.domino.NotesException;
import lotus.domino.corba.*;

public class HostOutline implements IOutline {
	final HostDatabase db;
	final String name;
	String alias = "", comment = "";
	final List<HostOutlineEntry> list = new ArrayList<>();

	HostOutline(HostDatabase db, String name) {
		this.db = db;
		this.name = name;
	}

	// A copy of the outline and its entries, as saved or as handed out again.
	HostOutline copy() {
		HostOutline c = new HostOutline(db, name);
		c.alias = alias;
		c.comment = comment;
		for (HostOutlineEntry e : list) c.list.add(e.copy(c));
		return c;
	}

	int at(IOutlineEntry e) throws NotesException {
		int i = list.indexOf(e);
		if (i < 0) throw new NotesException(4000, "entry not in this outline");
		return i;
	}

	// The index after the last descendant of entry i.
	int end(int i) {
		int l = list.get(i).level;
		while (++i < list.size() && list.get(i).level > l);
		return i;
	}

	private HostOutlineEntry get(int i) {
		return i >= 0 && i < list.size() ? list.get(i) : null;
	}

	private static HostOutlineEntry same(HostOutlineEntry n, IOutlineEntry e) {
		return n != null && n.level == ((HostOutlineEntry) e).level ? n : null;
	}

	// Takes the entries out of their place and puts them after ref: as its next sibling (after its children) or its first child; on top at the end when ref is null.
	private HostOutlineEntry put(List<HostOutlineEntry> from, IOutlineEntry ref, boolean asSibling) throws NotesException {
		if (ref != null) at(ref);
		if (from.contains(ref)) throw new NotesException(4000, "entry placed within itself");
		List<HostOutlineEntry> b = new ArrayList<>(from);
		from.clear();
		int p = list.size(), l = 0;
		if (ref != null) {
			int r = at(ref);
			p = asSibling ? end(r) : r + 1;
			l = list.get(r).level + (asSibling ? 0 : 1);
		}
		l -= b.get(0).level;
		for (HostOutlineEntry e : b) {
			e.level += l;
			e.o = this;
		}
		list.addAll(p, b);
		return b.get(0);
	}

	private static List<HostOutlineEntry> one(HostOutlineEntry e) {
		return new ArrayList<>(List.of(e));
	}

	// Moved: the entry itself with its children leaves its place; else a copy of the entry alone.
	private HostOutlineEntry add(IOutlineEntry e, IOutlineEntry ref, boolean asSibling, boolean moved) throws NotesException {
		HostOutlineEntry s = (HostOutlineEntry) e;
		return put(moved ? s.tree() : one(s.copy(this)), ref, asSibling);
	}

	public void addEntry(IOutlineEntry e, IOutlineEntry ref, boolean asSibling, boolean moved) throws NotesException {
		add(e, ref, asSibling, moved);
	}

	// attach: the new entry takes ref's target.
	public IOutlineEntry createAndAddEntry(String name, IOutlineEntry ref, boolean asSibling, boolean attach, OutlineEntryDataStructsHolder h) throws NotesException {
		HostOutlineEntry e = new HostOutlineEntry(this, name);
		if (attach && ref != null) e.aim((HostOutlineEntry) ref);
		put(one(e), ref, asSibling);
		h.value = e.reset_U();
		return e;
	}

	public IOutlineEntry createEntry(String name, OutlineEntryDataHolder h) throws NotesException {
		HostOutlineEntry e = put(one(new HostOutlineEntry(this, name)), null, true);
		h.value = e.reset();
		return e;
	}

	public IOutlineEntry createEntryFrom(IOutlineEntry from, IOutlineEntry ref, boolean asSibling, boolean moved, OutlineEntryDataStructsHolder h) throws NotesException {
		HostOutlineEntry e = add(from, ref, asSibling, moved);
		h.value = e.reset_U();
		return e;
	}

	public void moveEntry(IOutlineEntry e, IOutlineEntry ref, boolean asSibling, boolean moved) throws NotesException {
		add(e, ref, asSibling, true);
	}

	public void moveEntries(IOutlineEntry first, IOutlineEntry last, IOutlineEntry ref, boolean asSibling, boolean moved) throws NotesException {
		put(list.subList(at(first), end(at(last))), ref, asSibling);
	}

	// Without its children, they move up one level in its place.
	public void removeEntry(IOutlineEntry e, boolean withChildren) throws NotesException {
		int i = at(e), j = end(i);
		if (!withChildren) for (HostOutlineEntry c : list.subList(i + 1, j)) c.level--;
		list.subList(i, withChildren ? j : i + 1).clear();
	}

	public IOutlineEntry getFirst() {
		return get(0);
	}

	public IOutlineEntry getLast() {
		return get(list.size() - 1);
	}

	public IOutlineEntry getNext(IOutlineEntry e) throws NotesException {
		return get(at(e) + 1);
	}

	public IOutlineEntry getPrev(IOutlineEntry e) throws NotesException {
		return get(at(e) - 1);
	}

	public IOutlineEntry getChild(IOutlineEntry e) throws NotesException {
		int i = at(e);
		return end(i) > i + 1 ? list.get(i + 1) : null;
	}

	public IOutlineEntry getParent(IOutlineEntry e) throws NotesException {
		int i = at(e), l = list.get(i).level;
		while (--i >= 0 && list.get(i).level >= l);
		return get(i);
	}

	public IOutlineEntry getNextSibling(IOutlineEntry e) throws NotesException {
		return same(get(end(at(e))), e);
	}

	public IOutlineEntry getPrevSibling(IOutlineEntry e) throws NotesException {
		int i = at(e), l = list.get(i).level;
		while (--i >= 0 && list.get(i).level > l);
		return same(get(i), e);
	}

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	public String getComment() {
		return comment;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int save() {
		db.outlines.put(name, copy());
		db.touch();
		return 0;
	}
}
