/*
 * Caches an outline entry's properties on the client side of a remote interface and keeps that
 * cache in step with the remote entry. A constructor or reset() loads the cache, plain getters
 * read it without a remote call, and property setters edit it and then call save() to send it
 * back. The link setters (note link, URL, named element, action) pass the cache in a holder, let
 * the remote side rewrite it, and copy the result back. From protocol 1.1 the cache is an
 * OutlineEntryData502 inside an OutlineEntryDataStructs container, with outlineEntryData pointing
 * at its nested outlineEntry. Below 1.1 only the flat OutlineEntryData is used, and the 502-only
 * properties throw notSupported.
 */
package lotus.domino.cso;

import lotus.domino.JavaString;
import lotus.domino.NotesException;
import lotus.domino.corba.IDatabase;
import lotus.domino.corba.IDocument;
import lotus.domino.corba.IOutlineEntry;
import lotus.domino.corba.IView;
import lotus.domino.corba.OutlineEntryData;
import lotus.domino.corba.OutlineEntryData502;
import lotus.domino.corba.OutlineEntryDataHolder;
import lotus.domino.corba.OutlineEntryDataStructs;
import lotus.domino.corba.OutlineEntryDataStructsHolder;

public class OutlineEntry extends Base implements lotus.domino.OutlineEntry
{
	/**
	 * Status returned by reset() and save() on every path that does not throw.
	 */
	static final int NOERROR = 0;

	private transient Outline 			parentOutline	= null;
	private transient IOutlineEntry 	iOutlineEntry	= null;

	/**
	 * Flat property cache read by the common getters. At 1.1+ it is the same object as
	 * outlineEntryData502.outlineEntry, so a write through either field lands in the struct that
	 * save() sends.
	 */
	private transient OutlineEntryData		   outlineEntryData = null;
	/**
	 * In/out holder for the pre-1.1 link setters; its value is overwritten before each call, so it
	 * needs no seeding.
	 */
	private transient OutlineEntryDataHolder   outlineEntryDataHolder = new OutlineEntryDataHolder();
	private transient OutlineEntryData502	   outlineEntryData502 = null;
	/**
	 * In/out holder for the 1.1+ link setters. fillOutlineEntryDataStructsHolder writes into
	 * holder.value rather than replacing it, so the value must already hold a container before the
	 * first link setter runs.
	 */
	private transient OutlineEntryDataStructsHolder outlineEntryDataStructsHolder = new OutlineEntryDataStructsHolder();
	private transient OutlineEntryDataStructs   outlineEntryDataStructs = null;
	
    protected transient boolean isRemoved = false;

	/**
	 * Fetches the current state from the remote entry at construction, choosing the container form
	 * or the flat form by protocol version.
	 */
	OutlineEntry(Outline parentOutline, IOutlineEntry iOutlineEntry)
		throws NotesException
	{
		super(iOutlineEntry);
		this.iOutlineEntry = iOutlineEntry;
		this.parentOutline = parentOutline;
	    if ( parentOutline.session.isProtocolVersionAtLeast(1, 1) ) {
	    	outlineEntryDataStructs = iOutlineEntry.reset_U();
	    	unpackOutlineEntryDataStructs(outlineEntryDataStructs);
	    	outlineEntryDataStructsHolder.value = outlineEntryDataStructs;
	    }
	    else
	    	outlineEntryData = iOutlineEntry.reset();
	}

	/**
	 * Takes already-fetched flat data and sets only the flat cache; the 502 struct, the container
	 * and the structs holder stay unset.
	 */
	OutlineEntry(Outline parentOutline, IOutlineEntry iOutlineEntry, 
	        OutlineEntryData outlineEntryData) throws NotesException
	{
		super(iOutlineEntry);
		this.iOutlineEntry = iOutlineEntry;
		this.parentOutline = parentOutline;
	    this.outlineEntryData = outlineEntryData;
	}

