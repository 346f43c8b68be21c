package lotus.domino.cso;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

import lotus.domino.corba.IDateTime;

/** A date and time held by value, as the protocol's DateTime struct (UTC, zone in minutes). */
public class DateTime extends Base implements lotus.domino.DateTime {
	private transient lotus.domino.corba.DateTime data;

	DateTime(Session session, lotus.domino.corba.DateTime data) {
		super(null, session);
		this.data = data;
	}

	DateTime(Session session, java.util.Date date) {
		super(null, session);
		// Splits milliseconds into seconds and nanos and reads the fields in UTC. zone is not set
		// here, so it keeps the struct's default.
		LocalDateTime t = LocalDateTime.ofEpochSecond(date.getTime() / 1000, (int) (date.getTime() % 1000) * 1000000, ZoneOffset.UTC);
		data = new lotus.domino.corba.DateTime();
		data.year = t.getYear();
		data.month = t.getMonthValue();
		data.day = t.getDayOfMonth();
		data.hour = t.getHour();
		data.minute = t.getMinute();
		data.second = t.getSecond();
		// Hundredths drop anything under 10 ms: 123 ms gives nano 123000000 and hundredth 12.
		data.hundredth = t.getNano() / 10000000;
	}

	lotus.domino.corba.DateTime getDateTimeData() {
		return data;
	}

	/** A DateTime built here has no remote counterpart, so it is sent by value. */
	IDateTime getRDateTime() {
		return null;
	}

	public java.util.Date toJavaDate() {
		// Reads the fields as local time at an offset of zone minutes: with zone 60, a time of
		// 12:00 becomes 11:00 UTC.
		LocalDateTime t = LocalDateTime.of(data.year, data.month, data.day, data.hour, data.minute, data.second, data.hundredth * 10000000);
		return new java.util.Date(t.toInstant(ZoneOffset.ofTotalSeconds(data.zone * 60)).toEpochMilli());
	}

	public String toString() {
		return toJavaDate().toString();
	}
}
