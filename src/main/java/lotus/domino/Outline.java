/*
 * Declares an outline of a database as a tree of entries: creating entries from a label or from an
 * existing entry, moving from any entry to its parent, child, siblings or neighbours, adding,
 * moving and removing entries, and saving it with its name, alias and comment.
 */
package lotus.domino;

// An outline of a database.
public interface Outline {
	/**
	 * save returns an int, as OutlineEntry.save does.
	 */
	int save() throws NotesException;
	/**
	 * The createEntry overloads start from a label or from an existing entry; later arguments give
	 * a reference entry, whether to insert as its sibling and, with a label, whether to attach the
	 * object.
	 */
	OutlineEntry createEntry(String label) throws NotesException;
	OutlineEntry createEntry(String label, OutlineEntry object) throws NotesException;
	OutlineEntry createEntry(String label, OutlineEntry object, boolean asSibling) throws NotesException;
	OutlineEntry createEntry(String label, OutlineEntry object, boolean asSibling, boolean attachObject) throws NotesException;
	OutlineEntry createEntry(OutlineEntry object) throws NotesException;
	OutlineEntry createEntry(OutlineEntry oe, OutlineEntry after) throws NotesException;
	OutlineEntry createEntry(OutlineEntry oe, OutlineEntry after, boolean asSibling) throws NotesException;
	OutlineEntry createEntry(OutlineEntry objInBase, OutlineEntry objInDst, boolean asSibling, boolean objMoved) throws NotesException;
	/**
	 * Each navigation call takes the entry to move from; only getFirst and getLast take none.
	 */
	OutlineEntry getParent(OutlineEntry object) throws NotesException;
	OutlineEntry getNext(OutlineEntry object) throws NotesException;
	OutlineEntry getPrev(OutlineEntry object) throws NotesException;
	OutlineEntry getNextSibling(OutlineEntry object) throws NotesException;
	OutlineEntry getPrevSibling(OutlineEntry object) throws NotesException;
	OutlineEntry getChild(OutlineEntry object) throws NotesException;
	OutlineEntry getFirst() throws NotesException;
	OutlineEntry getLast() throws NotesException;
	/**
	 * addEntry and moveEntry share one shape: an entry from a base, a destination entry, then
	 * optional asSibling and moved flags.
	 */
	void addEntry(OutlineEntry objInBase, OutlineEntry objInDst) throws NotesException;
	void addEntry(OutlineEntry objInBase, OutlineEntry objInDst, boolean asSibling) throws NotesException;
	void addEntry(OutlineEntry objInBase, OutlineEntry objInDst, boolean asSibling, boolean isObjMoved) throws NotesException;
	void removeEntry(OutlineEntry object) throws NotesException;
	void moveEntry(OutlineEntry objInBase, OutlineEntry objInDst) throws NotesException;
	void moveEntry(OutlineEntry objInBase, OutlineEntry objInDst, boolean asSibling) throws NotesException;
	void moveEntry(OutlineEntry objInBase, OutlineEntry objInDst, boolean asSibling, boolean isObjMoved) throws NotesException;
	Database getParentDatabase() throws NotesException;
	/**
	 * getSession alone declares no NotesException.
	 */
	Session getSession();
	String getName() throws NotesException;
	String getAlias() throws NotesException;
	String getComment() throws NotesException;
	void setName(String str) throws NotesException;
	void setAlias(String str) throws NotesException;
	void setComment(String str) throws NotesException;
}
