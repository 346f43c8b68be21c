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

	static int code(Runnable0 r) {
		try {
			r.run();
		} catch (NotesException e) {
			return e.id;
		}
		return 0;
	}

	interface Runnable0 {
		void run() throws NotesException;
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
		Document d = db.createDocument();
		RichTextItem rt = d.createRichTextItem("Body");
		rt.setValueString(dxl(doc("", "<item name='b'><text>rt</text></item>")));
		d.save();
		im.importDxl(rt, db);
		assertEquals(1, im.getImportedNoteCount());
		assertEquals("rt", db.getDocumentByID(im.getFirstImportedNoteID()).getFirstItem("b").getValueString());
	}
}
