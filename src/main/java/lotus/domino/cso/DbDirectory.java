package lotus.domino.cso;

import java.util.Vector;

import lotus.domino.JavaString;
import lotus.domino.NotesException;
import lotus.domino.corba.DbCache;
import lotus.domino.corba.IDateTime;
import lotus.domino.corba.IDbDirectory;
import lotus.domino.corba.NameAndObject;

/**************************************************************************
  * The DbDirectory class represents a collection of Notes databases on a
  * Domino server.
  *<p>
  * You cannot create a DbDirectory.  The Session object gives you access to one
  * by calling <code>Session.getDbDirectory</code>.
**************************************************************************/

public class DbDirectory extends lotus.domino.cso.Base implements lotus.domino.DbDirectory {
	private transient Session lSession = null;
	private transient IDbDirectory rDir = null;
	private transient Vector dirList = new Vector(10);
	private transient boolean done = false;

	/**
	 * This is the batch size requested from the server per round trip. A batch shorter than this
	 * marks the end of the listing.
	 */
	private	static final int MAX = 10;
	
	DbDirectory(Session session, IDbDirectory dir) throws NotesException {
		super(dir, session);
		lSession = session;
		rDir = dir;
	}

	/**
	 * Creates a new database for the server represented by this DbDirectory.
	 *
	 * @param filepath - specifies the path and filename
	 * @return Database the newly created database object
	 * @exception NotesException
	*/
	public lotus.domino.Database createDatabase(String filepath) throws NotesException {
		
		return createDatabase(filepath, true);
	}
	

    /**
     * Creates a new database for the server represented by this DbDirectory.
     *
     * @param filepath - specifies the path and filename
     * @param maxSize  - passed to the server when creating the database
     * @return Database the newly created database object
     * @exception NotesException
    */
    public lotus.domino.Database createDatabase(String filepath, boolean maxSize) throws NotesException {
		DbCache d = rDir.createDatabase(STR(filepath), maxSize);
		return new Database(lSession, d);
	}


	/**
	 * Retrieves a pointer to the first database in the directory. To
	 * retrieve pointers to subsequent databases, use <code>getNextDatabase
	 * </code>.
	 * @param dbtype - the type of databases to return
	 * @return Database first database of this type in the directory.
	 * @exception NotesException
	*/
		public lotus.domino.Database getFirstDatabase(int dbtype) throws NotesException {
		// Restarts the iteration. Buffered entries and the done flag from any previous walk are
		// discarded.
		synchronized (this) {
			done = false;
			dirList.removeAllElements();
			NameAndObject[] n = rDir.getFirstDatabase(dbtype, MAX);
			// A null or empty batch means no databases of this type.
			if((n == null) || (n.length == 0)){
				done = true;
				return null;
			}
			addToList(n);
			if(n.length < MAX){
				done = true;
			}
			// The first entry is returned and the rest stay buffered for getNextDatabase().
			Database d = (Database)dirList.elementAt(0);
			dirList.removeElementAt(0);
			return d;
		}
	}


	/**
	 * Continues the sequence started by <code>getFirstDatabase</code>
	 * and returns a pointer to the next database. Use this method to
	 * cycle through the directory.
	 * @return Database next database
	 * @exception NotesException
	*/
	public lotus.domino.Database getNextDatabase() throws NotesException {
		synchronized (this) {
			NameAndObject[] n;
			// Goes to the server only when the buffer is empty and a full batch was last received.
			// For example, 23 databases arrive as 10, 10 and 3, and the short batch sets done.
			if(dirList.size() == 0){
				if(done) return null;
				n = rDir.getNextDatabase(MAX);
				// A null or empty batch also ends the walk, which covers a total that is an exact
				// multiple of MAX.
				if((n == null) || (n.length == 0))  {
					done = true;
					return null;
				}
				addToList(n);
				if(n.length < MAX){
					done = true;
				}
			}
			Database d = (Database)dirList.elementAt(0);
			dirList.removeElementAt(0);
			return d;
		}
	}


	/**
	 * Gets the name of the server.
	 * @return String - the name of the server
	 * @exception lotus.domino.NotesException
	*/
	public String getName() throws NotesException {
		return lSession.getServerName();
	}

	/**
	 * Returns this object's Session.
	 * @return Session - this object's Session
	*/
	public lotus.domino.Session getParent() {
		return lSession;
	}

	/**
	 * Opens this specified database.
	 * @param filepath - path and filename of the database to be opened
	 * @return Database - the opened database
	 * @exception NotesException
	*/
	public lotus.domino.Database openDatabase(String filepath) throws NotesException {
		return openDatabase(filepath, false);
	}

	/**
	 * Opens an existing database, or optionally creates a new database, for
	 * the server that this DbDirectory represents.
	 * @param filepath - path and filename of the database
	 * @param createOnFail - If <code>true</code>, creates the database if it does not exist
	 * @exception NotesException
	*/
	public lotus.domino.Database openDatabase(String filepath,
				boolean createOnFail) throws NotesException {

		DbCache d = rDir.openDatabase(STR(filepath), createOnFail);
		return new Database(lSession, d);
	}

	/**
	 * Opens an existing database that has been modified since a given date/time,
	 * and returns it as a Database object. If the database has not been modified,
	 * this method returns null.
	 * @param filepath - path and filename of the database
	 * @param modifiedsince - date/time of the last modification
	 * @return Database
	 * @exception NotesException
	*/
	public lotus.domino.Database openDatabaseIfModified(String filepath,
				lotus.domino.DateTime modifiedsince)  throws NotesException {
		DbCache d;
		Object dh = null;
		// A null date is rejected with 4449 before any remote call.
		if(modifiedsince == null){
			throw new NotesException(4449,
				JavaString.getString("missing_datetime_object"));
		}
		// A DateTime with no remote counterpart is sent by value as a struct instead.
		IDateTime rdt = ((DateTime)modifiedsince).getRDateTime();
		if(rdt != null){
			d = rDir.openDatabaseIfModified(STR(filepath), rdt);
		}
		else {
			d = rDir.openDatabaseIfModifiedStruct(STR(filepath), ((DateTime)modifiedsince).getDateTimeData());
		}
		// The server signals "not modified" with a null db in the cache record, which is returned
		// to the caller as null.
		if(d.db == null) return null;
		return new Database(lSession, d);
	}

	/**
	 * Opens a database by specifying its replica ID.
	 * @param replID - the database's replica ID
	 * @return Database - The open database
	 * @exception NotesException
	*/
	public lotus.domino.Database openDatabaseByReplicaID(String replID) throws NotesException {
		DbCache d = rDir.openDatabaseByReplicaID(STR(replID));
		return new Database(lSession, d);
	}

	/**
	 * Opens the user's mail database.
	 * @return Database - the user's mail database
	 * @exception NotesException
	*/
	public lotus.domino.Database openMailDatabase() throws NotesException {
		DbCache d = rDir.openMailDatabase();
		return new Database(lSession, d);
	}

	public String toString(){
		try{
			return getName();
		}
		catch(Exception e){
		}
		return null;
	}

	IDbDirectory getRDbDirectory(){
		return rDir;
	}

	void markInvalid() throws NotesException {
		synchronized (this) {
			rDir = null;
			lSession = null;
			super.markInvalid();
		}
	}

	/**
	 * Replaces the buffer with lightweight Database objects built from name and handle only.
	 */
	private void addToList(NameAndObject[] n){
		dirList.removeAllElements();
		for(int i = 0; i < n.length; i++){
			Database d = new Database(lSession, n[i].name, n[i].databaseObject);
			dirList.addElement(d);
		}
	}
}
