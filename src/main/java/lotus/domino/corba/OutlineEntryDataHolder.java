// Protocol holder (in/out argument).
package lotus.domino.corba;

/**
 * In/out: the callee may replace value, so read it after the call.
 */
public class OutlineEntryDataHolder {
	public OutlineEntryData value;
}
