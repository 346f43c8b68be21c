package lotus.domino.cso;

import static host.HostOutlineEntry.*;
import static org.junit.Assert.*;

import org.junit.Test;

import host.HostSession;
import host.HostView;
import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.JavaString;
import lotus.domino.NotesException;
import lotus.domino.Outline;
import lotus.domino.OutlineEntry;
import lotus.domino.View;

public class OutlineTest {
	interface Call {
		void run() throws Exception;
	}

	HostSession hs = new HostSession("Srv", "Jo User");
	Database db;
	Outline o;
	OutlineEntry a, a1, a2, b, c;

	Outline open(int minor) throws NotesException {
		hs.protocolVersion = (1 << 20) | minor;
		db = new Session(hs).getDbDirectory(null).createDatabase("o.nsf");
		return o = db.createOutline("Nav");
	}

	// A with children A1 and A2, then B and C on top.
	void tree() throws NotesException {
		open(10);
		a = o.createEntry("A");
		b = o.createEntry("B", a);
		c = o.createEntry("C", b);
		a1 = o.createEntry("A1", a, false);
		a2 = o.createEntry("A2", a1);
	}

	static String walk(Outline x) throws NotesException {
		String r = "";
		for (OutlineEntry e = x.getFirst(); e != null; e = x.getNext(e)) r += e.getLabel() + e.getLevel() + " ";
		return r.trim();
	}

	static String l(OutlineEntry e) throws NotesException {
		return e == null ? null : e.getLabel();
	}

	static String target(OutlineEntry e) throws NotesException {
		Database d = e.getDatabase();
		View v = e.getView();
		Document n = e.getDocument();
		return e.getType() + " " + e.getEntryClass() + " " + e.isInThisDB() + " " + (d == null ? "-" : d.getFilePath()) + " " + (v == null ? "-" : v.getName())
			+ " " + (n == null ? "-" : n.getUniversalID()) + " " + e.getNamedElement() + e.getURL() + e.getFormula();
	}

	static NotesException fail(Call c) throws Exception {
		try {
			c.run();
		} catch (NotesException e) {
			return e;
		}
		throw new AssertionError("no NotesException");
	}

	@Test
	public void outlineNameAliasCommentSaved() throws Exception {
		tree();
		o.setAlias("nav");
		o.setComment("Main");
		assertNull(db.getOutline("Nav"));
		o.save();
		o.setComment("later");
		Outline g = db.getOutline("nav");
		assertEquals("Nav nav Main", g.getName() + " " + g.getAlias() + " " + g.getComment());
		assertEquals("A0 A11 A21 B0 C0", walk(g));
		assertSame(db, g.getParentDatabase());
		assertSame(db.getParent(), g.getSession());
		assertEquals(4000, fail(() -> db.createOutline(null)).id);
	}

	@Test
	public void walkOutline() throws Exception {
		tree();
		OutlineEntry f = o.getFirst(), z = o.getLast(), x = o.getChild(f);
		assertEquals("A C B A1 A A2 B A", l(f) + " " + l(z) + " " + l(o.getPrev(z)) + " " + l(x) + " " + l(o.getParent(x)) + " " + l(o.getNextSibling(x))
			+ " " + l(o.getNextSibling(f)) + " " + l(o.getPrevSibling(o.getPrevSibling(z))));
		for (OutlineEntry n : new OutlineEntry[] {o.getNextSibling(o.getNextSibling(x)), o.getPrevSibling(x), o.getParent(f), o.getChild(z), o.getNext(z), o.getPrev(f)})
			assertNull(n);
	}

	@Test
	public void createAddMoveRemoveEntries() throws Exception {
		tree();
		o.createEntry("B1", b, false, false);
		o.createEntry(c, a1, true);
		o.moveEntry(b, c);
		o.createEntry(a1, c, false, true);
		o.removeEntry(a2);
		o.addEntry(c, a, false);
		o.addEntry(a, null);
		assertEquals("A0 C1 C1 C0 A11 B0 B11 A0", walk(o));
		assertEquals("C", l(o.getParent(a1)));
	}

