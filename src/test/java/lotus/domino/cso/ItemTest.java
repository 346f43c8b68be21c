package lotus.domino.cso;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import host.HostSession;
import lotus.domino.Item;
import lotus.domino.NotesException;
import lotus.domino.XSLTResultTarget;
import lotus.domino.corba.IItem;
import lotus.domino.corba.ItemData;
import org.junit.Before;
import org.junit.Test;

public class ItemTest {
	private lotus.domino.Session s;
	private lotus.domino.Database db;
	private lotus.domino.Document doc;
	private final Date when = new Date(1700000000120L);

	@Before
	public void setUp() throws NotesException {
		s = new Session(new HostSession("Srv", "Jo User"));
		db = s.getDbDirectory(null).createDatabase("items.nsf");
		doc = db.createDocument();
	}

	// The item as the host has it after a save, read through a fresh copy of the document.
	private Item saved(lotus.domino.Document d, String name) throws NotesException {
		d.save();
		return db.getDocumentByID(d.getNoteID()).getFirstItem(name);
	}

	private Item saved(String name) throws NotesException {
		return saved(doc, name);
	}

	private static void fails(int id, Call c) throws Exception {
		try {
			c.run();
			fail("expected " + id);
		} catch (NotesException e) {
			assertEquals(id, e.id);
		}
	}

	interface Call {
		void run() throws Exception;
	}

	@Test
	public void readsValues() throws Exception {
		Date start = new Date(System.currentTimeMillis() / 1000 * 1000);
		doc.replaceItemValue("Text", new Vector<>(List.of("alpha", "beta")));
		doc.replaceItemValue("Num", 2.75);
		doc.replaceItemValue("When", new lotus.domino.DateTime[] { s.createDateTime(when), s.createDateTime(new Date(0)) });
		Item t = saved("Text"), n = saved("Num"), w = saved("When");
		assertEquals(List.of("alpha", "beta"), t.getValues());
		assertEquals("alpha", t.getValueString());
		assertEquals("alpha;beta", t.getText());
		assertEquals("alpha", t.getText(5));
		assertEquals(9, t.getValueLength());
		assertEquals("alph;b", t.abstractText(6, true, false));
		assertTrue(t.containsValue("beta"));
		assertFalse(t.containsValue("gamma"));
		assertEquals("Text", t.getName());
		assertEquals(1280, t.getType());
		assertFalse(t.getLastModified().toJavaDate().before(start));
		assertEquals(2.75, n.getValueDouble(), 0);
		assertEquals(2, n.getValueInteger());
		assertEquals(768, n.getType());
		assertEquals(when, w.getDateTimeValue().toJavaDate());
		Vector<?> dts = w.getValueDateTimeArray();
		assertEquals(new Date(0), ((lotus.domino.DateTime) dts.get(1)).toJavaDate());
		assertEquals(1024, w.getType());
	}

	@Test
	public void writesValues() throws Exception {
		Item t = doc.replaceItemValue("T", "");
		t.setValues(new Vector<>(List.of("a", "b")));
		t.appendToTextList("c");
		doc.replaceItemValue("I", "").setValueInteger(7);
		doc.replaceItemValue("D", 0).setValueDouble(1.5);
		doc.replaceItemValue("S", 1).setValueString("s");
		Item w = doc.replaceItemValue("W", "");
		w.setDateTimeValue(s.createDateTime(when));
		assertEquals(when, w.getDateTimeValue().toJavaDate());
		assertEquals(List.of("a", "b", "c"), saved("T").getValues());
		assertEquals(7, saved("I").getValueInteger());
		assertEquals(1.5, saved("D").getValueDouble(), 0);
		assertEquals("s", saved("S").getValueString());
		assertEquals(when, saved("W").getDateTimeValue().toJavaDate());
	}

	@Test
	public void setsFlags() throws Exception {
		Item a = doc.replaceItemValue("A", "Jo");
		a.setAuthors(true);
		a.setProtected(true);
		a.setSigned(true);
		a.setEncrypted(true);
		Item r = doc.replaceItemValue("R", "Jo");
		r.setReaders(true);
		r.setSummary(false);
		r.setSaveToDisk(false);
		doc.replaceItemValue("N", "Jo").setNames(true);
		a = saved("A");
		r = saved("R");
		assertTrue(a.isAuthors() && a.isNames() && a.isSummary() && a.isProtected() && a.isSigned() && a.isEncrypted() && a.isSaveToDisk());
		assertFalse(a.isReaders());
		assertTrue(r.isReaders() && r.isNames());
		assertFalse(r.isSummary() || r.isSaveToDisk() || r.isAuthors() || r.isProtected());
		assertEquals(1076, a.getType());
		assertEquals(1075, r.getType());
		assertEquals(1074, saved("N").getType());
		// A value replaced in a fresh copy is a new plain item.
		lotus.domino.Document d = db.getDocumentByID(doc.getNoteID());
		d.replaceItemValue("R", "Al");
		assertFalse(saved(d, "R").isReaders());
	}

