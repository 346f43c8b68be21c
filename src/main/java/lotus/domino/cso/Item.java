/*
 * Wraps one item of a document held on a server, keeping a local ItemData copy of its name, type,
 * flags and values beside handles to the remote item. Readers first try to unpack the cached value
 * locally through Utils.unpackItemValue and otherwise ask the remote item, after getRItem(true)
 * has made the parent document send its pending updates. Writers change cachedData and queue a
 * Transaction on the parent document through buildValTrans or buildHdrTrans, so edits reach the
 * server only when the document sends its updates. An item built with a newID has no remote handle
 * until reInit(Transaction) supplies one, and most public methods call validate first so that
 * deleted or invalidated items throw.
 */
package lotus.domino.cso;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.Vector;

import lotus.domino.JavaString;
import lotus.domino.NotesEntityResolver;
import lotus.domino.NotesException;
import lotus.domino.Parser;
import lotus.domino.Processor;
import lotus.domino.XSLTResultTarget;
import lotus.domino.corba.IItem;
import lotus.domino.corba.IRichTextItem;
import lotus.domino.corba.ItemData;
import lotus.domino.corba.ItemFlags;
import lotus.domino.corba.ItemValue;
import lotus.domino.corba.MIMEEntityDataStructs;
import lotus.domino.corba.MIMEEntityDataV1_10;
import lotus.domino.corba.Transaction;
import lotus.domino.corba.UpdateDoc;

import org.omg.CORBA.IntHolder;
import org.xml.sax.InputSource;

/**
 * <h3>Class Description</h3>
 *
 * <li>The Item class represents a field in an Note document.
 * <li>An Item has a name and a value.
 * Every Item has one of several types, like text or number, indicated by a CONSTANT.
 *
 *
 * <h3>See Also:</h3>
 *
 * <li>Document
 * <li>Database
 * <li>Session
 * <li>Newsletter
 * <li>EmbeddedObject
 * <li>RichTextItem
 * <li>RichTextStyle
 *
 * @see Base
 * @see RichTextItem
 * @see lotus.domino.MIMEEntity
 * @see lotus.domino.Document
 * @see lotus.domino.DateTime
 * @see lotus.domino.Base
 * @see lotus.domino.Database
 * @see lotus.domino.Session
 * @see lotus.domino.Newsletter
 * @see lotus.domino.EmbeddedObject
 * @see lotus.domino.RichTextStyle
 */
@SuppressWarnings({"unchecked","rawtypes"})
public class Item extends Base implements lotus.domino.Item
{

    // Owning document whose monitor most methods take before this item's own, and whose
    // transaction queue receives every change; markInvalid sets it to null.
    private transient Document parentDoc = null;

    // Remote handle for a plain item; it stays null for items built with a newID until
    // reInit(Transaction) supplies the server's handle.
    private transient IItem rItem = null;

    // Remote handle for a rich text item; when it is non-null getRItem returns it in place of
    // rItem and appendToTextList refuses to run.
    private transient IRichTextItem rRTItem = null;

    // Local copy of name, type, flags, values and remote ID that the getters read and the setters
    // change before queueing; reInit and checkForcedUpdates replace it.
    private transient ItemData cachedData = null;

    // Set by markDeleted and cleared by reInit(ItemData); while it is true validate throws, which
    // blocks nearly every public call.
    private transient boolean deleted = false;

    // Sent with each queued Transaction so the document can tell which item a change belongs to
    // before it exists on the server; reInit(Transaction) resets it to 0.
    transient int newID = 0;

    /**
     * The constructor
     *
     * @param parentDoc
     *            parent document
     * @param data
     *            new item data
     */
    Item(Document parentDoc, ItemData data)
    {
        // Wraps an item that already exists remotely, so both handles come straight from the
        // ItemData and cachedData starts out matching the server.
        super(data.itemObject, parentDoc);
        TRACE_MSG("I:Item(Document:%s, ItemData:%s)", parentDoc, data.name); //$NON-NLS-1$
        this.parentDoc = parentDoc;
        this.rItem = data.itemObject;
        this.rRTItem = data.RTObject;
        this.cachedData = data;
    }

