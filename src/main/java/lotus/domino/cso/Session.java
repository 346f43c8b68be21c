/*
 * Holds a client session over a remote ISession and reads the protocol version once, when the
 * session is built. Each factory method asks the remote session for a new remote object and wraps
 * it with this session as its parent. The exception is createDateTime, which builds its DateTime
 * locally from a java.util.Date. Other classes in the package read the cached version and the
 * remote session through the package-private accessors.
 */
package lotus.domino.cso;

import lotus.domino.NotesException;
import lotus.domino.corba.ISession;

/**
 * The way in: a session over the server's remote session object. Every other client object is
 * reached from here through the lotus.domino interfaces.
 */
public class Session extends Base implements lotus.domino.Session {
	private transient ISession rSession;
	private transient int version;

	public Session(ISession session) throws NotesException {
		super(session, null);
		rSession = session;
		// The version is cached so that later checks need no remote call. A change on the server
		// after this point is not seen.
		version = session.getProtocolVersion();
	}

	int protocolVersion() {
		return version;
	}

	ISession getRSession() {
		return rSession;
	}

	public String getServerName() throws NotesException {
		return rSession.getServerName();
	}

	public String getUserName() throws NotesException {
		return rSession.getUserName();
	}

	public lotus.domino.DbDirectory getDbDirectory(String server) throws NotesException {
		return new DbDirectory(this, rSession.getDbDirectory(STR(server)));
	}

	public lotus.domino.ColorObject createColorObject() throws NotesException {
		return new ColorObject(this, rSession.createColorObject());
	}

	public lotus.domino.DxlImporter createDxlImporter() throws NotesException {
		return new DxlImporter(this, rSession.createDxlImporter());
	}

	public lotus.domino.Stream createStream() throws NotesException {
		return new Stream(this, rSession.createStream());
	}

	public lotus.domino.DateTime createDateTime(java.util.Date date) throws NotesException {
		return new DateTime(this, date);
	}
}