	@Test
	public void storesCustomData() throws Exception {
		doc.replaceItemValue("Obj", "").setValueCustomData(new ArrayList<>(List.of("x", 1)));
		doc.replaceItemValue("Bytes", "").setValueCustomDataBytes("Blob", new byte[] { 1, 2, 3 });
		assertEquals(List.of("x", 1), saved("Obj").getValueCustomData());
		assertEquals(List.of("x", 1), saved("Obj").getValueCustomData("java.util.ArrayList"));
		assertArrayEquals(new byte[] { 1, 2, 3 }, saved("Bytes").getValueCustomDataBytes("Blob"));
		assertEquals(14, saved("Bytes").getType());
	}

	@Test
	public void copiesItemToDocument() throws Exception {
		Item t = doc.replaceItemValue("Subject", "Hi");
		lotus.domino.Document other = db.createDocument();
		assertEquals("Subject", t.copyItemToDocument(other).getName());
		assertEquals("Title", t.copyItemToDocument(other, "Title").getName());
		assertEquals("Hi", saved(other, "Subject").getText());
		assertEquals("Hi", saved(other, "Title").getText());
		assertSame(t, t.copyItemToDocument(doc, null));
	}

	@Test
	public void copyCreatesTheItemInTheTargetWhenTheServerRefusesTheCopy() throws Exception {
		doc.replaceItemValue("Subject", "Hi");
		doc.save();
		ItemData d = ((Document) doc).getRDocument().getItem("Subject");
		IItem real = d.itemObject;
		d.itemObject = (IItem) Proxy.newProxyInstance(IItem.class.getClassLoader(), new Class<?>[] { IItem.class }, (p, m, a) -> {
			if (m.getName().equals("copyItemToDocument")) throw new NotesException(4374, "refused");
			return m.invoke(real, a);
		});
		lotus.domino.Document other = db.createDocument();
		assertEquals("Title", new lotus.domino.cso.Item((Document) doc, d).copyItemToDocument(other, "Title").getName());
		assertEquals("Hi", saved(other, "Title").getText());
		assertNull(saved("Title"));
	}

	@Test
	public void removesItem() throws Exception {
		Item t = doc.replaceItemValue("Gone", "x");
		doc.replaceItemValue("Kept", "y");
		doc.save();
		t.remove();
		assertNull(doc.getFirstItem("Gone"));
		assertNull(saved("Gone"));
		assertEquals("y", saved("Kept").getText());
	}

	@Test
	public void readsXml() throws Exception {
		doc.replaceItemValue("Xml", "<a><b>hi</b></a>");
		Item x = saved("Xml");
		assertEquals("hi", x.parseXML(false).getDocumentElement().getTextContent());
		StringWriter w = new StringWriter();
		x.transformXML("<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'><xsl:output method='text'/>"
				+ "<xsl:template match='/'>b=<xsl:value-of select='a/b'/></xsl:template></xsl:stylesheet>", new XSLTResultTarget(w));
		assertEquals("b=hi", w.toString());
		assertEquals("<a><b>hi</b></a>", new BufferedReader(x.getReader()).readLine());
		assertEquals("<a><b>hi</b></a>", new String(x.getInputStream().readAllBytes()));
		assertEquals("Xml", x.getInputSource().getSystemId());
	}

	@Test
	public void appendToTextListRules() throws Exception {
		Item t = doc.replaceItemValue("T", "a");
		t.appendToTextList(new Vector<>(List.of("", "b", "")));
		t.appendToTextList("");
		assertEquals(List.of("a", "b"), saved("T").getValues());
		fails(4238, () -> t.appendToTextList(new Vector<>(List.of("c", 1))));
		fails(4199, () -> doc.replaceItemValue("N", 1).appendToTextList("c"));
		fails(4199, () -> doc.createRichTextItem("Body").appendToTextList("c"));
	}

	@Test
	public void customDataLimits() throws Exception {
		Item it = doc.replaceItemValue("Big", "");
		fails(4581, () -> it.setValueCustomDataBytes("Blob", new byte[64001]));
		byte[] big = new byte[20000];
		new Random(1).nextBytes(big);
		// The host takes at most 8 KB in one call, so this arrives in three chunks.
		it.setValueCustomDataBytes("Blob", big);
		assertArrayEquals(big, saved("Big").getValueCustomDataBytes("Blob"));
	}

	@Test
	public void rejectsBadArguments() throws Exception {
		Item t = doc.replaceItemValue("T", "x");
		fails(4399, () -> t.getText(-1));
		fails(4406, () -> t.copyItemToDocument(null));
	}

	@Test
	public void useAfterRemoveFails() throws Exception {
		Item t = doc.replaceItemValue("T", "x");
		t.remove();
		fails(4376, () -> t.getName());
		fails(4376, () -> t.getText());
		fails(4376, () -> t.setValueString("y"));
		fails(4376, () -> t.remove());
	}

	@Test
	public void refreshesValueWhoseTypeChanged() throws Exception {
		Item t = doc.replaceItemValue("T", "x");
		t.setValueDouble(2.5);
		assertEquals(768, t.getType());
		// An item as the value: the host's copy of its value is read back.
		Item c = doc.replaceItemValue("C", t);
		assertEquals(768, c.getType());
		assertEquals(List.of(2.5), c.getValues());
	}
}
