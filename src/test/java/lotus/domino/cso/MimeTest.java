package lotus.domino.cso;

import static org.junit.Assert.*;

import static lotus.domino.MIMEEntity.*;

import java.io.StringWriter;
import java.util.Base64;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import host.HostSession;
import lotus.domino.MIMEHeader;
import lotus.domino.NotesException;
import lotus.domino.XSLTResultTarget;
import lotus.domino.corba.MIMEEntityDataStructs;
import lotus.domino.corba.MIMEHeaderDataStructs;

public class MimeTest {
	private HostSession hs;
	private lotus.domino.Session s;
	private lotus.domino.Database db;
	private lotus.domino.Document doc;

	@Before
	public void start() throws Exception {
		hs = new HostSession("Srv", "Jo User");
		s = new Session(hs);
		db = s.getDbDirectory(null).createDatabase("m.nsf");
		doc = db.createDocument();
	}

	private static final byte[] DATA = {0, 1, 2, (byte) 0xFF};

	private lotus.domino.Stream in(String text, byte[] b) throws NotesException {
		lotus.domino.Stream st = s.createStream();
		if (text != null) st.writeText(text);
		else st.write(b);
		return st;
	}

	// A message: headers, a preamble, a text part and an attachment part with parameters.
	private lotus.domino.MIMEEntity message() throws Exception {
		lotus.domino.MIMEEntity root = doc.createMIMEEntity("Body");
		root.createHeader("Subject").setHeaderVal("Report");
		root.setPreamble("This is a multipart message.");
		root.createChildEntity().setContentFromText(in("Hello €", null), "text/plain; charset=UTF-8", ENC_NONE);
		lotus.domino.MIMEEntity att = root.createChildEntity();
		att.setContentFromBytes(in(null, DATA), "application/octet-stream; name=\"a b.bin\"", ENC_NONE);
		att.createHeader("Content-Disposition").setHeaderValAndParams("attachment; filename=\"a b.bin\"");
		return root;
	}

	private static lotus.domino.MIMEEntity child(lotus.domino.MIMEEntity p, String id) throws NotesException {
		lotus.domino.MIMEEntity e = p.createChildEntity();
		e.createHeader("X-Id").setHeaderVal(id);
		return e;
	}

	private static String id(lotus.domino.MIMEEntity e) throws NotesException {
		return e == null ? null : e.getNthHeader("X-Id").getHeaderVal();
	}

	private static void fails(String what, Call c) throws Exception {
		try {
			c.run();
			fail(what);
		} catch (NotesException e) {
			assertTrue(what + ": " + e.getMessage(), e.getMessage().contains(what));
		}
	}

	interface Call {
		void run() throws Exception;
	}

	@Test
	public void itemFindsItsMimeEntity() throws Exception {
		doc.createMIMEEntity("Body").createHeader("Subject").setHeaderVal("Hi");
		doc.replaceItemValue("Plain", "x");
		doc.save();
		lotus.domino.Document d = db.getDocumentByID(doc.getNoteID());
		lotus.domino.MIMEEntity e = d.getFirstItem("Body").getMIMEEntity();
		assertEquals("Hi", e.getNthHeader("subject").getHeaderVal());
		assertEquals("text", e.getContentType());
		assertNull(d.getFirstItem("Plain").getMIMEEntity());
	}

	@Test
	public void readsAMessage() throws Exception {
		message();
		lotus.domino.MIMEEntity m = doc.getFirstItem("Body").getMIMEEntity();
		assertEquals("multipart/mixed", m.getContentType() + "/" + m.getContentSubType());
		String b = m.getNthHeader("Content-Type").getParamVal("boundary");
		assertEquals("--" + b, m.getBoundaryStart());
		assertEquals("--" + b + "--", m.getBoundaryEnd());
		assertEquals("This is a multipart message.", m.getPreamble());
		assertTrue(m.getHeaders().startsWith("Subject: Report\r\nContent-Type: multipart/mixed; boundary="));
		lotus.domino.MIMEEntity t = m.getFirstChildEntity(), a = t.getNextSibling();
		assertEquals("UTF-8", t.getCharset());
		assertEquals(ENC_NONE, t.getEncoding());
		assertEquals("Hello €", t.getContentAsText());
		lotus.domino.Stream st = s.createStream();
		t.getContentAsText(st);
		assertEquals("Hello €", st.readText());
		a.getContentAsBytes(st);
		assertArrayEquals(DATA, st.read());
		m.getEntityAsText(st);
		String all = st.readText();
		assertTrue(all, all.contains("This is a multipart message.\r\n\r\n--" + b + "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nHello €\r\n--" + b
			+ "\r\nContent-Type: application/octet-stream; name=\"a b.bin\"\r\nContent-Disposition: attachment; filename=\"a b.bin\"\r\n\r\n"));
		assertTrue(all.endsWith("\r\n--" + b + "--\r\n"));
	}

