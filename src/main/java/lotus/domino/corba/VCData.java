// Protocol struct.
package lotus.domino.corba;

/**
 * Collection state: the remote object, an entry count, the search query and a cache of rows.
 */
public class VCData {
	public IViewEntryCollection vcObject;
	public int count;
	public String query;
	public VCCache cache;
}
