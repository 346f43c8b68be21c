package lotus.domino.cso;

import lotus.domino.JavaString;
import lotus.domino.NotesException;
import lotus.domino.corba.IOutline;
import lotus.domino.corba.IOutlineEntry;
import lotus.domino.corba.OutlineEntryData;
import lotus.domino.corba.OutlineEntryDataHolder;
import lotus.domino.corba.OutlineEntryDataStructsHolder;

/**
 *  This is the wrapper class for Outline.  It
 *  holds the remote IOutline interface and the parent
 *  Database, and checks pre-conditions before delegating
 *  to the remote object.
 */

public class Outline extends Base implements lotus.domino.Outline{
    static final int NOERROR = 0;

    protected transient Session session = null;
    protected transient Database parent = null;
    private transient IOutline iOutline = null;
    private String outlineDBName = null;

  /**
   * Creates a new Outline, which is wrapping the specified
   * IOutline and belongs to the specified parent Database.
   */

  Outline (IOutline oInt, Session session, Database parent) throws NotesException
  {
      super(oInt);
      this.iOutline = oInt;
      this.session = session;
      this.parent = parent;
  }

  /**
 	* Returns the session object in which this object is contained.
 	*
 	* @return session object
 	*/

	public Session getSession()
	{
		return session;
	}

  /**
   * Saves the outline object, as opposed to the database object
   * on which the outline is based.
   */

  public int save() throws lotus.domino.NotesException {
    return iOutline.save();	
  }

  /**
   * Create an outline entry of the specified type and add it at the top
   * level of the outline.
   */
	
  public lotus.domino.OutlineEntry createEntry(String label) throws NotesException {
      // On protocol 1.1 and later, creation goes through createAndAddEntry. Older servers only
      // support the label-only form handled below.
      if ( session.isProtocolVersionAtLeast(1, 1) )
  	      return doCreateEntry( label, null, true, false);

		// 'old' protocol
		//  
  	  OutlineEntry rOutlineEntry              = null ;
      IOutlineEntry rTmp = null;
  	  // The holder needs a non-null value before the remote call, because it carries the entry
  	  // data that comes back for the new OutlineEntry.
  	  OutlineEntryDataHolder oeData = new OutlineEntryDataHolder();
  	  oeData.value = new OutlineEntryData(); 

  	  rTmp= iOutline.createEntry(STR(label), oeData);
  	  
  	  if ( rTmp != null )
          rOutlineEntry = new OutlineEntry( this, rTmp, oeData.value );

  	  return rOutlineEntry;
  }

  /**
   * Create an outline entry and add it at the top level of the outline
   * and associate it with the specified object.
   */

  public lotus.domino.OutlineEntry createEntry(String label, lotus.domino.OutlineEntry object) throws NotesException {
      if ( session.isProtocolVersionAtLeast(1, 1) )
	      return doCreateEntry( label, object, true, false);
      
      // Attaching an object to a new entry has no path before protocol 1.1, so this overload fails
      // there instead of falling back.
      throw session.notSupported();
  }

/**
   * Create an outline entry as a sibling or child of the specified
   * object, depending on sibling parameter and add it to the
   * outline and associate it with the specified object.
   */
  public lotus.domino.OutlineEntry createEntry(String label, lotus.domino.OutlineEntry object, boolean asSibling) throws NotesException {

      if ( session.isProtocolVersionAtLeast(1, 1) )
 	      return doCreateEntry( label, object, asSibling, false);

      throw session.notSupported();
  }

/**
   * Create an outline entry as a sibling or child of the specified
   * object, depending on asSibling parameter and add it to the
   * outline and associate it with the specified, depending on
   * the 'attachObject' parameter
   */