	@Test
	public void buildsAndReencodes() throws Exception {
		lotus.domino.MIMEEntity root = message(), t = root.getFirstChildEntity(), a = t.getNextSibling();
		lotus.domino.MIMEEntity mid = root.createChildEntity(t);
		assertEquals("Hello €", mid.getPrevSibling().getContentAsText());
		assertEquals("application", mid.getNextSibling().getContentType());
		lotus.domino.MIMEEntity alt = t.createParentEntity();
		assertEquals("multipart", root.getFirstChildEntity().getContentType());
		assertEquals("Hello €", alt.getFirstChildEntity().getContentAsText());
		a.encodeContent(ENC_BASE64);
		assertEquals(ENC_BASE64, a.getEncoding());
		assertEquals(Base64.getEncoder().encodeToString(DATA), a.getContentAsText());
		lotus.domino.Stream st = s.createStream();
		a.getContentAsBytes(st);
		assertArrayEquals(DATA, st.read());
		t.encodeContent(ENC_QUOTED_PRINTABLE);
		assertEquals("Hello =E2=82=AC", t.getContentAsText());
		assertEquals("quoted-printable", t.getNthHeader("Content-Transfer-Encoding").getHeaderVal());
		t.decodeContent();
		assertEquals("Hello €", t.getContentAsText());
		assertEquals(ENC_NONE, t.getEncoding());
		t.setContentFromText(in("a=\r\nb=E2=82=AC\r\nc", null), "", ENC_QUOTED_PRINTABLE);
		t.getContentAsText(st);
		assertEquals("ab€\r\nc", st.readText());
		mid.setContentFromText(in("AAEC/w==", null), "application/octet-stream", ENC_BASE64);
		mid.getContentAsBytes(st);
		assertArrayEquals(DATA, st.read());
		fails("not base64", () -> mid.setContentFromText(in("AB=C", null), "", ENC_BASE64));
		fails("unsupported encoding", () -> mid.encodeContent(ENC_EXTENSION));
	}

	@Test
	public void xmlFromContent() throws Exception {
		lotus.domino.MIMEEntity x = doc.createMIMEEntity("Body").createChildEntity();
		x.setContentFromText(in("<a><b>hi</b></a>", null), "text/xml", ENC_NONE);
		assertEquals("hi", x.parseXML(false).getDocumentElement().getTextContent());
		assertEquals('<', x.getReader().read());
		assertEquals('<', x.getInputStream().read());
		assertEquals('<', x.getInputSource().getCharacterStream().read());
		String xsl = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'><xsl:output method='text'/>"
			+ "<xsl:template match='/'>[<xsl:value-of select='a/b'/>]</xsl:template></xsl:stylesheet>";
		lotus.domino.MIMEEntity sheet = x.getParentEntity().createChildEntity();
		sheet.setContentFromText(in(xsl, null), "text/xml", ENC_NONE);
		StringWriter w = new StringWriter();
		x.transformXML(xsl, new XSLTResultTarget(w));
		x.transformXML(sheet, new XSLTResultTarget(w));
		assertEquals("[hi][hi]", w.toString());
	}

	@Test
	public void walksTheTree() throws Exception {
		lotus.domino.MIMEEntity root = doc.createMIMEEntity("Body");
		root.createHeader("X-Id").setHeaderVal("r");
		lotus.domino.MIMEEntity a = child(root, "a"), b = child(root, "b");
		child(a, "a1");
		assertEquals("a", id(root.getFirstChildEntity()));
		assertEquals("b", id(a.getNextSibling()));
		assertEquals("a", id(b.getPrevSibling()));
		assertNull(b.getNextSibling());
		assertEquals("r", id(a.getParentEntity()));
		assertNull(root.getParentEntity());
		assertEquals("multipart", a.getParentEntity().getContentType());
		assertEquals("a1", id(a.getNextEntity()));
		assertEquals("b", id(a.getNextEntity().getNextEntity()));
		assertEquals("a1", id(b.getPrevEntity()));
		assertNull(b.getNextEntity());
		assertEquals("b", id(a.getNextEntity(lotus.domino.MIMEEntity.SEARCH_BREADTH)));
		assertEquals("a1", id(b.getNextEntity(lotus.domino.MIMEEntity.SEARCH_BREADTH)));
		assertEquals("a", id(b.getPrevEntity(lotus.domino.MIMEEntity.SEARCH_BREADTH)));
		fails("search level", () -> a.getNextEntity(7));
	}