	@Test
	public void entryPropertiesSaved() throws Exception {
		tree();
		a1.setLabel("One");
		a1.setAlias("one");
		a1.setFrameText("F");
		a1.setImagesText("I");
		a1.setHiddenFromWeb(true);
		a1.setUseHideFormula(true);
		a1.setHideFormula("@False");
		a1.setKeepSelectionFocus(true);
		o.save();
		Outline g = db.getOutline("Nav");
		OutlineEntry x = g.getChild(g.getFirst());
		assertEquals("One one F I @False 1", x.getLabel() + " " + x.getAlias() + " " + x.getFrameText() + " " + x.getImagesText() + " " + x.getHideFormula() + " " + x.getLevel());
		assertTrue(x.isHiddenFromWeb() && x.getUseHideFormula() && x.getKeepSelectionFocus() && g.getFirst().hasChildren());
		assertFalse(x.isHidden() || x.isHiddenFromNotes() || x.isPrivate() || x.hasChildren() || x.isInThisDB());
		x.setHidden(true);
		assertTrue(g.getChild(g.getFirst()).isHiddenFromNotes());
		assertSame(g, x.getParent());
	}

	@Test
	public void entryTargetsSavedAndReset() throws Exception {
		tree();
		OutlineEntry f = o.getFirst(), n = o.getNext(f);
		assertTrue(f.setURL("http://127.0.0.1/x"));
		assertTrue(n.setAction("@Command([Compose])"));
		o.createEntry("T", f, true, true);
		assertEquals(0, a.getType());
		a.reset();
		o.save();
		Outline g = db.getOutline("Nav");
		assertEquals(URL + " 0 false - - - http://127.0.0.1/x", target(a));
		assertEquals(target(a), target(g.getNextSibling(g.getFirst())));
		assertEquals(ACTION + " 0 false - - - @Command([Compose])", target(g.getChild(g.getFirst())));
	}

	@Test
	public void olderProtocolUsesOutlineEntryData() throws Exception {
		open(0);
		OutlineEntry x = o.createEntry("A");
		o.createEntry("B");
		x.setLabel("A2");
		assertTrue(x.setURL("u"));
		assertEquals("A20 B0", walk(o));
		assertEquals(URL + " 0 false - - - u", target(o.getFirst()));
		for (Call k : new Call[] {() -> o.createEntry("C", x), () -> o.createEntry(x, x), () -> o.getChild(x), () -> x.isHiddenFromWeb(), () -> x.setHideFormula("f")})
			assertEquals(JavaString.getString("not_supported"), fail(k).getMessage());
	}

	@Test
	public void nullArgumentsRefused() throws Exception {
		tree();
		for (Call k : new Call[] {() -> o.getNext(null), () -> o.getPrev(null), () -> o.getParent(null), () -> o.getNextSibling(null), () -> o.getPrevSibling(null),
			() -> o.getChild(null), () -> o.createEntry((OutlineEntry) null, a), () -> o.addEntry(null, a), () -> o.moveEntry(a, null), () -> o.moveEntry(null, a), () -> o.removeEntry(null)})
			assertEquals(4448, fail(k).id);
		assertEquals("A0 A11 A21 B0 C0", walk(o));
		assertEquals(4405, fail(() -> a.setNoteLink((Database) null)).id);
		assertEquals(4407, fail(() -> a.setNoteLink((View) null)).id);
		assertEquals(4406, fail(() -> a.setNoteLink((Document) null)).id);
		assertEquals(4405, fail(() -> a.setNamedElement(null, "x", 1)).id);
	}

	@Test
	public void removeEntryWithChildren() throws Exception {
		tree();
		o.removeEntry(a);
		assertEquals("B0 C0", walk(o));
		assertEquals(4000, fail(() -> o.getNext(a1)).id);
		o.save();
		assertEquals("B0 C0", walk(db.getOutline("Nav")));
	}

	@Test
	public void noteLinkFormsAndNamedElement() throws Exception {
		tree();
		HostView.design(hs.database("o.nsf"), "All", false);
		Document d = db.createDocument();
		d.save();
		String u = d.getUniversalID(), p = NOTELINK + " ";
		assertTrue(a.setNoteLink(db));
		assertEquals(p + DATABASE + " true o.nsf - - ", target(a));
		assertTrue(a.setNoteLink(db.getView("All")));
		assertEquals(p + VIEW + " true o.nsf All - ", target(a));
		assertTrue(a.setNoteLink(d));
		assertEquals(p + DOCUMENT + " true o.nsf - " + u + " ", target(a));
		assertTrue(a.setNamedElement(db, "Main", 7));
		assertEquals(NAMED + " 7 true o.nsf - - Main", target(a));
		assertTrue(a.setNoteLink(db.getParent().getDbDirectory(null).createDatabase("p.nsf")));
		assertEquals(p + DATABASE + " false p.nsf - - ", target(a));
	}
}
