// Protocol struct.
package lotus.domino.corba;

/**
 * A database reference plus the file path, title and replica ID that Database exposes as getters.
 */
public class DbCache {
	public IDatabase db;
	public String filePath, title, replicaID;
}
