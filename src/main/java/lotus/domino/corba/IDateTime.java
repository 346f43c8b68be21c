// Remote interface (a type only).
package lotus.domino.corba;

/**
 * Type only. DateTime.getRDateTime always returns null, so client-built times go by value.
 */
public interface IDateTime {
}
