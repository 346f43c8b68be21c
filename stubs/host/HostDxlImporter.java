// Stand-in for the server: a plain DXL importer. DXL here: any root holding <document unid='..'> elements, each with
// <item name='x'> holding one or more <text>, <number> or <datetime> (ISO instant) values (several make a list).
// Document import option: 1 ignore, 2 create, 5/6 replace (by unid) else ignore/create, 9/10 update else ignore/create.
package host;

import java.io.StringReader;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import lotus.domino.NotesException;
import lotus.domino.corba.*;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class HostDxlImporter implements IDxlImporter {
	private DIData cur = new DIData();
	private int[] ids = {};
	private String log = "";

	HostDxlImporter() {
		cur.aclImportOption = cur.designImportOption = cur.inputValidationOption = cur.unknownTokenLogOption = 1;
		cur.documentImportOption = 2;
		cur.bExitOnFirstFatalError = true;
		cur.logComment = "";
		cur.idCache = ids;
	}

	static DIData copy(DIData s) {
		DIData d = new DIData();
		d.aclImportOption = s.aclImportOption; d.designImportOption = s.designImportOption; d.documentImportOption = s.documentImportOption;
		d.inputValidationOption = s.inputValidationOption; d.unknownTokenLogOption = s.unknownTokenLogOption; d.bCreateFTIndex = s.bCreateFTIndex;
		d.bExitOnFirstFatalError = s.bExitOnFirstFatalError; d.bReplaceDbProperties = s.bReplaceDbProperties;
		d.bReplicaRequiredForReplaceOrUpdate = s.bReplicaRequiredForReplaceOrUpdate; d.logComment = s.logComment;
		d.firstId = s.firstId; d.importedNoteCount = s.importedNoteCount; d.idCache = s.idCache == null ? new int[0] : s.idCache.clone();
		return d;
	}

	public DIData getDIData() {
		return copy(cur);
	}

	// The notes of the last import in note-ID order, from start on.
	public int[] getIdRange(int start, int count) {
		return Arrays.stream(ids).filter(i -> i >= start).limit(count).toArray();
	}

	public String getLog() {
		return log;
	}

	public void importDxlString(DIDataHolder data, String dxl, IDatabase db) throws NotesException {
		run(data, dxl, db);
	}

	public void importDxlStream(DIDataHolder data, IStream stream, IDatabase db) throws NotesException {
		run(data, ((HostStream) stream).text(), db);
	}

	public void importDxlRichTextItem(DIDataHolder data, IRichTextItem item, IDatabase db) throws NotesException {
		run(data, ((HostRichTextItem) item).text(), db);
	}

	/**
	 * Only documents are imported in this stub. The ACL, design, full-text index, database
	 * property, input validation and unknown-token options are kept in the data but never applied.
	 * Replace and update never check that the target is a replica, which Domino's DxlImporter
	 * requires by default.
	 */
	private void run(DIDataHolder data, String dxl, IDatabase db) throws NotesException {
		DIData d = cur = copy(data.value);
		HostDatabase hdb = (HostDatabase) db;
		TreeSet<Integer> made = new TreeSet<>();
		StringBuilder lg = new StringBuilder(d.logComment == null || d.logComment.isEmpty() ? "" : d.logComment + "\n");
		String fatal = null;
		try {
			DocumentBuilder b = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			b.setErrorHandler(new DefaultHandler());
			NodeList docs = b.parse(new InputSource(new StringReader(dxl == null ? "" : dxl))).getElementsByTagName("document");
			for (int n = 0; n < docs.getLength() && fatal == null; n++) {
				try {
					one((Element) docs.item(n), hdb, d.documentImportOption, made);
				} catch (RuntimeException e) {
					lg.append("fatal error: document ").append(n + 1).append(": ").append(e.getMessage()).append('\n');
					if (d.bExitOnFirstFatalError) fatal = e.getMessage();
				}
			}
		} catch (Exception e) {
			lg.append("fatal error: ").append(fatal = e.getMessage()).append('\n');
		}
		ids = made.stream().mapToInt(Integer::intValue).toArray();
		// The log here is plain text, with one line per fatal error and a closing count, whereas
		// Domino's DxlImporter writes its log as XML.
		log = lg.append("imported ").append(ids.length).append(" notes").toString();
		if (fatal != null) throw new NotesException(4000, "DXL import failed: " + fatal);
		d.firstId = ids.length == 0 ? 0 : ids[0];
		d.importedNoteCount = ids.length;
		d.idCache = Arrays.copyOf(ids, Math.min(256, ids.length));
		data.value = copy(d);
	}

	// Imports one document element as the option says; its values are all read before any note changes.
	private static void one(Element e, HostDatabase db, int opt, TreeSet<Integer> made) {
		List<String> names = new ArrayList<>();
		List<ItemValue> vals = new ArrayList<>();
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
			if (c instanceof Element i) {
				if (!i.getTagName().equals("item") || i.getAttribute("name").isEmpty()) throw new IllegalArgumentException("not a named item: <" + i.getTagName() + ">");
				names.add(i.getAttribute("name"));
				vals.add(value(i));
			}
		String unid = e.getAttribute("unid").toUpperCase();
		HostDocument doc = db.documents().stream().filter(x -> x.unid.equals(unid)).findFirst().orElse(null);
		if (doc == null || (opt & 12) == 0) {
			if ((opt & 3) != 2) return;
			HostDocument n = (HostDocument) db.createDocument();
			doc = doc != null || unid.isEmpty() ? n : new HostDocument(db, n.noteID, unid);
		} else if ((opt & 4) != 0) for (HostItem i : doc.items()) doc.removeItem(i.name);
		for (int k = 0; k < names.size(); k++) doc.put(names.get(k)).setValue(vals.get(k));
		doc.save();
		made.add(doc.noteID);
	}

	private static ItemValue value(Element item) {
		List<String> l = new ArrayList<>();
		String kind = "text";
		for (Node c = item.getFirstChild(); c != null; c = c.getNextSibling())
			if (c instanceof Element v) {
				if (!l.isEmpty() && !kind.equals(v.getTagName()) || !v.getTagName().matches("text|number|datetime")) throw new IllegalArgumentException("bad value <" + v.getTagName() + "> in item " + item.getAttribute("name"));
				kind = v.getTagName();
				l.add(v.getTextContent());
			}
		ItemValue r = new ItemValue();
		if (kind.equals("number")) r.DoubleArray(l.stream().mapToDouble(s -> Double.parseDouble(s.trim())).toArray());
		else if (kind.equals("datetime")) r.TimeArray(l.stream().map(s -> HostItem.toCorba(Instant.parse(s.trim()))).toArray(DateTime[]::new));
		else r.StringArray(l.toArray(new String[0]));
		return r;
	}
}
