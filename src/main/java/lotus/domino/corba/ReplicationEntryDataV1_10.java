// Protocol struct.
package lotus.domino.corba;

/**
 * One source-to-destination replication entry, with a validity flag and its remote object typed
 * only as Object.
 */
public class ReplicationEntryDataV1_10 {
	public boolean isReplEntValid;
	public Object ReplicationEntryObject;
	public String source, destination;
}
