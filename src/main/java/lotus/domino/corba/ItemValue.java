// Protocol union: 0 notUsed, 1 DoubleValue, 2 DoubleArray, 3 StringValue, 4 StringArray, 5 TimeObject, 6 RangeObject, 7 TimeArray, 8 ItemObject, 9 OctetArray.
package lotus.domino.corba;

/**
 * Tagged union holding one item value: d holds the branch number and v the value. Each setter
 * replaces both, so only the branch set last can be read back.
 */
public class ItemValue {
	private int d;
	private Object v;

	public int discriminator() { return d; }

	/**
	 * True only after notUsed(true); after any other setter v is not a Boolean, so the answer is
	 * false.
	 */
	public boolean notUsed() { return v instanceof Boolean b && b; }
	public void notUsed(boolean x) { d = 0; v = x; }
	/**
	 * Casts and unboxes v without checking d, whereas the getters below answer null for any other
	 * branch.
	 */
	public double DoubleValue() { return (Double) v; }
	public void DoubleValue(double x) { d = 1; v = x; }
	/**
	 * Example: after StringValue("a") d is 3, so DoubleArray() answers null and StringValue()
	 * answers "a".
	 */
	public double[] DoubleArray() { return d == 2 ? (double[]) v : null; }
	public void DoubleArray(double[] x) { d = 2; v = x; }
	public String StringValue() { return d == 3 ? (String) v : null; }
	public void StringValue(String x) { d = 3; v = x; }
	public String[] StringArray() { return d == 4 ? (String[]) v : null; }
	public void StringArray(String[] x) { d = 4; v = x; }
	public DateTime TimeObject() { return d == 5 ? (DateTime) v : null; }
	public void TimeObject(DateTime x) { d = 5; v = x; }
	public DateRange RangeObject() { return d == 6 ? (DateRange) v : null; }
	public void RangeObject(DateRange x) { d = 6; v = x; }
	public DateTime[] TimeArray() { return d == 7 ? (DateTime[]) v : null; }
	public void TimeArray(DateTime[] x) { d = 7; v = x; }
	/**
	 * Branch 8 carries a remote item, and Document.typeOf maps it to type 0.
	 */
	public IItem ItemObject() { return d == 8 ? (IItem) v : null; }
	public void ItemObject(IItem x) { d = 8; v = x; }
	public byte[] OctetArray() { return d == 9 ? (byte[]) v : null; }
	public void OctetArray(byte[] x) { d = 9; v = x; }
}
