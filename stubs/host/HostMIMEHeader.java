// Stand-in for the server: one in-memory MIME header (name, value, parameters), plain; encoded words handed on to commons-codec.
package host;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lotus.domino.NotesException;
import lotus.domino.corba.*;
import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.net.BCodec;
import org.apache.commons.codec.net.QCodec;

public class HostMIMEHeader implements IMIMEHeader {
	private static final Pattern WORD = Pattern.compile("=\\?[^?]+\\?([BbQq])\\?[^?]*\\?=");
	final HostMIMEEntity entity;
	final String name;
	String value = "";
	final Map<String, String> params = new LinkedHashMap<>();
	private boolean removed;

	HostMIMEHeader(HostMIMEEntity entity, String name) {
		this.entity = entity;
		this.name = name;
	}

	private void live() throws NotesException {
		if (removed) throw new NotesException(4000, "the MIME header has been removed");
	}

	// Encoded words (RFC 2047) decoded.
	static String unmime(String s) throws NotesException {
		Matcher m = WORD.matcher(s);
		StringBuilder o = new StringBuilder();
		try {
			while (m.find()) m.appendReplacement(o, Matcher.quoteReplacement(m.group(1).equalsIgnoreCase("b") ? new BCodec().decode(m.group()) : new QCodec().decode(m.group())));
		} catch (DecoderException e) {
			throw new NotesException(4000, "bad encoded word", e);
		}
		return m.appendTail(o).toString();
	}

	String text(boolean withParams, boolean unmime, boolean unfold) throws NotesException {
		StringBuilder b = new StringBuilder(value);
		if (withParams) params.forEach((k, v) -> b.append("; ").append(k).append('=').append(v.matches("[\\w.!#$%&'*+^`{|}~-]+") ? v : '"' + v + '"'));
		String s = unfold ? b.toString().replaceAll("\r?\n(?=[ \t])", "") : b.toString();
		return unmime ? unmime(s) : s;
	}

	public MIMEHeaderDataStructs getHeaderDataU() throws NotesException {
		live();
		MIMEHeaderDataV1_10 d = new MIMEHeaderDataV1_10();
		d.name = name;
		d.headerval = value;
		d.headervalDecoded = text(false, false, true);
		d.headervalandparams = text(true, false, false);
		d.headervalandparamsDecoded = text(true, false, true);
		d.MIMEHdrObject = this;
		MIMEHeaderDataStructs u = new MIMEHeaderDataStructs();
		u.V1_10(d);
		return u;
	}

	public String getHeaderVal(boolean unmime, boolean unfold) throws NotesException {
		live();
		return text(false, unmime, unfold);
	}

	public String getHeaderValAndParams(boolean unmime, boolean unfold) throws NotesException {
		live();
		return text(true, unmime, unfold);
	}

	public String getParamVal(String name, boolean unmime) throws NotesException {
		live();
		String v = params.getOrDefault(name.toLowerCase(), "");
		return unmime ? unmime(v) : v;
	}

	// The text appended, as a base64 encoded word when a charset is given.
	public boolean addValText(String text, String charset) throws NotesException {
		live();
		value += charset.isEmpty() ? text : "=?" + charset + "?B?" + Base64.getEncoder().encodeToString(text.getBytes(java.nio.charset.Charset.forName(charset))) + "?=";
		return true;
	}

	public boolean setHeaderVal(String v) throws NotesException {
		live();
		value = v;
		return true;
	}

	// "value; name=v; name="v"": split at the semicolons outside quotes.
	public boolean setHeaderValAndParams(String v) throws NotesException {
		live();
		String[] p = v.split(";(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
		value = p[0].trim();
		params.clear();
		for (int i = 1; i < p.length; i++) {
			String[] kv = p[i].split("=", 2);
			if (kv.length == 2) params.put(kv[0].trim().toLowerCase(), kv[1].trim().replaceAll("^\"|\"$", ""));
		}
		return true;
	}

	public boolean setParamVal(String name, String v) throws NotesException {
		live();
		params.put(name.toLowerCase(), v);
		return true;
	}

	public void remove() throws NotesException {
		live();
		entity.headers.remove(this);
		removed = true;
	}
}
