// Stand-in for the server: a view or folder, its columns each showing an item's value, sorted by the first (no formulas, categories or totals).
package host;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lotus.domino.corba.*;

public class HostView implements IView {
	public final HostDatabase db;
	public final String name;
	public final String[] columns;
	// The note IDs put into a folder; null for a view, which shows every saved document.
	public final Set<Integer> members;

	HostView(HostDatabase db, String name, boolean folder, String... columns) {
		this.db = db;
		this.name = name;
		this.columns = columns;
		members = folder ? new HashSet<>() : null;
	}

	// Host-side, as an administrator designs it: a view or a folder of that name in the database.
	public static HostView design(HostDatabase db, String name, boolean folder, String... columns) {
		HostView v = new HostView(db, name, folder, columns);
		db.views.put(name, v);
		db.touch();
		return v;
	}

	private Object key(HostDocument d) {
		HostItem i = columns.length == 0 ? null : d.item(columns[0]);
		List<Object> l = i == null ? List.of() : HostItem.elems(i.value);
		return l.isEmpty() ? "" : l.get(0);
	}

	// The saved documents among ids (all for null) in the view's order: by the first column, then by note ID.
	List<HostDocument> sort(Collection<Integer> ids) {
		List<HostDocument> l = new ArrayList<>();
		for (HostDocument d : db.documents()) if (ids == null || ids.contains(d.noteID)) l.add(d);
		l.sort((x, y) -> {
			Object a = key(x), b = key(y);
			return a instanceof Double p && b instanceof Double q ? p.compareTo(q) : HostItem.text(a).compareToIgnoreCase(HostItem.text(b));
		});
		return l;
	}

	// The row of a document at collection index idx, position pos (from 1) among n siblings.
	SummaryData row(HostDocument d, int idx, int pos, int n, int score) {
		SummaryData s = new SummaryData();
		s.noteID = d.noteID;
		s.UNID = d.unid;
		s.collIdx = idx;
		s.ftSearchScore = score;
		s.numSiblings = n;
		s.cPos = new CollectionPos();
		s.cPos.tumbler = new int[] {pos};
		s.bIsConflict = d.item("$Conflict") != null;
		s.numItems = columns.length;
		s.itemBuffer = new ItemValue[columns.length];
		for (int k = 0; k < columns.length; k++) {
			HostItem i = d.item(columns[k]);
			s.itemBuffer[k] = HostItem.copy(i == null || i.value.discriminator() == 9 ? null : i.value);
		}
		return s;
	}

	public IDatabase getParent() {
		return db;
	}

	// The entry at the top-level position pos.tumbler[0] (from 1), or the document's entry.
	public ViewCache getViewEntries(CollectionPos pos, int dir, short a, int b, short c, int d, int flags, boolean e, CollectionPos pos2, IDocument doc) {
		List<HostDocument> r = sort(members);
		int i = doc != null ? r.indexOf(doc) : pos.tumbler[0] - 1;
		ViewCache v = new ViewCache();
		v.cache = i < 0 || i >= r.size() ? new SummaryData[0] : new SummaryData[] {row(r.get(i), i, i + 1, r.size(), 0)};
		v.numReturned = v.cache.length;
		return v;
	}

	public String getName() {
		return name;
	}

	public IViewEntryCollection getAllEntries() {
		HostViewEntryCollection c = new HostViewEntryCollection(this);
		for (HostDocument d : sort(members)) c.ids.add(d.noteID);
		return c;
	}
}
