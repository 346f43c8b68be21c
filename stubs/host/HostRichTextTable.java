// Stand-in for the server: an in-memory table of a rich text item: its rows (each with its label), columns, one colour per colour code, style and direction.
package host;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lotus.domino.NotesException;
import lotus.domino.corba.*;

public class HostRichTextTable implements IRichTextTable {
	public final HostRichTextItem item;
	public final int columns;
	public final List<String> rowLabels = new ArrayList<>();
	public final Map<Integer, ColorObjectData> colors = new HashMap<>();
	public int style;
	public boolean rightToLeft;

	HostRichTextTable(HostRichTextItem item, int rows, int cols) {
		this.item = item;
		columns = cols;
		rowLabels.addAll(Collections.nCopies(rows, ""));
	}

	private void live() throws NotesException {
		if (!item.tables.contains(this)) throw new NotesException(4000, "table removed");
	}

	public RichTextTableData getData() throws NotesException {
		live();
		RichTextTableData d = new RichTextTableData();
		d.rowcount = rowLabels.size();
		d.colcount = columns;
		d.style = style;
		d.righttoleft = rightToLeft;
		return d;
	}

	// count new rows (65535: one) that become rows at, at + 1, ... (65535: at the end).
	public void addRow(int count, int at) throws NotesException {
		live();
		int n = count == 65535 ? 1 : count, i = at == 65535 ? rowLabels.size() : at - 1;
		if (n < 1 || i < 0 || i > rowLabels.size()) throw new NotesException(4000, "cannot add " + n + " rows at row " + at);
		rowLabels.addAll(i, Collections.nCopies(n, ""));
	}

	// Removes count rows (65535: one) from row at on (65535: the last ones).
	public void removeRow(int count, int at) throws NotesException {
		live();
		int n = count == 65535 ? 1 : count, i = at == 65535 ? rowLabels.size() - n : at - 1;
		if (n < 1 || i < 0 || i + n > rowLabels.size()) throw new NotesException(4000, "cannot remove " + n + " rows at row " + at);
		rowLabels.subList(i, i + n).clear();
	}

	public IColorObject getColor(int code) throws NotesException {
		live();
		return new HostColorObject(colors.getOrDefault(code, new ColorObjectData()));
	}

	public void setColor(int code, IColorObject c) throws NotesException {
		live();
		colors.put(code, c.getData());
	}

	public String[] getRowLabels() throws NotesException {
		live();
		return rowLabels.toArray(new String[0]);
	}

	// Labels the first rows, one label each.
	public void setRowLabels(String[] labels) throws NotesException {
		live();
		if (labels.length > rowLabels.size()) throw new NotesException(4000, labels.length + " labels for " + rowLabels.size() + " rows");
		for (int i = 0; i < labels.length; i++) rowLabels.set(i, labels[i]);
	}

	public void setRightToLeft(boolean b) throws NotesException {
		live();
		rightToLeft = b;
	}

	public void setStyle(int s) throws NotesException {
		live();
		style = s;
	}

	public void remove() throws NotesException {
		live();
		item.tables.remove(this);
	}
}
