/*
 * Declares a set of view rows with navigation, adding and deleting entries, full-text search, and
 * bulk operations: folder moves, stamping an item, removal and update.
 */
package lotus.domino;

// A set of view rows.
public interface ViewEntryCollection {
	int getCount() throws NotesException;
	String getQuery() throws NotesException;
	View getParent() throws NotesException;
	ViewEntry getFirstEntry() throws NotesException;
	ViewEntry getLastEntry() throws NotesException;
	/**
	 * getNextEntry and getPrevEntry come with and without an entry argument; getNthEntry takes an
	 * int index.
	 */
	ViewEntry getNextEntry(ViewEntry entry) throws NotesException;
	ViewEntry getPrevEntry(ViewEntry entry) throws NotesException;
	ViewEntry getNthEntry(int index) throws NotesException;
	ViewEntry getNextEntry() throws NotesException;
	ViewEntry getPrevEntry() throws NotesException;
	/**
	 * getEntry and addEntry take an Object, while deleteEntry takes a ViewEntry.
	 */
	ViewEntry getEntry(Object objEntry) throws NotesException;
	void addEntry(Object objEntry) throws NotesException;
	void addEntry(Object objEntry, boolean force) throws NotesException;
	void deleteEntry(ViewEntry objEntry) throws NotesException;
	void FTSearch(String query) throws NotesException;
	void FTSearch(String query, int maxdocs) throws NotesException;
	void putAllInFolder(String folderName) throws NotesException;
	void putAllInFolder(String folderName, boolean createOnFail) throws NotesException;
	void removeAllFromFolder(String folderName) throws NotesException;
	void stampAll(String itemName, Object itemValue) throws NotesException;
	void removeAll(boolean force) throws NotesException;
	void updateAll() throws NotesException;
}
