// Protocol struct.
package lotus.domino.corba;

/**
 * Rows answered by a collection read, with numReturned as their count.
 */
public class VCCache {
	public SummaryData[] cache;
	public int numReturned;
}
