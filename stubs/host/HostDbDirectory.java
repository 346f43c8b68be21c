// Stand-in for the server: the directory of the in-memory databases, listed by type in batches.
package host;

import java.util.ArrayList;
import java.util.List;

import lotus.domino.NotesException;
import lotus.domino.corba.*;

public class HostDbDirectory implements IDbDirectory {
	private final HostSession s;
	private List<HostDatabase> walk;
	private int pos;

	HostDbDirectory(HostSession s) {
		this.s = s;
	}

	// A DbCache without a database: the path is absent (or not modified, for the if-modified forms).
	private static DbCache none(String path) {
		DbCache c = new DbCache();
		c.filePath = path;
		return c;
	}

	private static DbCache cache(HostDatabase d, String path) throws NotesException {
		return d == null ? none(path) : d.getCache();
	}

	/**
	 * The open argument is ignored in this stub, unlike Domino's DbDirectory.createDatabase, which
	 * opens the new database only when it is true.
	 */
	public DbCache createDatabase(String path, boolean open) throws NotesException {
		return s.addDatabase(path, HostDatabase.DEFAULT_TYPE).getCache();
	}

	public DbCache openDatabase(String path, boolean createOnFail) throws NotesException {
		HostDatabase d = s.database(path);
		if (d == null && createOnFail) d = s.addDatabase(path, HostDatabase.DEFAULT_TYPE);
		if (d == null) throw new NotesException(4000, "database not found: " + path);
		return d.getCache();
	}

	public DbCache openDatabaseByReplicaID(String replicaID) throws NotesException {
		for (HostDatabase d : s.dbs.values()) if (d.replicaID.equalsIgnoreCase(replicaID)) return d.getCache();
		throw new NotesException(4000, "no database of replica ID " + replicaID);
	}

	public DbCache openMailDatabase() throws NotesException {
		HostDatabase d = s.database(s.mailPath);
		if (d == null) (d = s.addDatabase(s.mailPath, HostDatabase.DEFAULT_TYPE)).title = s.userName;
		return d.getCache();
	}

	// A handle is unknown here, so the database counts as modified.
	public DbCache openDatabaseIfModified(String path, IDateTime dt) throws NotesException {
		return cache(s.database(path), path);
	}

	public DbCache openDatabaseIfModifiedStruct(String path, DateTime dt) throws NotesException {
		HostDatabase d = s.database(path);
		if (d == null || dt == null) return cache(d, path);
		// Compared at the struct's resolution (hundredths).
		return d.lastModified.toEpochMilli() / 10 > HostItem.toJava(dt).toEpochMilli() / 10 ? d.getCache() : none(path);
	}

	public NameAndObject[] getFirstDatabase(int type, int max) throws NotesException {
		walk = new ArrayList<>();
		for (HostDatabase d : s.dbs.values()) if (d.type == type) walk.add(d);
		pos = 0;
		return getNextDatabase(max);
	}

	public NameAndObject[] getNextDatabase(int max) throws NotesException {
		if (walk == null) return null;
		NameAndObject[] r = new NameAndObject[Math.min(max, walk.size() - pos)];
		for (int i = 0; i < r.length; i++) {
			r[i] = new NameAndObject();
			r[i].name = walk.get(pos).path;
			r[i].databaseObject = walk.get(pos++);
		}
		return r;
	}
}
