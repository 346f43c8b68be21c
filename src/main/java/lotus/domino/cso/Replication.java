/*
 * Caches a database's replication settings fetched from a remote replication object and sends them
 * back on save(). The constructor calls reset() to load the cache, and the getters and setters
 * then work only on that local copy, so a change reaches the remote side only after save(). From
 * protocol 1.10 the cache is a DBReplicationDataV1_10 whose prev field is the base
 * DBReplicationData. The local-security flag and getEntry() are available only at that protocol
 * level.
 */
package lotus.domino.cso;

import lotus.domino.NotesException;
import lotus.domino.corba.DBReplicationData;
import lotus.domino.corba.DBReplicationDataV1_10;
import lotus.domino.corba.IReplication;
import lotus.domino.corba.ReplicationEntryDataStructs;
import lotus.domino.corba.ReplicationEntryDataV1_10;

public class Replication extends Base implements lotus.domino.Replication
{
	static final int NOERROR = 0;

		private transient Database parentDb 	= null;
		private transient IReplication iReplication = null;

	 	/**
	 	 * Base settings read and written by most accessors. At 1.10+ this is
	 	 * replicationData110.prev, so edits here are part of what save110 sends.
	 	 */
	 	private transient DBReplicationData       replicationData = null;
		private transient DBReplicationDataV1_10  replicationData110 = null;  


		Replication(Database db,  IReplication iRep)
			throws NotesException
		{
			super( iRep, db );
			
			this.iReplication = iRep;
			this.parentDb = db;
			// Loads the cache at once so the base accessors have a struct to read from
			// construction on.
			reset();
		}

		public int reset() throws NotesException
	{
	    if ( isProtocolVersionAtLeast(1, 10) ) {
			replicationData110 = iReplication.reset110();
			replicationData = replicationData110.prev;
		}
		else
			replicationData = iReplication.reset();	
		return NOERROR;
	}

	/**
	 * Sends the entire cached struct; at 1.10+ that is the extended one, which carries the base
	 * settings through prev.
	 */
	public int save() throws NotesException
	{		
	    if ( isProtocolVersionAtLeast(1, 10) )
			iReplication.save110( replicationData110 );
		else
			iReplication.save( replicationData );
		return NOERROR;
	}

	/**
	 * Goes straight to the remote object and does not touch the cache.
	 */
	public int clearHistory() throws NotesException
	{		
		iReplication.clearHistory();
		return NOERROR;
	}


	public lotus.domino.ReplicationEntry getEntry(String server, String replica) throws NotesException
    {
	    return getEntry( server, replica, false );
    }


	public lotus.domino.ReplicationEntry getEntry(String server, String replica, boolean excludeDeletions) throws NotesException
    {

        // Validity and a 1.10 protocol are checked under the lock before the remote lookup.
        synchronized( this ) { 
		    validate(); // Check validity of this Replication object
		    validateVersion( 1, 10 );
		
		    ReplicationEntryDataStructs ReplicationEntryContainerStruct = iReplication.getEntry( STR(server), STR(replica), excludeDeletions);
		    // A wrapper is returned only when the remote result, its V1_10 data, the valid flag
		    // and the entry object are all present. Any gap yields null rather than an exception.
		    if ( ReplicationEntryContainerStruct != null )
		    {
			    ReplicationEntryDataV1_10 entryData = ReplicationEntryContainerStruct.V1_10();
			    if ( entryData != null )
			    {
					if ( entryData.isReplEntValid == true && entryData.ReplicationEntryObject != null   )
					{
				    	return new ReplicationEntry( this, ReplicationEntryContainerStruct );
			    	}
			    }
		    }
		    return null;
        }
    }
	

	public long getCutoffInterval() throws NotesException
	{
		return replicationData.lCutOffInterval;
	}

	public lotus.domino.DateTime getCutoffDate() throws NotesException
	{
		// The parent database's parent is cast to Session so the new DateTime is tied to that
		// session.
		return new DateTime( (Session) parentDb.getParent(), replicationData.dtCutOffDate );
	}

	public boolean isDisabled() throws NotesException
	{
		return replicationData.bDisabled;
	}

	public boolean isIgnoreDeletes() throws NotesException
	{
		return replicationData.bIgnoreDeletes;
	}

	/**
	 * The local-security flag exists only in the 1.10 struct, so the version is checked before it
	 * is read.
	 */
	public boolean getDontSendLocalSecurityUpdates() throws NotesException
	{
		synchronized (this)
		{
			validate();
			validateVersion( 1, 10 );
			return replicationData110.bLocalSecurity;
		}
	}


	/**
	 * Changes only the cached flag; save() must follow for the change to reach the remote side.
	 */
	public void setDontSendLocalSecurityUpdates(boolean isIgnoreLocal) throws NotesException
	{
		synchronized (this) { 
			validate(); 
			validateVersion( 1, 10 );
			replicationData110.bLocalSecurity = isIgnoreLocal;
		}
	}


	public boolean isCutoffDelete() throws NotesException
	{
		return replicationData.bCutOffDelete;
	}

	public boolean isAbstract() throws NotesException
	{
		return replicationData.bAbstract;
	}

	public boolean isIgnoreDestDeletes() throws NotesException
	{
		return replicationData.bIgnoreDestDeletes;
	}

	public int getPriority() throws NotesException
	{
		return replicationData.lPriority;
	}


	/**
	 * The setters change only the cache; call save() to send the changes.
	 */
	public void setCutoffInterval(long cutoffInterval) throws NotesException
	{
		// The long is narrowed to int, which keeps the low 32 bits: 4294967301 becomes 5.
		replicationData.lCutOffInterval = (int) cutoffInterval;
	}

	public void setDisabled(boolean disable) throws NotesException
	{
		replicationData.bDisabled = disable;
	}

	public void setIgnoreDeletes(boolean ignoreDeletes) throws NotesException
	{
		replicationData.bIgnoreDeletes = ignoreDeletes;
	}

	public void setCutoffDelete(boolean cutoffDelete) throws NotesException
	{
		replicationData.bCutOffDelete = cutoffDelete;
	}

	public void setAbstract(boolean doAbstract) throws NotesException
	{
		replicationData.bAbstract = doAbstract;
	}

	public void setIgnoreDestDeletes(boolean ignoreDestDeletes) throws NotesException
	{
		replicationData.bIgnoreDestDeletes = ignoreDestDeletes;
	}

	public void setPriority(int priority) throws NotesException
	{
		replicationData.lPriority = priority;
	}

	/**
	 * Clears the parent and remote references under the lock before Base invalidation.
	 */
	void markInvalid() throws NotesException
	{
		synchronized (this) {
			parentDb = null;
			iReplication = null;
			super.markInvalid();
		}
	}

	private void validate() throws NotesException
	{
		synchronized( this ) {	
			checkValid();		
		}
	}

}
