/*
 * Tests the client Agent against host-side session objects. Each test starts from a fresh database
 * holding two agents designed on the host. The tests cover reading properties, saving, running,
 * removal and locking, and check that lower protocol minors make calls fail with a given id and
 * message.
 */
package lotus.domino.cso;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import host.HostAgent;
import host.HostSession;
import lotus.domino.JavaString;
import lotus.domino.NotesException;

public class AgentTest {
	static final String JO = "CN=Jo User/O=Org";
	private HostAgent ha;
	private lotus.domino.Database db;

	interface Call {
		void run() throws NotesException;
	}

	/**
	 * fail() throws AssertionError, which this catch does not take. So a call that succeeds fails
	 * the test, and each call must throw with that id and with the text JavaString gives for the
	 * key.
	 */
	static void fails(int id, String key, Call... calls) {
		for (Call c : calls) try {
			c.run();
			fail();
		} catch (NotesException e) {
			assertEquals(id, e.id);
			assertEquals(JavaString.getString(key), e.getMessage());
		}
	}

	// A database with two agents, designed host-side, over a session at protocol 1.minor.
	private void start(int minor) throws NotesException {
		HostSession hs = new HostSession("Srv", JO);
		// The major version sits at bit 20 and the minor below it. For example, start(10) gives
		// 1<<20 | 10 = 1048586.
		hs.protocolVersion = (1 << 20) | minor;
		db = new Session(hs).getDbDirectory(null).createDatabase("a.nsf");
		// As readsProperties checks, Mailer has trigger 2 and target 3, and flags 1|4 read back as
		// an enabled, non-public Notes agent. Report's flags 2|8 read back as a disabled, public
		// web agent.
		ha = HostAgent.design(hs.database("a.nsf"), "Mailer", "CN=Al/O=Org", "Al", "Form = \"Memo\"", "Sends mail", 2, 3, 1 | 4, "8FA");
		HostAgent.design(hs.database("a.nsf"), "Report", "CN=Bo/O=Org", "Bo", "", "Web", 0, 1, 2 | 8, "");
	}

	@Before
	public void setUp() throws NotesException {
		start(10);
	}

	@Test
	public void readsProperties() throws NotesException {
		// The lookup ignores case, and getName returns the spelling that was asked for, "mailer".
		lotus.domino.Agent a = db.getAgent("mailer"), b = db.getAgent("Report");
		assertEquals("mailer", a.getName());
		assertEquals("CN=Al/O=Org", a.getOwner());
		assertEquals("Al", a.getCommonOwner());
		assertEquals("Srv", a.getServerName());
		assertEquals("Form = \"Memo\"", a.getQuery());
		assertEquals("Sends mail", a.getComment());
		assertTrue(a.isEnabled() && !a.isPublic() && a.isNotesAgent() && !a.isWebAgent());
		assertTrue(!b.isEnabled() && b.isPublic() && !b.isNotesAgent() && b.isWebAgent());
		assertEquals(2, a.getTrigger());
		assertEquals(3, a.getTarget());
		assertEquals("8FA", a.getParameterDocID());
		assertEquals("http://Srv/a.nsf/Report?OpenAgent", b.getURL());
		assertEquals(b.getURL(), b.getHttpURL());
		// The Notes URL is built from the database's replica ID, while the HTTP URL uses the file
		// path.
		assertEquals("notes://Srv/" + db.getReplicaID() + "/Report?OpenAgent", b.getNotesURL());
		assertNull(a.getLastRun());
		assertEquals("CN=Al/O=Org", a.getOnBehalfOf());
		assertSame(db, a.getParent());
		// An unknown name returns null rather than throwing.
		assertNull(db.getAgent("none"));
	}

	@Test
	public void changesAndSaves() throws NotesException {
		lotus.domino.Agent a = db.getAgent("Mailer");
		a.setServerName("Other");
		a.setEnabled(false);
		a.save();
		// A fresh handle shows the saved values. Saving also makes the session user the owner,
		// whose common name is "Jo User".
		a = db.getAgent("Mailer");
		assertEquals("Other", a.getServerName());
		assertFalse(a.isEnabled());
		assertEquals(JO, a.getOwner());
		assertEquals("Jo User", a.getCommonOwner());
	}