	/**
	 * Takes an already-fetched container and unpacks it the same way the two-argument constructor
	 * does at 1.1+.
	 */
	OutlineEntry(Outline parentOutline, IOutlineEntry iOutlineEntry, 
	        OutlineEntryDataStructs oeds) throws NotesException
	{
		super(iOutlineEntry);
		this.iOutlineEntry = iOutlineEntry;
		this.parentOutline = parentOutline;
	    this.outlineEntryDataStructs = oeds;
	    unpackOutlineEntryDataStructs(outlineEntryDataStructs);
	    // This constructor and the two-argument one at 1.1+ seed the structs holder, on which the
	    // holder-based setters at 1.1+ depend.
	    outlineEntryDataStructsHolder.value = this.outlineEntryDataStructs;
	}
	
	private void validate() throws NotesException
	{
		if ( isRemoved )
			throw new NotesException(4376, JavaString.getString("object_deleted") );
		else
			this.checkValid();
	}
	
	/**
	 * Copies the current 502 struct back into the container that save() sends, so edits made
	 * through either cache field are included.
	 */
	void fillOutlineEntryDataStructs() 
	{
		outlineEntryDataStructs.Data502(outlineEntryData502);
	}
	
	/**
	 * Pulls the 502 struct out of a container and re-points outlineEntryData at its nested entry,
	 * which keeps the two cache fields aliased.
	 */
	void unpackOutlineEntryDataStructs(OutlineEntryDataStructs oeds) 
	{
		outlineEntryData502 = oeds.Data502();
	    outlineEntryData = outlineEntryData502.outlineEntry;
	}
	
	/**
	 * Same as fillOutlineEntryDataStructs, but it writes into the holder's container so that
	 * container can go out as an in/out argument.
	 */
	void fillOutlineEntryDataStructsHolder() 
	{
		outlineEntryDataStructsHolder.value.Data502(outlineEntryData502);
	}
	
	/**
	 * Reads back what the remote call left in the holder and restores the aliasing of
	 * outlineEntryData.
	 */
	void unpackOutlineEntryDataStructsHolder() 
	{
		outlineEntryData502 = outlineEntryDataStructsHolder.value.Data502();
	    outlineEntryData = outlineEntryData502.outlineEntry;
	}
	
	/**
	 * Discards unsaved local edits by reloading from the remote entry. At 1.1+ only the unpacked
	 * structs are replaced; the existing container and holder are kept and are refilled from the
	 * new struct before their next use.
	 */
	public int reset() throws NotesException
	{
	    if ( parentOutline.session.isProtocolVersionAtLeast(1, 1) )
	    	unpackOutlineEntryDataStructs(iOutlineEntry.reset_U());
	    else
	    	outlineEntryData = iOutlineEntry.reset();
		return NOERROR;
	}

	IOutlineEntry getInterface() throws NotesException
	{
		return iOutlineEntry;
	}

	/**
	 * Each overload rejects null with its own error code, then passes exactly one non-null remote
	 * handle to doSetNoteLink.
	 */
	public boolean setNoteLink(lotus.domino.Database db) throws NotesException
	{
		if ( db == null )
			throw new NotesException(4405, JavaString.getString("missing_db_object"));
		return doSetNoteLink( ((lotus.domino.cso.Database) db).getRDatabase(), 
		                       null, null );
	}

	public boolean setNoteLink(lotus.domino.View vw)
		throws NotesException
	{
		if ( vw == null )
			throw new NotesException(4407, JavaString.getString("missing_view_object"));
		return doSetNoteLink( null, 
		                       ((lotus.domino.cso.View) vw).rView, null );
	}

	public boolean setNoteLink(lotus.domino.Document doc)
		throws NotesException
	{
		if ( doc == null )
			throw new NotesException(4406, JavaString.getString("missing_document_object"));
		return doSetNoteLink( null, 
		                       null, ((lotus.domino.cso.Document) doc).getRDocument() );
	}


