package lotus.domino.cso;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import host.HostSession;
import lotus.domino.MIMEHeader;
import lotus.domino.NotesException;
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
