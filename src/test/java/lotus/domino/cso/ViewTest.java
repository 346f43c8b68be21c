/*
 * Tests view entry collections and view entries against an in-memory host database that holds a
 * "By Name" view with Name and Qty columns. start runs before each test. doc saves a document that
 * the view then lists, all fetches a fresh collection of every entry, and names walks a collection
 * with its own cursor. The tests follow the cursor through first, next, previous and nth moves,
 * local adds and deletes, full-text searches and folder actions. They also check the error id of
 * each bad call.
 */
package lotus.domino.cso;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import host.HostDatabase;
import host.HostSession;
import host.HostView;
import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.ViewEntry;
import lotus.domino.ViewEntryCollection;
import lotus.domino.corba.SummaryData;

public class ViewTest {
	private Database db;
	private HostDatabase hdb;

	@Before
	public void start() throws Exception {
		HostSession hs = new HostSession("Srv", "Jo User");
		db = new Session(hs).getDbDirectory(null).createDatabase("v.nsf");
		hdb = hs.database("v.nsf");
		HostView.design(hdb, "By Name", false, "Name", "Qty");
	}

	private Document doc(String name, int qty) throws Exception {
		Document d = db.createDocument();
		d.replaceItemValue("Name", name);
		d.replaceItemValue("Qty", qty);
		d.save();
		return d;
	}

	private ViewEntryCollection all() throws Exception {
		return db.getView("By Name").getAllEntries();
	}

	private List<String> names(ViewEntryCollection c) throws Exception {
		List<String> l = new ArrayList<>();
		// Uses the no-argument getNextEntry, so the walk moves the collection's own cursor and
		// leaves it past the end.
		for (ViewEntry e = c.getFirstEntry(); e != null; e = c.getNextEntry()) l.add((String) e.getColumnValues().get(0));
		return l;
	}

	/**
	 * Runs c and asserts it throws a NotesException with the given id; a normal return fails the
	 * test.
	 */
	private void fails(int id, Call c) throws Exception {
		try {
			c.run();
			fail();
		} catch (NotesException e) {
			assertEquals(id, e.id);
		}
	}

	/**
	 * Lets lambdas that throw checked exceptions be passed to fails.
	 */
	interface Call {
		void run() throws Exception;
	}

	@Test
	public void walksTheCollection() throws Exception {
		doc("cherry", 3);
		Document apple = doc("Apple", 1);
		doc("banana", 2);
		ViewEntryCollection c = all();
		assertEquals(3, c.getCount());
		// The view sorts names without regard to case, so Apple comes first and cherry last
		// whatever the save order.
		ViewEntry first = c.getFirstEntry(), last = c.getLastEntry();
		assertEquals(apple.getNoteID(), first.getNoteID());
		assertEquals("cherry", last.getColumnValues().get(0));
		assertEquals("banana", c.getNextEntry(first).getColumnValues().get(0));
		assertEquals("banana", c.getPrevEntry(last).getColumnValues().get(0));
		// The entry-taking calls left the cursor on banana, so the no-argument form goes on to
		// cherry.
		assertEquals("cherry", c.getNextEntry().getColumnValues().get(0));
		assertEquals("banana", c.getNthEntry(2).getColumnValues().get(0));
		assertEquals(apple.getUniversalID(), c.getEntry(apple).getUniversalID());
		// Positions count from 1, so 0 and 4 lie outside the three entries.
		assertNull(c.getNthEntry(0));
		assertNull(c.getNthEntry(4));
	}

	@Test
	public void changesTheCollection() throws Exception {
		doc("apple pie", 1);
		doc("plum", 2);
		ViewEntryCollection c = all();
		Document d = doc("Apple tart with apple", 3);
		// The collection was fetched before d existed, so d joins it only through addEntry.
		c.addEntry(d);
		assertNotNull(c.getNthEntry(3));
		assertEquals(3, c.getCount());
		c.deleteEntry(c.getEntry(d));
		assertEquals(List.of("apple pie", "plum"), names(c));
		c.addEntry(d, true);
		// The search ignores case: both texts holding "apple" match, and plum does not.
		c.FTSearch("APPLE");
		assertEquals(2, c.getCount());
		assertEquals("APPLE", c.getQuery());
		// The last entry, the tart, holds the word twice and scores 2.
		assertEquals(2, c.getLastEntry().getFTSearchScore());
		// A limit of 1 keeps only the first match.
		c.FTSearch("apple", 1);
		assertEquals(List.of("apple pie"), names(c));
	}

	@Test
	public void actsOnAllEntries() throws Exception {
		doc("a", 1);
		doc("b", 2);
		ViewEntryCollection c = all();
		// true lets putAllInFolder create the Picked folder.
		c.putAllInFolder("Picked", true);
		ViewEntryCollection f = db.getView("Picked").getAllEntries();
		assertEquals(List.of("a", "b"), names(f));
		c.stampAll("Name", "z");
		// stampAll changed the stored documents, as read back through the folder.
		assertEquals("z", f.getFirstEntry().getDocument().getFirstItem("Name").getValueString());
		f.removeAllFromFolder("Picked");
		assertEquals(0, db.getView("Picked").getAllEntries().getCount());
		// removeAll(true) deletes the documents themselves, as the empty host list shows.
		c.removeAll(true);
		assertEquals(0, c.getCount());
		assertEquals(0, all().getCount());
		assertTrue(hdb.documents().isEmpty());
	}

