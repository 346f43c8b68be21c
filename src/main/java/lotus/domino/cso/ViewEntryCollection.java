/*
 * Client-side view of a remote collection of view entries that keeps one block of up to 256
 * entries locally and walks through it with a cursor, going back to the server only when the
 * cursor leaves the block or the block has been marked invalid. Entries passed to addEntry without
 * force are queued as note IDs and sent with the next server call, so navigation, search and
 * delete all send the queue along. After every such call, postUpdate installs the returned block,
 * resets the cursor and flags, and clears the queue. The shared state is the VCData (count, query,
 * first block), the current block, the cursor pair cacheIdx/cacheTop, and the flags haveFirst,
 * cacheValid and haveAdds.
 */
package lotus.domino.cso;

import java.util.Vector;

import lotus.domino.JavaString;
import lotus.domino.NotesException;
import lotus.domino.corba.IViewEntryCollection;
import lotus.domino.corba.ItemValue;
import lotus.domino.corba.VCCache;
import lotus.domino.corba.VCData;

/**
 *  ViewEntryCollection is a collection of view entries.
 *
 *  <p>Entries are transported from the remote CORBA object in
 *  a "cache".  Up to 256 entries are cached for each transport of entries
 *  to the client environment.
 */
public class ViewEntryCollection extends Base implements lotus.domino.ViewEntryCollection {
	/**
	 * Holds the collection's count and query plus the block returned with it; FTSearch and
	 * removeAll replace it, while the other calls change only its count.
	 */
	private transient VCData vc;
	transient IViewEntryCollection rVC;
	/**
	 * Block currently being walked; only its first cacheTop slots are read, and cacheIdx points at
	 * the current entry.
	 */
	private transient VCCache vcache;
	transient View parent;
	private transient int cacheIdx = 0,
		cacheTop = 0;
	/**
	 * True when the current block starts at the collection's first entry, which lets getFirstEntry
	 * skip a server call and isEmpty trust cacheTop == 0.
	 */
	private transient boolean haveFirst = false;
	private transient boolean cacheValid = true;
	private transient boolean haveAdds = false;
	/**
	 * Note IDs queued by addEntry(Object); created on first use and emptied after each call that
	 * sends them, whether it succeeds or fails.
	 */
	private transient Vector addVector = null;

	// Cache size used for the calls on this class:
	private static final short VECOLL_CACHE_SIZE = 256;

	/**
	 * Fetches the collection's info and first block from the server and puts the cursor on slot 0
	 * of that block.
	 */
	ViewEntryCollection(View iParent, IViewEntryCollection _rVC) throws NotesException {
		super(_rVC, iParent);
		TRACE_MSG("ViewEntryCollection(View,IViewEntryCollection)");
		this.vc = _rVC.getInfo(VECOLL_CACHE_SIZE);
		this.vcache = vc.cache;
		this.rVC = _rVC;
		this.parent = iParent;
		this.cacheIdx = 0;
		this.cacheTop = vcache.numReturned;
		this.haveFirst = true;
	}

	/**
	 * Builds the collection from a VCData that was already fetched, so no server call is made
	 * here.
	 */
	ViewEntryCollection(View iParent, VCData vcdata) {
		super(vcdata.vcObject, iParent);
		TRACE_MSG("ViewEntryCollection(View,VCData)");
		this.vc = vcdata;
		this.rVC = vc.vcObject;
		this.vcache = vc.cache;
		this.parent = iParent;
		this.cacheIdx = 0;
		this.cacheTop = vcache.numReturned;
		this.haveFirst = true;
	}

	private ViewEntry makeViewEntry() {
		// vetting done already, just make the entry
		TRACE_MSG("makeViewEntry()");
		return new ViewEntry(this, vcache.cache[cacheIdx]);
	}

	/**
	 * Sends any queued additions without fetching entries, then marks the cache invalid so the
	 * next navigation call reloads; count grows by the queue size in postUpdate.
	 */
	void doUpdate() throws NotesException {
		TRACE_MSG("doUpdate()");
		if (haveAdds) {
			try {
				rVC.updateCollection(Utils.intVectorToArray(addVector));
			} catch (NotesException ne) {
				// On failure the queued IDs are dropped before rethrowing, so they are lost rather
				// than retried on the next call.
				if (addVector != null) {
					addVector.removeAllElements();
				}
				haveAdds = false;
				throw ne;
			}
			postUpdate(false, false, 0, null);
		}
	}

