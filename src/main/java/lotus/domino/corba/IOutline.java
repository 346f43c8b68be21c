// Remote interface.
package lotus.domino.corba;

import lotus.domino.NotesException;

/**
 * Server side of an outline: a tree of entries that is walked relative to a given entry, edited by
 * placing entries next to a reference entry, and written back by save.
 */
public interface IOutline {
	/**
	 * ref and asSibling place the entry relative to an existing entry; the same pair recurs in the
	 * create, copy and move calls below.
	 */
	void addEntry(IOutlineEntry e, IOutlineEntry ref, boolean asSibling, boolean moved) throws NotesException;
	/**
	 * The OutlineEntryDataStructsHolder is an in/out argument, so read its value after the call;
	 * its Data502 branch wraps the plain OutlineEntryData.
	 */
	IOutlineEntry createAndAddEntry(String name, IOutlineEntry ref, boolean asSibling, boolean attach, OutlineEntryDataStructsHolder data) throws NotesException;
	/**
	 * Older form of entry creation that takes the plain OutlineEntryData holder rather than the
	 * union holder.
	 */
	IOutlineEntry createEntry(String name, OutlineEntryDataHolder data) throws NotesException;
	IOutlineEntry createEntryFrom(IOutlineEntry from, IOutlineEntry ref, boolean asSibling, boolean moved, OutlineEntryDataStructsHolder data) throws NotesException;
	String getAlias() throws NotesException;
	/**
	 * The navigation calls take an entry and answer its neighbour in the tree, or the first or
	 * last entry for the whole outline.
	 */
	IOutlineEntry getChild(IOutlineEntry e) throws NotesException;
	String getComment() throws NotesException;
	IOutlineEntry getFirst() throws NotesException;
	IOutlineEntry getLast() throws NotesException;
	String getName() throws NotesException;
	IOutlineEntry getNext(IOutlineEntry e) throws NotesException;
	IOutlineEntry getNextSibling(IOutlineEntry e) throws NotesException;
	IOutlineEntry getParent(IOutlineEntry e) throws NotesException;
	IOutlineEntry getPrev(IOutlineEntry e) throws NotesException;
	IOutlineEntry getPrevSibling(IOutlineEntry e) throws NotesException;
	/**
	 * Moves the run of entries from first through last as one block, placed by ref and asSibling.
	 */
	void moveEntries(IOutlineEntry first, IOutlineEntry last, IOutlineEntry ref, boolean asSibling, boolean moved) throws NotesException;
	void moveEntry(IOutlineEntry e, IOutlineEntry ref, boolean asSibling, boolean moved) throws NotesException;
	/**
	 * withChildren says whether the entry's children are removed with it.
	 */
	void removeEntry(IOutlineEntry e, boolean withChildren) throws NotesException;
	int save() throws NotesException;
	void setAlias(String alias) throws NotesException;
	void setComment(String comment) throws NotesException;
}