	@Test
	public void readsAnEntry() throws Exception {
		doc("x", 7);
		Document d = doc("y", 8);
		// A $Conflict item marks the entry as a conflict.
		d.replaceItemValue("$Conflict", "1");
		d.save();
		ViewEntryCollection c = all();
		ViewEntry e = c.getEntry(d);
		assertTrue(e.isDocument() && !e.isCategory() && !e.isTotal() && e.isValid() && e.isConflict());
		// The number column comes back as a double, 8.0.
		assertEquals(new Vector<Object>(List.of("y", 8.0)), e.getColumnValues());
		assertEquals(d.getNoteID(), e.getNoteID());
		assertEquals(d.getUniversalID(), e.getUniversalID());
		assertEquals("2", e.getPosition('.'));
		assertEquals(0, e.getIndentLevel() + e.getColumnIndentLevel() + e.getChildCount() + e.getDescendantCount() + e.getFTSearchScore());
		assertEquals(2, e.getSiblingCount());
		assertEquals(d.getNoteID(), e.getDocument().getNoteID());
		assertSame(c, e.getParent());
		// Builds an entry directly at position 1 of the view, which holds x.
		assertEquals("x", Utils.mkViewEntry((View) c.getParent(), c.getParent(), 1, null).getColumnValues().get(0));
	}

	@Test
	public void walksAcrossBatchesBothWays() throws Exception {
		// Zero-padded names keep text order equal to numeric order for all 300 documents.
		for (int i = 0; i < 300; i++) doc(String.format("n%03d", i), i);
		ViewEntryCollection c = all();
		List<String> fwd = names(c), back = new ArrayList<>(), byEntry = new ArrayList<>();
		// Walks back from the end, first with the cursor form and then with the entry form; each
		// walk must reach every entry.
		for (ViewEntry e = c.getLastEntry(); e != null; e = c.getPrevEntry()) back.add(0, (String) e.getColumnValues().get(0));
		for (ViewEntry e = c.getLastEntry(); e != null; e = c.getPrevEntry(e)) byEntry.add(0, e.getNoteID());
		assertEquals(300, fwd.size());
		assertEquals("n299", fwd.get(299));
		assertEquals(fwd, back);
		assertEquals(300, byEntry.size());
	}

	@Test
	public void countsQueuedAddsAndDeletes() throws Exception {
		doc("a", 1);
		ViewEntryCollection c = all();
		c.addEntry(doc("b", 2));
		c.addEntry(doc("c", 3));
		assertEquals(3, c.getCount());
		ViewEntry b = c.getNthEntry(2);
		c.deleteEntry(b);
		assertEquals(2, c.getCount());
		// After b is deleted, the cursor form goes on to c.
		assertEquals("c", c.getNextEntry().getColumnValues().get(0));
		assertEquals(List.of("a", "c"), names(c));
		// A deleted entry no longer has a parent.
		assertNull(b.getParent());
	}

	@Test
	public void refusesBadArguments() throws Exception {
		doc("a", 1);
		ViewEntryCollection c = all(), other = all();
		ViewEntry e = c.getFirstEntry();
		fails(4446, () -> c.getNextEntry(null));
		fails(4446, () -> c.deleteEntry(null));
		fails(4447, () -> c.getEntry(null));
		fails(4447, () -> c.addEntry(null));
		// 4391 answers an argument of the wrong type, 4412 an entry from another collection and
		// 4433 an entry already deleted.
		fails(4391, () -> c.getEntry("a"));
		fails(4391, () -> c.addEntry(1, true));
		fails(4412, () -> other.getPrevEntry(e));
		c.deleteEntry(e);
		fails(4433, () -> c.getNextEntry(e));
	}

	@Test
	public void findsAnEntryOfAnotherCollectionByNoteID() throws Exception {
		doc("a", 1);
		doc("b", 2);
		ViewEntry e = all().getNthEntry(2);
		// getEntry finds the entry of another collection by its note ID.
		ViewEntry found = all().getEntry(e);
		assertEquals(e.getNoteID(), found.getNoteID());
		assertEquals("b", found.getColumnValues().get(0));
	}

	@Test
	public void decodesCategoryAndTotalFromNoteID() throws Exception {
		doc("a", 1);
		ViewEntryCollection c = all();
		SummaryData s = new SummaryData();
		// The top bit set marks a category; with the next bit set too, as in 0xC0000004, it marks
		// a total.
		s.noteID = 0x80000004;
		ViewEntry cat = new lotus.domino.cso.ViewEntry(c, s);
		assertTrue(cat.isCategory() && !cat.isTotal() && !cat.isDocument());
		// A category has no note ID and no document, and it can be neither added nor deleted.
		assertEquals("", cat.getNoteID());
		assertNull(cat.getDocument());
		fails(4462, () -> c.addEntry(cat));
		fails(4462, () -> c.deleteEntry(cat));
		s.noteID = 0xC0000004;
		assertTrue(new lotus.domino.cso.ViewEntry(c, s).isTotal());
	}
}
