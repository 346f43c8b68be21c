// Remote interface.
package lotus.domino.corba;

import lotus.domino.NotesException;

/**
 * Remote agent calls: getAgentData returns AgentData, and getAgentDataStructs returns a union
 * whose case 1 adds paramDocID.
 */
public interface IAgent {
	AgentData getAgentData() throws NotesException;
	AgentDataStructs getAgentDataStructs() throws NotesException;
	DateTime getLastRun() throws NotesException;
	/**
	 * Lock holders arrive as a String array, not as a Vector as in Agent.
	 */
	String[] getLockHolders() throws NotesException;
	String getNotesURL() throws NotesException;
	String getOnBehalfOf() throws NotesException;
	String getURL() throws NotesException;
	/**
	 * The three lock calls differ in who is named (no one, a String array or one String), and each
	 * also takes an int kind and a provisional flag.
	 */
	boolean lock(int kind, boolean provisional) throws NotesException;
	boolean lockA(int kind, String[] names, boolean provisional) throws NotesException;
	boolean lockS(int kind, String name, boolean provisional) throws NotesException;
	void remove() throws NotesException;
	void run() throws NotesException;
	void runex(String noteID) throws NotesException;
	void save() throws NotesException;
	void setEnabled(boolean b) throws NotesException;
	/**
	 * Unlike Agent.setServerName, this returns a String.
	 */
	String setServerName(String name) throws NotesException;
	void unlock() throws NotesException;
}