	/**
	 * Fetches a block in direction dir from collection position pos, also sending queued adds if
	 * there are any; returns false without changing state when the server returns nothing.
	 */
	private boolean updateCache(int dir, int pos) throws NotesException {
		TRACE_MSG("updateCache()");
		VCCache tvCache;
		if (haveAdds) {
			try {
				tvCache = rVC.getEntriesAndUpdate(dir, pos, VECOLL_CACHE_SIZE, Utils.intVectorToArray(addVector));
			} catch (NotesException ne) {
				if (addVector != null) {
					addVector.removeAllElements();
				}
				haveAdds = false;
				throw ne;
			}
		} else {
			tvCache = rVC.getEntries(dir, pos, VECOLL_CACHE_SIZE);
		}
		if (tvCache.numReturned == 0) {
			return false;
		}
		// set cacheIdx depending on dir: first (0) and next (1) start at the front
		int tidx = tvCache.numReturned - 1;
		// Any other direction leaves the cursor on the last returned entry, e.g. 256 entries
		// returned gives cacheIdx 255, so a backward walk continues from the block's end.
		if (dir == 1 || dir == 0) {
			tidx = 0;
		}
		postUpdate(true, false, tidx, tvCache);
		return true;
	}

	/**
	 * Linear scan of the valid cached slots for a note ID, giving the slot position or -1.
	 */
	private int getIndexOf(int noteID) {
		TRACE_MSG("getIndexOf(%s)", new Integer(noteID));
		for (int k = 0; k < cacheTop; k++) {
			if (vcache.cache[k].noteID == noteID) {
				return k;
			}
		}
		return -1;
	}

	/**
	 * areValid false only invalidates the block and keeps the old one, whose cursor entry later
	 * calls still read. isFirst is passed true only when vc was just replaced, so the queue size
	 * is then not added to count.
	 */
	private void postUpdate(boolean areValid, boolean isFirst, int tidx, VCCache tvCache) {
		TRACE_MSG("postUpdate(%s,%s,%s,%s)", new Boolean(areValid), new Boolean(isFirst), new Integer(tidx), tvCache);
		if (areValid) {
			this.vcache = tvCache;
			this.cacheTop = vcache.numReturned;
			this.cacheIdx = tidx;
			this.cacheValid = true;
			if (isFirst) {
				haveFirst = true;
			} else {
				haveFirst = false;
			}
		} else {
			this.cacheValid = false;
			this.haveFirst = false;
		}
		// following only if we had issued adds
		if (addVector != null) {
			if (!isFirst) {
				vc.count += addVector.size();
			}
			addVector.removeAllElements();
			this.haveAdds = false;
		}
	}

	private boolean isEmpty() {
		TRACE_MSG("isEmpty()");
		// Empty is reported only when a valid block that starts at the beginning holds no entries;
		// otherwise a server call is needed to be sure.
		if (haveFirst && cacheValid && cacheTop == 0) {
			return true;
		}
		return false;
	}

	private void doFTSearch(String query, int threshold) throws NotesException {
		TRACE_MSG("doFTSearch(%s,%s)", query, new Integer(threshold));
		if (haveAdds) {
			try {
				// The reply replaces vc, so count and query come from the search result and the
				// cursor restarts at its first entry.
				vc = rVC.ftSearchAndUpdate(STR(query), (short) threshold, VECOLL_CACHE_SIZE, Utils.intVectorToArray(addVector));
			} catch (NotesException ne) {
				if (addVector != null) {
					addVector.removeAllElements();
				}
				haveAdds = false;
				throw ne;
			}
		} else {
			vc = rVC.ftSearch(STR(query), (short) threshold, VECOLL_CACHE_SIZE);
		}
		postUpdate(true, true, 0, vc.cache);
	}

	void markInvalid() throws NotesException {
		// Dropping the parent under the lock makes getParent return null once the object has been
		// invalidated.
		synchronized (this) {
			TRACE_MSG("markInvalid()");
			this.parent = null;
			super.markInvalid();
		}
	}

	public int getCount() throws NotesException {
		// Queued additions are flushed first so the count includes them.
		doUpdate();
		TRACE_MSG("getCount()");
		return vc.count;
	}

