// Stand-in for the server: an in-memory session holding databases by path, plain (no persistence, security or formula language).
package host;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import lotus.domino.NotesException;
import lotus.domino.corba.*;

public class HostSession implements ISession {
	public final String serverName, userName, mailPath;
	public int protocolVersion = (1 << 20) | 10;
	final Map<String, HostDatabase> dbs = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private int replicas;

	public HostSession(String serverName, String userName) {
		this.serverName = serverName;
		this.userName = userName;
		mailPath = "mail/" + userName.replaceAll("/.*|[^A-Za-z0-9]", "").toLowerCase() + ".nsf";
	}

	// Host-side: a new database of the given type (the library's own creation uses HostDatabase.DEFAULT_TYPE).
	public HostDatabase addDatabase(String path, int type) throws NotesException {
		if (path == null || path.isEmpty()) throw new NotesException(4000, "no database path");
		if (dbs.containsKey(path)) throw new NotesException(4000, "database already exists: " + path);
		HostDatabase d = new HostDatabase(this, path, type, String.format("%08X%08X", (int) (System.currentTimeMillis() / 1000), ++replicas));
		dbs.put(path, d);
		return d;
	}

	public HostDatabase database(String path) {
		return dbs.get(path);
	}

	/**
	 * This stub gives UTF-8 bytes, not LMBCS (the Lotus Multi-Byte Character Set Domino uses),
	 * which encodes characters beyond ASCII differently.
	 */
	public byte[] getLMBCS(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	public String getServerName() {
		return serverName;
	}

	public String getUserName() {
		return userName;
	}

	public int getProtocolVersion() {
		return protocolVersion;
	}

	/**
	 * The server argument is ignored: every call lists this one in-memory session's databases,
	 * where Domino opens the directory of the named server.
	 */
	public IDbDirectory getDbDirectory(String server) {
		return new HostDbDirectory(this);
	}

	public IColorObject createColorObject() throws NotesException {
		return new HostColorObject();
	}

	public IDxlImporter createDxlImporter() {
		return new HostDxlImporter();
	}

	public StreamDataU createStream() throws NotesException {
		return new HostStream().getStreamData();
	}
}
