/*
 * Tests the client's replication settings against an in-memory host, with a fresh session and
 * database for each test built through start. The tests compare what the client reads back with
 * the host's replication record in hr. A save is checked in two ways: by reset, and by fetching
 * the settings anew from the database. The protocol minor version decides which settings travel.
 */
package lotus.domino.cso;

import static org.junit.Assert.*;

import java.time.Instant;

import org.junit.Test;

import host.HostReplication;
import host.HostSession;
import lotus.domino.NotesException;
import lotus.domino.Replication;
import lotus.domino.ReplicationEntry;

public class ReplicationTest {
	private HostReplication hr;
	private lotus.domino.Database db;

	// The replication settings of a new database, over a session at protocol 1.minor.
	private Replication start(int minor) throws NotesException {
		// The major version sits above bit 20 and the minor in the low bits, so start(10) gives
		// 0x10000A.
		HostSession hs = new HostSession("Srv", "Jo User");
		hs.protocolVersion = (1 << 20) | minor;
		db = new Session(hs).getDbDirectory(null).createDatabase("r.nsf");
		Replication r = db.getReplicationInfo();
		// hr is taken from the host only after the database exists and its settings have been
		// fetched.
		hr = (HostReplication) hs.database("r.nsf").replication;
		return r;
	}

	@Test
	public void changesSavesAndResets() throws NotesException {
		Replication r = start(10);
		assertEquals(90, r.getCutoffInterval());
		assertEquals(1565, r.getPriority());
		r.setCutoffInterval(30);
		r.setPriority(1566);
		r.setDisabled(true);
		r.setIgnoreDeletes(true);
		r.setIgnoreDestDeletes(true);
		r.setAbstract(true);
		r.setCutoffDelete(true);
		r.setDontSendLocalSecurityUpdates(true);
		r.save();
		// Changes made after save stay local, so reset brings back the saved priority 1566 and
		// disabled flag.
		r.setPriority(1564);
		r.setDisabled(false);
		r.reset();
		assertEquals(1566, r.getPriority());
		assertTrue(r.isDisabled());
		// A fresh fetch shows that the saved values came back from the host, not from the local
		// copy.
		r = db.getReplicationInfo();
		assertEquals(30, r.getCutoffInterval());
		assertTrue(r.isIgnoreDeletes() && r.isIgnoreDestDeletes() && r.isAbstract() && r.isCutoffDelete() && r.getDontSendLocalSecurityUpdates());
		// Counts whole days between now and the cutoff date, at 86400000 ms each; an interval of
		// 30 puts the date 30 days back.
		assertEquals(30, (System.currentTimeMillis() - r.getCutoffDate().toJavaDate().getTime()) / 86400000L);
	}

	// Below 1.10 only the base settings travel: the host keeps its local-security flag, the client refuses it and entries.
	@Test
	public void olderProtocolSavesAndResetsBaseSettings() throws NotesException {
		Replication r = start(9);
		hr.saved.bLocalSecurity = true;
		r.setPriority(1564);
		r.save();
		r.setPriority(1566);
		r.reset();
		assertEquals(1564, r.getPriority());
		// The base settings the host received sit in saved.prev, and the local-security flag set
		// directly on the host survives the save.
		assertEquals(1564, hr.saved.prev.lPriority);
		assertTrue(hr.saved.bLocalSecurity);
		AgentTest.fails(4000, "not_supported", r::getDontSendLocalSecurityUpdates, () -> r.getEntry("Srv", "Other"));
	}

	@Test
	public void clearsHistory() throws NotesException {
		Replication r = start(10);
		// Seeds the host's history so there is something for clearHistory to remove.
		hr.history.put("Other", Instant.now());
		r.clearHistory();
		assertTrue(hr.history.isEmpty());
	}

	@Test
	public void getsEntryForServerPair() throws NotesException {
		ReplicationEntry e = start(10).getEntry("Srv", "Other", true);
		assertEquals("Srv", e.getSource());
		assertEquals("Other", e.getDestination());
	}

	@Test
	public void entryNotValidIsNull() throws NotesException {
		// With no source server the entry is null rather than an error.
		assertNull(start(10).getEntry(null, "Other"));
	}
}
