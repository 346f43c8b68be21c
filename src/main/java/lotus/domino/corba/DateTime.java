// Protocol struct.
package lotus.domino.corba;

/**
 * A broken-down time as ints, from year down to hundredths of a second, plus zone and dst.
 */
public class DateTime {
	public int day, dst, hour, hundredth, minute, month, second, year, zone;
}
