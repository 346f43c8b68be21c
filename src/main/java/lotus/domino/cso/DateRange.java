/*
 * Holds a pair of protocol DateTime structs as a date range, with no remote object behind it. The
 * constructor stores the structs as given, and each getter wraps one in a new cso.DateTime bound
 * to the session found through the parent chain.
 */
package lotus.domino.cso;

/** A range of two date-times, as an item value. */
public class DateRange extends Base {
	private transient lotus.domino.corba.DateRange data = new lotus.domino.corba.DateRange();

	DateRange(Session session, lotus.domino.corba.DateTime start, lotus.domino.corba.DateTime end) {
		super(null, session);
		data.start = start;
		data.end = end;
	}

	lotus.domino.corba.DateRange getDateRangeData() {
		return data;
	}

	/**
	 * Each call makes a new wrapper around the same struct, so a change made through one wrapper
	 * shows through the others.
	 */
	public lotus.domino.DateTime getStartDateTime() {
		return new DateTime(findSession(), data.start);
	}

	public lotus.domino.DateTime getEndDateTime() {
		return new DateTime(findSession(), data.end);
	}
}
