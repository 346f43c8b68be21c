// Protocol struct.
package lotus.domino.corba;

/**
 * Oldest entity data shape: content type, subtype, headers text and the remote entity.
 */
public class MIMEEntityData502 {
	public String contentType, contentSubType, headers;
	public IMIMEEntity MIMEObject;
}
