/*
 * Tests DbDirectory over a host session. It covers the server name, walking the databases of one
 * type with getFirstDatabase and getNextDatabase, creating databases, opening them by path,
 * replica ID and mail, and opening only when modified. walk adds n databases and walks them all.
 */
package lotus.domino.cso;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import host.HostDatabase;
import host.HostSession;
import lotus.domino.Database;
import lotus.domino.DbDirectory;
import lotus.domino.NotesException;

public class DbDirectoryTest {
	private HostSession hs;
	private lotus.domino.Session s;
	private DbDirectory dir;

	@Before
	public void start() throws Exception {
		hs = new HostSession("Srv/Org", "Jo User");
		s = new Session(hs);
		dir = s.getDbDirectory(null);
	}

	@Test
	public void startReadsServerName() throws Exception {
		assertEquals("Srv/Org", s.getServerName());
		assertSame(s, dir.getParent());
		assertEquals("Srv/Org", dir.getName());
	}

	/**
	 * seen.add returns false on a repeat, so each path must appear only once. After the walk ends,
	 * one more getNextDatabase must still give null.
	 */
	private Set<String> walk(int type, int n) throws Exception {
		for (int i = 0; i < n; i++) hs.addDatabase("db" + i + ".nsf", type);
		Set<String> seen = new HashSet<>();
		for (Database d = dir.getFirstDatabase(type); d != null; d = dir.getNextDatabase())
			assertTrue(seen.add(d.getFilePath()));
		assertNull(dir.getNextDatabase());
		return seen;
	}

	@Test
	public void walksEveryDatabaseOnceInBatches() throws Exception {
		// The later walk of type 1 finds only other.ntf, so none of the 23 databases of the
		// default type show up there.
		assertEquals(23, walk(HostDatabase.DEFAULT_TYPE, 23).size());
		hs.addDatabase("other.ntf", 1);
		assertEquals(1, walk(1, 0).size());
	}

	@Test
	public void walkOfAMultipleOfTheBatchEndsCleanly() throws Exception {
		// A walk of 20, a whole multiple of the batch, must end with null and no extra or repeated
		// entry.
		assertEquals(20, walk(HostDatabase.DEFAULT_TYPE, 20).size());
	}

	@Test
	public void walkOfNoneGivesNull() throws Exception {
		// With no databases added, the first call gives null.
		assertNull(dir.getFirstDatabase(HostDatabase.DEFAULT_TYPE));
	}

	@Test
	public void opensByPathReplicaAndMail() throws Exception {
		Database created = dir.createDatabase("sales/orders.nsf");
		// The title is the file name without its folder and extension: "sales/orders.nsf" gives
		// "orders".
		assertEquals("orders", created.getTitle());
		assertEquals("sales/orders.nsf", dir.openDatabase("sales/orders.nsf").getFilePath());
		assertEquals("sales/orders.nsf", dir.openDatabaseByReplicaID(created.getReplicaID()).getFilePath());
		// Opening with true creates the missing database, and the host check that follows confirms
		// it.
		assertEquals("new.nsf", dir.openDatabase("new.nsf", true).getFilePath());
		assertNotNull(hs.database("new.nsf"));
		assertEquals(hs.mailPath, dir.openMailDatabase().getFilePath());
		assertSame(s, created.getParent());
	}

	@Test
	public void opensOnlyIfModifiedSince() throws Exception {
		dir.createDatabase("a.nsf");
		hs.database("a.nsf").lastModified = java.time.Instant.parse("2026-01-01T00:00:00Z");
		// The result is null when the given date is later than the host's modification time, and
		// the database opens when the date is earlier, as with Date(0), the epoch.
		assertNull(dir.openDatabaseIfModified("a.nsf", s.createDateTime(new java.util.Date())));
		Database d = dir.openDatabaseIfModified("a.nsf", s.createDateTime(new java.util.Date(0)));
		assertEquals("a.nsf", d.getFilePath());
	}

	@Test
	public void openIfModifiedRefusesANullDate() throws Exception {
		try {
			// The path names no database, yet the error must be 4449, raised for the null date.
			dir.openDatabaseIfModified("nowhere.nsf", null);
			fail();
		} catch (NotesException e) {
			assertEquals(4449, e.id);
		}
	}
}