	public lotus.domino.OutlineEntry createEntry(String label, lotus.domino.OutlineEntry object, boolean asSibling, boolean attachObject) throws NotesException {

  	    if ( session.isProtocolVersionAtLeast(1, 1) )
 	        return doCreateEntry( label, object, asSibling, attachObject);

    	throw session.notSupported();
	}


/**
   * Create an outline entry of the specified type and add it at the 
   * top level of the outline and associate it with the specified object.
 */

public lotus.domino.OutlineEntry createEntry(lotus.domino.OutlineEntry object) throws NotesException
{

    if ( session.isProtocolVersionAtLeast(1, 1) )
    	return createEntry( object, null, true, false);

	throw session.notSupported();
}

/**
   * Create an outline entry as a sibling of the specified object and 
   * add it to the outline and associate it with the specified object.
 */

public lotus.domino.OutlineEntry createEntry(lotus.domino.OutlineEntry oe, lotus.domino.OutlineEntry after) throws NotesException {
   if ( session.isProtocolVersionAtLeast(1, 1) )
   	return createEntry(oe, after, true, false);
   throw session.notSupported();
}

/**
   * Create an outline entry as a sibling or child of the specified 
   * object, depending on the asSibling parameter, and add it to the
   * outline and associate it with the specified object.
 */

public lotus.domino.OutlineEntry createEntry(lotus.domino.OutlineEntry oe, lotus.domino.OutlineEntry after, boolean asSibling) throws NotesException {
   if ( session.isProtocolVersionAtLeast(1, 1) )
   	return  createEntry(oe, after, asSibling, false);
   throw session.notSupported();
}

/**
   * Create an outline entry as a sibling or child of the specified 
   * object, depending on the asSibling parameter, and add it to the
   * outline and associate it with the specified object.
   */
	
public lotus.domino.OutlineEntry createEntry(lotus.domino.OutlineEntry objInBase, lotus.domino.OutlineEntry objInDst, boolean asSibling, boolean objMoved)
                    throws      NotesException {
    if ( session.isProtocolVersionAtLeast(1, 1)) {

        lotus.domino.corba.IOutlineEntry rOEntry = null;
        lotus.domino.corba.IOutlineEntry rBaseOEntry = null;
        OutlineEntry rOutlineEntry = null;
        OutlineEntryDataStructsHolder oeData = 
		    new OutlineEntryDataStructsHolder();

		// The source entry is required. objInDst may be null, and is then passed to the server as
		// a null reference entry.
		if ( objInBase == null )
            throw new NotesException(4448,
			                         JavaString.getString("missing_outline_entry_object"));

		if ( objInDst != null )
            rBaseOEntry = ((OutlineEntry)objInDst).getInterface();
		
		// The arguments are cast to this package's OutlineEntry, so an entry from another
		// implementation fails with ClassCastException.
		rOEntry = iOutline.createEntryFrom(((OutlineEntry)objInBase).getInterface(), rBaseOEntry, asSibling, objMoved, oeData);
		
		if ( rOEntry != null )
            rOutlineEntry = new OutlineEntry(this, rOEntry, oeData.value);
		
		return rOutlineEntry;
    }
    throw session.notSupported();
}

/**
 * Shared by the protocol 1.1 createEntry overloads. A null object means there is no reference
 * entry. A null result from the server is returned as null, not raised as an error.
 */
lotus.domino.OutlineEntry doCreateEntry( String label, lotus.domino.OutlineEntry object, boolean asSibling, boolean attachObject) 
                throws NotesException 
{
    lotus.domino.corba.IOutlineEntry rOEntry = null;
    lotus.domino.corba.IOutlineEntry orEntry = null;
	lotus.domino.OutlineEntry rOutlineEntry = null;
	OutlineEntryDataStructsHolder oeData = 
							new OutlineEntryDataStructsHolder();

	if ( object != null )
	    orEntry = ((OutlineEntry)object).getInterface();
	
	rOEntry = iOutline.createAndAddEntry(STR(label), orEntry, asSibling, attachObject, oeData);
	
	if ( rOEntry != null )
	    rOutlineEntry = new OutlineEntry(this, rOEntry, oeData.value);
	
	return rOutlineEntry;
}


  /*
   * Get the parent of an outline entry.
   */
  
  public lotus.domino.OutlineEntry getParent (lotus.domino.OutlineEntry object) throws NotesException{

      OutlineEntry rOutlineEntry              = null;
  	  lotus.domino.corba.IOutlineEntry orEntry = null;
	  lotus.domino.corba.IOutlineEntry rTmp = null;

	  // Every navigation method rejects a null entry with error 4448 before any remote call. A
	  // null result from the server means there is no such neighbour and is returned as null.
	  if ( object == null )
          throw new NotesException(4448,
			                       JavaString.getString("missing_outline_entry_object"));
	  
	  rTmp = iOutline.getParent(((OutlineEntry)object).getInterface());
	  
	  if ( rTmp != null )
          rOutlineEntry = new OutlineEntry(this, rTmp);
	  
	  return rOutlineEntry;
  }  // End getParent

  
  /*
   * Get the next entry after an outline entry.
   */
  
  public lotus.domino.OutlineEntry getNext (lotus.domino.OutlineEntry object) throws NotesException{
      OutlineEntry rOutlineEntry              = null;
      lotus.domino.corba.IOutlineEntry rTmp = null;
	  
      if ( object == null )
          throw new NotesException(4448,
			                       JavaString.getString("missing_outline_entry_object"));
	  
      rTmp = iOutline.getNext(((OutlineEntry)object).getInterface());
	  
	  if ( rTmp != null )
          rOutlineEntry = new OutlineEntry(this, rTmp);

      return rOutlineEntry;
  } 

