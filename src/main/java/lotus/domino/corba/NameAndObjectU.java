// Protocol struct.
package lotus.domino.corba;

/**
 * Union-wrapped entry, as answered by IMIMEEntity.getHeaderObjects.
 */
public class NameAndObjectU {
	public ObjectUnion UObjects;
}
