// Remote interface.
package lotus.domino.corba;

import lotus.domino.NotesException;

/**
 * Remote view entry collection addressed by note IDs. Reads answer VCCache (rows plus
 * numReturned), while whole-collection calls answer VCData with count, query and a cache.
 */
public interface IViewEntryCollection {
	void addOneEntry(int id, short cacheSize) throws NotesException;
	void deleteOne(int id) throws NotesException;
	/**
	 * The AndUpdate variants also carry the same int[] of IDs that updateCollection takes alone,
	 * combining the two in one call.
	 */
	void deleteOneAndUpdate(int id, int[] ids) throws NotesException;
	/**
	 * max and cacheSize are shorts, so each tops out at 32767.
	 */
	VCData ftSearch(String query, short max, short cacheSize) throws NotesException;
	VCData ftSearchAndUpdate(String query, short max, short cacheSize, int[] ids) throws NotesException;
	VCCache getDocument(int id, short cacheSize) throws NotesException;
	VCCache getEntries(int dir, int pos, short cacheSize) throws NotesException;
	VCCache getEntriesAndUpdate(int dir, int pos, short cacheSize, int[] ids) throws NotesException;
	VCCache getEntry(int id, short cacheSize) throws NotesException;
	VCCache getEntryFromIdx(int idx, short cacheSize) throws NotesException;
	VCData getInfo(short cacheSize) throws NotesException;
	VCCache getNthEntry(int n, short cacheSize) throws NotesException;
	void putAllInFolder(String folder, boolean create) throws NotesException;
	VCData removeAll(boolean force, short cacheSize) throws NotesException;
	VCData removeAllAndUpdate(boolean force, short cacheSize, int[] ids) throws NotesException;
	void removeAllFromFolder(String folder) throws NotesException;
	/**
	 * The value to stamp travels as an ItemValue union.
	 */
	void stampAll(String item, ItemValue v) throws NotesException;
	void updateCollection(int[] ids) throws NotesException;
}
