/*
 * Declares the replication settings of one database: cutoff interval and date, disabled, abstract,
 * priority and deletion flags, the local-security flag, entries looked up by server and replica,
 * and reset, save and clearHistory, each of which returns an int.
 */
package lotus.domino;

// The replication settings of a database.
public interface Replication {
	int reset() throws NotesException;
	int save() throws NotesException;
	int clearHistory() throws NotesException;
	ReplicationEntry getEntry(String server, String replica) throws NotesException;
	ReplicationEntry getEntry(String server, String replica, boolean excludeDeletions) throws NotesException;
	long getCutoffInterval() throws NotesException;
	/**
	 * The cutoff date has a getter only, while the cutoff interval is a long with a setter.
	 */
	DateTime getCutoffDate() throws NotesException;
	boolean isDisabled() throws NotesException;
	boolean isIgnoreDeletes() throws NotesException;
	/**
	 * This flag alone uses get and set naming; the other flags are read with is.
	 */
	boolean getDontSendLocalSecurityUpdates() throws NotesException;
	void setDontSendLocalSecurityUpdates(boolean isIgnoreLocal) throws NotesException;
	boolean isCutoffDelete() throws NotesException;
	boolean isAbstract() throws NotesException;
	boolean isIgnoreDestDeletes() throws NotesException;
	int getPriority() throws NotesException;
	void setCutoffInterval(long cutoffInterval) throws NotesException;
	void setDisabled(boolean disable) throws NotesException;
	void setIgnoreDeletes(boolean ignoreDeletes) throws NotesException;
	void setCutoffDelete(boolean cutoffDelete) throws NotesException;
	void setAbstract(boolean doAbstract) throws NotesException;
	void setIgnoreDestDeletes(boolean ignoreDestDeletes) throws NotesException;
	void setPriority(int priority) throws NotesException;
}
