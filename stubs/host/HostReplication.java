// Stand-in for the server: a database's stored replication settings and history, in memory, plain (nothing replicates).
package host;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lotus.domino.corba.*;

public class HostReplication implements IReplication {
	public final HostDatabase db;
	public final DBReplicationDataV1_10 saved = new DBReplicationDataV1_10();
	// Server name to the last replication with it, as the server's replicator would record it.
	public final Map<String, Instant> history = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	// A new database's settings: 90-day cutoff interval, medium priority (1565).
	HostReplication(HostDatabase db) {
		this.db = db;
		saved.prev = new DBReplicationData();
		saved.prev.lCutOffInterval = 90;
		saved.prev.lPriority = 1565;
	}

	// A copy, so that neither side changes the other's; the cutoff date is the interval back from now.
	private static DBReplicationData copy(DBReplicationData s) {
		DBReplicationData d = new DBReplicationData();
		d.bAbstract = s.bAbstract; d.bCutOffDelete = s.bCutOffDelete; d.bDisabled = s.bDisabled; d.bIgnoreDeletes = s.bIgnoreDeletes;
		d.bIgnoreDestDeletes = s.bIgnoreDestDeletes; d.lCutOffInterval = s.lCutOffInterval; d.lPriority = s.lPriority;
		d.dtCutOffDate = HostItem.toCorba(Instant.now().minus(s.lCutOffInterval, ChronoUnit.DAYS));
		return d;
	}

	public DBReplicationData reset() {
		return copy(saved.prev);
	}

	public DBReplicationDataV1_10 reset110() {
		DBReplicationDataV1_10 d = new DBReplicationDataV1_10();
		d.prev = reset();
		d.bLocalSecurity = saved.bLocalSecurity;
		return d;
	}

	public void save(DBReplicationData d) {
		saved.prev = copy(d);
		db.touch();
	}

	public void save110(DBReplicationDataV1_10 d) {
		save(d.prev);
		saved.bLocalSecurity = d.bLocalSecurity;
	}

	public void clearHistory() {
		history.clear();
	}

	// Every pair of non-empty server names has an entry, its handle being the pair; the flag changes nothing here.
	public ReplicationEntryDataStructs getEntry(String source, String destination, boolean create) {
		ReplicationEntryDataV1_10 e = new ReplicationEntryDataV1_10();
		e.source = source;
		e.destination = destination;
		e.isReplEntValid = !source.isEmpty() && !destination.isEmpty();
		e.ReplicationEntryObject = e.isReplEntValid ? List.of(source, destination) : null;
		ReplicationEntryDataStructs s = new ReplicationEntryDataStructs();
		s.V1_10(e);
		return s;
	}
}