  /*
   * Get the entry before an outline entry.
   */

  public lotus.domino.OutlineEntry getPrev (lotus.domino.OutlineEntry object) throws NotesException
  {
      OutlineEntry rOutlineEntry              = null;
      lotus.domino.corba.IOutlineEntry rTmp = null;

      if ( object == null )
          throw new NotesException(4448,
			                       JavaString.getString("missing_outline_entry_object"));

      rTmp = iOutline.getPrev(((OutlineEntry)object).getInterface());

      if ( rTmp != null )
          rOutlineEntry = new OutlineEntry(this, rTmp);

      return rOutlineEntry;
  } 

  /*
   * Get the next sibling of an outline entry.
   */
  
  public lotus.domino.OutlineEntry getNextSibling (lotus.domino.OutlineEntry object) throws NotesException
  {
      OutlineEntry rOutlineEntry              = null;
      lotus.domino.corba.IOutlineEntry rTmp = null;

	  if ( object == null )
          throw new NotesException(4448,
			                       JavaString.getString("missing_outline_entry_object"));


      rTmp = iOutline.getNextSibling(((OutlineEntry)object).getInterface());

      if ( rTmp != null )
          rOutlineEntry = new OutlineEntry(this, rTmp);

      return rOutlineEntry;
  } 

  /*
   * Get the previous sibling of an outline entry.
   */

  public lotus.domino.OutlineEntry getPrevSibling (lotus.domino.OutlineEntry object) throws NotesException
  {
      OutlineEntry rOutlineEntry              = null;
      lotus.domino.corba.IOutlineEntry rTmp = null;

      if ( object == null )
          throw new NotesException(4448,
                                   JavaString.getString("missing_outline_entry_object"));

      rTmp = iOutline.getPrevSibling(((OutlineEntry)object).getInterface());

      if ( rTmp != null )
          rOutlineEntry = new OutlineEntry(this, rTmp);

      return rOutlineEntry;
  } 

  /*
   * Get the first child of an outline entry.
   */
  
  public lotus.domino.OutlineEntry getChild (lotus.domino.OutlineEntry object) throws NotesException
  {
      OutlineEntry rOutlineEntry              = null;
      lotus.domino.corba.IOutlineEntry rTmp   = null;

      if ( object == null )
          throw new NotesException(4448,
                           JavaString.getString("missing_outline_entry_object"));


      // The null check comes before the version check, so a null argument reports 4448 even on an
      // old server.
      if ( !session.isProtocolVersionAtLeast(1, 1) )
  	      throw session.notSupported();

  	  rTmp = iOutline.getChild(((OutlineEntry)object).getInterface());
  	  
  	  if ( rTmp != null )
          rOutlineEntry = new OutlineEntry(this, rTmp);
  	  
  	  return rOutlineEntry;
  }
  /*
   * Get the first entry of the outline.
   */
  
  public lotus.domino.OutlineEntry getFirst() throws NotesException
  {
      OutlineEntry rOutlineEntry              = null;
  	  lotus.domino.corba.IOutlineEntry rTmp = null;

  	  rTmp = iOutline.getFirst();
  	  
  	  if ( rTmp != null )
          rOutlineEntry = new OutlineEntry(this, rTmp);

      return rOutlineEntry;
   }
  
  /*
   * Get the last entry of the outline.
   * 
   */
  
  public lotus.domino.OutlineEntry getLast() throws NotesException {
      OutlineEntry rOutlineEntry              = null;
  	  lotus.domino.corba.IOutlineEntry rTmp = null;

  	  rTmp = iOutline.getLast();

  	  if ( rTmp != null )
          rOutlineEntry = new OutlineEntry(this, rTmp);

      return rOutlineEntry;
  } 
  
    
  /**
   * Add an outline entry.
   */

  public void addEntry (lotus.domino.OutlineEntry objInBase, 
  						lotus.domino.OutlineEntry objInDst) throws NotesException
  {
	  // Defaults are sibling placement and not moved, matching the createEntry defaults.
	  this.addEntry(objInBase, objInDst, true, false);
  }

  /**
   * Add an outline entry.
   */ 

  public void addEntry (lotus.domino.OutlineEntry objInBase, 
						lotus.domino.OutlineEntry objInDst, boolean asSibling) throws NotesException
  {
	  this.addEntry(objInBase, objInDst, asSibling, false);
  }

  /**
   * Add an outline entry.
   */