	@Test
	public void findsHeaders() throws Exception {
		lotus.domino.MIMEEntity e = doc.createMIMEEntity("Body");
		e.createHeader("Received").setHeaderVal("r1");
		e.createHeader("Subject").setHeaderVal("S");
		e.createHeader("Received").setHeaderVal("r2");
		assertEquals("r2", e.getNthHeader("received", 1).getHeaderVal());
		assertNull(e.getNthHeader("Received", 2));
		assertNull(e.getNthHeader("To"));
		Vector<?> all = e.getHeaderObjects();
		assertEquals(3, all.size());
		assertEquals("Subject", ((MIMEHeader) all.get(1)).getHeaderName());
		Vector<String> skip = new Vector<>();
		skip.add("Received");
		assertEquals("Subject: S\r\n", e.getSomeHeaders(skip));
		assertEquals("Received: r1\r\nReceived: r2\r\n", e.getSomeHeaders(skip, true));
		e.createHeader("To");
		assertTrue(e.getHeaders().endsWith("To: \r\n"));
	}

	@Test
	public void readsAHeader() throws Exception {
		MIMEHeader h = doc.createMIMEEntity("Body").createHeader("Content-Disposition");
		h.setHeaderValAndParams("attachment; filename=\"a; b.txt\"; size=12");
		assertEquals("Content-Disposition", h.getHeaderName());
		assertEquals("attachment", h.getHeaderVal());
		assertEquals("attachment; filename=\"a; b.txt\"; size=12", h.getHeaderValAndParams());
		assertEquals("a; b.txt", h.getParamVal("Filename"));
		assertEquals("", h.getParamVal("creation-date"));
	}

	@Test
	public void changesAHeader() throws Exception {
		lotus.domino.MIMEEntity e = doc.createMIMEEntity("Body");
		MIMEHeader h = e.createHeader("Subject");
		h.setHeaderVal("Price: ");
		h.addValText("10 €", "UTF-8");
		assertEquals("Price: =?UTF-8?B?MTAg4oKs?=", h.getHeaderVal());
		assertEquals("Price: 10 €", h.getHeaderVal(true));
		h.setParamVal("lang", "en");
		assertEquals("en", h.getParamVal("lang"));
		h.remove();
		assertNull(e.getNthHeader("Subject"));
		fails("removed", () -> h.getHeaderVal(true));
	}

	@Test
	public void olderProtocolReadsThe502Data() throws Exception {
		child(doc.createMIMEEntity("Body"), "a");
		doc.save();
		hs.protocolVersion = (1 << 20) | 5;
		lotus.domino.Item it = new Session(hs).getDbDirectory(null).openDatabase("m.nsf").getDocumentByID(doc.getNoteID()).getFirstItem("Body");
		lotus.domino.MIMEEntity e = it.getMIMEEntity();
		assertEquals("mixed", e.getContentSubType());
		assertTrue(e.getFirstChildEntity().getHeaders().contains("X-Id: a"));
		assertEquals("text", e.getFirstChildEntity().getContentType());
		fails("protocol", () -> e.getCharset());
		hs.protocolVersion = 1 << 20;
		fails("protocol", () -> new Session(hs).getDbDirectory(null).openDatabase("m.nsf").getDocumentByID(doc.getNoteID()).getFirstItem("Body").getMIMEEntity());
	}

	@Test
	public void unknownDataFormIsNotSupported() throws Exception {
		fails("protocol", () -> new MIMEEntity(doc, null, new MIMEEntityDataStructs()));
		fails("protocol", () -> new lotus.domino.cso.MIMEHeader(doc, new MIMEHeaderDataStructs()));
	}

	@Test
	public void removedEntityIsGone() throws Exception {
		lotus.domino.MIMEEntity root = doc.createMIMEEntity("Body");
		lotus.domino.MIMEEntity a = child(root, "a");
		child(root, "b");
		a.remove();
		assertEquals("b", id(root.getFirstChildEntity()));
		fails("removed", () -> a.getContentType());
		root.remove();
		assertNull(doc.getFirstItem("Body").getMIMEEntity());
	}
}
