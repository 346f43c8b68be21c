// Protocol holder (in/out argument).
package lotus.domino.corba;

public class DIDataHolder {
	/**
	 * The callee may replace value, and the caller reads it back after the call.
	 */
	public DIData value;
}
