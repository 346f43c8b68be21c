// Remote interface.
package lotus.domino.corba;

import lotus.domino.NotesException;

/**
 * Opens, creates and lists databases on one server. Most open calls answer a DbCache, which
 * cso.Database keeps as its cache and unwraps for the remote database.
 */
public interface IDbDirectory {
	DbCache createDatabase(String path, boolean open) throws NotesException;
	/**
	 * Each NameAndObject in the answer pairs a database name with its remote object; max bounds
	 * how many come back.
	 */
	NameAndObject[] getFirstDatabase(int type, int max) throws NotesException;
	NameAndObject[] getNextDatabase(int max) throws NotesException;
	DbCache openDatabase(String path, boolean failover) throws NotesException;
	DbCache openDatabaseByReplicaID(String replicaID) throws NotesException;
	/**
	 * A cso.DateTime built locally has no remote IDateTime to pass here (getRDateTime answers
	 * null), while the Struct variant below takes the value itself.
	 */
	DbCache openDatabaseIfModified(String path, IDateTime dt) throws NotesException;
	DbCache openDatabaseIfModifiedStruct(String path, DateTime dt) throws NotesException;
	DbCache openMailDatabase() throws NotesException;
}