	public String getQuery() {
		TRACE_MSG("getQuery()");
		return vc.query;
	}

	public lotus.domino.View getParent() {
		TRACE_MSG("getParent()");
		return parent;
	}

	public lotus.domino.ViewEntry getFirstEntry() throws NotesException {
		TRACE_MSG("getFirstEntry()");
		if (isEmpty()) {
			return null;
		}
		// If we have the first entry and the cache is still valid,
		// then we can get it there...
		if (haveFirst && cacheValid) {
			// Rewinding the cursor is enough because the block is known to start at the first
			// entry.
			cacheIdx = 0;
		} else {
			if (!updateCache(0, 0)) {
				return null;
			}
		}
		haveFirst = true;
		return makeViewEntry();
	}

	public lotus.domino.ViewEntry getLastEntry() throws NotesException {
		TRACE_MSG("getLastEntry()");
		if (isEmpty()) {
			return null;
		}
		// The cursor lands on the last returned entry, because updateCache only starts at slot 0
		// for directions 0 and 1.
		if (updateCache(32769, 0)) {
			return makeViewEntry();
		}
		return null;
	}

	public lotus.domino.ViewEntry getNextEntry(lotus.domino.ViewEntry entry) throws NotesException {
		TRACE_MSG("getNextEntry(%s)", entry);
		if (entry == null) {
			throw new NotesException(4446, JavaString.getString("missing_viewentry_object"));
		}
		if (isEmpty()) {
			return null;
		}
		if (entry.getParent() == null) {
			throw new NotesException(4433, JavaString.getString("view_entry_deleted"));
		}
		if (entry.getParent() != this) {
			throw new NotesException(4412, JavaString.getString("entry_not_from_collection"));
		}
		// The walk continues from the given entry's own collection position, not from this
		// object's cursor, so the cursor moves to the block that follows that entry.
		if (updateCache(1, ((ViewEntry) entry).summary.collIdx)) {
			return makeViewEntry();
		}
		return null;
	}

	public lotus.domino.ViewEntry getPrevEntry(lotus.domino.ViewEntry entry) throws NotesException {
		TRACE_MSG("getPrevEntry(%s)", entry);
		if (entry == null) {
			throw new NotesException(4446, JavaString.getString("missing_viewentry_object"));
		}
		if (entry.getParent() == null) {
			throw new NotesException(4433, JavaString.getString("view_entry_deleted"));
		}
		if (entry.getParent() != this) {
			throw new NotesException(4412, JavaString.getString("entry_not_from_collection"));
		}
		if (isEmpty()) {
			return null;
		}
		// As in the forward case, but the cursor lands at the end of the returned block, so the
		// entry just before the given one is read.
		if (updateCache(9, ((ViewEntry) entry).summary.collIdx)) {
			return makeViewEntry();
		}
		return null;
	}

	public lotus.domino.ViewEntry getNthEntry(int index) throws NotesException {
		TRACE_MSG("getNthEntry(%s)", new Integer(index));
		// Queued adds are flushed first, so the 1-based index is checked against a count that
		// includes them. It is converted to 0-based for the server call.
		doUpdate();
		if (isEmpty() || index < 1 || index > vc.count) {
			return null;
		}
		VCCache vCache = rVC.getNthEntry(index - 1, VECOLL_CACHE_SIZE);
		if (vCache.numReturned == 0) {
			return null;
		}
		// The new block starts at the requested entry, so slot 0 is the answer; e.g. index 1 asks
		// the server for position 0, and an index of count + 1 returns null before any call.
		postUpdate(true, false, 0, vCache);
		return new ViewEntry(this, vcache.cache[cacheIdx]);
	}

	public lotus.domino.ViewEntry getNextEntry() throws NotesException {
		TRACE_MSG("getNextEntry()");
		if (isEmpty()) {
			return null;
		}
		// With cacheTop 256 and cacheIdx 255 the next block is fetched from the current entry's
		// position and the cursor restarts at 0; an invalid block is always refetched even when
		// the cursor is mid-block.
		if (cacheIdx == cacheTop - 1 || !cacheValid) {
			if (!updateCache(1, vcache.cache[cacheIdx].collIdx)) {
				return null;
			}
		} else {
			cacheIdx++;
		}
		return new ViewEntry(this, vcache.cache[cacheIdx]);
	}