	/**
	 * Shared body of the three setNoteLink overloads. The lock keeps the fill, the remote call and
	 * the unpack together, so a concurrent link setter cannot change the holder contents between
	 * those steps.
	 */
	boolean doSetNoteLink(IDatabase db, IView vw, IDocument doc)
	throws NotesException
	{
		boolean bStatus = false;

		synchronized (this)
		{
		    if ( parentOutline.session.isProtocolVersionAtLeast(1, 1) ) {
                // The remote call reads and may rewrite the holder, so the cache is packed first
                // and unpacked afterwards; without the unpack, getters would keep returning the
                // values from before the link was set.
                fillOutlineEntryDataStructsHolder();
                bStatus = iOutlineEntry.setNoteLink_U(db, vw, doc, outlineEntryDataStructsHolder);
    		    unpackOutlineEntryDataStructsHolder();
		    }
            else
            {
                // Below 1.1 the flat data travels in its own holder with the same in/out pattern.
                outlineEntryDataHolder.value = outlineEntryData;
                bStatus = iOutlineEntry.setNoteLink(db, vw, doc, outlineEntryDataHolder);
		        outlineEntryData = outlineEntryDataHolder.value;
		     }
	    }

		return bStatus;
	}

	/**
	 * This follows the same fill, call and unpack sequence as the other link setters, under the
	 * object lock as they do.
	 */
	public boolean setURL(String urlLink) throws NotesException
	{
		boolean bStatus = false;

		synchronized (this)
		{
		    if ( parentOutline.session.isProtocolVersionAtLeast(1, 1) ) {
                fillOutlineEntryDataStructsHolder();
                bStatus = iOutlineEntry.setURL_U(STR(urlLink), outlineEntryDataStructsHolder);
		        unpackOutlineEntryDataStructsHolder();
		    }
            else
            {
                outlineEntryDataHolder.value = outlineEntryData;
                bStatus = iOutlineEntry.setURL(STR(urlLink), outlineEntryDataHolder);
		        outlineEntryData = outlineEntryDataHolder.value;
		    }
		}
		return bStatus;
	}

	public boolean setNamedElement(lotus.domino.Database db, String namedElementName, int elementType)
		throws NotesException
	{
		boolean bStatus;

		// The null check comes before the lock and the protocol branch, so a missing database
		// fails without touching the cache.
		if ( db == null )
			throw new NotesException(4405, JavaString.getString("missing_db_object"));

		synchronized (this)
		{
		    if ( parentOutline.session.isProtocolVersionAtLeast(1, 1) ) {
                fillOutlineEntryDataStructsHolder();
                bStatus = iOutlineEntry.setNamedElement_U(((lotus.domino.cso.Database) db).getRDatabase(),
                                                STR(namedElementName), elementType, outlineEntryDataStructsHolder);
			    unpackOutlineEntryDataStructsHolder();
		    }
            else
            {
                outlineEntryDataHolder.value = outlineEntryData;
                bStatus = iOutlineEntry.setNamedElement(((lotus.domino.cso.Database) db).getRDatabase(),
                                                STR(namedElementName), elementType, outlineEntryDataHolder);
			    outlineEntryData = outlineEntryDataHolder.value;
			}
		}

		return bStatus;
	}

	public boolean setAction(String formula) throws NotesException
	{
		boolean bStatus;

		synchronized (this)
		{
		    if ( parentOutline.session.isProtocolVersionAtLeast(1, 1) ) {
                fillOutlineEntryDataStructsHolder();
                bStatus = iOutlineEntry.setAction_U(STR(formula), outlineEntryDataStructsHolder);
			    unpackOutlineEntryDataStructsHolder();
	    	}
	    	else
	    	{
                outlineEntryDataHolder.value = outlineEntryData;
                bStatus = iOutlineEntry.setAction(STR(formula), outlineEntryDataHolder);
		        outlineEntryData = outlineEntryDataHolder.value;
		    }
		}

		return bStatus;
	}

	/**
	 * Sends the whole cached state, not only the changed field. At 1.1+ the 502 struct is first
	 * copied into the container, because the setters edit the struct and not the container.
	 */
	public int save() throws NotesException
	{
		if ( parentOutline.session.isProtocolVersionAtLeast(1, 1) )
		{
			fillOutlineEntryDataStructs();
			iOutlineEntry.save_U(outlineEntryDataStructs);
		}
		else
			iOutlineEntry.save(outlineEntryData);
		return NOERROR;
	}

