// Protocol struct.
package lotus.domino.corba;

/**
 * Same shape as VCCache, answered by IView.getViewEntries.
 */
public class ViewCache {
	public SummaryData[] cache;
	public int numReturned;
}
