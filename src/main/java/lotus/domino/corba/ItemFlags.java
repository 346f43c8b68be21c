// Protocol struct.
package lotus.domino.corba;

/**
 * replaceItemValue sets isSummary and isSaveToDisk on each item it creates; the rest stay false.
 */
public class ItemFlags {
	public boolean isAuthors, isEncrypted, isNames, isProtected, isReaders, isSaveToDisk, isSigned, isSummary;
}