	/**
	 * Builds a new Database wrapper on each call; returns null when the remote entry has no
	 * database or the outline has no session.
	 */
	public lotus.domino.Database getDatabase()
		throws NotesException
	{
		lotus.domino.Database rDb = null;
		Session pSession = null;

		IDatabase iDb = iOutlineEntry.getDatabase();
		if ( iDb != null )
		{
			pSession = parentOutline.getSession();
			if ( pSession != null )
				rDb = new Database(pSession, iDb);
		}
		return rDb;
	}

	/**
	 * Wraps the view's own remote parent in a new Database so the returned View has a parent
	 * object. Returns null if the remote view, the session or that parent is missing.
	 */
	public lotus.domino.View getView() throws NotesException
	{
		lotus.domino.View rView = null;
		Session pSession = null;
		Database prDb = null;
		IDatabase pDb = null;

		IView iView = iOutlineEntry.getView();
		if ( iView != null)
		{
			pSession = parentOutline.getSession();
			if ( pSession != null )
			{
				pDb = iView.getParent();
				if ( pDb != null )
				{
					prDb = new Database(pSession, pDb);
					rView = new View(prDb, iView);
				}
			}
		}
		return rView;
	}

	/**
	 * Same construction as getView, applied to the linked document and its remote parent.
	 */
	public lotus.domino.Document getDocument()
		throws NotesException
	{
		lotus.domino.Document rDoc = null;
		Session pSession = null;
		Database prDb = null;
		IDatabase pDb = null;

		IDocument iDoc = iOutlineEntry.getDocument();
		if ( iDoc != null )
		{
			pSession = parentOutline.getSession();
			if ( pSession != null )
			{
				pDb = iDoc.getParent();
				if ( pDb != null )
				{
					prDb = new Database(pSession, pDb);
					rDoc = new Document(prDb, iDoc);
				}
			}
		}
		return rDoc;
	}

	public String getNamedElement()
		throws NotesException
	{
		return iOutlineEntry.getNamedElement();
	}

	/**
	 * Formula text comes from the remote action property, which is the value setAction writes.
	 */
	public String getFormula()
		throws NotesException
	{
		return iOutlineEntry.getAction();
	}

	public String getURL()
		throws NotesException
	{
		return iOutlineEntry.getURL();
	}

	public lotus.domino.Outline getParent()
		throws NotesException
	{
		return parentOutline;
	}

/* Getters for the cached OutlineEntryData properties */
	public boolean hasChildren() throws NotesException
	{ return outlineEntryData.bHasChildren; }

	/**
	 * These cached getters show the state from the last constructor, reset() or link setter, plus
	 * any local edits since, not the live remote entry.
	 */
	public boolean isInThisDB() throws NotesException
	{ return outlineEntryData.bIsInThisDB; }

	public boolean isHidden() throws NotesException
	{ return outlineEntryData.bIsHidden; }

	/**
	 * Properties held only in the 502 struct exist only from protocol 1.1; on older sessions the
	 * getter throws instead of returning a default.
	 */
	public boolean isHiddenFromNotes() throws NotesException
	{ 
		if ( parentOutline.session.isProtocolVersionAtLeast(1, 1) )
			return outlineEntryData502.bIsHiddenFromNotes; 
		else
		    throw parentOutline.session.notSupported();
	}
	
	public boolean isHiddenFromWeb() throws NotesException
	{ 
		if ( parentOutline.session.isProtocolVersionAtLeast(1, 1) )
			return outlineEntryData502.bIsHiddenFromWeb; 
		else
		    throw parentOutline.session.notSupported();
	}
	
	public boolean getKeepSelectionFocus() throws NotesException
	{ 
		if ( parentOutline.session.isProtocolVersionAtLeast(1, 1) )
			return outlineEntryData502.bKeepSelectionFocus; 
		else
		    throw parentOutline.session.notSupported();
	}

	public boolean isPrivate() throws NotesException
	{ return outlineEntryData.bIsPrivate; }

	public int getType() throws NotesException
	{ return outlineEntryData.lType; }

	public int getEntryClass() throws NotesException
	{
		return outlineEntryData.lClass;
	}

	public String getLabel() throws NotesException
	{ return outlineEntryData.strTitleText; }

	public String getImagesText() throws NotesException
	{ return outlineEntryData.strImagesText; }

	public String getFrameText() throws NotesException
	{ return outlineEntryData.strFrameText; }

