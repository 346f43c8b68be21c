// Stand-in for the server: a collection of a view's documents, its rows computed at each call; full-text search is a plain case-insensitive match on item text.
package host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lotus.domino.NotesException;
import lotus.domino.corba.*;

public class HostViewEntryCollection implements IViewEntryCollection {
	final HostView view;
	final Set<Integer> ids = new HashSet<>();
	// Note IDs by collection index: a row keeps its index after it leaves, so the rows around it stay found.
	private final List<Integer> joined = new ArrayList<>();
	private final Map<Integer, Integer> scores = new HashMap<>();
	private String query = "";

	HostViewEntryCollection(HostView view) {
		this.view = view;
	}

	List<HostDocument> rows() {
		return view.sort(ids);
	}

	private int index(int id) {
		int i = joined.indexOf(id);
		if (i < 0) joined.add(id);
		return i < 0 ? joined.size() - 1 : i;
	}

	private HostDocument doc(int idx) {
		return idx >= 0 && idx < joined.size() ? view.db.docs.get(joined.get(idx)) : null;
	}

	// The rows r[from, to), cut to r; positions are those in the view, else in r.
	private VCCache batch(List<HostDocument> r, int from, int to) {
		List<HostDocument> order = view.sort(view.members);
		from = Math.max(0, from);
		to = Math.min(r.size(), to);
		VCCache c = new VCCache();
		c.cache = new SummaryData[Math.max(0, to - from)];
		for (int i = from; i < to; i++) {
			HostDocument d = r.get(i);
			int p = order.indexOf(d);
			c.cache[i - from] = view.row(d, index(d.noteID), p < 0 ? i + 1 : p + 1, p < 0 ? r.size() : order.size(), scores.getOrDefault(d.noteID, 0));
		}
		c.numReturned = c.cache.length;
		return c;
	}

	private VCCache from(HostDocument d, short size) {
		List<HostDocument> r = rows();
		int i = r.indexOf(d);
		return batch(r, i < 0 ? r.size() : i, i + size);
	}

	private void add(int[] add) {
		for (int i : add) ids.add(i);
	}

	private HostView folder(String name, boolean create) throws NotesException {
		IView v = view.db.views.get(name);
		if (v == null && create) v = HostView.design(view.db, name, true, view.columns);
		if (v instanceof HostView f && f.members != null) return f;
		throw new NotesException(4000, "no folder " + name);
	}

	public void addOneEntry(int id, short cacheSize) {
		ids.add(id);
	}

	public void deleteOne(int idx) throws NotesException {
		deleteOneAndUpdate(idx, new int[0]);
	}

	public void deleteOneAndUpdate(int idx, int[] add) throws NotesException {
		if (idx < 0 || idx >= joined.size() || !ids.remove(joined.get(idx))) throw new NotesException(4000, "no entry at index " + idx);
		add(add);
	}

	public VCData ftSearch(String query, short max, short cacheSize) {
		return ftSearchAndUpdate(query, max, cacheSize, new int[0]);
	}

	// Keeps the documents whose item text holds the query, at most max (0: all); the score is the number of matches.
	public VCData ftSearchAndUpdate(String query, short max, short cacheSize, int[] add) {
		add(add);
		// The query is matched as literal text, so Domino full-text operators such as AND, OR,
		// NOT, wildcards and quoted phrases are not interpreted, and a score counts occurrences
		// instead of ranking relevance.
		String q = query.toLowerCase();
		scores.clear();
		for (HostDocument d : rows()) {
			StringBuilder b = new StringBuilder();
			for (HostItem i : d.items()) b.append(i.getText(0).toLowerCase()).append('\n');
			int n = q.isEmpty() ? 1 : (b.length() - b.toString().replace(q, "").length()) / q.length();
			if (n > 0 && (max <= 0 || scores.size() < max)) scores.put(d.noteID, n);
		}
		ids.retainAll(scores.keySet());
		this.query = query;
		return getInfo(cacheSize);
	}

	public VCCache getDocument(int id, short cacheSize) {
		return getEntry(id, cacheSize);
	}

	public VCCache getEntries(int dir, int pos, short cacheSize) throws NotesException {
		return getEntriesAndUpdate(dir, pos, cacheSize, new int[0]);
	}

	// dir 0: the first batch, 32769: the last, 1: the one after the row of index pos, 9: the one before it.
	public VCCache getEntriesAndUpdate(int dir, int pos, short size, int[] add) throws NotesException {
		add(add);
		List<HostDocument> r = rows();
		if (dir == 0) return batch(r, 0, size);
		if (dir == 32769) return batch(r, r.size() - size, r.size());
		HostDocument d = doc(pos);
		if (d == null || dir != 1 && dir != 9) throw new NotesException(4000, "no entry at index " + pos + " or direction " + dir);
		Set<Integer> s = new HashSet<>(ids);
		s.add(d.noteID);
		int i = view.sort(s).indexOf(d);
		if (dir == 9) return batch(r, i - size, i);
		if (ids.contains(d.noteID)) i++;
		return batch(r, i, i + size);
	}

	public VCCache getEntry(int id, short cacheSize) {
		return from(view.db.docs.get(id), cacheSize);
	}

	public VCCache getEntryFromIdx(int idx, short cacheSize) {
		return from(doc(idx), cacheSize);
	}

	public VCData getInfo(short cacheSize) {
		VCData v = new VCData();
		List<HostDocument> r = rows();
		v.vcObject = this;
		v.count = r.size();
		v.query = query;
		v.cache = batch(r, 0, cacheSize);
		return v;
	}

	public VCCache getNthEntry(int n, short cacheSize) {
		return batch(rows(), n, n + cacheSize);
	}

	public void putAllInFolder(String name, boolean create) throws NotesException {
		HostView f = folder(name, create);
		for (HostDocument d : rows()) f.members.add(d.noteID);
	}

	public VCData removeAll(boolean force, short cacheSize) {
		return removeAllAndUpdate(force, cacheSize, new int[0]);
	}

	// Removes the collection's documents from the database.
	public VCData removeAllAndUpdate(boolean force, short cacheSize, int[] add) {
		// The force flag is ignored. In Domino it decides whether documents changed by someone
		// else since they were read are still deleted.
		add(add);
		for (HostDocument d : rows()) view.db.docs.remove(d.noteID);
		ids.clear();
		view.db.touch();
		return getInfo(cacheSize);
	}

	public void removeAllFromFolder(String name) throws NotesException {
		HostView f = folder(name, false);
		for (HostDocument d : rows()) f.members.remove(d.noteID);
	}

	public void stampAll(String item, ItemValue v) throws NotesException {
		if (item.isEmpty()) throw new NotesException(4000, "no item name");
		for (HostDocument d : rows()) d.put(item).setValue(v);
		view.db.touch();
	}

	public void updateCollection(int[] add) {
		add(add);
	}
}
