// Stand-in for the server: an in-memory item (value, type, flags, last modified) and the protocol's time conversions.
package host;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lotus.domino.NotesException;
import lotus.domino.corba.*;
import org.omg.CORBA.IntHolder;

public class HostItem implements IItem {
	public final HostDocument doc;
	public final String name;
	public final int[] remoteID;
	public int type = 1280;
	public ItemFlags flags = new ItemFlags();
	public ItemValue value = new ItemValue();
	public Instant modified = Instant.now();
	public String customClass;

	HostItem(HostDocument doc, String name, int[] remoteID) {
		this.doc = doc;
		this.name = name;
		this.remoteID = remoteID;
		flags.isSummary = flags.isSaveToDisk = true;
		value.notUsed(true);
	}

	// The struct's fields are the UTC date and time; zone is the offset in minutes east of UTC.
	public static DateTime toCorba(Instant t) {
		LocalDateTime l = LocalDateTime.ofInstant(t, ZoneOffset.UTC);
		DateTime d = new DateTime();
		d.year = l.getYear();
		d.month = l.getMonthValue();
		d.day = l.getDayOfMonth();
		d.hour = l.getHour();
		d.minute = l.getMinute();
		d.second = l.getSecond();
		d.hundredth = l.getNano() / 10000000;
		return d;
	}

	public static Instant toJava(DateTime d) {
		return LocalDateTime.of(d.year, d.month, d.day, d.hour, d.minute, d.second, d.hundredth * 10000000).toInstant(ZoneOffset.ofTotalSeconds(d.zone * 60));
	}

	static DateTime copy(DateTime s) {
		DateTime d = new DateTime();
		d.year = s.year; d.month = s.month; d.day = s.day; d.hour = s.hour; d.minute = s.minute;
		d.second = s.second; d.hundredth = s.hundredth; d.zone = s.zone; d.dst = s.dst;
		return d;
	}

	// A deep copy, so that neither side changes the other's value; an item value becomes that item's value.
	public static ItemValue copy(ItemValue v) {
		ItemValue c = new ItemValue();
		switch (v == null ? 0 : v.discriminator()) {
			case 1: c.DoubleValue(v.DoubleValue()); break;
			case 2: c.DoubleArray(v.DoubleArray().clone()); break;
			case 3: c.StringValue(v.StringValue()); break;
			case 4: c.StringArray(v.StringArray().clone()); break;
			case 5: c.TimeObject(copy(v.TimeObject())); break;
			case 6: DateRange r = new DateRange(); r.start = copy(v.RangeObject().start); r.end = copy(v.RangeObject().end); c.RangeObject(r); break;
			case 7: c.TimeArray(Arrays.stream(v.TimeArray()).map(HostItem::copy).toArray(DateTime[]::new)); break;
			case 8: if (v.ItemObject() instanceof HostItem h) return copy(h.value);
			c.notUsed(true); break;
			case 9: c.OctetArray(v.OctetArray().clone()); break;
			default: c.notUsed(true);
		}
		return c;
	}

	// The values one by one: String, Double, Instant, a range as a List of two Instants, bytes as a ByteBuffer.
	static List<Object> elems(ItemValue v) {
		List<Object> l = new ArrayList<>();
		switch (v.discriminator()) {
			case 1: l.add(v.DoubleValue()); break;
			case 2: for (double d : v.DoubleArray()) l.add(d); break;
			case 3: l.add(v.StringValue()); break;
			case 4: l.addAll(Arrays.asList(v.StringArray())); break;
			case 5: l.add(toJava(v.TimeObject())); break;
			case 6: l.add(List.of(toJava(v.RangeObject().start), toJava(v.RangeObject().end))); break;
			case 7: for (DateTime d : v.TimeArray()) l.add(toJava(d)); break;
			case 8: if (v.ItemObject() instanceof HostItem h) return elems(h.value); break;
			case 9: l.add(ByteBuffer.wrap(v.OctetArray()));
		}
		return l;
	}

