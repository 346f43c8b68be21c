// Stand-in for the server: an item's in-memory tree of MIME entities (headers, content, preamble), plain; encodings handed on to the JDK and commons-codec.
package host;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.StringJoiner;
import java.util.UUID;

import lotus.domino.MIMEEntity;
import lotus.domino.NotesException;
import lotus.domino.corba.*;
import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.net.QuotedPrintableCodec;

public class HostMIMEEntity implements IMIMEEntity {
	// Content-Transfer-Encoding values by code, from 1725 (none: no such header) on; others are 1731, extension.
	static final String[] ENC = {"", "7bit", "8bit", "binary", "quoted-printable", "base64"};
	static final int NONE = MIMEEntity.ENC_NONE;
	final HostItem item;
	HostMIMEEntity parent;
	final List<HostMIMEEntity> kids = new ArrayList<>();
	final List<HostMIMEHeader> headers = new ArrayList<>();
	byte[] content = {};
	String preamble = "";
	private boolean removed;

	HostMIMEEntity(HostItem item) {
		this.item = item;
	}

	// The entity's data in the form of the session's protocol (V1_10 from 1.10 on); no object in it when e is null.
	static MIMEEntityDataStructs data(HostItem item, HostMIMEEntity e) throws NotesException {
		MIMEEntityData502 p = new MIMEEntityData502();
		MIMEEntityDataV1_10 v = new MIMEEntityDataV1_10();
		MIMEEntityDataStructs u = new MIMEEntityDataStructs();
		v.prev = p;
		if (e != null) {
			String t = e.param(null), b = e.param("boundary");
			p.contentType = t.replaceAll("/.*", "");
			p.contentSubType = t.replaceAll("^[^/]*/?", "");
			p.headers = e.getSomeHeaders(new String[0], false);
			p.MIMEObject = e;
			v.boundaryStart = b.isEmpty() ? "" : "--" + b;
			v.boundaryEnd = b.isEmpty() ? "" : "--" + b + "--";
			v.charset = e.param("charset");
			v.preamble = e.preamble;
		}
		if (item.doc.db.session.protocolVersion < ((1 << 20) | 10)) u.Data502(p);
		else u.V1_10(v);
		return u;
	}

	private HostMIMEEntity live() throws NotesException {
		if (removed) throw new NotesException(4000, "the MIME entity has been removed");
		return this;
	}

	HostMIMEHeader header(String name) {
		for (HostMIMEHeader h : headers) if (h.name.equalsIgnoreCase(name)) return h;
		return null;
	}

	private HostMIMEHeader put(String name) {
		HostMIMEHeader h = header(name);
		if (h == null) headers.add(h = new HostMIMEHeader(this, name));
		return h;
	}

	// A parameter of the Content-Type header; null asks for its value (text/plain when there is none).
	String param(String name) {
		HostMIMEHeader h = header("Content-Type");
		if (name == null) return h == null || h.value.isEmpty() ? "text/plain" : h.value;
		return h == null ? "" : h.params.getOrDefault(name, "");
	}

	private Charset charset() {
		String c = param("charset");
		return c.isEmpty() ? StandardCharsets.UTF_8 : Charset.forName(c);
	}

	private void multipart() {
		HostMIMEHeader h = put("Content-Type");
		if (!h.value.startsWith("multipart/")) h.value = "multipart/mixed";
		h.params.putIfAbsent("boundary", "=_" + UUID.randomUUID());
	}

	static byte[] code(byte[] b, int enc, boolean encode) throws NotesException {
		try {
			switch (enc - NONE) {
				case 0: case 1: case 2: case 3: return b;
				case 4: return qp(b, encode);
				case 5: return encode ? Base64.getMimeEncoder().encode(b) : Base64.getMimeDecoder().decode(b);
			}
		} catch (DecoderException | IllegalArgumentException e) {
			throw new NotesException(4000, "the content is not " + ENC[enc - NONE], e);
		}
		throw new NotesException(4000, "unsupported encoding " + enc);
	}