	public lotus.domino.ViewEntry getPrevEntry() throws NotesException {
		TRACE_MSG("getPrevEntry()");
		if (isEmpty()) {
			return null;
		}
		// At slot 0 or with an invalid block, the block before the current entry is fetched and
		// the cursor goes to its last slot.
		if (cacheIdx == 0 || !cacheValid) {
			if (!updateCache(9, vcache.cache[cacheIdx].collIdx)) {
				return null;
			}
		} else {
			cacheIdx--;
		}
		return new ViewEntry(this, vcache.cache[cacheIdx]);
	}

	public lotus.domino.ViewEntry getEntry(Object objEntry) throws NotesException {
		TRACE_MSG("getEntry(%s)", objEntry);
		if (objEntry == null) {
			throw new NotesException(4447, JavaString.getString("missing_viewentry_or_document_object"));
		}
		if (isEmpty()) {
			return null;
		}
		doUpdate();
		VCCache vCache;
		if (objEntry instanceof ViewEntry) {
			ViewEntry e = (ViewEntry) objEntry;
			// An entry from this collection is looked up by its position; an entry from elsewhere
			// only by its note ID, parsed from its hex string, and only if it is a document.
			if (e.parent == this) {
				vCache = rVC.getEntryFromIdx(e.summary.collIdx, VECOLL_CACHE_SIZE);
			} else if (e.isDocument()) {
				vCache = rVC.getEntry(Integer.parseInt(e.getNoteID(), 16), VECOLL_CACHE_SIZE);
			} else {
				return null;
			}
		} else if (objEntry instanceof Document) {
			// get note id from Document...
			Document d = (Document) objEntry;
			int nid = d.getLNoteID();
			// A zero note ID is treated as a deleted document.
			if (nid == 0) {
				throw new NotesException(4376, JavaString.getString("object_deleted"));
			}
			vCache = rVC.getDocument(nid, VECOLL_CACHE_SIZE);
		} else {
			throw new NotesException(4391, JavaString.getString("arg_must_be_viewentry_or_document"));
		}
		if (vCache.numReturned == 0) {
			return null;
		}
		postUpdate(true, false, 0, vCache);
		return new ViewEntry(this, vcache.cache[cacheIdx]);
	}

	public void addEntry(Object objEntry) throws NotesException {
		TRACE_MSG("addEntry(%s)", objEntry);
		if (objEntry == null) {
			throw new NotesException(4447, JavaString.getString("missing_viewentry_or_document_object"));
		}
		int nid = 0;
		if (objEntry instanceof ViewEntry) {
			ViewEntry e = (ViewEntry) objEntry;
			if (!e.isDocument()) {
				throw new NotesException(4462, JavaString.getString("must_contain_document"));
			}
			nid = e.summary.noteID;
		} else if (objEntry instanceof Document) {
			Document d = (Document) objEntry;
			nid = d.getLNoteID();
		} else {
			throw new NotesException(4391, JavaString.getString("arg_must_be_viewentry_or_document"));
		}
		// Queue this note id to be added on the next update...
		if (addVector == null) {
			addVector = new Vector();
		}
		// The queue keeps duplicates; they are all sent and each one raises count by one when
		// flushed.
		addVector.addElement(new Integer(nid));
		haveAdds = true;
		cacheValid = false;
	}

	public void addEntry(Object objEntry, boolean force) throws NotesException {
		TRACE_MSG("addEntry(%s,%s)", objEntry, new Boolean(force));
		if (objEntry == null) {
			throw new NotesException(4447, JavaString.getString("missing_viewentry_or_document_object"));
		}
		if (force == false) {
			addEntry(objEntry);
		} else {
			// Force update, so go update any queued changes...
			doUpdate();
			if (objEntry instanceof ViewEntry) {
				ViewEntry e = (ViewEntry) objEntry;
				if (!e.isDocument()) {
					throw new NotesException(4462, JavaString.getString("must_contain_document"));
				}
				rVC.addOneEntry(e.summary.noteID, VECOLL_CACHE_SIZE);
			} else if (objEntry instanceof Document) {
				rVC.addOneEntry(((Document) objEntry).getLNoteID(), VECOLL_CACHE_SIZE);
			} else {
				throw new NotesException(4391, JavaString.getString("arg_must_be_viewentry_or_document"));
			}
			// Indicate that the cache is now bogus and increase the total number of valid entries...
			cacheValid = false;
			// Count rises by exactly one here without the server's reply being read.
			vc.count++;
		}
	}