	private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());

	static String text(Object o) {
		if (o instanceof Double d) return d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString(d.longValue()) : d.toString();
		if (o instanceof Instant t) return FMT.format(t);
		if (o instanceof List<?> r) return text(r.get(0)) + " - " + text(r.get(1));
		return o instanceof String ? (String) o : "";
	}

	void retype() {
		switch (value.discriminator()) {
			case 1: case 2: type = 768; break;
			case 5: case 6: case 7: type = 1024; break;
			case 9: type = 14; break;
			case 3: case 4: type = 1280;
			default: if (type == 1280 || type >= 1074 && type <= 1076) type = flags.isAuthors ? 1076 : flags.isReaders ? 1075 : flags.isNames ? 1074 : 1280;
		}
	}

	void setValue(ItemValue v) {
		value = copy(v);
		if (value.discriminator() != 9) customClass = null;
		retype();
		modified = Instant.now();
	}

	void setFlags(ItemFlags f) {
		flags = new ItemFlags();
		if (f != null) {
			flags.isAuthors = f.isAuthors; flags.isEncrypted = f.isEncrypted; flags.isNames = f.isNames; flags.isProtected = f.isProtected;
			flags.isReaders = f.isReaders; flags.isSaveToDisk = f.isSaveToDisk; flags.isSigned = f.isSigned; flags.isSummary = f.isSummary;
		}
		retype();
		modified = Instant.now();
	}

	void set(ItemData d) {
		setFlags(d.flags);
		setValue(d.values);
	}

	public ItemData getData() {
		ItemData d = new ItemData();
		d.name = name;
		d.type = type;
		d.flags = new ItemFlags();
		ItemFlags f = flags;
		d.flags.isAuthors = f.isAuthors; d.flags.isEncrypted = f.isEncrypted; d.flags.isNames = f.isNames; d.flags.isProtected = f.isProtected;
		d.flags.isReaders = f.isReaders; d.flags.isSaveToDisk = f.isSaveToDisk; d.flags.isSigned = f.isSigned; d.flags.isSummary = f.isSummary;
		d.values = copy(value);
		d.remoteID = remoteID.clone();
		d.itemObject = this;
		d.RTObject = this instanceof IRichTextItem ? (IRichTextItem) this : null;
		return d;
	}

	public boolean contains(ItemValue v) {
		List<Object> mine = elems(value);
		for (Object o : elems(v)) if (mine.contains(o)) return true;
		return false;
	}

	public ItemData copyItemToDocument(IDocument to, String newName) throws NotesException {
		HostDocument t = (HostDocument) to;
		String n = newName == null || newName.isEmpty() ? name : newName;
		if (t == doc && n.equalsIgnoreCase(name)) return getData();
		HostItem c = t.put(n);
		c.set(getData());
		c.customClass = customClass;
		return c.getData();
	}

	public String getAbstract(int maxLen, boolean dropVowels, boolean useDict) {
		String s = getText(0);
		if (dropVowels) s = s.replaceAll("(?<=\\w)[aeiouAEIOU]", "");
		return maxLen > 0 && s.length() > maxLen ? s.substring(0, maxLen) : s;
	}

	public DateTime getLastModified() {
		return toCorba(modified);
	}

	public MIMEEntityDataStructs getMIMEEntity() throws NotesException {
		throw HostSession.na();
	}

	// All values as text joined with ";", cut to maxLen when it is above 0.
	public String getText(int maxLen) {
		StringBuilder b = new StringBuilder();
		for (Object o : elems(value)) b.append(b.length() > 0 ? ";" : "").append(text(o));
		return maxLen > 0 && b.length() > maxLen ? b.substring(0, maxLen) : b.toString();
	}

	// The protocol carries custom data in chunks of at most 8 KB.
	public void setValueAsCustomData(String className, byte[] chunk, IntHolder length) throws NotesException {
		if (chunk.length > 8192) throw new NotesException(4000, "custom data chunk over 8 KB");
		byte[] old = length.value > 0 && value.discriminator() == 9 ? value.OctetArray() : new byte[0];
		byte[] all = Arrays.copyOf(old, old.length + chunk.length);
		System.arraycopy(chunk, 0, all, old.length, chunk.length);
		length.value = all.length;
		ItemValue v = new ItemValue();
		v.OctetArray(all);
		flags.isSummary = false;
		flags.isSaveToDisk = true;
		setValue(v);
		customClass = className;
	}

	public byte[] getValueAsCustomData(String className) throws NotesException {
		if (value.discriminator() != 9) throw new NotesException(4000, "item has no custom data");
		if (className != null && !className.isEmpty() && !className.equals(customClass)) throw new NotesException(4000, "custom data is of type " + customClass);
		return value.OctetArray().clone();
	}

	public DateTime getValueAsDateTime() throws NotesException {
		ItemValue[] a = getValueAsDateTimeArray();
		if (a.length == 0) throw new NotesException(4637, "item value is not a date");
		return a[0].TimeObject() != null ? a[0].TimeObject() : a[0].RangeObject().start;
	}

	public ItemValue[] getValueAsDateTimeArray() throws NotesException {
		ItemValue v = copy(value);
		List<ItemValue> l = new ArrayList<>();
		if (v.discriminator() == 5 || v.discriminator() == 6) l.add(v);
		else if (v.discriminator() == 7) for (DateTime d : v.TimeArray()) {
			ItemValue e = new ItemValue();
			e.TimeObject(d);
			l.add(e);
		}
		else throw new NotesException(4637, "item value is not a date");
		return l.toArray(new ItemValue[0]);
	}

	public double getValueAsDouble() {
		List<Object> l = elems(value);
		return !l.isEmpty() && l.get(0) instanceof Double d ? d : 0;
	}

	public String getValueAsString() {
		List<Object> l = elems(value);
		return !l.isEmpty() && l.get(0) instanceof String s ? s : "";
	}

	// Bytes of the stored value: text in UTF-8, 8 per number or time, the custom data as it is.
	public int getValueLength() {
		int n = 0;
		for (Object o : elems(value)) n += o instanceof String s ? s.getBytes(StandardCharsets.UTF_8).length : o instanceof List ? 16 : o instanceof ByteBuffer b ? b.remaining() : 8;
		return n;
	}
}
