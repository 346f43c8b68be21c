// Protocol struct.
package lotus.domino.corba;

/**
 * Builds on the 502 shape by holding it in prev, and adds boundaries, charset and preamble.
 */
public class MIMEEntityDataV1_10 {
	public MIMEEntityData502 prev;
	public String boundaryStart, boundaryEnd, charset, preamble;
}
