package lotus.domino.cso;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import host.*;
import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.DxlImporter;
import lotus.domino.NotesException;
import lotus.domino.RichTextItem;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class DxlTest {
	HostSession hs = new HostSession("Srv", "Jo User");
	lotus.domino.Session s;
	Database db;
	DxlImporter im;

	public DxlTest() throws NotesException {
		s = new Session(hs);
		db = s.getDbDirectory(null).createDatabase("x.nsf");
		im = s.createDxlImporter();
	}

	static String doc(String unid, String items) {
		return "<document unid='" + unid + "'>" + items + "</document>";
	}

	static String dxl(String... docs) {
		return "<database>" + String.join("", docs) + "</database>";
	}

	// The imported note IDs from the first to "".
	List<String> walk() throws NotesException {
		List<String> l = new ArrayList<>();
		for (String id = im.getFirstImportedNoteID(); !id.isEmpty(); id = im.getNextImportedNoteID(id)) l.add(id);
		return l;
	}

	static int code(ThrowingRunnable r) {
		return assertThrows(NotesException.class, r).id;
	}

	@Test
	public void importFromStringStreamAndRichTextThenWalkIds() throws Exception {
		im.importDxl(dxl(doc("", "<item name='a'><text>one</text></item>"), doc("", "<item name='n'><number>2.5</number></item>"),
				doc("", "<item name='t'><datetime>2024-01-02T03:04:05Z</datetime><datetime>2024-01-03T00:00:00Z</datetime></item>")), db);
		assertEquals(3, im.getImportedNoteCount());
		List<String> ids = walk();
		assertEquals(3, ids.size());
		assertEquals("one", db.getDocumentByID(ids.get(0)).getFirstItem("a").getValueString());
		assertEquals(2.5, db.getDocumentByID(ids.get(1)).getFirstItem("n").getValueDouble(), 0);
		assertEquals(2, db.getDocumentByID(ids.get(2)).getFirstItem("t").getValueDateTimeArray().size());
		assertTrue(im.getLog().contains("imported 3 notes"));
		lotus.domino.Stream st = s.createStream();
		st.writeText(dxl(doc("", ""), doc("", "<item name='a'><text>st</text></item>")));
		im.importDxl(st, db);
		assertEquals("st", db.getDocumentByID(walk().get(1)).getFirstItem("a").getValueString());
		Document d = db.createDocument();
		RichTextItem rt = d.createRichTextItem("Body");
		rt.setValueString(dxl(doc("", "<item name='b'><text>rt</text></item>")));
		im.importDxl(rt, db);
		assertEquals(1, im.getImportedNoteCount());
		assertEquals("rt", db.getDocumentByID(im.getFirstImportedNoteID()).getFirstItem("b").getValueString());
	}

	@Test
	public void optionsSetReadAndCarriedWithTheImport() throws Exception {
		Document old = db.createDocument();
		old.replaceItemValue("gone", "x");
		old.save();
		im.setDocumentImportOption(5);
		im.setExitOnFirstFatalError(false);
		im.setLogComment("nightly");
		im.setAclImportOption(3);
		im.setDesignImportOption(4);
		im.setInputValidationOption(2);
		im.setUnknownTokenLogOption(3);
		im.setReplaceDbProperties(true);
		im.setCreateFTIndex(true);
		im.setReplicaRequiredForReplaceOrUpdate(true);
		String bad = doc("", "<item name='n'><number>x</number></item>"), mid = dxl(doc(old.getUniversalID(), "<item name='v'><text>new</text></item>"), bad, doc("AB", "<item name='v'><text>other</text></item>"));
		im.importDxl(mid, db);
		assertEquals(List.of(old.getNoteID()), walk());
		assertNull(db.getDocumentByID(old.getNoteID()).getFirstItem("gone"));
		assertEquals("new", db.getDocumentByID(old.getNoteID()).getFirstItem("v").getValueString());
		assertTrue(im.getLog().startsWith("nightly\nfatal error: document 2"));
		assertEquals(List.of(5, 3, 4, 2, 3), List.of(im.getDocumentImportOption(), im.getAclImportOption(), im.getDesignImportOption(), im.getInputValidationOption(), im.getUnknownTokenLogOption()));
		assertEquals("nightly", im.getLogComment());
		assertTrue(im.getReplaceDbProperties() && im.getCreateFTIndex() && im.getReplicaRequiredForReplaceOrUpdate() && !im.getExitOnFirstFatalError());
		im.setDocumentImportOption(2);
		im.setExitOnFirstFatalError(true);
		assertEquals(4000, code(() -> im.importDxl(mid, db)));
		assertEquals(2, hs.database("x.nsf").documents().size());
	}

	@Test
	public void optionsKeptUntilTheNextImportAndReplacedByWhatItReturns() throws Exception {
		im.importDxl(dxl(doc("", "")), db);
		String first = im.getFirstImportedNoteID();
		im.setDocumentImportOption(1);
		assertEquals(4000, code(() -> im.importDxl("<database><document>", db)));
		assertTrue(im.getLog().contains("fatal error"));
		assertEquals(first, im.getFirstImportedNoteID());
		assertEquals(1, im.getImportedNoteCount());
		assertEquals(1, im.getDocumentImportOption());
		im.importDxl(dxl(doc("", "")), db);
		assertEquals(0, im.getImportedNoteCount());
		assertEquals("", im.getFirstImportedNoteID());
		assertEquals(1, im.getDocumentImportOption());
	}

	@Test
	public void missingDatabaseOrNoImportYet() throws Exception {
		assertEquals(4412, code(() -> im.getNextImportedNoteID("8F6")));
		assertEquals(4405, code(() -> im.importDxl("<database/>", null)));
		assertEquals(4405, code(() -> im.importDxl((RichTextItem) null, null)));
		assertEquals(4405, code(() -> im.importDxl((lotus.domino.Stream) null, null)));
	}

	@Test
	public void walkPastTheCachedRangeToTheEnd() throws Exception {
		im.importDxl(dxl(doc("", "").repeat(300)), db);
		List<String> want = new ArrayList<>();
		for (HostDocument d : hs.database("x.nsf").documents()) want.add(Integer.toHexString(d.noteID).toUpperCase());
		assertEquals(300, want.size());
		assertEquals(want, walk());
	}

	@Test
	public void idInsideTheCachedBoundsButNotInTheCache() throws Exception {
		im.importDxl(dxl(doc("", ""), doc("", "")), db);
		String first = im.getFirstImportedNoteID();
		assertEquals(4412, code(() -> im.getNextImportedNoteID(Integer.toHexString(Integer.parseInt(first, 16) + 1))));
	}
}