  public void addEntry (lotus.domino.OutlineEntry objInBase, 
                        lotus.domino.OutlineEntry objInDst, boolean asSibling, boolean isObjMoved) throws NotesException {
	  IOutlineEntry ie = null;
	  if ( objInBase == null )
          throw new NotesException(4448,
			                       JavaString.getString("missing_outline_entry_object"));

	  // A null objInDst is allowed here and passed through as a null reference. moveEntry, by
	  // contrast, requires both entries.
	  if ( objInDst != null )
		  ie = ((OutlineEntry)objInDst).getInterface();

	  iOutline.addEntry(((OutlineEntry)objInBase).getInterface(), ie, asSibling, isObjMoved);
	  
  } 

  /**
   * Remove an outline entry.
   */
  
  public void removeEntry (lotus.domino.OutlineEntry object) throws NotesException {
	  // The public form always removes the entry's children as well. The flag is only reachable
	  // through the private overload.
	  this.removeEntry(object, true);
  }

  private void removeEntry(lotus.domino.OutlineEntry object, boolean removeChildren ) throws NotesException {

	  if (object == null)
         throw new NotesException(4448,
			                       JavaString.getString("missing_outline_entry_object"));

     iOutline.removeEntry(((OutlineEntry)object).getInterface(), removeChildren);
	  
	  ((OutlineEntry)object).isRemoved = true;

  }

  /**
   * Move an entry from one place to another place.
   */
  
  public void moveEntry(lotus.domino.OutlineEntry objInBase, 
				  				lotus.domino.OutlineEntry objInDst) throws NotesException
  {
      this.moveEntry(objInBase, objInDst, true, false);
  } 
  
  public void moveEntry(lotus.domino.OutlineEntry objInBase, 
				  				lotus.domino.OutlineEntry objInDst, boolean asSibling) throws NotesException
  {
       this.moveEntry(objInBase, objInDst, asSibling, false);
   }

  public void moveEntry(lotus.domino.OutlineEntry objInBase, 
				  				lotus.domino.OutlineEntry objInDst, boolean asSibling, boolean 
isObjMoved) throws NotesException
  {
	  // Both source and destination must be given. Moving requires a real anchor entry, unlike
	  // addEntry.
	  if (objInBase == null ||objInDst == null )
          throw new NotesException(4448,
			                       JavaString.getString("missing_outline_entry_object"));
	  iOutline.moveEntry(((OutlineEntry)objInBase).getInterface(), 
						 ((OutlineEntry)objInDst).getInterface(), asSibling, isObjMoved);
  }

  /**
   * Move entries
   */
  
  private void moveEntries(lotus.domino.OutlineEntry oebFrom, 
				  				 lotus.domino.OutlineEntry oeaTo, 
								 lotus.domino.OutlineEntry oebTo,
								 boolean isMovedTogether) throws NotesException
  {
	  this.moveEntries(oebFrom, oeaTo, oebTo, isMovedTogether, false);
  }

  private void moveEntries(lotus.domino.OutlineEntry oebFrom, 
				  				 lotus.domino.OutlineEntry oeaTo, 
								 lotus.domino.OutlineEntry oebTo,
                                 boolean isMovedTogether,
                                 boolean isObjMoved) throws NotesException {

	  // All three anchor entries are required before the entries are moved as a group.
	  if (oebFrom == null || oeaTo == null || oebTo == null)
          throw new NotesException(4448,
			                       JavaString.getString("missing_outline_entry_object"));
	  iOutline.moveEntries(((OutlineEntry)oebFrom).getInterface(), 
						   ((OutlineEntry)oeaTo).getInterface(),
						   ((OutlineEntry)oebTo).getInterface(), isMovedTogether, isObjMoved);
  } 

  
/**
 * Returns the database object that contains this Outline.
 *
 * @return The database object that contains the Outline.
 */
public lotus.domino.Database getParentDatabase() {
	return parent;
} 

  public java.lang.String getName()  throws lotus.domino.NotesException {
    return iOutline.getName();	
  }

  public java.lang.String getAlias() throws lotus.domino.NotesException {
    return iOutline.getAlias();	
  }

  public java.lang.String getComment() throws lotus.domino.NotesException {
    return iOutline.getComment();	
  }

  public void setName(java.lang.String str) throws lotus.domino.NotesException {
    throw this.notImplemented();	
  }
  
  public void setAlias(java.lang.String str) throws lotus.domino.NotesException {
    iOutline.setAlias(STR(str));	
  }
  
  public void setComment(java.lang.String str) throws lotus.domino.NotesException {
    iOutline.setComment(STR(str));	
  }
  
  /**
	* Marks this object as invalid.
	*/
	
	void markInvalid() throws NotesException {

	   // Drops the session and remote handle under the object lock, so no method can see a
	   // half-cleared state. The parent Database reference is kept.
	   synchronized(this)
		{
			session = null;
			iOutline = null;
			super.markInvalid();
		}
	}

}//end class outline