	public void deleteEntry(lotus.domino.ViewEntry objEntry) throws NotesException {
		TRACE_MSG("deleteEntry(%s)", objEntry);
		if (objEntry == null) {
			throw new NotesException(4446, JavaString.getString("missing_viewentry_object"));
		}
		ViewEntry theEntry = (ViewEntry) objEntry;
		if (!theEntry.isDocument()) {
			throw new NotesException(4462, JavaString.getString("must_contain_document"));
		}
		if (theEntry.getParent() == null) {
			throw new NotesException(4433, JavaString.getString("view_entry_deleted"));
		}
		if (theEntry.getParent() != this) {
			throw new NotesException(4412, JavaString.getString("entry_not_from_collection"));
		}
		if (haveAdds) {
			try {
				rVC.deleteOneAndUpdate(theEntry.summary.collIdx, Utils.intVectorToArray(addVector));
			} catch (NotesException ne) {
				if (addVector != null) {
					addVector.removeAllElements();
				}
				haveAdds = false;
				throw ne;
			}
		} else {
			rVC.deleteOne(theEntry.summary.collIdx);
		}
		// Detaching the entry makes later getNextEntry or getPrevEntry calls with it throw the
		// deleted-entry error.
		theEntry.parent = null;
		theEntry.summary.ftSearchScore = 0;
		vc.count--;
		// The block still holds the removed entry, so it is marked invalid and the next navigation
		// call refetches.
		postUpdate(false, false, 0, null);
	}

	public void FTSearch(String query) throws NotesException {
		TRACE_MSG("FTSearch(%s)", query);
		doFTSearch(query, 0);
	}

	public void FTSearch(String query, int maxdocs) throws NotesException {
		TRACE_MSG("FTSearch(%s,%s)", query, new Integer(maxdocs));
		doFTSearch(query, maxdocs);
	}

	public void putAllInFolder(String folderName) throws NotesException {
		TRACE_MSG("putAllInFolder(%s)", folderName);
		// The block is refetched from the start so that queued additions reach the server before
		// the folder operation covers the whole collection.
		updateCache(0, 0);
		rVC.putAllInFolder(STR(folderName), true);
	}

	public void putAllInFolder(String folderName, boolean createOnFail) throws NotesException {
		TRACE_MSG("putAllInFolder(%s,%s)", folderName, new Boolean(createOnFail));
		updateCache(0, 0);
		rVC.putAllInFolder(STR(folderName), createOnFail);
	}

	public void removeAllFromFolder(String folderName) throws NotesException {
		TRACE_MSG("removeAllFromFolder(%s)", folderName);
		updateCache(0, 0);
		rVC.removeAllFromFolder(STR(folderName));
	}

	public void stampAll(String itemName, Object itemValue) throws NotesException {
		TRACE_MSG("stampAll(%s,%s)", itemName, itemValue);
		// Flushes queued additions first; the value is converted to the transport item form before
		// being stamped on every entry.
		updateCache(0, 0);
		ItemValue iv = new ItemValue();
		Utils.buildItemValue(itemValue, iv);
		rVC.stampAll(STR(itemName), iv);
	}

	public void removeAll(boolean force) throws NotesException {
		TRACE_MSG("removeAll(%s)", new Boolean(force));
		if (haveAdds) {
			try {
				vc = rVC.removeAllAndUpdate(force, VECOLL_CACHE_SIZE, Utils.intVectorToArray(addVector));
			} catch (NotesException ne) {
				if (addVector != null) {
					addVector.removeAllElements();
				}
				haveAdds = false;
				throw ne;
			}
		} else {
			vc = rVC.removeAll(force, VECOLL_CACHE_SIZE);
		}
		// The returned VCData replaces vc and its block is treated as starting at the first entry,
		// so an emptied collection makes isEmpty true.
		postUpdate(true, true, 0, vc.cache);
	}

	public void updateAll() throws NotesException {
		throw notImplemented();
	}
}
