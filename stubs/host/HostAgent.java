// Stand-in for the server: an in-memory agent of a database, plain (no formula language; a run only records itself).
package host;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import lotus.domino.NotesException;
import lotus.domino.corba.*;

public class HostAgent implements IAgent {
	public final HostDatabase db;
	public String name, owner, commonOwner, query, comment, serverName, paramDocID, onBehalfOf;
	public boolean enabled, isPublic, notes, web;
	public int trigger, target, lockKind;
	public Instant lastRun;
	public final List<String> holders = new ArrayList<>();

	HostAgent(HostDatabase db) {
		this.db = db;
	}

	// Host-side, as an administrator designs one. flags: 1 isEnabled, 2 isPublic, 4 isNotesAgent, 8 isWebAgent.
	public static HostAgent design(HostDatabase db, String name, String owner, String commonOwner, String query, String comment, int trigger, int target, int flags, String paramDocID) {
		HostAgent a = new HostAgent(db);
		a.name = name; a.owner = a.onBehalfOf = owner; a.commonOwner = commonOwner; a.query = query; a.comment = comment;
		a.trigger = trigger; a.target = target; a.paramDocID = paramDocID; a.serverName = db.session.serverName;
		a.enabled = (flags & 1) != 0; a.isPublic = (flags & 2) != 0; a.notes = (flags & 4) != 0; a.web = (flags & 8) != 0;
		db.agents.put(name, a);
		db.touch();
		return a;
	}

	// A copy each time, as the data crosses the wire.
	public AgentData getAgentData() {
		AgentData d = new AgentData();
		d.agentObject = this;
		d.name = name; d.owner = owner; d.commonOwner = commonOwner; d.query = query; d.comment = comment; d.serverName = serverName;
		d.isEnabled = enabled; d.isPublic = isPublic; d.isNotesAgent = notes; d.isWebAgent = web; d.trigger = trigger; d.target = target;
		return d;
	}

	public AgentDataStructs getAgentDataStructs() {
		AgentData502 d = new AgentData502();
		d.Data50 = getAgentData();
		d.paramDocID = paramDocID;
		AgentDataStructs s = new AgentDataStructs();
		s.Data502(d);
		return s;
	}

	// Never run: all fields 0, so the year is not positive.
	public DateTime getLastRun() {
		return lastRun == null ? new DateTime() : HostItem.toCorba(lastRun);
	}

	public String getURL() {
		return "http://" + db.session.serverName + "/" + db.path + "/" + name + "?OpenAgent";
	}

	public String getNotesURL() {
		return "notes://" + db.session.serverName + "/" + db.replicaID + "/" + name + "?OpenAgent";
	}

	public String getOnBehalfOf() {
		return onBehalfOf;
	}

	public String setServerName(String s) {
		return serverName = s == null ? "" : s;
	}

	public void setEnabled(boolean b) {
		enabled = b;
	}

	// Saving signs the agent with the session's user.
	public void save() {
		owner = onBehalfOf = db.session.userName;
		commonOwner = owner.replaceAll("^CN=|/.*", "");
		db.touch();
	}

	public void run() {
		lastRun = Instant.now();
	}

	// The parameter is the note ID of a document of the database; the agent keeps it as its parameter document.
	public void runex(String noteID) throws NotesException {
		if (db.getDocumentByID(noteID) == null) throw new NotesException(4000, "no document with note ID " + noteID);
		paramDocID = noteID;
		run();
	}

	public void remove() {
		db.agents.remove(name, this);
		db.touch();
	}

	// An empty name or list is the session's user. Held by others, a lock fails: nobody here could release it, so waiting ends at once.
	private boolean take(int kind, String... names) throws NotesException {
		if (kind != 1133 && kind != 1134) throw new NotesException(4000, "unknown lock kind " + kind);
		if (!holders.isEmpty() && !holders.contains(db.session.userName)) return false;
		holders.clear();
		for (String n : names) holders.add(n == null || n.isEmpty() ? db.session.userName : n);
		if (holders.isEmpty()) holders.add(db.session.userName);
		lockKind = kind;
		return true;
	}

	public boolean lock(int kind, boolean wait) throws NotesException {
		return take(kind, "");
	}

	public boolean lockS(int kind, String name, boolean wait) throws NotesException {
		return take(kind, name);
	}

	public boolean lockA(int kind, String[] names, boolean wait) throws NotesException {
		return take(kind, names);
	}

	public String[] getLockHolders() {
		return holders.toArray(new String[0]);
	}

	public void unlock() {
		holders.clear();
	}
}
