// Stand-in for the server: an in-memory database with documents by note ID and design elements by name.
package host;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import lotus.domino.NotesException;
import lotus.domino.corba.*;

public class HostDatabase implements IDatabase {
	public static final int DEFAULT_TYPE = 1247;
	public final HostSession session;
	public final String path, replicaID;
	public String title;
	public int type;
	public Instant lastModified = Instant.now();
	final Map<Integer, HostDocument> docs = new TreeMap<>();
	private int nextNote = 0x8F6;
	public final Map<String, IAgent> agents = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	public final Map<String, IView> views = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	public final Map<String, IOutline> outlines = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	public IReplication replication;

	HostDatabase(HostSession session, String path, int type, String replicaID) {
		this.session = session;
		this.path = path;
		this.type = type;
		this.replicaID = replicaID;
		title = path.replaceAll(".*[/\\\\]|\\.[^.]*$", "");
	}

	void touch() {
		lastModified = Instant.now();
	}

	// The saved documents in note-ID order.
	public List<HostDocument> documents() {
		return new ArrayList<>(docs.values());
	}

	public DbCache getCache() {
		DbCache c = new DbCache();
		c.db = this;
		c.filePath = path;
		c.title = title;
		c.replicaID = replicaID;
		return c;
	}

	public IDocument createDocument() {
		touch();
		HostDocument d = new HostDocument(this, nextNote, UUID.randomUUID().toString().replace("-", "").toUpperCase());
		nextNote += 4;
		return d;
	}

	public IDocument getDocumentByID(String noteIdHex) {
		try {
			return docs.get(Integer.parseUnsignedInt(noteIdHex, 16));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public IAgent getAgent(String name) {
		return name == null ? null : agents.get(name);
	}

	public IView getView(String name) {
		return name == null ? null : views.get(name);
	}

	// A saved outline is handed out as a copy, so each get starts from what was saved.
	public IOutline getOutline(String name) {
		IOutline o = name == null ? null : outlines.get(name);
		return o instanceof HostOutline h ? h.copy() : o;
	}

	// Found by name only once saved.
	public IOutline createOutline(String name) throws NotesException {
		if (name.isEmpty()) throw new NotesException(4000, "no outline name");
		return new HostOutline(this, name);
	}

	public IReplication getReplicationInfo() {
		return replication == null ? replication = new HostReplication(this) : replication;
	}
}
