/*
 * Declares the client-side operations on one agent: reading its identity, URLs, owner, query and
 * schedule settings, changing its server and enabled state, running it, saving or removing it, and
 * locking it.
 */
package lotus.domino;

import java.util.Vector;

// An agent of a database.
public interface Agent {
	String getURL() throws NotesException;
	String getNotesURL() throws NotesException;
	String getHttpURL() throws NotesException;
	Database getParent() throws NotesException;
	String getName() throws NotesException;
	String getOwner() throws NotesException;
	String getCommonOwner() throws NotesException;
	String getServerName() throws NotesException;
	/**
	 * setServerName and setEnabled are the only property setters, so every other property is
	 * read-only here.
	 */
	void setServerName(String servername) throws NotesException;
	String getQuery() throws NotesException;
	String getComment() throws NotesException;
	DateTime getLastRun() throws NotesException;
	boolean isEnabled() throws NotesException;
	void setEnabled(boolean enabled) throws NotesException;
	boolean isPublic() throws NotesException;
	int getTrigger() throws NotesException;
	int getTarget() throws NotesException;
	String getParameterDocID() throws NotesException;
	boolean isNotesAgent() throws NotesException;
	boolean isWebAgent() throws NotesException;
	/**
	 * run and runOnServer each come with and without a string parameter; only runOnServer returns
	 * an int.
	 */
	void run() throws NotesException;
	void run(String param) throws NotesException;
	int runOnServer() throws NotesException;
	int runOnServer(String param) throws NotesException;
	void remove() throws NotesException;
	void save() throws NotesException;
	String getOnBehalfOf() throws NotesException;
	boolean isActivatable() throws NotesException;
	Vector getLockHolders() throws NotesException;
	/**
	 * The lock forms name no user, one user or a Vector of users, each with an optional wait flag;
	 * lockProvisional has the same three forms without wait.
	 */
	boolean lock() throws NotesException;
	boolean lock(boolean wait) throws NotesException;
	boolean lock(String user) throws NotesException;
	boolean lock(String user, boolean wait) throws NotesException;
	boolean lock(Vector user) throws NotesException;
	boolean lock(Vector user, boolean wait) throws NotesException;
	void unlock() throws NotesException;
	boolean lockProvisional() throws NotesException;
	boolean lockProvisional(String user) throws NotesException;
	boolean lockProvisional(Vector user) throws NotesException;
}
