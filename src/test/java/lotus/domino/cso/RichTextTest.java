/*
 * Tests rich-text sections, tables and colour objects of a client session against an in-memory
 * host. rt creates a saved document with a Body item and points hi at the host's copy of it. Each
 * test can then check both the client getters and the host's stored sections and tables. A colour
 * object keeps its RGB, HSL and Notes colour index in step, and models asserts all seven numbers
 * at once.
 */
package lotus.domino.cso;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Vector;

import host.*;
import lotus.domino.ColorObject;
import lotus.domino.NotesException;
import lotus.domino.RichTextItem;
import lotus.domino.RichTextSection;
import lotus.domino.RichTextStyle;
import lotus.domino.RichTextTable;
import lotus.domino.corba.ColorObjectData;
import org.junit.Test;

public class RichTextTest {
	HostSession hs = new HostSession("Srv", "Jo User");
	lotus.domino.Session s;
	HostRichTextItem hi;

	public RichTextTest() throws NotesException {
		s = new Session(hs);
	}

	// A rich text item in a saved document; hi is the host's item.
	RichTextItem rt() throws NotesException {
		lotus.domino.Document doc = s.getDbDirectory(null).createDatabase("rt.nsf").createDocument();
		RichTextItem r = doc.createRichTextItem("Body");
		doc.save();
		// JUnit makes a new instance, and so a new host, for each test, and rt is called once per
		// test, so the host holds a single document at index 0.
		hi = (HostRichTextItem) hs.database("rt.nsf").documents().get(0).item("Body");
		return r;
	}

	/**
	 * Order of v: red, green, blue, hue, saturation, luminance, Notes colour index.
	 */
	static void models(ColorObject c, int... v) throws NotesException {
		assertArrayEquals(v, new int[] {c.getRed(), c.getGreen(), c.getBlue(), c.getHue(), c.getSaturation(), c.getLuminance(), c.getNotesColor()});
	}

	/**
	 * Checks the host's row labels joined by commas, and that the client's row count matches the
	 * host's label count.
	 */
	static void rows(RichTextTable t, HostRichTextTable h, String labels) throws NotesException {
		assertEquals(labels, String.join(",", h.rowLabels));
		assertEquals(h.rowLabels.size(), t.getRowCount());
	}

	@Test
	public void colourSetByRgbHslOrIndexReadsBackInAllModels() throws Exception {
		ColorObject a = s.createColorObject(), b = s.createColorObject(), c = s.createColorObject();
		// setRGB and setHSL return the Notes colour index picked for the colour; hue runs on a 240
		// scale here, so green is 80 and blue 160.
		assertEquals(2, a.setRGB(255, 0, 0));
		assertEquals(3, b.setHSL(80, 240, 120));
		c.setNotesColor(4);
		models(a, 255, 0, 0, 0, 240, 120, 2);
		models(b, 0, 255, 0, 80, 240, 120, 3);
		models(c, 0, 0, 255, 160, 240, 120, 4);
	}

	@Test
	public void sectionTitleStyleExpandedBarColourAndRemove() throws Exception {
		RichTextSection sec = rt().createSection("Intro");
		assertEquals("Intro", sec.getTitle());
		assertFalse(sec.isExpanded());
		sec.setTitle("Overview");
		sec.setExpanded(true);
		RichTextStyle st = sec.getTitleStyle();
		st.setBold(1);
		st.setFontSize(14);
		st.setColor(4);
		sec.setTitleStyle(st);
		ColorObject green = s.createColorObject();
		green.setNotesColor(3);
		sec.setBarColor(green);
		assertEquals("Overview", sec.getTitle());
		assertTrue(sec.isExpanded());
		assertEquals(14, sec.getTitleStyle().getFontSize());
		assertEquals(3, sec.getBarColor().getNotesColor());
		HostRichTextSection h = hi.sections.get(0);
		assertEquals("Overview", h.title);
		assertTrue(h.expanded);
		// The style set through the client reaches the host field by field: bold 1, size 14,
		// colour 4.
		assertEquals(List.of(1, 14, 4), List.of(h.titleStyle.bold, h.titleStyle.fontSize, h.titleStyle.color));
		// Notes colour 3 reaches the host as full green.
		assertEquals(255, h.barColor.green);
		sec.remove();
		assertTrue(hi.sections.isEmpty());
	}