	// Quoted-printable line by line, so that hard line ends (CRLF) stay line ends; soft ones go on decoding.
	private static byte[] qp(byte[] b, boolean encode) throws DecoderException {
		String s = new String(b, StandardCharsets.ISO_8859_1);
		StringJoiner j = new StringJoiner("\r\n");
		for (String l : (encode ? s : s.replaceAll("=\r?\n", "")).split("\r\n", -1)) {
			byte[] x = l.getBytes(StandardCharsets.ISO_8859_1);
			j.add(new String(encode ? QuotedPrintableCodec.encodeQuotedPrintable(null, x, true) : QuotedPrintableCodec.decodeQuotedPrintable(x), StandardCharsets.ISO_8859_1));
		}
		return j.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	private void setEncoding(int enc) {
		if (enc == NONE) headers.remove(header("Content-Transfer-Encoding"));
		else put("Content-Transfer-Encoding").value = ENC[enc - NONE];
	}

	public int getEncoding() throws NotesException {
		HostMIMEHeader h = live().header("Content-Transfer-Encoding");
		int i = h == null ? 0 : Arrays.asList(ENC).indexOf(h.value.trim().toLowerCase());
		return NONE + (i < 0 ? ENC.length : i);
	}

	public void encodeContent(int enc) throws NotesException {
		byte[] b = code(code(content, getEncoding(), false), enc, true);
		content = b;
		setEncoding(enc);
	}

	public void decodeContent() throws NotesException {
		content = code(content, getEncoding(), false);
		setEncoding(NONE);
	}

	public MIMEEntityDataStructs getEntityDataU() throws NotesException {
		return data(item, live());
	}

	// Entities in depth-first (pre-order) or breadth-first order from the root.
	private List<HostMIMEEntity> walk(boolean deep) {
		HostMIMEEntity r = this;
		while (r.parent != null) r = r.parent;
		List<HostMIMEEntity> l = new ArrayList<>(List.of(r));
		for (int i = 0; i < l.size(); i++) l.addAll(deep ? i + 1 : l.size(), l.get(i).kids);
		return l;
	}

	// 1740 next, 1741 previous entity (level SEARCH_DEPTH or SEARCH_BREADTH); 1742/1743 next/previous sibling; 1744 first child; 1745 parent.
	public MIMEEntityDataStructs getEntitySpecific(int dir, int level) throws NotesException {
		live();
		if (level != MIMEEntity.SEARCH_DEPTH && level != MIMEEntity.SEARCH_BREADTH) throw new NotesException(4000, "unknown search level " + level);
		List<HostMIMEEntity> l = parent == null ? List.of(this) : parent.kids;
		HostMIMEEntity e;
		switch (dir) {
			case 1740: case 1741: l = walk(level == MIMEEntity.SEARCH_DEPTH);
			case 1742: case 1743: int j = l.indexOf(this) + (dir % 2 == 0 ? 1 : -1);
				e = j >= 0 && j < l.size() ? l.get(j) : null;
				break;
			case 1744: e = kids.isEmpty() ? null : kids.get(0); break;
			case 1745: e = parent; break;
			default: throw new NotesException(4000, "unknown direction " + dir);
		}
		return data(item, e);
	}

	// The new child goes after the one given, else last; this entity becomes multipart.
	public MIMEEntityDataStructs createChildEntity(IMIMEEntity after) throws NotesException {
		live();
		int i = after == null ? kids.size() : kids.indexOf(after) + 1;
		if (i == 0 && after != null) throw new NotesException(4000, "not a child of this entity");
		HostMIMEEntity k = new HostMIMEEntity(item);
		k.parent = this;
		kids.add(i, k);
		multipart();
		return data(item, k);
	}

	// A new multipart entity takes this one's place and holds it as its child.
	public MIMEEntityDataStructs createParentEntity() throws NotesException {
		live();
		HostMIMEEntity p = new HostMIMEEntity(item);
		p.multipart();
		p.parent = parent;
		if (parent == null) item.mime = p;
		else parent.kids.set(parent.kids.indexOf(this), p);
		p.kids.add(this);
		parent = p;
		return data(item, p);
	}

	public void remove() throws NotesException {
		live();
		if (parent == null) item.mime = null;
		else parent.kids.remove(this);
		removed = true;
	}

	public MIMEHeaderDataStructs createHeader(String name) throws NotesException {
		live();
		if (name.isEmpty()) throw new NotesException(4000, "a header needs a name");
		HostMIMEHeader h = new HostMIMEHeader(this, name);
		headers.add(h);
		return h.getHeaderDataU();
	}

	// The nth (from 0) header of that name, of any name when it is empty; null past the last.
	public MIMEHeaderDataStructs getNthHeader(String name, int n) throws NotesException {
		live();
		for (HostMIMEHeader h : headers) if ((name.isEmpty() || h.name.equalsIgnoreCase(name)) && n-- == 0) return h.getHeaderDataU();
		return null;
	}

	public NameAndObjectU[] getHeaderObjects() throws NotesException {
		live();
		NameAndObjectU[] a = new NameAndObjectU[headers.size()];
		for (int i = 0; i < a.length; i++) {
			a[i] = new NameAndObjectU();
			a[i].UObjects = new ObjectUnion();
			a[i].UObjects.MIMEhdrObject(headers.get(i));
		}
		return a;
	}

	// The headers named (inclusive) or all but those named, one "Name: value; params" line each.
	public String getSomeHeaders(String[] names, boolean inclusive) throws NotesException {
		live();
		StringBuilder b = new StringBuilder();
		for (HostMIMEHeader h : headers) if (Arrays.stream(names).anyMatch(h.name::equalsIgnoreCase) == inclusive) b.append(h.name).append(": ").append(h.text(true, false, false)).append("\r\n");
		return b.toString();
	}

	public void setPreamble(String p) throws NotesException {
		live().preamble = p;
	}

	public String getContentAsText() throws NotesException {
		return new String(live().content, charset());
	}

	// The entity as text: headers, preamble, content, then the children between boundaries.
	String text(String[] names, boolean inclusive) throws NotesException {
		StringBuilder b = new StringBuilder(getSomeHeaders(names, inclusive)).append("\r\n");
		if (!preamble.isEmpty()) b.append(preamble).append("\r\n");
		b.append(getContentAsText());
		String d = param("boundary");
		for (HostMIMEEntity k : kids) b.append("\r\n--").append(d).append("\r\n").append(k.text(names, inclusive));
		if (!kids.isEmpty()) b.append("\r\n--").append(d).append("--\r\n");
		return b.toString();
	}

	// Stream parts: content out (decoded on request) and in (already in the encoding given), through HostStream's contents.
	private byte[] body(boolean decoded) throws NotesException {
		return decoded ? code(live().content, getEncoding(), false) : live().content;
	}

	private void set(IStream s, String type, int enc, boolean text) throws NotesException {
		live();
		if (!type.isEmpty()) put("Content-Type").setHeaderValAndParams(type);
		byte[] b = text ? ((HostStream) s).text().getBytes(charset()) : ((HostStream) s).bytes();
		code(b, enc, false);
		content = b;
		setEncoding(enc);
	}

	public void getContentAsStrmBytes(IStream s, boolean decoded) throws NotesException {
		((HostStream) s).setBytes(body(decoded));
	}

	public void getContentAsStrmText(IStream s, boolean decoded) throws NotesException {
		((HostStream) s).setText(new String(body(decoded), charset()));
	}

	public void getEntityAsStrmText(IStream s, String[] names, boolean inclusive) throws NotesException {
		((HostStream) s).setText(live().text(names, inclusive));
	}

	public void setContentFromStrmBytes(IStream s, String type, int enc) throws NotesException {
		set(s, type, enc, false);
	}

	public void setContentFromStrmText(IStream s, String type, int enc) throws NotesException {
		set(s, type, enc, true);
	}
}
