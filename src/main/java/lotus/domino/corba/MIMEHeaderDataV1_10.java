// Protocol struct.
package lotus.domino.corba;

/**
 * Header name and value, each raw and decoded, with and without parameters, plus the remote
 * header.
 */
public class MIMEHeaderDataV1_10 {
	public String name, headerval, headervalDecoded, headervalandparams, headervalandparamsDecoded;
	public IMIMEHeader MIMEHdrObject;
}
