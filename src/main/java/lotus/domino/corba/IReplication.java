// Remote interface.
package lotus.domino.corba;

import lotus.domino.NotesException;

/**
 * Replication settings of one database, read with reset or reset110 and written with save or
 * save110; save110 takes the V1_10 shape that reset110 answers.
 */
public interface IReplication {
	void clearHistory() throws NotesException;
	/**
	 * Answers a union whose only branch is V1_10, holding the source, the destination and a
	 * validity flag.
	 */
	ReplicationEntryDataStructs getEntry(String source, String destination, boolean create) throws NotesException;
	DBReplicationData reset() throws NotesException;
	DBReplicationDataV1_10 reset110() throws NotesException;
	void save(DBReplicationData data) throws NotesException;
	void save110(DBReplicationDataV1_10 data) throws NotesException;
}
