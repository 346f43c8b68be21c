/*
 * Wraps the summary data of one view row and answers questions about it without further remote
 * calls, except when loading the document. The constructor works out the owning View from
 * whichever navigator, collection or view created the entry, and classifies the row from its note
 * ID bits. Most public getters first call validate, which rejects entries whose summary was
 * flagged empty. The backing Document is fetched lazily through the parent database and cached
 * until markInvalid clears it.
 */
package lotus.domino.cso;

import java.util.Vector;

import lotus.domino.JavaString;
import lotus.domino.NotesException;
import lotus.domino.corba.CollectionPos;
import lotus.domino.corba.ItemValue;
import lotus.domino.corba.SummaryData;

public class ViewEntry extends Base implements lotus.domino.ViewEntry {

    static final byte TYPE_DOCUMENT = 1;
    static final byte TYPE_CATEGORY = 2;
    static final byte TYPE_TOTAL = 3;
    /**
     * The object that produced this entry: a ViewNavigator, ViewEntryCollection or View.
     */
    transient Object parent;
    transient View parentView;
    transient Document doc = null;
    transient byte veType;
    transient boolean isEmptyEntry;
    transient SummaryData summary;

    ViewEntry(Object parent, SummaryData s) {
        TRACE_MSG("ViewEntry(Object,SummaryData");
        this.parent = parent;
        // Any other non-null parent type fails the View cast with ClassCastException; a null
        // parent leaves parentView null.
        if (this.parent instanceof ViewNavigator) {
            this.parentView = ((ViewNavigator) this.parent).parentView;
        } else if (this.parent instanceof ViewEntryCollection) {
            this.parentView = ((ViewEntryCollection) this.parent).parent;
        } else {
            this.parentView = (View) this.parent;
        }
        summary = s;
        final int nid = s.noteID;
        isEmptyEntry = s.isEmpty;
        // Both top bits set means a total row, e.g. 0xC0000001; only the highest bit set, e.g.
        // 0x80000005, means a category; otherwise, e.g. 0x000008F6, a document.
        if ((nid & 0xC0000000) == 0xC0000000) {
            veType = TYPE_TOTAL;
        } else if ((nid & 0x80000000) == 0x80000000) {
            veType = TYPE_CATEGORY;
        } else {
            veType = TYPE_DOCUMENT;
        }
    }

    Database getParentDatabase() {
        TRACE_MSG("getParentDatabase()");
        if (parentView != null) {
            return parentView.parent;
        } else {
            return null;
        }
    }

    View getParentView() {
        return parentView;
    }

    void validate() throws NotesException {
        TRACE_MSG("validate()");
        // An entry flagged empty is refused before the general validity check from Base.
        if (isEmptyEntry) {
            throw new NotesException(4432, JavaString.getString("view_entry_removed"));
        } else {
            checkValid();
        }
    }

    void markInvalid() throws NotesException {
        // Clearing parent and doc under the lock drops the cached document together with the base
        // invalidation.
        synchronized (this) {
            TRACE_MSG("markInvalid()");
            parent = null;
            doc = null;
            super.markInvalid();
        }
    }

    public boolean isDocument() throws NotesException {
        validate();
        return (veType == TYPE_DOCUMENT);
    }

    public boolean isCategory() throws NotesException {
        validate();
        return (veType == TYPE_CATEGORY);
    }

    public boolean isTotal() throws NotesException {
        validate();
        return (veType == TYPE_TOTAL);
    }

    public Object getParent() {
        return parent;
    }

    public lotus.domino.Document getDocument() throws NotesException {
        validate();
        TRACE_MSG("getDocument()");
        if (veType != TYPE_DOCUMENT) {
            return null;
        }
        if (doc == null) {
            Database db = getParentDatabase();
            // The ID is passed as upper-case hex, e.g. note ID 2294 becomes "8F6"; the result is
            // cached in doc for later calls.
            doc = (Document) db.getVEDocumentByID(Integer.toHexString(summary.noteID).toUpperCase());
        }
        return doc;
    }

    public int getSiblingCount() throws NotesException {
        validate();
        return summary.numSiblings;
    }

    public int getChildCount() throws NotesException {
        validate();
        return summary.numChildren;
    }

    public int getDescendantCount() throws NotesException {
        validate();
        return summary.numDescendants;
    }

    public int getIndentLevel() throws NotesException {
        validate();
        return summary.cPos.level;
    }

    public int getColumnIndentLevel() throws NotesException {
        validate();
        return summary.indentLevel;
    }

    /**
     * Joins tumbler slots 0 through level with the separator, e.g. level 2 and tumbler [1, 3, 2]
     * with '.' gives "1.3.2".
     */
    public String getPosition(char separator) throws NotesException {
        validate();
        final CollectionPos pp = summary.cPos;
        String position = "";

        for (int i = 0; i <= pp.level; i++) {
            position += Integer.toString(pp.tumbler[i]);
            if (i < pp.level) {
                position += (separator);
            }
        }
        TRACE_MSG("getPosition() = " + position);
        return position;
    }

    /**
     * Unlike most getters this skips validate, and category and total rows get an empty string.
     */
    public String getNoteID() {
        if (veType != TYPE_DOCUMENT) {
            return "";
        } else {
            return Integer.toHexString(summary.noteID).toUpperCase();
        }
    }

    public String getUniversalID() throws NotesException {
        validate();
        if (veType != TYPE_DOCUMENT) {
            return "";
        } else {
            return summary.UNID;
        }
    }

    public boolean isConflict() throws NotesException {
        validate();
        return summary.bIsConflict;
    }

    public Vector getColumnValues() throws NotesException {
        validate();
        TRACE_MSG("getColumnValues()");
        final Vector values = new Vector(summary.numItems);
        for (int i = 0, len = summary.numItems; i < len; i++) {
            final ItemValue c = summary.itemBuffer[i];
            // Each summary item is unpacked with the session that owns the parent database, giving
            // one value per column in item order.
            values.addElement(Utils.unpackItemValue((Session) getParentDatabase().getParent(), c));
        }
        return values;
    }

    public int getFTSearchScore() throws NotesException {
        validate();
        TRACE_MSG("getFTSearchScore()");
        return summary.ftSearchScore;
    }

    /**
     * Reflects only the empty-entry flag, not the invalidation that markInvalid performs.
     */
    public boolean isValid() {
        return (!isEmptyEntry);
    }

}