    /**
     * The constructor
     *
     * @param parentDoc
     *            CSO parent document
     * @param data
     *            new item data
     * @param newID new data ID
     */
    Item(Document parentDoc, ItemData data, int newID)
    {
        // Builds an item with no remote object yet, so rItem and rRTItem stay null and getRItem
        // returns null until reInit(Transaction) receives the kind 7 transaction that carries the
        // remote handle.
        super(null, parentDoc);
        TRACE_MSG("I:Item(Document:%s, ItemData:%s, id:%s) ", parentDoc, data.name, new Integer(newID)); //$NON-NLS-1$
        this.parentDoc = parentDoc;
        this.cachedData = data;
        this.newID = newID;
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#abstractText(int , boolean , boolean )
     */
    public String abstractText(int maxAbstractLength, boolean dropVowels, boolean useDictionary)
            throws NotesException
    {
        TRACE_MSG("E:abstractText(int, boolean, boolean) " + maxAbstractLength + " , " + dropVowels + " , " + useDictionary); //$NON-NLS-1$
        validate();
        String s = null;
        synchronized (parentDoc)
        {
            synchronized (this)
            {
                // getRItem(true) flushes the document's queued transactions first, so the abstract
                // is computed from the value including local edits that have not been sent yet.
                s = getRItem(true).getAbstract(maxAbstractLength, dropVowels, useDictionary);
            }
        }
        TRACE_MSG("X:abstractText(int, boolean, boolean) Result:" + s); //$NON-NLS-1$
        return s;
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#appendToTextList(java.lang.String)
     */
    public void appendToTextList(String text) throws NotesException
    {
        // Wraps the single string in a one-element Vector so that the filtering and type checks of
        // the Vector overload apply to it as well.
        Vector temp = new Vector();
        temp.addElement(text);
        appendToTextList(temp);
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#appendToTextList(java.util.Vector )
     */
    public void appendToTextList(Vector values) throws NotesException
    {
        TRACE_MSG("E:appendToTextList(Vector) " + values); //$NON-NLS-1$
        validate();
        int i, j;
        // A null Vector fails here with a NullPointerException, while an empty one returns below
        // without queueing anything.
        int origSize = values.size();
        // check for zero length list passed in
        if (origSize == 0)
        {
            TRACE_MSG("X:appendToTextList - empty list"); //$NON-NLS-1$
            return;
        }

        // Holds the strings that survive filtering; for example ["a", "", "b"] becomes ["a", "b"],
        // so zero-length entries never reach the item.
        Vector valuesToAppend = new Vector(origSize);
        // strip out zero length strings and check data type
        for (i = 0; i < origSize; i++)
        {
            // Any element that is not a String rejects the whole call before anything changes,
            // even when the other elements are valid strings.
            if (!(values.elementAt(i) instanceof String))
                throw new NotesException(4238, JavaString.getString("mixed_data_types"));
            if (((String) values.elementAt(i)).length() != 0)
                valuesToAppend.addElement(values.elementAt(i));
        }

        // if list passed in was entirely zero length strings, return
        int newSize = valuesToAppend.size();
        // A list made only of empty strings, such as ["", ""], leaves the item unchanged and
        // queues no transaction.
        if (newSize == 0)
            return;

        synchronized (parentDoc)
        {
            synchronized (this)
            {
                // Rich text items cannot take a text list, so the call is refused before the
                // cached value is touched.
                if (rRTItem != null)
                {
                    throw new NotesException(4199, JavaString.getString("not_text"));
                }
                long type = this.cachedData.values.discriminator();
                // A single string value is turned into an array: cached "x" plus ["a", "b"] gives
                // ["x", "a", "b"], while an empty cached string is simply replaced through
                // setValues.
                if (type == 3L)
                {
                    if (cachedData.values.StringValue().length() == 0)
                    {
                        setValues(valuesToAppend);
                    }
                    else
                    {
                        String[] s = new String[1 + newSize];
                        s[0] = cachedData.values.StringValue();
                        for (i = 0; i < newSize; i++)
                            s[i + 1] = (String) valuesToAppend.elementAt(i);
                        cachedData.values.StringArray(s);
                    }
                }
                else if (type == 4L)
                {
                    // An existing array is extended by copying the old entries first and the new
                    // ones after them: ["x", "y"] plus ["a"] gives ["x", "y", "a"].
                    String[] s = cachedData.values.StringArray();
                    String[] s2 = new String[s.length + newSize];
                    for (i = 0; i < s.length; i++)
                    {
                        s2[i] = s[i];
                    }
                    for (i = s.length; i < newSize + s.length; i++)
                    {
                        s2[i] = (String) valuesToAppend.elementAt(i - s.length);
                    }
                    cachedData.values.StringArray(s2);
                }
                else if (type == 0L)
                {
                    // A not-used value has nothing to keep, so the new strings replace it through
                    // setValues.
                    setValues(valuesToAppend);
                }
                else
                {
                    // Numeric, time and other value kinds cannot take text entries, so the call is
                    // refused with the not-text error.
                    throw new NotesException(4199, JavaString.getString("not_text"));
                }
                // Queues the new value for the parent document; unlike the other setters this path
                // does not call checkForcedUpdates.
                buildValTrans();
            }
        }
        TRACE_MSG("X:appendToTextList(Vector) " + values);
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#containsValue(java.lang.Object )
     */
    public boolean containsValue(Object obj) throws NotesException
    {
        TRACE_MSG("E:containsValue(Object) " + obj); //$NON-NLS-1$
        boolean result = false;
        validate();
        ItemValue iv = new ItemValue();
        // The argument is converted into the transport ItemValue before any lock is taken, and the
        // comparison itself is done by the remote item after pending updates are flushed.
        Utils.buildItemValue(obj, iv);
        synchronized (parentDoc)
        {
            synchronized (this)
            {
                result = this.getRItem(true).contains(iv);
            }
        }
        TRACE_MSG("X:containsValue(Object) Result:" + result); //$NON-NLS-1$
        return result;
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#copyItemToDocument(Document doc )
     */
    public lotus.domino.Item copyItemToDocument(lotus.domino.Document doc) throws NotesException
    {
        // An empty new name makes the copy keep this item's name, because doCreate replaces an
        // empty name with cachedData.name and the same-document check below treats an empty name
        // as no rename.
        return copyItemToDocument(doc, ""); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#copyItemToDocument(Document doc , String newName)
     */
    public lotus.domino.Item copyItemToDocument(lotus.domino.Document doc, String newName)
            throws NotesException
    {
        // Rejects a null target before validate or any tracing, so no pending updates are flushed
        // for a call that cannot succeed.
        if (doc == null) {
            throw new NotesException(4406, JavaString.getString("missing_document_object"));
        }
        TRACE_MSG("E:copyItemToDocument(Document, String) " + doc + " , " + newName); //$NON-NLS-1$
        Item newItem = null;
        ItemData data = null;
        Document targetDoc = (Document) doc;
        validate();
        // Both documents flush their queued transactions so that the remote copy starts from the
        // current value here and lands in a target that holds its own latest edits.
        parentDoc.sendUpdates();
        targetDoc.sendUpdates();
        synchronized (this)
        {
            try
            {
                // The remote item makes the copy first; a NotesException with id 4374 is swallowed
                // so that the local clone in doCreate is tried, and any other id is rethrown
                // unchanged.
                data = this.getRItem(false).copyItemToDocument(targetDoc.getRDocument(), STR(newName));
            }
            catch (NotesException i) {
                if (i.id != 4374) {
                    throw i;
                }
            }
            if (data == null)
            {
                // Fallback that clones the cached value into a new ItemData and asks the target's
                // remote document to create the item.
                data = doCreate(targetDoc, STR(newName), false);
            }
            if (data == null)
            {
                TRACE_MSG("X:copyItemToDocument(Document, String) Result:failed"); //$NON-NLS-1$
                return null;
            }
            // Copying onto the same document under the same name, for example "Subject" with an
            // empty new name, refreshes this wrapper from the returned data and returns it rather
            // than creating a second wrapper for one item.
            if (parentDoc == targetDoc && (STR(newName).length() == 0 || data.name.equalsIgnoreCase(cachedData.name)))
            {
                reInit(data);
                TRACE_MSG("X:copyItemToDocument(Document, String) Result:succeeded"); //$NON-NLS-1$
                return this;
            }
            // The target document first deletes its items with the copied name, then the new
            // wrapper is built and added to its cache.
            targetDoc.deleteItems(data.name);
            // The returned data decides the wrapper class: a rich text handle in it gives a
            // RichTextItem, otherwise a plain Item.
            if (data.RTObject != null) // richtextitem
                newItem = new RichTextItem(targetDoc, data);
            else newItem = new Item(targetDoc, data);

            targetDoc.addItemToCache(newItem);
            TRACE_MSG("X:copyItemToDocument(Document, String) Result:succeeded"); //$NON-NLS-1$
            return newItem;
        }
    }

    // Builds an ItemData holding a copy of this item's value, flags and type under the given name
    // and has the target document's remote object create it, returning what the server sends back.
    ItemData doCreate(Document doc, String name, boolean isCopy) throws NotesException
    {
        TRACE_MSG("E:doCreate(Document, String, boolean) " + doc + " , " + name + " , " + isCopy); //$NON-NLS-1$
        ItemValue clonedValue;
        synchronized (this)
        {
            // Items whose type code is 1, 1084, 1090 or 1085 are refused with the cannot-copy
            // error before any value is cloned.
            if (this.cachedData.type == 1)
            {
                throw new NotesException(4249, JavaString.getString("cannot_copy_item_type"));
            }
            if (this.cachedData.type == 1084
                   || this.cachedData.type == 1090
                   || this.cachedData.type == 1085) {
                throw new NotesException(4249, JavaString.getString("cannot_copy_item_type"));
            }
            // An empty name means the copy keeps this item's name.
            if (name.length() == 0) name = cachedData.name;
            int type = this.cachedData.values.discriminator();
            clonedValue = new ItemValue();
            // Only the not-used, string, string array, double and double array kinds can be
            // cloned; arrays are copied element by element, so the new item never shares an array
            // with this item's cache.
            switch (type)
            {
                case 3: // string
                    clonedValue.StringValue(cachedData.values.StringValue());
                    break;
                case 4: // stringarray
                    String[] s1 = cachedData.values.StringArray();
                    String[] newArray = new String[s1.length];
                    for (int i = 0; i < s1.length; i++)
                    {
                        newArray[i] = s1[i];
                    }
                    clonedValue.StringArray(newArray);
                    break;
                case 1: // doublevalue
                    clonedValue.DoubleValue(cachedData.values.DoubleValue());
                    break;
                case 2: // doublearray
                    double[] s2 = cachedData.values.DoubleArray();
                    double[] newDArray = new double[s2.length];
                    for (int i = 0; i < s2.length; i++)
                    {
                        newDArray[i] = s2[i];
                    }
                    clonedValue.DoubleArray(newDArray);
                    break;
                case 0: // not used
                    clonedValue.notUsed(true);
                    break;
                default:
                    // Every other value kind, such as time values, is refused with the same
                    // cannot-copy error.
                    throw new NotesException(4249, JavaString.getString("cannot_copy_item_type"));
            } // switch (type){
        }
        ItemData cd = new ItemData();
        cd.flags = cachedData.flags;
        cd.name = name;
        cd.type = cachedData.type;
        cd.values = clonedValue;

        // The remote create runs after this item's lock is released, so only the cloning above is
        // done under the lock.
        ItemData returnedID = doc.getRDocument().createItem(cd, isCopy);
        TRACE_MSG("X:doCreate(Document, String, boolean)  " + doc + " , " + name + " , " + isCopy);
        return returnedID;
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#getDateTimeValue()
     */
    public lotus.domino.DateTime getDateTimeValue() throws NotesException
    {
        TRACE_MSG("E:getDateTimeValue()"); //$NON-NLS-1$
        validate();

        DateTime dt = null;
        // Try to unpack value in noServer mode
        Object o = null;
        // Local attempt first: a DateTime, or a Vector whose first element is a DateTime, is
        // returned without contacting the server.
        synchronized (this)
        {
            o = Utils.unpackItemValue(getParentSession(), cachedData.values);
            if (o != null)
            {
                if (o instanceof DateTime)
                {
                    dt = (DateTime) o;
                }
                else if (o instanceof Vector && ((Vector) o).size() > 0 && ((Vector) o).elementAt(0) instanceof DateTime)
                {
                    dt = (DateTime) ((Vector) o).elementAt(0);
                }
                if (dt != null)
                {
                    TRACE_MSG("in noServer:getDateTimeValue() Result:" + dt); //$NON-NLS-1$
                    return dt;
                }
            }
        }
        // Couldn't unpack value, defer to server
        synchronized (parentDoc)
        {
            synchronized (this)
            {
                IItem it = getRItem(true);
                lotus.domino.corba.DateTime da = it.getValueAsDateTime();
                // The remote date is wrapped in a local DateTime tied to the session that owns the
                // parent database.
                dt = new DateTime((Session) parentDoc.getParentDatabase().getParent(), da);
            }
        }
        TRACE_MSG("X:getDateTimeValue() Result:" + dt); //$NON-NLS-1$
        return dt;
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#setDateTimeValue()
     */
    public void setDateTimeValue(lotus.domino.DateTime datetime) throws NotesException
    {
        TRACE_MSG("E:setDateTimeValue()"); //$NON-NLS-1$
        // Rejects a null date before validate, so nothing is queued and the deleted state is not
        // checked for this call.
        if (datetime == null)
        {
            throw new NotesException(4449, JavaString.getString("missing_datetime_object"));
        }
        validate();

        synchronized (parentDoc)
        {
            synchronized (this)
            {
                // Stores the date's transport data in the cache, queues it, then lets
                // checkForcedUpdates reload the item from the server if the item's type does not
                // match a time value.
                cachedData.values.TimeObject(((DateTime) datetime).getDateTimeData());
                buildValTrans();
                this.checkForcedUpdates();
            }
        }
        TRACE_MSG("X:setDateTimeValue() "); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#getLastModified()
     */
    public lotus.domino.DateTime getLastModified() throws NotesException
    {
        TRACE_MSG("I:getLastModified() "); //$NON-NLS-1$
        validate();

        lotus.domino.DateTime dt;
        synchronized (parentDoc)
        {
            synchronized (this)
            {
                // The modification time is only known to the server, so this always flushes
                // pending updates and asks the remote item.
                IItem it = getRItem(true);
                lotus.domino.corba.DateTime da = it.getLastModified();
                dt = new DateTime((Session) parentDoc.getParentDatabase().getParent(), da);
            }
        }
        return dt;
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#getName()
     */
    public String getName() throws NotesException
    {
        // The name is read from the cache, so no server call is made.
        validate();
        synchronized (this)
        {
            return cachedData.name;
        }
    }

    // Reads the cached name without validate, so it still answers after markDeleted or
    // markInvalid.
    String getNameNoValidate()
    {
        synchronized (this)
        {
            return cachedData.name;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#getParent()
     */
    public lotus.domino.Document getParent() throws NotesException
    {
        // Skips validate and returns the field directly, which is null once markInvalid has run.
        TRACE_MSG("I:getParent()"); //$NON-NLS-1$
        return parentDoc;
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#getText()
     */
    public String getText() throws NotesException
    {
        // Delegates with a squeeze indicator of 0.
        return this.getText(0);
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#getText(int )
     */
    public String getText(int squeezeInd) throws NotesException
    {
        TRACE_MSG("X:getText(int) " + squeezeInd); //$NON-NLS-1$
        validate();
        String s = null;
        // A negative indicator is refused after validate and before any update is sent to the
        // server.
        if (squeezeInd < 0)
        {
            throw new NotesException(4399, JavaString.getString("bad_value"));
        }
        synchronized (parentDoc)
        {
            synchronized (this)
            {
                // The text form is always built by the server, after pending updates are flushed
                // so it reflects local edits.
                IItem it = getRItem(true);
                s = it.getText(squeezeInd);
            }
        }
        TRACE_MSG("X:getText(int) Result:" + s); //$NON-NLS-1$
        return s;
    }

    /*
     * @see lotus.domino.Item#getType()
     */
    public int getType() throws NotesException
    {
        int type = -1;
        validate();
        synchronized (this)
        {
            // The type is the cached code; it changes locally only through setValueCustomDataBytes
            // or a reload in checkForcedUpdates.
            TRACE_MSG("X:getType() TypE:" + this + ":" + cachedData.type); //$NON-NLS-1$
            type = cachedData.type;
        }
        return type;
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#getValueDouble()
     */
    public double getValueDouble() throws NotesException
    {
        TRACE_MSG("E:getValueDouble()"); //$NON-NLS-1$
        validate();

        // Starts at 0.0 and is replaced either by the local unpack or by the server's conversion.
        Double d = 0.0D;
        boolean found = false;
        // Try to unpack value in noServer mode
        Object o = null;
        synchronized (this)
        {
            o = Utils.unpackItemValue(getParentSession(), cachedData.values);
            if (o != null)
            {
                // A Number, or a Vector whose first element is a Number, is used directly: a
                // cached [3.5, 7] gives 3.5.
                if (o instanceof Number)
                {
                    d = ((Number) o).doubleValue();
                    found = true;
                }
                else if (o instanceof Vector && ((Vector) o).size() > 0 && ((Vector) o).elementAt(0) instanceof Number)
                {
                    d = ((Number) ((Vector) o).elementAt(0)).doubleValue();
                    found = true;
                }

                if (found)
                {
                    TRACE_MSG("X:getValueAsDouble() Result:" + d); //$NON-NLS-1$
                    return d;
                }
            }
        }
        // Couldn't unpack value, defer to server
        synchronized (parentDoc)
        {
            synchronized (this)
            {
                IItem it = getRItem(true);
                d = it.getValueAsDouble();
            }
        }
        TRACE_MSG("X:getValueAsDouble() Result:" + d); //$NON-NLS-1$
        return d;
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#setValueDouble(double)
     */
    public void setValueDouble(double dvalue) throws NotesException
    {
        TRACE_MSG("E:setValueDouble(double) " + dvalue); //$NON-NLS-1$
        validate();
        synchronized (parentDoc)
        {
            synchronized (this)
            {
                // Replaces whatever kind the value had with a single double, queues it, then
                // reloads from the server if the cached type does not match a double value.
                cachedData.values.DoubleValue(dvalue);
                buildValTrans();
                this.checkForcedUpdates();
            }
        }
        TRACE_MSG("X:setValueDouble(double) " + dvalue); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#getValueInteger()
     */
    public int getValueInteger() throws NotesException
    {
        TRACE_MSG("E:getValueInteger() "); //$NON-NLS-1$
        validate();

        int i = 0;
        boolean found = false;
        // Try to unpack value in noServer mode
        Object o = null;
        synchronized (this)
        {
            o = Utils.unpackItemValue(getParentSession(), cachedData.values);
            if (o != null)
            {
                // Number.intValue truncates toward zero, so a cached 2.9 gives 2 and -2.9 gives
                // -2; a Vector contributes only its first element.
                if (o instanceof Number)
                {
                    i = ((Number) o).intValue();
                    found = true;
                }
                else if (o instanceof Vector && ((Vector) o).size() > 0 && ((Vector) o).elementAt(0) instanceof Number)
                {
                    i = ((Number) ((Vector) o).elementAt(0)).intValue();
                    found = true;
                }

                if (found)
                {
                    TRACE_MSG("E:getValueInteger() Result:" + i); //$NON-NLS-1$
                    return i;
                }
            }
        }
        // Couldn't unpack value, defer to server
        synchronized (parentDoc)
        {
            synchronized (this)
            {
                // The server path fetches a double and truncates it the same way, so both paths
                // give the same integer for the same value.
                IItem it = getRItem(true);
                double d = it.getValueAsDouble();
                i = new Double(d).intValue();
            }
        }
        TRACE_MSG("X:getValueInteger() Result:" + i); //$NON-NLS-1$
        return i;
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#setValueInteger(int)
     */
    public void setValueInteger(int ivalue) throws NotesException
    {
        TRACE_MSG("E:setValueInteger(int) " + ivalue); //$NON-NLS-1$
        validate();
        synchronized (parentDoc)
        {
            synchronized (this)
            {
                // The integer is stored as a double, so setValueInteger(5) caches 5.0 and
                // getValueDouble afterwards returns 5.0.
                cachedData.values.DoubleValue(ivalue);
                buildValTrans();
                this.checkForcedUpdates();
            }
        }
        TRACE_MSG("X:setValueInteger(int) " + ivalue); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#getValueString()
     */
    public String getValueString() throws NotesException
    {
        TRACE_MSG("E:getValueString() "); //$NON-NLS-1$
        validate();

        String s = null;
        //Try to unpack value in noServer mode
        Object o = null;
        synchronized (this)
        {
            o = Utils.unpackItemValue(getParentSession(), cachedData.values);
            if (o != null)
            {
                // A String, or a Vector whose first element is a String, is returned without a
                // server call; a cached ["a", "b"] gives "a".
                if (o instanceof String)
                {
                    s = (String) o;
                }
                else if (o instanceof Vector && ((Vector) o).size() > 0 && ((Vector) o).elementAt(0) instanceof String)
                {
                    s = (String) ((Vector) o).elementAt(0);
                }

                if (s != null)
                {
                    TRACE_MSG("X:getValueString() Result:" + s); //$NON-NLS-1$
                    return s;
                }
            }
        }
        // Couldn't unpack value, defer to server
        synchronized (parentDoc)
        {
            synchronized (this)
            {
                IItem it = getRItem(true);
                // The server's string conversion covers values that did not unpack to text, such
                // as numbers or rich text.
                s = it.getValueAsString();
            }
        }
        TRACE_MSG("X:getValueString() Result:" + s); //$NON-NLS-1$
        return s;
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#setValueString(java.lang.String)
     */
    public void setValueString(String svalue) throws NotesException
    {
        TRACE_MSG("E:setValueString(String) " + svalue); //$NON-NLS-1$
        validate();
        synchronized (parentDoc)
        {
            synchronized (this)
            {
                // An empty string is stored as a not-used value rather than as an empty string,
                // and a null string fails with a NullPointerException.
                if (svalue.length() == 0) cachedData.values.notUsed(true);
                else cachedData.values.StringValue(svalue);
                buildValTrans();
                this.checkForcedUpdates();
            }
        }
        TRACE_MSG("X:setValueString(String) " + svalue); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#setValueCustomDataBytes(java.lang.String ,
     *      byte[] )
     */
    public void setValueCustomDataBytes(String className, byte[] data) throws IOException, NotesException
    {
        // Custom data needs protocol 1.10 or later, checked before the arguments are inspected.
        this.validateVersion(1, 10);
        // Null or empty data returns silently, leaving the item unchanged.
        if (data == null || data.length == 0) return;
        // Data longer than 64000 bytes is refused before any chunk is sent.
        if (data.length > 64000)
        {
            //maximum value data length is 64000 bytes
            throw new NotesException(4581, JavaString.getString("custom_data_too_big"));
        }
        synchronized (parentDoc)
        {
            synchronized (this)
            {
                validate();
                IntHolder itemLength = new IntHolder(0);
                // send the data in chunks of at most 8K
                int startPos = 0;
                // Data is streamed in 8192-byte chunks through the same length holder; 20000 bytes
                // go as 8192, 8192 and 3616, while data shorter than 8192 goes in one call.
                int base = 8*1024;
                if (data.length < base)
                {
                    this.getRItem(true).setValueAsCustomData(className, data, itemLength);
                } else
                {
                    do
                    {
                        int count = data.length - startPos;
                        if (count > base) count = base;
                        byte[] chunk = new byte[count];
                        System.arraycopy(data, startPos, chunk, 0, count);
                        this.getRItem(true).setValueAsCustomData(className, chunk, itemLength);
                        startPos += count;
                    } while (startPos < data.length);
                }
                // The cached header is replaced to match the stored custom data: a fresh flags
                // object with summary off and save-to-disk on, type code 14, and the full bytes as
                // an octet value so a later read with a null class name is answered locally.
                cachedData.flags = new ItemFlags();
                cachedData.flags.isSummary = false;
                cachedData.flags.isSaveToDisk = true;
                cachedData.type = 14;
                cachedData.values.OctetArray(data);
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#setValueCustomData(java.lang.String ,
     *      java.lang.Object )
     */
    public void setValueCustomData(String className, Object data) throws IOException, NotesException
    {
        this.validateVersion(1, 10);
        synchronized (this)
        {
            this.validate();
            // The object is written with standard Java serialization, and the resulting bytes then
            // go through the byte-array path with its 64000-byte limit.
            ByteArrayOutputStream objectStream = new ByteArrayOutputStream();
            ObjectOutputStream streamWriter = new ObjectOutputStream(objectStream);
            streamWriter.writeObject(data);
            byte[] dataBytes = objectStream.toByteArray();
            streamWriter.close();
            this.setValueCustomDataBytes(className, dataBytes);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#setValueCustomData(java.lang.Object )
     */
    public void setValueCustomData(Object data) throws IOException, NotesException
    {
        // Uses the runtime class name of the object as the class name, so a null argument fails
        // here with a NullPointerException.
        this.setValueCustomData(data.getClass().getName(), data);
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#getValueCustomDataBytes(java.lang.String )
     */
    public byte[] getValueCustomDataBytes(String className) throws IOException, NotesException
    {
        this.validateVersion(1, 10);
        // we have an item be returned directly by Document instead of retrieving the data
        if (className == null)
        {
            synchronized (this)
            {
                this.validate();
                if (cachedData.values.discriminator() == 9)
                {
                    return cachedData.values.OctetArray();
                }
            }
        }
        // Otherwise the remote item returns the bytes for the given class name, which may still be
        // null, after pending updates are flushed.
        synchronized (parentDoc)
        {
            synchronized (this)
            {
                this.validate();
                return this.getRItem(true).getValueAsCustomData(className);
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#getValueCustomData(java.lang.String )
     */
    public Object getValueCustomData(String className) throws IOException, ClassNotFoundException, NotesException
    {
        Object itemData = null;
        this.validateVersion(1, 10);
        // we have an item be returned directly by Document
        if (className == null)
        {
            synchronized (this)
            {
                this.validate();
                if (cachedData.values.discriminator() == 9)
                {
                    byte[] b = cachedData.values.OctetArray();
                    ByteArrayInputStream objectStream1 = new ByteArrayInputStream(b);
                    ObjectInputStream streamReader1 = new ObjectInputStream(objectStream1);
                    itemData = streamReader1.readObject();
                    return itemData;
                }
            }
        }
        // we will retrieve it from the server
        synchronized (parentDoc)
        {
            synchronized (this)
            {
                this.validate();
                // The server's bytes are deserialized with standard Java serialization while both
                // locks are held.
                byte[] data = this.getRItem(true).getValueAsCustomData(className);
                ByteArrayInputStream objectStream = new ByteArrayInputStream(data);
                ObjectInputStream streamReader = new ObjectInputStream(objectStream);
                itemData = streamReader.readObject();
            }
            return itemData;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#getValueCustomData()
     */
    public Object getValueCustomData() throws IOException, ClassNotFoundException, NotesException
    {
        // Delegates with a null class name so that locally cached bytes are used when present.
        return this.getValueCustomData(null);
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#getValueDateTimeArray()
     */
    public Vector getValueDateTimeArray() throws NotesException
    {
        synchronized (this)
        {
            validate();
            this.validateVersion(1, 10);
            // Only items of type code 1024 are accepted; every other type is refused with the
            // not-date error before the server is contacted.
            if (cachedData.type != 1024)
            {
                throw new NotesException(4637, JavaString.getString("not_date"));
            }

            Vector dts = new Vector();
            // The server returns one ItemValue per entry, and each is unpacked locally; entries
            // that unpack to null are left out, so the result can be shorter than the server's
            // array.
            ItemValue [] rv = this.getRItem(true).getValueAsDateTimeArray();
            for (int i = 0; i < rv.length; i++)
            {
                Object o = Utils.unpackItemValue(getParentSession(), rv[i]);
                if (o != null) {
                    dts.addElement(o);
                }
            }
            return dts;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#getValues()
     */
    public Vector getValues() throws NotesException
    {
        TRACE_MSG("E:getValues() "); //$NON-NLS-1$
        validate();
        Vector vlist = null;
        synchronized (this)
        {
            // Values are built from the cache only; a Vector from the unpack is returned as it is,
            // and a single value is wrapped in a one-element Vector.
            Object o = Utils.unpackItemValue(getParentSession(), cachedData.values);
            if (o == null)
            {
                // A not-used or unknown value gives an empty Vector for plain items, while rich
                // text asks the server for its string form and returns it as the single element.
                if (rRTItem == null)
                { // no value, just return empty Vector
                    return new Vector();
                }
                else
                {
                    o = getRItem(true).getValueAsString();
                    TRACE_MSG("X:getValues() Result:null try server"); //$NON-NLS-1$
                }
            }
            else if (o instanceof Vector)
            {
                TRACE_MSG("X:getValues() Result:" + o); //$NON-NLS-1$
                return (Vector) o;
            }

            vlist = new Vector(1);
            vlist.addElement(o);
            TRACE_MSG("X:getValues() Result:" + vlist); //$NON-NLS-1$
            return vlist;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#setValues()
     */
    public void setValues(Vector values) throws NotesException
    {
        TRACE_MSG("E:setValues(Vector) " + values); //$NON-NLS-1$
        validate();
        ItemValue value = new ItemValue();
        // The whole Vector is converted before any lock is taken, so a conversion failure leaves
        // the cached value unchanged.
        Utils.buildItemValue(values, value);
        synchronized (parentDoc)
        {
            synchronized (this)
            {
                // Replaces the entire value, queues it, then reloads from the server if the new
                // value kind conflicts with the cached type.
                cachedData.values = value;
                buildValTrans();
                this.checkForcedUpdates();
            }
        }
        TRACE_MSG("X:setValues(Vector) " + values); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#getValueLength()
     */
    public int getValueLength() throws NotesException
    {
        TRACE_MSG("E:getValueLength() "); //$NON-NLS-1$
        validate();
        int len = 0;
        synchronized (parentDoc)
        {
            synchronized (this)
            {
                // The length is only known to the server, so pending updates are flushed first.
                IItem it = getRItem(true);
                len = it.getValueLength();
            }
        }
        TRACE_MSG("X:getValueLength() Result:" + len); //$NON-NLS-1$
        return len;
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#isAuthors()
     */
    public boolean isAuthors() throws NotesException
    {
        boolean authors = false;
        validate();
        synchronized (this)
        {
            TRACE_MSG("I:isAuthors() Result:" + cachedData.flags.isAuthors); //$NON-NLS-1$
            authors = cachedData.flags.isAuthors;
        }
        return authors;
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#setAuthors(boolean)
     */
    public void setAuthors(boolean authors) throws NotesException
    {
        TRACE_MSG("E:getAuthors(boolean) " + authors); //$NON-NLS-1$
        validate();
        synchronized (parentDoc)
        {
            synchronized (this)
            {
                cachedData.flags.isAuthors = authors;
                // Turning authors on also turns on names and summary, while turning it off leaves
                // those two flags as they are.
                if (authors)
                {
                    cachedData.flags.isNames = true;
                    cachedData.flags.isSummary = true;
                }
                // Queues all eight flags together, not just the one changed here.
                buildHdrTrans();
            }
        }
        TRACE_MSG("X:setAuthors(boolean) " + authors); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#isEncrypted()
     */
    public boolean isEncrypted() throws NotesException
    {
        boolean encrypted = false;
        validate();
        synchronized (this)
        {
            TRACE_MSG("I:isEncrypted() Result:" + cachedData.flags.isEncrypted); //$NON-NLS-1$
            encrypted = cachedData.flags.isEncrypted;
        }
        return encrypted;
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#setEncrypted(boolean)
     */
    public void setEncrypted(boolean encrypted) throws NotesException
    {
        TRACE_MSG("E:setEncrypted(boolean) " + encrypted); //$NON-NLS-1$
        validate();
        synchronized (parentDoc)
        {
            synchronized (this)
            {
                cachedData.flags.isEncrypted = encrypted;
                buildHdrTrans();
            }
        }
        TRACE_MSG("X:setEncrypted(boolean) " + encrypted); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#isNames()
     */
    public boolean isNames() throws NotesException
    {
        boolean names = false;
        validate();
        synchronized (this)
        {
            TRACE_MSG("I:isNames() Result:" + cachedData.flags.isNames); //$NON-NLS-1$
            names = cachedData.flags.isNames;
        }
        return names;
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#setNames(boolean)
     */
    public void setNames(boolean names) throws NotesException
    {
        TRACE_MSG("E:setNames(boolean) " + names); //$NON-NLS-1$
        validate();
        synchronized (parentDoc)
        {
            synchronized (this)
            {
                cachedData.flags.isNames = names;
                // Turning names on also turns on summary; turning it off leaves summary unchanged.
                if (names) cachedData.flags.isSummary = true;
                buildHdrTrans();
            }
        }
        TRACE_MSG("X:setNames(boolean) " + names); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#isProtected()
     */
    public boolean isProtected() throws NotesException
    {
        boolean protect = false;
        validate();
        synchronized (this)
        {
            TRACE_MSG("I:isProtected() Result:" + cachedData.flags.isProtected); //$NON-NLS-1$
            protect = cachedData.flags.isProtected;
        }
        return protect;
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#setProtected(boolean)
     */
    public void setProtected(boolean protect) throws NotesException
    {
        TRACE_MSG("E:setProtected(boolean) " + protect); //$NON-NLS-1$
        validate();
        synchronized (parentDoc)
        {
            synchronized (this)
            {
                cachedData.flags.isProtected = protect;
                buildHdrTrans();
            }
        }
        TRACE_MSG("X:setProtected(boolean) " + protect); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#isReaders()
     */
    public boolean isReaders() throws NotesException
    {
        boolean readers = false;
        validate();
        synchronized (this)
        {
            TRACE_MSG("I:isReaders() Result:" + cachedData.flags.isReaders); //$NON-NLS-1$
            readers = cachedData.flags.isReaders;
        }
        return readers;
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#setReaders(boolean)
     */
    public void setReaders(boolean readers) throws NotesException
    {
        TRACE_MSG("E:setReaders(boolean) " + readers); //$NON-NLS-1$
        validate();
        synchronized (parentDoc)
        {
            synchronized (this)
            {
                cachedData.flags.isReaders = readers;
                // Turning readers on also turns on names and summary, the same way setAuthors
                // does.
                if (readers)
                {
                    cachedData.flags.isNames = true;
                    cachedData.flags.isSummary = true;
                }
                buildHdrTrans();
            }
        }
        TRACE_MSG("X:setReaders(boolean) " + readers); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#isSaveToDisk()
     */
    public boolean isSaveToDisk() throws NotesException
    {
        boolean save = false;
        validate();
        synchronized (this)
        {
            TRACE_MSG("I:isSaveToDisk() Result:" + cachedData.flags.isSaveToDisk); //$NON-NLS-1$
            save = cachedData.flags.isSaveToDisk;
        }
        return save;
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#setSaveToDisk(boolean)
     */
    public void setSaveToDisk(boolean save) throws NotesException
    {
        TRACE_MSG("E:setSaveToDisk(boolean) " + save); //$NON-NLS-1$
        validate();
        synchronized (parentDoc)
        {
            synchronized (this)
            {
                cachedData.flags.isSaveToDisk = save;
                buildHdrTrans();
            }
        }
        TRACE_MSG("X:setSaveToDisk(boolean) " + save); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#isSigned()
     */
    public boolean isSigned() throws NotesException
    {
        boolean sign = false;
        validate();
        synchronized (this)
        {
            TRACE_MSG("X:isSigned() Result:" + cachedData.flags.isSigned); //$NON-NLS-1$
            sign = cachedData.flags.isSigned;
        }
        return sign;
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#setSigned(boolean)
     */
    public void setSigned(boolean sign) throws NotesException
    {
        TRACE_MSG("E:setSigned(boolean) " + sign); //$NON-NLS-1$
        validate();
        synchronized (parentDoc)
        {
            synchronized (this)
            {
                cachedData.flags.isSigned = sign;
                buildHdrTrans();
            }
        }
        TRACE_MSG("X:setSigned(boolean) " + sign); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#isSummary()
     */
    public boolean isSummary() throws NotesException
    {
        boolean summary = false;
        validate();
        synchronized (this)
        {
            TRACE_MSG("X:isSummary() Result:" + cachedData.flags.isSummary); //$NON-NLS-1$
            summary = cachedData.flags.isSummary;
        }
        return summary;
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#setSummary(boolean)
     */
    public void setSummary(boolean summary) throws NotesException
    {
        TRACE_MSG("E:setSummary(boolean) " + summary); //$NON-NLS-1$
        validate();
        synchronized (parentDoc)
        {
            synchronized (this)
            {
                cachedData.flags.isSummary = summary;
                buildHdrTrans();
            }
        }
        TRACE_MSG("X:setSummary(boolean) " + summary); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#remove()
     */
    public void remove() throws NotesException
    {
        TRACE_MSG("E:remove() "); //$NON-NLS-1$
        // call parent doc for delete
        parentDoc.removeItem(this);
        TRACE_MSG("E:remove() "); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see lotus.domino.Item#getMIMEEntity()
     */
    public lotus.domino.MIMEEntity getMIMEEntity() throws NotesException
    {
        TRACE_MSG("I:getMIMEEntity() "); //$NON-NLS-1$
        validate();
        synchronized (this) {
            Session s1 = (Session) parentDoc.getParentDatabase().getParent();
            // Protocol 1.10 and later use the V1_10 structure and return null when it, its prev
            // entry or that entry's MIME object is missing; versions from 1.1 use the Data502
            // form; anything older throws notSupported.
            if ( s1.isProtocolVersionAtLeast(1, 10) )
            {
                // getRItem(false) asks the server without flushing the queued updates first.
                MIMEEntityDataStructs mds = getRItem(false).getMIMEEntity();
                MIMEEntityDataV1_10 ds = mds.V1_10();
                if ( (ds == null) || (ds.prev == null)  || (ds.prev.MIMEObject == null) )
                {
                    return null;
                }
                return new MIMEEntity(parentDoc, this, mds);
            }
            else if ( s1.isProtocolVersionAtLeast(1, 1) )
            {
                MIMEEntityDataStructs mds = getRItem(false).getMIMEEntity();
                if (mds.Data502().MIMEObject == null) return null;
                return new MIMEEntity(parentDoc, this, mds.Data502());
            }
            else throw s1.notSupported();
        }
    }

    /**
     *
     * @return String
     */
    public String toString()
    {
        String rc = null;
        try
        {
            // getName validates, so a deleted or invalid item prints as null instead of throwing.
            rc = getName();
        }
        catch (Exception e)
        {
        }
        return rc;
    }

    /**
     * Marks a document/item pair as deleted.
     */
    void markDeleted()
    {
        TRACE_MSG("I:markDeleted() "); //$NON-NLS-1$
        synchronized (this)
        {
            // Once set, validate makes every later public call that validates throw the deleted
            // error until reInit(ItemData) clears it.
            deleted = true;
        }
    }

    /**
     * Returns the remote item, flushing pending document updates first
     * when <code>force</code> is true.
     */
    IItem getRItem(boolean force) throws NotesException
    {
        if (force)
        {
            // Flushing pending transactions first lets server reads see local edits; writers that
            // only queue a transaction pass false instead.
            parentDoc.sendUpdates();
        }
        // The rich text handle wins when present, so one call site serves both plain and rich text
        // items.
        if (rRTItem == null)
        {
            return rItem;
        } else
        {
            return rRTItem;
        }
    }

    void reInit(ItemData cachedData)
    {
        TRACE_MSG("I:reInit(ItemData) "); //$NON-NLS-1$
        synchronized (this)
        {
            // Replacing the cached data also revives an item marked deleted, as copyItemToDocument
            // does when copying onto its own name.
            this.cachedData = cachedData;
            deleted = false;
        }
    }

    void reInit(Transaction trans)
    {
        TRACE_MSG("I:reInit(Transaction) "); //$NON-NLS-1$
        // Only transactions of kind 7 carry the remote handle for a newly created item; all other
        // kinds are ignored.
        if (trans.type != 7) return;
        synchronized (this)
        {
            // From here on this item is addressed by its remote handle and remote ID, so later
            // transactions carry 0 in place of the temporary ID.
            newID = 0;
            rItem = trans.item;
            setRBase(rItem);
            cachedData.remoteID = trans.upd.remoteID();
        }
    }

    void reInit(ItemValue index)
    {
        TRACE_MSG("I:reInit(ItemValue) "); //$NON-NLS-1$
        synchronized (this)
        {
            // Replaces the cached value without queueing a transaction.
            cachedData.values = index;
        }
    }

    boolean idEqual(int[] targ)
    {
        TRACE_MSG("I:idEqual()"); //$NON-NLS-1$
        synchronized (this)
        {
            // Two IDs match only when they have the same non-zero length and equal elements,
            // checked from the last element back: [1, 2, 3] matches [1, 2, 3] but not [1, 2] or
            // [1, 2, 4].
            if (targ.length == 0 || targ.length != cachedData.remoteID.length) return false;
            for (int i = targ.length - 1; i >= 0; i--)
            {
                if (cachedData.remoteID[i] != targ[i]) return false;
            }
            return true;
        }
    }

    private void buildHdrTrans() throws NotesException
    {
        TRACE_MSG("E:buildHdrTrans() "); //$NON-NLS-1$
        // The flags are copied into a fresh ItemFlags, so changes made later to cachedData.flags
        // do not alter this queued transaction.
        ItemFlags flags = new ItemFlags();
        flags.isAuthors = cachedData.flags.isAuthors;
        flags.isEncrypted = cachedData.flags.isEncrypted;
        flags.isNames = cachedData.flags.isNames;
        flags.isProtected = cachedData.flags.isProtected;
        flags.isReaders = cachedData.flags.isReaders;
        flags.isSaveToDisk = cachedData.flags.isSaveToDisk;
        flags.isSigned = cachedData.flags.isSigned;
        flags.isSummary = cachedData.flags.isSummary;
        UpdateDoc upd = new UpdateDoc();
        upd.itemFlgs(flags);
        // Transaction kind 4 carries the flags; the remote handle is null for items that exist
        // only locally, which is why newID is sent with it.
        Transaction trans = new Transaction(cachedData.name, getRItem(false), 4, newID, upd);
        parentDoc.addTrans(trans);
        TRACE_MSG("X:buildHdrTrans() "); //$NON-NLS-1$
    }

    private void buildValTrans() throws NotesException
    {
        TRACE_MSG("E:buildValTrans() "); //$NON-NLS-1$
        UpdateDoc upd = new UpdateDoc();
        // Transaction kind 5 carries the cached value, the newID and the remote handle, which may
        // still be null; it is queued on the parent document.
        upd.itemVal(cachedData.values);
        Transaction trans = new Transaction(cachedData.name, getRItem(false), 5, newID, upd);
        parentDoc.addTrans(trans);
        TRACE_MSG("X:buildValTrans() "); //$NON-NLS-1$
    }

    /**
     * Refetches the item data from the server when the cached value kind
     * does not match the item type.
     */
    void checkForcedUpdates() throws NotesException
    {
        TRACE_MSG("E:checkForcedUpdates() " + cachedData.name); //$NON-NLS-1$
        boolean forceUpdate = false;
        int type = cachedData.type; //get from ItemData
        // Each value kind is checked against the type codes allowed for it: doubles need 768,
        // strings need 1280, 1075, 1076 or 1074, kinds 5 and 7 need 1024, and kinds 6 and 8 always
        // reload.
        switch (cachedData.values.discriminator())
        {
            case 1:
            case 2:
                // check for conflict
                if (type != 768)
                    forceUpdate = true;
                break;
            case 3:
            case 4:
                // check for conflict
                if (type != 1280 && type != 1075 && type != 1076 && type != 1074)
                    forceUpdate = true;
                break;
            case 5:
            case 7:
                // check for conflict
                if (type != 1024) forceUpdate = true;
                break;
            case 6:
            case 8:
                forceUpdate = true;
                break;
            // Not-used, octet and any other kinds never cause a reload.
            default:
                break;
        } // switch
        if (forceUpdate) {
            // The reload flushes the queued value first, then takes the server's ItemData, so
            // cachedData gains the type the server assigned; for example, a double set on an item
            // of type 1280 is reloaded here.
            this.cachedData = getRItem(true).getData();
        }
        TRACE_MSG("X:checkForcedUpdates() "); //$NON-NLS-1$
    }

    /**
     * Checks that the item is neither deleted nor invalid.
     */
    void validate() throws NotesException
    {
        // The deleted state is checked before Base.checkValid, so a deleted item throws the
        // deleted error even when it is also invalid.
        if (deleted) {
            throw new NotesException(4376, JavaString.getString("object_deleted"));
        }

        checkValid();
    }

    private Session getParentSession() throws NotesException
    {
        // Throws a NullPointerException once markInvalid has cleared parentDoc.
        return (Session) parentDoc.getParentDatabase().getParent();
    }

    void markInvalid() throws NotesException
    {
        TRACE_MSG("I:markInvalid() "); //$NON-NLS-1$
        synchronized (this)
        {
            // Drops both remote handles and the parent document before Base marks the object
            // invalid, so later calls that reach the remote item or the document fail.
            rRTItem = null;
            rItem = null;
            parentDoc = null;
            super.markInvalid();
        }
    }

    /*
     * XML access to the item text.
     *
     * */

    public Reader getReader() throws NotesException {
        // The XML readers all take their text from getText, so they see the server's text form
        // after pending updates are flushed.
        return new StringReader(getText());
    }

    public InputSource getInputSource() throws NotesException {
        // The item's name from toString is passed along with the reader and the parent document.
        return NotesEntityResolver.newEntityInputSource(getReader(), getParent(), toString());
    }

    public InputStream getInputStream() throws NotesException {
        // String.getBytes uses the platform default charset, so non-ASCII text is encoded
        // according to the running JVM.
        return new ByteArrayInputStream(getText().getBytes());
    }

    protected Session getSession() throws NotesException {
        // Goes through getParent rather than the parentDoc field, reaching the same session that
        // getParentSession returns.
        return (Session) getParent().getParentDatabase().getParent();
    }

    public org.w3c.dom.Document parseXML(boolean validate)
        throws IOException, NotesException
    {
        // The validate flag is passed on to the Parser, which parses the input source built from
        // the item's text.
        return new Parser(validate).parse(getSession(), getInputSource());
    }

     public void transformXML(Object styleSheet, XSLTResultTarget result)
        throws NotesException
    {
        TRACE_MSG("E:transformXML: ", styleSheet, result); //$NON-NLS-1$
        // A new Processor applies the style sheet to the item's text and writes the output to the
        // given result target.
        Processor processor = new Processor();
        processor.process(getSession(), getInputSource(), styleSheet, result);
        TRACE_MSG("X:transformXML: ", styleSheet, result); //$NON-NLS-1$
    }


}
