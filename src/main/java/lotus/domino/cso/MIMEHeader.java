/*
 * Wraps a remote MIME header object and keeps a cached data struct from the remote side, so some
 * reads need no remote call. initializeMembers fills the cache and the remote reference from a
 * struct tagged with the 1.10 layout, and markInvalid clears both. Each public method takes the
 * object lock, checks validity and protocol level, then reads the cached struct or calls the
 * remote object. Writes set a dirty flag, so the next cached read first fetches a fresh struct
 * through refreshMembers.
 */
package lotus.domino.cso;

import lotus.domino.JavaString;
import lotus.domino.NotesException;
import lotus.domino.corba.IMIMEHeader;
import lotus.domino.corba.MIMEHeaderDataStructs;
import lotus.domino.corba.MIMEHeaderDataV1_10;

public class MIMEHeader extends Base
    implements lotus.domino.MIMEHeader
{
    /**
     * Kept as Object, but the constructor casts it to Base, so any non-null parent must be a Base.
     */
    private transient Object m_parent         = null;
    private transient IMIMEHeader m_rMIMEHeader     = null; 
    /**
     * Cached snapshot of the header's name and values; cached reads return its fields directly.
     */
    private transient MIMEHeaderDataV1_10 m_headerData110 = null;
    /**
     * Set to true by every addValText and set* call. It is cleared only when initializeMembers
     * loads a non-null 1.10 struct.
     */
    private transient boolean   m_remoteChanged  = false ;

    /* package */  MIMEHeader(Object parent, MIMEHeaderDataStructs structs) 
            throws NotesException
    {
        super(null, (Base)parent);
        m_parent = parent;
            
        initializeMembers(structs);
    }


  /*
   * Mark this object as invalid and release the remote object
   * and the cached data held by this object.
   */
/* package */
    void markInvalid()
        throws NotesException
    {
        synchronized(this)
        {
            m_rMIMEHeader         = null;
            m_headerData110       = null;

            super.markInvalid();            
        }
    }  
    
  /*
   * Validate the members we cached from the server
   */
/* package */
    void validateMembers()
        throws NotesException
    {
        synchronized(this)
        {    
            // The struct is required only when the protocol is at least 1.10, while the remote
            // reference is always required.
            if ( isProtocolVersionAtLeast(1, 10) )
            {
                if ( m_headerData110 == null )
                    throw uninitializedStruct();
            }       

            if ( m_rMIMEHeader == null)
                throw uninitializedRemoteObject();
        }
    }
    
    
  /*
   * Initialize our members class based on the
   * contents of the passed struct. 
   */
    void initializeMembers(MIMEHeaderDataStructs structs)
        throws NotesException
    {
        synchronized(this)
        {
            // Both fields are cleared first. A null V1_10 struct or an unsupported tag then leaves
            // no cache and no remote reference, and validateMembers reports that on the next call.
            m_headerData110 = null;
            m_rMIMEHeader        = null;

            switch ( structs.discriminator() ) 
            {
                // Protocol 1.10 is packed as major << 20 | minor, as Base compares versions, so
                // 0x00100000 + 10 is major 1 and minor 10. Only this layout is accepted.
                case 0x00100000+10:
                    m_headerData110 = structs.V1_10();
                    if ( m_headerData110 != null )
                    {
                        m_rMIMEHeader = m_headerData110.MIMEHdrObject;
                        // Base is given the same remote reference, so both layers point to the
                        // object that the new struct describes.
                        setRBase( m_rMIMEHeader );
                        m_remoteChanged = false;
                    }
                    break;

                default:
                    throw notSupported();
            }                               
        }
    }    

    /*
     * Refresh all members from the remote object
     */
    /* package */ void refreshMembers()
        throws NotesException
    {
        synchronized(this)
        {
            try
            {
                // Fetches a fresh struct from the remote object. initializeMembers then replaces
                // the cache and the remote reference and clears the dirty flag. Any non-Notes
                // failure, including a null remote reference, is wrapped as error 4000.
                initializeMembers(m_rMIMEHeader.getHeaderDataU());            
            }      
            catch (NotesException notesEx)            
            {
                // Notes errors, such as the one from notSupported, pass through unchanged so their
                // own codes are kept.
                throw notesEx;
            }
            catch (Exception cause)
            {
                throw new NotesException(4000,
                        JavaString.getString("cannot_refresh_members"),
                        cause);
            }
        }
    }

public boolean addValText(String valText) throws NotesException { 	synchronized (this)
	{ checkValid();
	validateVersion( 1, 10 );
	validateMembers();
	// An empty string is sent when no character set is given.
	boolean result = m_rMIMEHeader.addValText(STR(valText), "" );	
	m_remoteChanged = true;
	return result;
	}
	} 
public boolean addValText(String valText, String charSet) throws NotesException { 	synchronized (this)
	{ checkValid();
	validateVersion( 1, 10 );
	validateMembers();
	boolean result = m_rMIMEHeader.addValText(STR(valText), STR(charSet) );	
	m_remoteChanged = true;
	return result;
	}
	} 
public String getHeaderVal() throws NotesException { 	synchronized (this)
	{ checkValid();
	validateVersion( 1, 10 );
	// After a write, the stale cache is replaced before headerval is read; otherwise the cache is
	// only checked.
	if ( m_remoteChanged )
	refreshMembers(); 
	else
	validateMembers();
	return m_headerData110.headerval;
	}
	} 
public String getHeaderVal(boolean unmimeIt) throws NotesException { 	synchronized (this)
	{ checkValid();
	validateVersion( 1, 10 );
	// When unmimeIt is true, the answer comes straight from the remote object, so no refresh
	// happens and the dirty flag stays set. For example, setHeaderVal followed by
	// getHeaderVal(true) makes one remote read, and a later getHeaderVal() still refreshes.
	if ( m_remoteChanged && unmimeIt == false)
	refreshMembers(); 
	else
	validateMembers();
	if ( unmimeIt )
	return m_rMIMEHeader.getHeaderVal(unmimeIt,false);
	else
	return m_headerData110.headerval;
	}
	} 
public String getHeaderVal(boolean unmimeIt, boolean unfoldHeaders) throws NotesException { 	synchronized (this)
	{ checkValid();
	validateVersion( 1, 10 );
	if ( m_remoteChanged && unmimeIt == false)
	refreshMembers(); 
	else
	validateMembers();
	if ( unmimeIt )
	return m_rMIMEHeader.getHeaderVal(unmimeIt,unfoldHeaders);
	else
	{
	// The cache holds both forms. For example, getHeaderVal(false, true) returns headervalDecoded
	// with no remote call.
	if ( unfoldHeaders )
	return m_headerData110.headervalDecoded;
	else
	return m_headerData110.headerval;
	}
	}
	} 
public String getHeaderValAndParams() throws NotesException { 	synchronized (this)
	{ checkValid();
	validateVersion( 1, 10 );
	if ( m_remoteChanged )
	refreshMembers(); 
	else
	validateMembers();
	return m_headerData110.headervalandparams;
	}
	} 
public String getHeaderValAndParams(boolean unmimeIt) throws NotesException { 	synchronized (this)
	{ checkValid();
	validateVersion( 1, 10 );
	if ( m_remoteChanged && unmimeIt == false)
	refreshMembers(); 
	else
	validateMembers();
	if ( unmimeIt )
	return m_rMIMEHeader.getHeaderValAndParams(unmimeIt,false);
	else
	return m_headerData110.headervalandparams;
	}
	} 
public String getHeaderValAndParams(boolean unmimeIt, boolean unfoldHeaders) throws NotesException { 	synchronized (this)
	{ checkValid();
	validateVersion( 1, 10 );
	if ( m_remoteChanged && unmimeIt == false)
	refreshMembers(); 
	else
	validateMembers();
	if ( unmimeIt )
	return m_rMIMEHeader.getHeaderValAndParams(unmimeIt,unfoldHeaders);
	else
	{
	// Same choice as getHeaderVal: unfolding selects the decoded cached field when unmimeIt is
	// false.
	if ( unfoldHeaders )
	return m_headerData110.headervalandparamsDecoded;
	else
	return m_headerData110.headervalandparams;
	}
	}
	} 
/**
 * Parameter values are not cached, so this always asks the remote object, with unmime set to
 * false.
 */
public String getParamVal(String paramName) throws NotesException { 	synchronized (this)
	{ checkValid();
	validateVersion( 1, 10 );
	validateMembers();
	return m_rMIMEHeader.getParamVal(STR(paramName),false);
	}
	} 
public String getParamVal(String paramName, boolean unmime) throws NotesException { 	synchronized (this)
	{ checkValid();
	validateVersion( 1, 10 );
	validateMembers();
	return m_rMIMEHeader.getParamVal(STR(paramName),unmime);
	}
	} 
public void remove() throws NotesException { 	synchronized (this)
	{ checkValid();
	validateVersion( 1, 10 );
	validateMembers();
	m_rMIMEHeader.remove();
	}
	} 
public boolean setHeaderVal(String headerVal) throws NotesException { 	synchronized (this)
	{ checkValid();
	validateVersion( 1, 10 );
	validateMembers();
	boolean result = m_rMIMEHeader.setHeaderVal(STR(headerVal));	
	m_remoteChanged = true;
	return result;
	}
	} 
public boolean setHeaderValAndParams(String headerValAndParams) throws NotesException { 	synchronized (this)
	{ checkValid();
	validateVersion( 1, 10 );
	validateMembers();
	boolean result = m_rMIMEHeader.setHeaderValAndParams(STR(headerValAndParams));	
	m_remoteChanged = true;
	return result;
	}
	} 
public boolean setParamVal(String paramName, String paramValue) throws NotesException { 	synchronized (this)
	{ checkValid();
	validateVersion( 1, 10 );
	validateMembers();
	boolean result = m_rMIMEHeader.setParamVal(STR(paramName),STR(paramValue));	
	m_remoteChanged = true;
	return result;
	}
	} 
public String getHeaderName() throws NotesException { 	synchronized (this)
	{ checkValid();
	validateVersion( 1, 10 );
	validateMembers();
	// The name is read from the cache without looking at the dirty flag.
	return m_headerData110.name;
	}
	} 
}
