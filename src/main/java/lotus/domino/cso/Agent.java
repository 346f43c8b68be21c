package lotus.domino.cso;

import java.util.Vector;

import lotus.domino.JavaString;
import lotus.domino.NotesException;
import lotus.domino.corba.AgentData;
import lotus.domino.corba.AgentData502;
import lotus.domino.corba.AgentDataStructs;
import lotus.domino.corba.IAgent;

public class Agent extends Base
	implements lotus.domino.Agent {
	private transient Database  parent;
	private transient IAgent    rAgent;
	private transient boolean   isRemoved;
	private transient String    name = null;
	private transient AgentData agentData = null;
	private transient AgentData502 agentData502 = null;	
	private transient boolean   lockholdersincache = false;
	private transient Vector    vlockholders;

	/**
	 * Builds a proxy around a remote agent handle. With protocol 1.1 or later, the combined data
	 * structs are unpacked so that agentData and agentData502 are both filled.
	 */
	Agent(Database db, IAgent ragent) throws NotesException {
		super(ragent, db);
		this.parent = db;
		this.rAgent = ragent;
		if (((Session)parent.getParent()).isProtocolVersionAtLeast(1, 1)) {
			unpackAgentDataStructs(ragent.getAgentDataStructs()); 
		} else {
		    // Below protocol 1.1 the returned data is discarded, so agentData stays null until
		    // validate() fetches it on first use.
		    ragent.getAgentData();  
		}
	}

	Agent(Database db, AgentData adata) throws NotesException {
		super(adata.agentObject, db);
		this.parent = db;
		this.rAgent = adata.agentObject;
		this.agentData = adata;
	}

	/**
	 * Unlike the other constructors, the data is unpacked before the base is set up, because the
	 * remote handle is only known from agentData.agentObject.
	 */
	Agent(Database db, AgentDataStructs s) throws NotesException {
	    unpackAgentDataStructs(s); 
	    parent = db;
		rAgent = agentData.agentObject;
		initBase(rAgent, db);
	}

	/**
	 * Only the name is kept here. getName() answers from it without touching the server, and
	 * everything else is fetched lazily in validate().
	 */
	Agent(Database db, String aname, IAgent ragent) {
		super(ragent, db);
		this.parent = db;
		this.name = aname;
		this.rAgent = ragent;
	}

	/**
	 * Every accessor runs this first. It fails with 4376 once remove() has succeeded, then checks
	 * the base object. Agent data is loaded at most once, using double-checked locking on this.
	 */
	private void validate() throws NotesException {
		if (isRemoved) {
			throw new NotesException(4376, JavaString.getString("object_deleted"));
		}
		checkValid();
		if (agentData == null) {
			synchronized(this) {
				if (agentData == null) {
					// Only the 1.1+ path fills agentData502. Callers of agentData502
					// (getParameterDocID) must first confirm the same version.
					if (((Session)parent.getParent()).isProtocolVersionAtLeast(1, 1)) {
						unpackAgentDataStructs(rAgent.getAgentDataStructs()); 
					} else {
					    agentData = rAgent.getAgentData(); 
					}
				}
			}
		}
	}

    /**
     * agentData is taken from inside agentData502, so both always describe the same server
     * snapshot.
     */
    private void unpackAgentDataStructs(AgentDataStructs adst) throws NotesException {
	    agentData502 = adst.Data502();
		agentData = agentData502.Data50;
    }

	public IAgent getRAgent() {
		return rAgent;
	}

	/**
	 * Calls the server directly with no validate(), so it still works after remove(); getHttpURL
	 * makes the same call with validation.
	 */
	public String getURL() throws NotesException {
		return rAgent.getURL();
	}

	public String getNotesURL() throws NotesException {
		synchronized(this) {
			validate();
			validateVersion(1,10);
			return rAgent.getNotesURL();
		}
	}

	public String getHttpURL() throws NotesException {
		synchronized(this) {
			validate();
			return rAgent.getURL();
		}
	}

	/**
	 * Drops both remote references under the lock, so any later use that bypasses validate() fails
	 * on a null rAgent.
	 */
	void markInvalid() throws NotesException {
		synchronized(this) {
			rAgent = null;
			parent = null;
			super.markInvalid();
		}
	}

	/**
	 * Gets the database in which the agent resides.
	 *
	 * @return Database this object's parent
	 * @exception lotus.domino.NotesException
	*/
	public lotus.domino.Database getParent() throws NotesException {
		validate();
		return parent;
	}

	/**
	 * Returns the name of the agent.
	 * @return String
	 * @exception lotus.domino.NotesException
	*/
	public String getName() throws NotesException {
		// A name supplied at construction wins over the server copy and skips validation, even
		// after remove().
		if (name != null) {
			return name;
		}
		validate();
		return agentData.name;
	}

	/**
	 * Never throws: any failure in getName() yields null.
	 */
	public String toString() {
		String s = null;
		try {
			s = getName();
		} catch (Exception e) {}
		return s;
	}

	/**
	 * Returns the name of the person who created/modified the agent.
	 * @return String
	 * @exception lotus.domino.NotesException
	*/
	public String getOwner() throws NotesException {
		validate();
		return agentData.owner;
	}

	/**
	 * Returns the common name of the person who created or last modified this agent.
	 * @return String
	 * @exception lotus.domino.NotesException
	*/
	public String getCommonOwner() throws NotesException {
		validate();
		return agentData.commonOwner;
	}

	/**
	 * Returns the target server name for the document library the agent will operate on.
	 * @return String
	 * @exception lotus.domino.NotesException
	*/
	public String getServerName() throws NotesException {
		synchronized(this) {
			validate();
			return agentData.serverName;
		}
	}

	/**
	 * Sets the target server name for the document library the agent will
	 * operate on.
	 * @param servername String
	 * @exception lotus.domino.NotesException
	*/
	public void setServerName(String servername) throws NotesException {
		// Writes require protocol 1.5 or later; older servers get 4472. The cached server name is
		// replaced with the value the server returns, not the argument.
		if (((Session)parent.getParent()).isProtocolVersionAtLeast(1, 5)) {
			synchronized(this) {
				validate();
				agentData.serverName = rAgent.setServerName(servername);
			}
		} else {
			throw new NotesException(4472, JavaString.getString("cannot_modify_remote_agent"));
		}
	}

	/**
	 * Returns the query for this agent.
	 * @return String
	 * @exception lotus.domino.NotesException
	*/
	public String getQuery() throws NotesException {
		validate();
		return agentData.query;
	}

	/**
	 * Returns the comment the designer wrote about this agent.
	 * @return String
	 * @exception lotus.domino.NotesException
	*/
	public String getComment() throws NotesException {
		validate();
		return agentData.comment;
	}

	/**
	 * Return the last time this agent was run.
	 * @return lotus.domino.DateTime
	 * @exception lotus.domino.NotesException
	 * @see lotus.domino.DateTime
	 * @see lotus.domino.NotesException
	*/
	public lotus.domino.DateTime getLastRun() throws NotesException {
		validate();
		lotus.domino.corba.DateTime d = rAgent.getLastRun();
		// A non-positive year from the server is treated as never run and mapped to null.
		if (d.year <= 0) {
			return null;
		}
		return new DateTime((Session)parent.getParent(), d);
	}

	/**
	 * True means that the agent can be manually run or run by the agent manager.
	 * @return boolean
	 * @exception lotus.domino.NotesException
	*/
	public boolean isEnabled() throws NotesException {
		synchronized(this) {
			validate();
			return agentData.isEnabled;
		}
	}

	/**
	 * Sets whether an agent can be manually run or scheduled.
	 * @param enabled boolean
	 * @exception lotus.domino.NotesException
	*/
	public void setEnabled(boolean enabled) throws NotesException {
		if (((Session)parent.getParent()).isProtocolVersionAtLeast(1, 5)) {
			synchronized(this) {
				validate();
				// The cache is updated after the remote call, so a failed call leaves it unchanged.
				rAgent.setEnabled(enabled);
				agentData.isEnabled = enabled;
			}
		} else {
			throw new NotesException(4472, JavaString.getString("cannot_modify_remote_agent"));
		}
	}

	/**
	 * Returns whether the agent is private or shared.
	 * @return boolean
	 * @exception lotus.domino.NotesException
	*/
	public boolean isPublic() throws NotesException {
		validate();
		return agentData.isPublic;
	}

	/**
	 * Returns how the agent is triggered (manually, mail event, etc).
	 * @return int
	 * @exception lotus.domino.NotesException
	*/
	public int getTrigger() throws NotesException {
		validate();
		return agentData.trigger;
	}

	/**
	 * Returns the target for the agent (all, all new, etc).
	 * @return int
	 * @exception lotus.domino.NotesException
	*/
	public int getTarget() throws NotesException {
		validate();
		return agentData.target;
	}

	/**
	 * The version is checked before validate(), because agentData502 is only populated on 1.1+
	 * sessions.
	 */
	public String getParameterDocID() throws NotesException {
		Session session = (Session)parent.getParent();
		if (session.isProtocolVersionAtLeast(1,1)) {
			validate();
			return agentData502.paramDocID;
		}
		throw session.notSupported();
	}

    public boolean isNotesAgent() throws NotesException {
	    validate();
	    return agentData.isNotesAgent;
    }
    
    public boolean isWebAgent() throws NotesException {
    	validate();
	    return agentData.isWebAgent;
    }

	public void run() throws NotesException {
		this.validate();
		rAgent.run();
	}

	public void run(String param) throws NotesException {
		Session session = (Session)parent.getParent();
		if (session.isProtocolVersionAtLeast(1,1)) {
			this.validate();
			rAgent.runex(param);
		}
		else {
			throw session.notSupported();
		}
	}

	/**
	 * Runs through the same remote run() and always returns 0; failures surface only as
	 * NotesException.
	 */
	public int runOnServer() throws NotesException {
		run();
		return 0;
	}

	public int runOnServer(String param) throws NotesException {
		Session session = (Session)parent.getParent();
		if (session.isProtocolVersionAtLeast(1,1)) {
			run(param);
		}
		else {
			throw session.notSupported();
		}
		return 0;
	}

	/**
	 * Permanently removes this agent.
	 * @exception lotus.domino.NotesException
	*/
	public void remove() throws NotesException {
		this.validate();
		rAgent.remove();
		// Set only after the remote remove succeeds, so a failed removal leaves the object usable.
		isRemoved = true;
	}

	/**
	 * Saves changes made to this agent; signs the agent with the user's ID file.
	 * @exception lotus.domino.NotesException
	*/
	public void save() throws NotesException {
		this.validate();
		rAgent.save();
	}

	/*
	 * Returns a canonical name of the user for whom the agent runs.
	 * @return String Canonical name of user for whom the agent runs
	 * @exception lotus.domino.NotesException
	 */
	public String getOnBehalfOf() throws NotesException {
		validateVersion(1,10);
		synchronized(this) {
			validate();
			return rAgent.getOnBehalfOf();
		}
	}

	public boolean isActivatable() throws NotesException {
		this.validate();
		throw notImplemented();
	}

	/**
	 * Returns the list of lock holders
	 * @return Vector List of the holders of the agents locks
	 * @exception lotus.domino.NotesException
	 */
	public Vector getLockHolders() throws NotesException {
		this.validate();
		validateVersion(1,10);
		String[] lh;
		if (lockholdersincache) {
			return vlockholders;
		}
		lh = rAgent.getLockHolders();
		vlockholders = Utils.strArrayToVector(lh);
		lockholdersincache = true;
		return vlockholders;
	}

	/**
	 * Lock this agent
	 * @return boolean If the lock succeeds
	 * @exception lotus.domino.NotesException
	 */
	public boolean lock() throws NotesException {
		this.validate();
		validateVersion(1,10);
		// 1133 and 1134 are passed unchanged to the server as the lock kinds for normal and
		// provisional locks. The no-user forms clear the cache even when the lock fails.
		boolean b = rAgent.lock(1133, false);
		lockholdersincache = false;
		return b;
	}

	/**
	 * Lock this agent
	 * @param wait boolean
	 * @return boolean If the lock succeeds
	 * @exception lotus.domino.NotesException
	 */
	public boolean lock(boolean wait) throws NotesException {
		this.validate();
		validateVersion(1,10);
		boolean b = rAgent.lock(1133, wait);
		lockholdersincache = false;
		return b;
	}

	public boolean lock(String user) throws NotesException {
		this.validate();
		validateVersion(1,10);
		// An empty user name falls back to the no-user lock.
		if ("".equals(user)) {
			return lock();
		}
		boolean b = rAgent.lockS(1133, user, false);
		if (b) {
			lockholdersincache = false;
		}
		return b;
	}

	public boolean lock(String user, boolean wait) throws NotesException {
		this.validate();
		validateVersion(1,10);
		if ("".equals(user)) {
			return lock(wait);
		}
		boolean b = rAgent.lockS(1133, user, wait);
		if (b) {
			lockholdersincache = false;
		}
		return b;
	}

	public boolean lock(Vector user) throws NotesException {
		this.validate();
		validateVersion(1,10);
		boolean b = rAgent.lockA(1133, Utils.strVectorToArray(user), false);
		if (b) {
			lockholdersincache = false;
		}
		return b;
	}

	public boolean lock(Vector user, boolean wait) throws NotesException {
		this.validate();
		validateVersion(1,10);
		boolean b = rAgent.lockA(1133, Utils.strVectorToArray(user), wait);
		if (b) {
			lockholdersincache = false;
		}
		return b;
	}

	public void unlock() throws NotesException {
		this.validate();
		validateVersion(1,10);
		rAgent.unlock();
		// Drops the cached list as well as the flag, so the next getLockHolders() must refetch.
		vlockholders = null;
		lockholdersincache = false;
	}

	/**
	 * Lock this agent provisionally
	 * @return boolean If the lock succeeds
	 * @exception lotus.domino.NotesException
	 */
	public boolean lockProvisional() throws NotesException {
		this.validate();
		validateVersion(1,10);
		// A provisional lock with no user always waits (true).
		boolean b = rAgent.lock(1134, true);
		if (b) {
			lockholdersincache = false;
		}
		return b;
	}

	public boolean lockProvisional(String user) throws NotesException {
		this.validate();
		validateVersion(1,10);
		if ("".equals(user)) {
			return lockProvisional();
		}
		boolean b = rAgent.lockS(1134, user, true);
		if (b) {
			lockholdersincache = false;
		}
		return b;
	}

	public boolean lockProvisional(Vector user) throws NotesException {
		this.validate();
		validateVersion(1,10);
		boolean b = rAgent.lockA(1134, Utils.strVectorToArray(user), true);
		if (b) {
			lockholdersincache = false;
		}
		return b;
	}

}
