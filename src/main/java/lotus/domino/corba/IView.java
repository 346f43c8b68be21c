// Remote interface.
package lotus.domino.corba;

import lotus.domino.NotesException;

/**
 * Remote view; getViewEntries answers a ViewCache, which holds an array of SummaryData rows and
 * numReturned.
 */
public interface IView {
	IDatabase getParent() throws NotesException;
	ViewCache getViewEntries(CollectionPos pos, int dir, short a, int b, short c, int d, int flags, boolean e, CollectionPos pos2, IDocument doc) throws NotesException;
	String getName() throws NotesException;
	IViewEntryCollection getAllEntries() throws NotesException;
}
