// Protocol struct.
package lotus.domino.corba;

/**
 * A collection position: the int array tumbler together with level, minLevel and maxLevel.
 */
public class CollectionPos {
	public int level, minLevel, maxLevel;
	public int[] tumbler;
}
