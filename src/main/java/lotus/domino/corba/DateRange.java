// Protocol struct.
package lotus.domino.corba;

public class DateRange {
	/**
	 * Both ends use the protocol DateTime, not lotus.domino.DateTime.
	 */
	public DateTime start, end;
}
