/*
 * Wraps a remote IDatabase for the client API. Title, file path and replica ID come from a DbCache
 * that is either handed in by the DbCache constructor or fetched once on first use, and nothing in
 * this class refreshes it. Each method that reaches the server first calls checkValid, so a
 * database marked invalid fails with 4376 before any remote call. Lookups pass names through STR,
 * turning null into an empty string, and a null remote answer yields a null result rather than an
 * empty wrapper.
 */
package lotus.domino.cso;

import lotus.domino.NotesException;
import lotus.domino.corba.DbCache;
import lotus.domino.corba.IDatabase;
import lotus.domino.corba.IDocument;

/** A database on the server, and the way to its documents and design elements. */
public class Database extends Base implements lotus.domino.Database {
	/**
	 * Also handed to Base as the parent, so findSession on this object or its children reaches the
	 * session.
	 */
	private transient Session session;
	private transient IDatabase rDatabase;
	private transient DbCache cache;

	Database(Session session, String name, IDatabase db) {
		super(db, session);
		this.session = session;
		this.rDatabase = db;
	}

	/**
	 * Keeps the DbCache it was opened with, so the first cache() call needs no remote call.
	 */
	Database(Session session, DbCache d) throws NotesException {
		this(session, null, d.db);
		cache = d;
	}

	Database(Session session, IDatabase db) throws NotesException {
		this(session, null, db);
	}

	IDatabase getRDatabase() {
		return rDatabase;
	}

	/**
	 * Lazy: if getCache throws, the field stays null and the next call tries again.
	 */
	private DbCache cache() throws NotesException {
		checkValid();
		if (cache == null) cache = rDatabase.getCache();
		return cache;
	}

	public lotus.domino.Session getParent() {
		return session;
	}

	public String getTitle() throws NotesException {
		return cache().title;
	}

	public String getFilePath() throws NotesException {
		return cache().filePath;
	}

	public String getReplicaID() throws NotesException {
		return cache().replicaID;
	}

	/**
	 * The remote answer is wrapped without a null check, unlike the lookups below.
	 */
	public lotus.domino.Document createDocument() throws NotesException {
		checkValid();
		return new Document(this, rDatabase.createDocument());
	}

	/** The document of a note ID given in hex, or null when there is none. */
	public lotus.domino.Document getDocumentByID(String noteID) throws NotesException {
		checkValid();
		IDocument d = rDatabase.getDocumentByID(STR(noteID));
		return d == null ? null : new Document(this, d);
	}

	lotus.domino.Document getVEDocumentByID(String noteID) throws NotesException {
		return getDocumentByID(noteID);
	}

	/**
	 * The Agent keeps the name as given, possibly null, while the server receives STR(name).
	 */
	public lotus.domino.Agent getAgent(String name) throws NotesException {
		checkValid();
		lotus.domino.corba.IAgent a = rDatabase.getAgent(STR(name));
		return a == null ? null : new Agent(this, name, a);
	}

	public lotus.domino.View getView(String name) throws NotesException {
		checkValid();
		lotus.domino.corba.IView v = rDatabase.getView(STR(name));
		return v == null ? null : new View(this, v);
	}

	public lotus.domino.Outline getOutline(String name) throws NotesException {
		checkValid();
		lotus.domino.corba.IOutline o = rDatabase.getOutline(STR(name));
		// Outlines take the session as well as this database.
		return o == null ? null : new Outline(o, session, this);
	}

	public lotus.domino.Outline createOutline(String name) throws NotesException {
		checkValid();
		return new Outline(rDatabase.createOutline(STR(name)), session, this);
	}

	public lotus.domino.Replication getReplicationInfo() throws NotesException {
		checkValid();
		return new Replication(this, rDatabase.getReplicationInfo());
	}

	/**
	 * Uses the file path only when the cache is already loaded, so printing never triggers a
	 * remote call; otherwise it falls back to the default Object form.
	 */
	public String toString() {
		return cache == null ? super.toString() : cache.filePath;
	}
}
