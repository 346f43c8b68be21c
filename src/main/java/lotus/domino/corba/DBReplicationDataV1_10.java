// Protocol struct.
package lotus.domino.corba;

/**
 * Wraps DBReplicationData in prev and adds bLocalSecurity.
 */
public class DBReplicationDataV1_10 {
	public DBReplicationData prev;
	public boolean bLocalSecurity;
}
