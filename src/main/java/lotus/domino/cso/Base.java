package lotus.domino.cso;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

/**
 * The common part of every client object: the remote object it stands for, its parent, its
 * validity, the protocol-version checks against the session, and the errors shared by all.
 */
public class Base {
	/** Set the system property lotus.domino.cso.trace to true to print TRACE_MSG lines. */
	static final boolean TRACE = Boolean.getBoolean("lotus.domino.cso.trace");

	/**
	 * Becomes null once markInvalid runs. checkValid keeps callers away after that.
	 */
	private transient Object rBase;
	private transient Base bParent;
	private transient boolean invalid = false;

	Base() {
	}

	Base(Object remote) {
		this(remote, null);
	}

	Base(Object remote, Base parent) {
		initBase(remote, parent);
	}

	void initBase(Object remote, Base parent) {
		rBase = remote;
		bParent = parent;
	}

	void setRBase(Object remote) {
		rBase = remote;
	}

	Object getRBase() {
		return rBase;
	}

	/** Fails with 4376 once the object was removed or marked invalid. */
	void checkValid() throws NotesException {
		if (invalid) {
			throw new NotesException(4376, JavaString.getString("object_deleted"));
		}
	}

	void markInvalid() throws NotesException {
		invalid = true;
		rBase = null;
	}

	/** The session this object belongs to, found through its parents. */
	Session findSession() {
		// Walks the parent chain and answers null when no Session is above this object.
		for (Base b = this; b != null; b = b.bParent) {
			if (b instanceof Session) return (Session) b;
		}
		return null;
	}

	boolean isProtocolVersionAtLeast(int major, int minor) {
		Session s = findSession();
		// Major goes in bit 20 and up, minor below it: 1.10 packs to (1 << 20) | 10 = 1048586.
		// minor must stay below 1 << 20 or it spills into major. With no session this answers
		// false.
		return s != null && s.protocolVersion() >= ((major << 20) | minor);
	}

	/** Refuses a call that the server's protocol version does not offer. */
	void validateVersion(long major, long minor) throws NotesException {
		// The long arguments are cast to int, so values beyond int range wrap.
		if (!isProtocolVersionAtLeast((int) major, (int) minor)) throw notSupported();
	}

	String STR(String s) {
		// Turns null into empty text before a string goes to the server.
		return s == null ? "" : s;
	}

	NotesException notImplemented() {
		return new NotesException(4000, JavaString.getString("not_implemented"));
	}

	NotesException notSupported() {
		return new NotesException(4000, JavaString.getString("not_supported"));
	}

	NotesException uninitializedRemoteObject() {
		return new NotesException(4000, JavaString.getString("uninitialized_remote_object"));
	}

	NotesException uninitializedStruct() {
		return new NotesException(4000, JavaString.getString("uninitialized_struct"));
	}

	void TRACE_MSG(String format, Object... args) {
		// With no arguments the format is printed verbatim, so a literal % needs no escaping.
		if (TRACE) System.err.println(args.length == 0 ? format : String.format(format, args));
	}
}
