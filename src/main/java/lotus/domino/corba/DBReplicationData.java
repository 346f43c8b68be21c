// Protocol struct.
package lotus.domino.corba;

/**
 * The cutoff date uses this package's DateTime struct, not lotus.domino.DateTime.
 */
public class DBReplicationData {
	public boolean bAbstract, bCutOffDelete, bDisabled, bIgnoreDeletes, bIgnoreDestDeletes;
	public DateTime dtCutOffDate;
	public int lCutOffInterval, lPriority;
}