	@Test
	public void runsWithAndWithoutParameter() throws NotesException {
		lotus.domino.Agent a = db.getAgent("Mailer");
		a.run();
		// The run time must be within 5000 ms of now.
		assertTrue(System.currentTimeMillis() - a.getLastRun().toJavaDate().getTime() < 5000);
		lotus.domino.Document d = db.createDocument();
		d.save();
		a.run(d.getNoteID());
		// Running with a note ID stores it as the parameter document ID, and a new handle sees it.
		assertEquals(d.getNoteID(), db.getAgent("Mailer").getParameterDocID());
		assertEquals(0, a.runOnServer(d.getNoteID()));
		assertThrows(NotesException.class, () -> a.run("FFF0"));
	}

	@Test
	public void removedAgentAnswersOnlyItsName() throws NotesException {
		lotus.domino.Agent b = db.getAgent("Report");
		b.remove();
		assertNull(db.getAgent("Report"));
		// After removal, only the name is still answered.
		assertEquals("Report", b.getName());
		fails(4376, "object_deleted", b::getOwner, b::run);
	}

	@Test
	public void locksAndUnlocks() throws NotesException {
		lotus.domino.Agent a = db.getAgent("Mailer");
		Vector<String> two = new Vector<>(List.of("Ann", "Ben"));
		assertTrue(a.lock(two));
		assertEquals(two, a.getLockHolders());
		// A lock by another name while two names hold it returns false rather than throwing.
		assertFalse(a.lock("Cy"));
		a.unlock();
		// Because && short-circuits, the first lock form that returns false skips the rest and the
		// assertion fails. Each form must succeed for the session user while that user already
		// holds the lock.
		assertTrue(a.lock() && a.lock(true) && a.lock(JO) && a.lock(JO, true) && a.lockProvisional() && a.lockProvisional(JO));
		assertEquals(List.of(JO), a.getLockHolders());
		assertEquals(1134, ha.lockKind);
		// Locking and provisional locking with a list both leave exactly that list as the holders.
		assertTrue(a.lock(two, true));
		a.unlock();
		assertTrue(a.lockProvisional(two));
		assertEquals(two, a.getLockHolders());
		a.unlock();
		assertTrue(a.getLockHolders().isEmpty());
	}

	// Another handle changes the holders behind a's back: a keeps its list until its own lock or unlock.
	@Test
	public void lockHoldersCacheClearedByLockAndUnlock() throws NotesException {
		lotus.domino.Agent a = db.getAgent("Mailer"), other = db.getAgent("Mailer");
		a.lock("Ann");
		Vector<?> held = a.getLockHolders();
		other.unlock();
		other.lock("Ben");
		assertFalse(a.lock("Cy"));
		// The failed lock left a's cache in place: the very same Vector comes back, not Ben's
		// hold.
		assertSame(held, a.getLockHolders());
		a.unlock();
		assertTrue(a.getLockHolders().isEmpty());
		other.lock("Ann");
		assertFalse(a.lock());
		// Ann's hold, made through the other handle, is seen here.
		assertEquals(List.of("Ann"), a.getLockHolders());
	}

	// Below 1.1 the handle-built agent keeps no data: validate fetches it on first use.
	@Test
	public void below1_1() throws NotesException {
		// Minor 0 is below 1.1.
		start(0);
		// The agent is built straight from the host handle rather than through getAgent.
		Agent a = new Agent((Database) db, ha);
		ha.owner = "CN=New/O=Org";
		assertEquals("CN=New/O=Org", a.getOwner());
		// At minor 0, running with a parameter, running on the server and reading the parameter
		// document ID all fail.
		fails(4000, "not_supported", () -> a.run("8FA"), () -> a.runOnServer("8FA"), a::getParameterDocID);
	}

	@Test
	public void below1_5() throws NotesException {
		start(4);
		lotus.domino.Agent a = db.getAgent("Mailer");
		// At minor 4 the parameter document ID can still be read, but both setters fail.
		assertEquals("8FA", a.getParameterDocID());
		fails(4472, "cannot_modify_remote_agent", () -> a.setServerName("X"), () -> a.setEnabled(false));
	}

	@Test
	public void below1_10() throws NotesException {
		start(9);
		lotus.domino.Agent a = db.getAgent("Mailer");
		// At minor 9 setEnabled still works, while every lock call, getNotesURL and getOnBehalfOf
		// fail.
		a.setEnabled(false);
		fails(4000, "not_supported", a::lock, () -> a.lockProvisional("Ann"), a::getLockHolders, a::unlock, a::getNotesURL, a::getOnBehalfOf);
	}
}
