// Protocol struct.
package lotus.domino.corba;

/**
 * One database listing entry, the name and remote database object that IDbDirectory answers in
 * arrays.
 */
public class NameAndObject {
	public String name;
	public IDatabase databaseObject;
}