	@Test
	public void tableCountsColoursStyleLabelsDirectionAndRemove() throws Exception {
		RichTextTable t = rt().createTable(3, 2);
		assertEquals(3, t.getRowCount());
		assertEquals(2, t.getColumnCount());
		ColorObject red = s.createColorObject(), blue = s.createColorObject();
		red.setNotesColor(2);
		blue.setNotesColor(4);
		t.setColor(red);
		t.setAlternateColor(blue);
		t.setStyle(2);
		t.setRightToLeft(true);
		// New rows start with empty labels, and setting fewer labels than rows leaves the
		// remaining rows empty.
		assertEquals(List.of("", "", ""), t.getRowLabels());
		t.setRowLabels(new Vector<>(List.of("x", "y")));
		assertEquals(List.of("x", "y", ""), t.getRowLabels());
		assertEquals(2, t.getColor().getNotesColor());
		assertEquals(4, t.getAlternateColor().getNotesColor());
		assertEquals(2, t.getStyle());
		assertTrue(t.isRightToLeft());
		HostRichTextTable h = hi.tables.get(0);
		assertEquals(255, h.colors.get(1776).red);
		assertEquals(255, h.colors.get(1778).blue);
		assertEquals(2, h.style);
		assertTrue(h.rightToLeft);
		t.remove();
		assertTrue(hi.tables.isEmpty());
	}

	@Test
	public void otherModelsRefreshAfterEachSet() throws Exception {
		ColorObject c = s.createColorObject();
		models(c, 0, 0, 0, 0, 0, 0, 0);
		assertEquals(2, c.setRGB(200, 30, 30));
		// Worked: max 200 and min 30 give luminance 230/2/255*240, about 108, and saturation
		// 170/230*240, about 177; hue is 0 because red leads.
		models(c, 200, 30, 30, 0, 177, 108, 2);
		assertEquals(15, c.setHSL(20, 120, 180));
		// A set through HSL refreshes RGB and the index as well, and a set of the index refreshes
		// both other models.
		models(c, 223, 191, 159, 20, 120, 180, 15);
		c.setNotesColor(13);
		models(c, 0, 128, 128, 120, 240, 60, 13);
	}

	@Test
	public void localRowCountFollowsEachAddAndRemoveForm() throws Exception {
		RichTextTable t = rt().createTable(3, 2);
		HostRichTextTable h = hi.tables.get(0);
		t.setRowLabels(new Vector<>(List.of("a", "b", "c")));
		t.addRow();
		rows(t, h, "a,b,c,");
		// addRow(n) appends n empty rows, and addRow() appends one.
		t.addRow(2);
		rows(t, h, "a,b,c,,,");
		// addRow(1, 2) inserts one empty row before row 2.
		t.addRow(1, 2);
		rows(t, h, "a,,b,c,,,");
		t.removeRow();
		rows(t, h, "a,,b,c,,");
		// removeRow(2) drops two rows from the end; removeRow(1, 2) then removes one row at
		// position 2.
		t.removeRow(2);
		rows(t, h, "a,,b,c");
		t.removeRow(1, 2);
		rows(t, h, "a,b,c");
		// Removing four rows from a table of three fails and leaves both client and host
		// unchanged.
		assertThrows(NotesException.class, () -> t.removeRow(4));
		rows(t, h, "a,b,c");
	}

	@Test
	public void snapshotsKeepTheLastSetWhenTheHostRefuses() throws Exception {
		RichTextItem r = rt();
		RichTextSection sec = r.createSection("A");
		RichTextTable t = r.createTable(1, 1);
		// After removal the host refuses every setter, and each getter still gives the value last
		// set before removal.
		sec.remove();
		t.remove();
		assertThrows(NotesException.class, () -> sec.setTitle("B"));
		assertThrows(NotesException.class, () -> sec.setExpanded(true));
		assertThrows(NotesException.class, () -> t.setStyle(3));
		assertThrows(NotesException.class, () -> t.setRightToLeft(true));
		assertEquals("A", sec.getTitle());
		assertFalse(sec.isExpanded());
		assertEquals(0, t.getStyle());
		assertFalse(t.isRightToLeft());
	}

	@Test
	public void tableColourHandedToSection() throws Exception {
		RichTextItem r = rt();
		RichTextTable t = r.createTable(1, 1);
		// A colour taken from the table is changed and handed back, then passed on to a section.
		ColorObject c = t.getColor();
		c.setNotesColor(5);
		t.setColor(c);
		RichTextSection sec = r.createSection("S");
		sec.setBarColor(t.getColor());
		assertEquals(5, sec.getBarColor().getNotesColor());
		ColorObjectData bar = hi.sections.get(0).barColor;
		// Notes colour 5 reaches the host as red 255, green 0, blue 255 with index 5.
		assertEquals(List.of(255, 0, 255, 5), List.of(bar.red, bar.green, bar.blue, bar.index));
	}
}
