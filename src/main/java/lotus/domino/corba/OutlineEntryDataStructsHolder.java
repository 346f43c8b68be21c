// Protocol holder (in/out argument).
package lotus.domino.corba;

/**
 * In/out: read value after the call to get the server's union.
 */
public class OutlineEntryDataStructsHolder {
	public OutlineEntryDataStructs value;
}
