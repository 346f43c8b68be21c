// Stand-in for the server: an in-memory outline entry, its properties and its target (type and class follow from the target).
package host;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import lotus.domino.NotesException;
import lotus.domino.corba.*;

public class HostOutlineEntry implements IOutlineEntry, Cloneable {
	// Types and classes; a named element's class is the element type given.
	public static final int NOTELINK = 1, URL = 2, NAMED = 3, ACTION = 4, DATABASE = 1, VIEW = 2, DOCUMENT = 3;
	HostOutline o;
	int level;
	private OutlineEntryData502 d = new OutlineEntryData502();
	private int type, cls;
	private IDatabase db;
	private IView view;
	private IDocument doc;
	private String text = "";

	HostOutlineEntry(HostOutline o, String name) {
		this.o = o;
		OutlineEntryData x = d.outlineEntry = new OutlineEntryData();
		x.strTitleText = name;
		x.strAlias = x.strFrameText = x.strImagesText = d.strHideFormula = "";
	}

	HostOutlineEntry copy(HostOutline to) {
		try {
			HostOutlineEntry c = (HostOutlineEntry) clone();
			c.o = to;
			c.d = dup(d);
			return c;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	// A copy of a protocol struct by its public fields (the inner OutlineEntryData copied too).
	@SuppressWarnings("unchecked")
	static <T> T dup(T s) {
		try {
			T t = (T) s.getClass().getConstructor().newInstance();
			for (Field f : s.getClass().getFields()) f.set(t, f.get(s) instanceof OutlineEntryData x ? dup(x) : f.get(s));
			return t;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	// The entry with its children while in its outline, else the entry alone.
	List<HostOutlineEntry> tree() {
		int i = o.list.indexOf(this);
		return i < 0 ? new ArrayList<>(List.of(this)) : o.list.subList(i, o.end(i));
	}

	private OutlineEntryData fill(OutlineEntryData x) {
		int i = o.list.indexOf(this);
		x.lLevel = level;
		x.bHasChildren = i >= 0 && o.end(i) > i + 1;
		x.lType = type;
		x.lClass = cls;
		x.bIsInThisDB = db == o.db;
		return x;
	}

	private boolean to(int t, int c, IDatabase b, IView v, IDocument n, String s) {
		type = t;
		cls = c;
		db = b;
		view = v;
		doc = n;
		text = s;
		return true;
	}

	void aim(HostOutlineEntry r) {
		to(r.type, r.cls, r.db, r.view, r.doc, r.text);
	}

	private boolean link(IDatabase b, IView v, IDocument n) throws NotesException {
		IDatabase x = b != null ? b : v != null ? v.getParent() : n != null ? n.getParent() : null;
		return x != null && to(NOTELINK, n != null ? DOCUMENT : v != null ? VIEW : DATABASE, x, v, n, "");
	}

	private boolean out(boolean r, OutlineEntryDataStructsHolder h) {
		fill(h.value.Data502().outlineEntry);
		return r;
	}

	private boolean out(boolean r, OutlineEntryDataHolder h) {
		fill(h.value);
		return r;
	}

	private String text(int t) {
		return type == t ? text : "";
	}

	public String getAction() {
		return text(ACTION);
	}

	public String getNamedElement() {
		return text(NAMED);
	}

	public String getURL() {
		return text(URL);
	}

	public IDatabase getDatabase() {
		return db;
	}

	public IDocument getDocument() {
		return doc;
	}

	public IView getView() {
		return view;
	}

	public OutlineEntryData reset() {
		return fill(dup(d.outlineEntry));
	}

	public OutlineEntryDataStructs reset_U() {
		OutlineEntryDataStructs s = new OutlineEntryDataStructs();
		s.Data502(dup(d));
		fill(s.Data502().outlineEntry);
		return s;
	}

	public void save(OutlineEntryData x) {
		d.outlineEntry = dup(x);
	}

	public void save_U(OutlineEntryDataStructs s) {
		d = dup(s.Data502());
	}

	public boolean setAction(String f, OutlineEntryDataHolder h) {
		return out(to(ACTION, 0, null, null, null, f), h);
	}

	public boolean setAction_U(String f, OutlineEntryDataStructsHolder h) {
		return out(to(ACTION, 0, null, null, null, f), h);
	}

	public boolean setNamedElement(IDatabase b, String name, int t, OutlineEntryDataHolder h) {
		return out(b != null && to(NAMED, t, b, null, null, name), h);
	}

	public boolean setNamedElement_U(IDatabase b, String name, int t, OutlineEntryDataStructsHolder h) {
		return out(b != null && to(NAMED, t, b, null, null, name), h);
	}

	public boolean setNoteLink(IDatabase b, IView v, IDocument n, OutlineEntryDataHolder h) throws NotesException {
		return out(link(b, v, n), h);
	}

	public boolean setNoteLink_U(IDatabase b, IView v, IDocument n, OutlineEntryDataStructsHolder h) throws NotesException {
		return out(link(b, v, n), h);
	}

	public boolean setURL(String u, OutlineEntryDataHolder h) {
		return out(to(URL, 0, null, null, null, u), h);
	}

	public boolean setURL_U(String u, OutlineEntryDataStructsHolder h) {
		return out(to(URL, 0, null, null, null, u), h);
	}
}