	public int getLevel() throws NotesException
	{ return outlineEntryData.lLevel; }

	public String getAlias() throws NotesException
	{ return outlineEntryData.strAlias; }
	
	public boolean getUseHideFormula() throws NotesException
	{ 
		if ( parentOutline.session.isProtocolVersionAtLeast(1, 1) )
			return outlineEntryData502.bUseHideFormula; 
		else
		    throw parentOutline.session.notSupported();
	}
	
	public String getHideFormula() throws NotesException
	{ 
		if ( parentOutline.session.isProtocolVersionAtLeast(1, 1) )
			return outlineEntryData502.strHideFormula; 
		else
		    throw parentOutline.session.notSupported();
	}

/* Setters update the cached OutlineEntryData and save it */
	public void setHidden(boolean hidden) throws NotesException
	{
		// At 1.1+ the general hidden flag also sets the Notes and web flags, so setHidden(true)
		// leaves isHiddenFromNotes() and isHiddenFromWeb() both true. Below 1.1 only the flat flag
		// changes.
		outlineEntryData.bIsHidden = hidden;
		if ( parentOutline.session.isProtocolVersionAtLeast(1, 1) ) {
			outlineEntryData502.bIsHiddenFromNotes = hidden;
			outlineEntryData502.bIsHiddenFromWeb = hidden;
		}
		save();
	}
	
	public void setHiddenFromNotes(boolean hidden) throws NotesException
	{
		if ( parentOutline.session.isProtocolVersionAtLeast(1, 1) ) {
			outlineEntryData502.bIsHiddenFromNotes = hidden;
			save();
		}
		else
		    throw parentOutline.session.notSupported();
	}
	
	public void setHiddenFromWeb(boolean hidden) throws NotesException
	{
		if ( parentOutline.session.isProtocolVersionAtLeast(1, 1) ) {
			outlineEntryData502.bIsHiddenFromWeb = hidden;
			save();
		}
		else
		    throw parentOutline.session.notSupported();
	}
	
	public void setKeepSelectionFocus(boolean keepSelectionFocus) throws NotesException
	{
		if ( parentOutline.session.isProtocolVersionAtLeast(1, 1) ) {
			outlineEntryData502.bKeepSelectionFocus = keepSelectionFocus;
			save();
		}
		else
		    throw parentOutline.session.notSupported();
	}

	public void setLabel(String label) throws NotesException
	{
		// A null label is stored as an empty string, so this cache field never holds null; for
		// example, setLabel(null) makes getLabel() return "". The other text setters do the same.
		outlineEntryData.strTitleText = (label == null ? "" : label);
		save();
	}

	public void setImagesText(String images_text) throws NotesException
	{
		outlineEntryData.strImagesText = (images_text == null ? "" : images_text);
		save();
	}

	public void setFrameText(String frame_text) throws NotesException
	{
		outlineEntryData.strFrameText = (frame_text == null ? "" : frame_text);
		save();
	}

	public void setAlias(String alias) throws NotesException
	{
		outlineEntryData.strAlias = (alias == null ? "" : alias);
		save();
	}

	public void setUseHideFormula(boolean useHideFormula) throws NotesException
	{
		if ( parentOutline.session.isProtocolVersionAtLeast(1, 1) ) {
			outlineEntryData502.bUseHideFormula = useHideFormula;
			save();
		}
		else
		    throw parentOutline.session.notSupported();
	}
	
	public void setHideFormula(String hideFormula) throws NotesException
	{
		if ( parentOutline.session.isProtocolVersionAtLeast(1, 1) ) {
			// Null becomes an empty string, as in the other text setters.
			outlineEntryData502.strHideFormula = (hideFormula == null ? "" : hideFormula);
			save();
		}
		else
		    throw parentOutline.session.notSupported();
	}
	
	/**
	 * Drops the outline and remote references and then lets Base invalidate itself. It uses the
	 * same lock as the link setters, so it cannot interleave with one of their fill, call and
	 * unpack sequences.
	 */
	void markInvalid () throws NotesException
	{
		synchronized (this)
		{
			parentOutline = null;
			iOutlineEntry = null;
			super.markInvalid();
		}
	}

}
