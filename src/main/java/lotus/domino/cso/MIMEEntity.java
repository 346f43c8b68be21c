/*
 * Wraps one MIME entity held by a remote IMIMEEntity object. Each public method locks this
 * instance, checks validity and usually protocol 1.10, checks the cached data, then either
 * forwards to the remote object or reads the cached entity structs. Calls that change content or
 * structure re-read the cached structs from the remote object afterwards. Navigation and creation
 * calls wrap the returned structs in new instances that share this one's parent and item. The XML
 * helpers read the content as text and pass it, with the session reached through the parent
 * document, to the parser or XSLT processor.
 */
package lotus.domino.cso;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.Vector;

import lotus.domino.JavaString;
import lotus.domino.NotesEntityResolver;
import lotus.domino.NotesException;
import lotus.domino.Parser;
import lotus.domino.Processor;
import lotus.domino.XSLTResultTarget;
import lotus.domino.corba.IMIMEEntity;
import lotus.domino.corba.MIMEEntityData502;
import lotus.domino.corba.MIMEEntityDataStructs;
import lotus.domino.corba.MIMEEntityDataV1_10;
import lotus.domino.corba.MIMEHeaderDataStructs;
import lotus.domino.corba.MIMEHeaderDataV1_10;
import lotus.domino.corba.NameAndObjectU;

import org.xml.sax.InputSource;

public class MIMEEntity extends Base implements lotus.domino.MIMEEntity {

	/**
	 * Owner handed to Base, reused for every entity built from this one; getParentDocument treats
	 * it as a Document only when it is one.
	 */
	private transient Object m_parent = null;
	/**
	 * Passed unchanged to each entity created or reached through navigation.
	 */
	private transient Item m_refItem = null;
	/**
	 * Remote handle that all forwarded calls use; markInvalid and initializeMembers set it to
	 * null, and validateMembers then throws.
	 */
	private transient IMIMEEntity m_rMIMEEntity = null;
	/**
	 * Cached data read by getContentType, getContentSubType and getHeaders; at protocol 1.10 it is
	 * the prev part of m_entityData110.
	 */
	private transient MIMEEntityData502 m_entityData = null;
        /**
         * Cached data for boundaries, charset and preamble; only filled from the protocol 1.10 arm
         * of the union.
         */
        private transient MIMEEntityDataV1_10 m_entityData110 = null;
	private transient MIMEEntityDataStructs m_retUnion = null;

	/**
	 * Used when the peer is below protocol 1.10, so m_entityData110 stays null, which
	 * validateMembers only accepts at those versions.
	 */
	MIMEEntity(Object parent, Item refItem, MIMEEntityData502 entityData) throws NotesException {
		super(entityData.MIMEObject,(Base)parent);
		m_parent = parent;
		m_refItem = refItem;
		m_rMIMEEntity = entityData.MIMEObject;
		m_entityData = entityData;
	}

	/**
	 * Passes no remote object to Base because initializeMembers supplies it through setRBase once
	 * the union has been unpacked.
	 */
	MIMEEntity(Object parent, Item refItem, MIMEEntityDataStructs entityData) throws NotesException {
		super(null,(Base)parent);
		m_parent = parent;
		m_refItem = refItem;
		initializeMembers(entityData);
	}

	/**
	 * Drops the cached handles before Base is marked invalid, so a later validateMembers on this
	 * instance throws.
	 */
	void markInvalid() throws NotesException {
		synchronized(this) {
			m_rMIMEEntity = null;
			m_entityData = null;
                        m_entityData110 = null;
			super.markInvalid();
		}
	}

	/**
	 * Checks run in order: 502 data, 1.10 data when the peer is that new, then the remote handle;
	 * the first missing one decides the exception.
	 */
	void validateMembers() throws NotesException {
		synchronized(this) {
		    if (m_entityData == null) {
			throw uninitializedStruct();
		    }
		    if (isProtocolVersionAtLeast(1, 10) && m_entityData110 == null) {
			throw uninitializedStruct();
		    }
		    if (m_rMIMEEntity == null) {
			throw uninitializedRemoteObject();
		    }
		}
	}

	/**
	 * All three fields are cleared first, so an unsupported discriminator or a null arm leaves
	 * nothing stale from an earlier refresh.
	 */
	void initializeMembers(MIMEEntityDataStructs entityData) throws NotesException {
		synchronized(this) {
			m_entityData110 = null;
			m_entityData = null;
			m_rMIMEEntity = null;
			switch (entityData.discriminator()) {
			case 1: // 5.0.2 entity data
				m_entityData = entityData.Data502();
				break;
			case 1048586: // protocol 1.10 entity data
			        m_entityData110 = entityData.V1_10();
				// The 1.10 struct carries the 502 data in prev, so both caches then point into the
				// same union.
				if(m_entityData110 != null)
				  m_entityData = m_entityData110.prev;
				else
				  m_entityData = null;
			        break;
			default:
				throw notSupported();
			}
			// With null data the remote handle stays null and Base is not updated, so the next
			// validateMembers throws.
			if (m_entityData != null) {
				m_rMIMEEntity = m_entityData.MIMEObject;
				this.setRBase(m_rMIMEEntity);
			}
		}
	}

	/**
	 * Reads a fresh union from the remote object; a NotesException passes through unchanged, and
	 * any other exception is wrapped with code 4000.
	 */
	void refreshMembers() throws NotesException {
		synchronized(this) {
			try {
				initializeMembers(m_rMIMEEntity.getEntityDataU());
			} catch(NotesException e) {
				throw e;
			} catch(Exception e) {
				throw new NotesException(4000, JavaString.getString("cannot_refresh_members"), e);
			}
		}
	}


	/************************************************************************/
	/* PUBLIC METHODS */

	public void decodeContent()
		throws NotesException
	{
		synchronized(this) {
			checkValid();
			validateVersion(1, 10);
			validateMembers();
			m_rMIMEEntity.decodeContent();
		}
	}

	public void encodeContent(int newEncoding)
		throws NotesException
	{
		synchronized(this) {
			checkValid();
			validateVersion(1, 10);
			validateMembers();
			m_rMIMEEntity.encodeContent(newEncoding);
		}
	}

	public void getEntityAsText(lotus.domino.Stream output)
		throws NotesException
	{
		synchronized(this) {
			checkValid();
			validateVersion(1, 10);
			getEntityAsText(output, null /*get everything*/, false);
		}
	}

	public void getEntityAsText(lotus.domino.Stream output, java.util.Vector skipHeaders)
		throws NotesException
	{
		synchronized(this) {
			checkValid();
			validateVersion(1, 10);
			getEntityAsText(output, skipHeaders, false);
		}
	}

	public void getEntityAsText(lotus.domino.Stream output, java.util.Vector skipHeaders, boolean decodeEncode)
		throws NotesException
	{
		synchronized(this) {
			checkValid();
			validateVersion(1, 10);
			validateMembers();
			// A null list is replaced by an empty Vector, so an empty array rather than null goes
			// to the remote call.
			if (skipHeaders == null) {
				skipHeaders = new Vector();
			}
			m_rMIMEEntity.getEntityAsStrmText(((Stream)output).getRStream(),Utils.strVectorToArray(skipHeaders), decodeEncode);
		}
	}

	public void getContentAsBytes(lotus.domino.Stream output)
		throws NotesException
	{
		synchronized(this) {
			checkValid();
			validateVersion(1, 10);
			// Passes true for the flag that the two-argument overload leaves to the caller.
			m_rMIMEEntity.getContentAsStrmBytes(((Stream)output).getRStream(), true);
		}
	}

	public void getContentAsBytes(lotus.domino.Stream output, boolean bIncludeLiraChildren)
		throws NotesException
	{
		synchronized(this) {
			checkValid();
			validateVersion(1, 10);
			validateMembers();

			m_rMIMEEntity.getContentAsStrmBytes(((Stream)output).getRStream(), bIncludeLiraChildren);
		}
	}

	public void getContentAsText(lotus.domino.Stream output)
		throws NotesException
	{
		synchronized(this) {
			checkValid();
			validateVersion(1, 10);
			// Passes true; the two-argument overload makes side effects optional.
			m_rMIMEEntity.getContentAsStrmText(((Stream)output).getRStream(), true /* want side effects */);
		}
	}

	public void getContentAsText(lotus.domino.Stream output, boolean bSideEffects)
		throws NotesException
	{
		synchronized(this) {
			checkValid();
			validateVersion(1, 10);
			validateMembers();

			m_rMIMEEntity.getContentAsStrmText(((Stream)output).getRStream(), bSideEffects);
		}
	}

	public lotus.domino.MIMEHeader getNthHeader(String headerName)
		throws NotesException
	{
		synchronized(this) {
			checkValid();
			validateVersion(1, 10);
			validateMembers();
			// Index 0 asks for the first header with this name.
			return getNthHeader(STR(headerName), 0);
		}
	}

	public lotus.domino.MIMEHeader getNthHeader(String headerName, int nth)
		throws NotesException
	{
		synchronized(this) {
			checkValid();
			validateVersion(1, 10);
			validateMembers();

			MIMEHeaderDataStructs retUnion = m_rMIMEEntity.getNthHeader(STR(headerName),nth);
			// A null union, a missing 1.10 arm, or an arm with no header object all mean no such
			// header and give null.
			if (retUnion == null) {
				return null;
			}
			MIMEHeaderDataV1_10 hdrData = retUnion.V1_10();
			if (hdrData == null || hdrData.MIMEHdrObject == null) {
				return null;
			}
			return new MIMEHeader(this, retUnion);
		}
	}

	// Navigation codes: 1740 next, 1741 previous, 1742 next sibling,
	// 1743 previous sibling, 1744 first child, 1745 parent.

	public lotus.domino.MIMEEntity getNextEntity()
		throws NotesException
	{
		synchronized(this) {
			checkValid();
			return getEntity(1740);
		}
	}

	public lotus.domino.MIMEEntity getNextEntity(int level)
		throws NotesException
	{
		synchronized(this) {
			checkValid();
			validateVersion(1, 10);
			return getEntitySpecific(1740, level);
		}
	}


	public lotus.domino.MIMEEntity getPrevEntity()
		throws NotesException
	{
		synchronized(this) {
			checkValid();
			return getEntity(1741);
		}
	}

	public lotus.domino.MIMEEntity getPrevEntity(int level)
		throws NotesException
	{
		synchronized(this) {
			checkValid();
			validateVersion(1, 10);
			return getEntitySpecific(1741, level);
		}
	}

	public lotus.domino.MIMEEntity getNextSibling()
		throws NotesException
	{
		synchronized(this) {
			checkValid();
			return getEntity(1742);
		}
	}

	public lotus.domino.MIMEEntity getPrevSibling()
		throws NotesException
	{
		synchronized(this) {
			checkValid();
			return getEntity(1743);
		}
	}

	public lotus.domino.MIMEEntity getFirstChildEntity()
		throws NotesException
	{
		synchronized(this) {
			checkValid();
			return getEntity(1744);
		}
	}

	public lotus.domino.MIMEEntity getParentEntity()
		throws NotesException
	{
		synchronized(this) {
			checkValid();
			return getEntity(1745);
		}
	}

	/**
	 * Depth comes from SEARCH_DEPTH in Base; the level overloads pass a caller's level instead.
	 */
	private lotus.domino.MIMEEntity getEntity(int direction)
		throws NotesException
	{
		return getEntitySpecific(direction, SEARCH_DEPTH);
	}

	/**
	 * Holds no lock itself; every public caller already holds this instance's monitor.
	 */
	private lotus.domino.MIMEEntity getEntitySpecific(int direction, int level)
		throws NotesException
	{
		checkValid();
		MIMEEntityDataStructs retStruct = m_rMIMEEntity.getEntitySpecific(direction,level);

		// The union arm that is read must match the peer's protocol, and each arm goes to its
		// matching constructor.
		if(isProtocolVersionAtLeast(1,10)) {
		  MIMEEntityDataV1_10 retStruct2 = retStruct.V1_10();
		  if ((retStruct2 != null) && (retStruct2.prev != null) &&
		      (retStruct2.prev.MIMEObject != null)) {
		    return new MIMEEntity(m_parent,m_refItem,retStruct);
		  }
		}else{
		  MIMEEntityData502 retStruct2 = retStruct.Data502();
		  if ((retStruct2 != null) && (retStruct2.MIMEObject != null)) {
		    return new MIMEEntity(m_parent,m_refItem,retStruct2);
		  }
		}
		// Reached when the remote object returns no entity in that direction.
		return null;
	}

	public void remove()
		throws NotesException
	{
		synchronized(this) {
			checkValid();
			validateVersion(1, 10);
			// The remote entity is deleted first; markInvalid then clears the local handles so
			// this wrapper cannot reach it again.
			m_rMIMEEntity.remove();
			markInvalid();
		}
	}

	public String getSomeHeaders()
		throws NotesException
	{
		synchronized(this) {
			checkValid();
			validateVersion(1, 10);
			return getSomeHeaders(null,false);
		}
	}

	public String getSomeHeaders(java.util.Vector skipHeaders)
		throws NotesException
	{
		synchronized(this) {
			checkValid();
			validateVersion(1, 10);
			return getSomeHeaders(skipHeaders, false);
		}
	}

	public String getSomeHeaders(java.util.Vector skipHeaders, boolean bBuildHeaderProperty)
		throws NotesException
	{
		synchronized(this) {
			checkValid();
			validateVersion(1, 10);
			validateMembers();

			// Same null-to-empty rule as getEntityAsText.
			if (skipHeaders == null) {
				skipHeaders = new Vector();
			}
			return m_rMIMEEntity.getSomeHeaders(Utils.strVectorToArray(skipHeaders),bBuildHeaderProperty);
		}
		}

	public void setContentFromBytes(lotus.domino.Stream stream, String mimetype, int contentOrAppend)
		throws NotesException
	{
		synchronized (this) {
			checkValid();
			validateVersion(1, 10);
			validateMembers();

			m_rMIMEEntity.setContentFromStrmBytes( ((Stream)stream).getRStream(),
							       STR(mimetype),
							       contentOrAppend );
			// Content changes can change the type, subtype and headers, so the cached structs are
			// re-read before returning.
			refreshMembers();
		}
	}

	public void setContentFromText(lotus.domino.Stream stream, String mimetype, int contentOrAppend)
		throws NotesException
	{
		synchronized (this) {
			checkValid();
			validateVersion(1, 10);
			validateMembers();

			m_rMIMEEntity.setContentFromStrmText( ((Stream)stream).getRStream(),
							      STR(mimetype),
							      contentOrAppend );
			refreshMembers();
		}
	}

	public lotus.domino.MIMEEntity createChildEntity()
		throws NotesException
	{
		synchronized (this) {
			checkValid();
			validateVersion(1, 10);
			validateMembers();

			MIMEEntityDataStructs retUnion = m_rMIMEEntity.createChildEntity(null);
			// Adding a child changes this entity, so its cache is re-read; the child gets its own
			// struct from the returned union.
			refreshMembers();
			return new MIMEEntity(m_parent,m_refItem,retUnion);
		}
	}

	public lotus.domino.MIMEEntity createChildEntity(lotus.domino.MIMEEntity after)
		throws NotesException
	{
		synchronized (this) {
			checkValid();
			validateVersion(1, 10);
			validateMembers();

			MIMEEntityDataStructs retUnion;
			// A null after creates the child without a position reference; otherwise the sibling
			// must be this class, or the cast throws ClassCastException.
			if (after == null) {
				retUnion = m_rMIMEEntity.createChildEntity(null);
			} else {
				retUnion = m_rMIMEEntity.createChildEntity(((MIMEEntity)after).m_rMIMEEntity);
			}
			refreshMembers();
			return new MIMEEntity(m_parent,m_refItem,retUnion);
		}
	}

	public lotus.domino.MIMEHeader createHeader(String headerName)
		throws NotesException
	{
		synchronized (this) {
			checkValid();
			validateVersion(1, 10);
			validateMembers();

			MIMEHeaderDataStructs retStruct = m_rMIMEEntity.createHeader(STR(headerName));
			// The cache is refreshed after the header is added, so getHeaders shows it.
			refreshMembers();
			// No 1.10 arm or no header object gives null instead of a header wrapper.
			MIMEHeaderDataV1_10 retStruct2 = retStruct.V1_10();
			if ((retStruct2 != null) && (retStruct2.MIMEHdrObject != null)) {
				return new MIMEHeader(this,retStruct);
			}
			return null;
		}
	}

	public lotus.domino.MIMEEntity createParentEntity()
		throws NotesException
	{
		synchronized (this) {
			checkValid();
			validateVersion(1, 10);
			validateMembers();

			// This entity's cache is not re-read here, unlike createChildEntity.
			MIMEEntityDataStructs retStruct = m_rMIMEEntity.createParentEntity();
			return new MIMEEntity(m_parent,m_refItem,retStruct);
		}
	}

	public String getBoundaryStart()
		throws NotesException
	{
		synchronized (this) {
			checkValid();
			validateVersion(1, 10);
			validateMembers();

			// Served from the cached 1.10 struct; no remote call is made.
			return m_entityData110.boundaryStart;
		}
	}

	public String getBoundaryEnd()
		throws NotesException
	{
		synchronized (this) {
			checkValid();
			validateVersion(1, 10);
			validateMembers();

			return m_entityData110.boundaryEnd;
		}
	}

	public String getCharset()
		throws NotesException
	{
		synchronized (this) {
			checkValid();
			validateVersion(1, 10);
			validateMembers();

			return m_entityData110.charset;
		}
	}

	/**
	 * Reads the 502 cache with no version check, so it also works with peers below protocol 1.10.
	 */
	public String getContentType()
		throws NotesException
	{
		synchronized (this) {
			checkValid();
			validateMembers();

			return m_entityData.contentType;
		}
	}

	public String getContentSubType()
		throws NotesException
	{
		synchronized (this) {
			checkValid();
			validateMembers();

			return m_entityData.contentSubType;
		}
	}

	public int getEncoding()
		throws NotesException
	{
		synchronized (this) {
			checkValid();
			validateVersion(1, 10);
			validateMembers();

			// Unlike the cached getters, this asks the remote object every time.
			return m_rMIMEEntity.getEncoding();
		}
	}

	public String getHeaders()
		throws NotesException
	{
		synchronized (this) {
			checkValid();
			validateMembers();

			return m_entityData.headers;
		}
	}

	public String getContentAsText()
		throws NotesException
	{
		synchronized (this) {
			checkValid();
			validateMembers();

			return m_rMIMEEntity.getContentAsText();
		}
	}

	public java.util.Vector getHeaderObjects()
		throws NotesException
	{
		synchronized (this) {
			checkValid();
			validateVersion(1, 10);
			validateMembers();

			// Each entry needs another remote call to fetch its header data, so n headers cost n+1
			// calls; order is kept.
			NameAndObjectU[] objs = m_rMIMEEntity.getHeaderObjects();
			Vector retVector = new Vector(objs.length);
			for (int i = 0 ; i < objs.length ; i++) {
				MIMEHeaderDataStructs mhds = objs[i].UObjects.MIMEhdrObject().getHeaderDataU();
				retVector.addElement(new MIMEHeader(this,mhds));
			}
			return retVector;
		}
	}

	public String getPreamble()
		throws NotesException
	{
		synchronized (this) {
			checkValid();
			validateVersion(1, 10);
			validateMembers();

			return m_entityData110.preamble;
		}
	}

	public void setPreamble(String sText)
		throws NotesException
	{
		synchronized (this) {
			checkValid();
			validateVersion(1, 10);
			validateMembers();

			// The remote value is set first and then copied into the cache, so getPreamble returns
			// it without a refresh.
			m_rMIMEEntity.setPreamble(STR(sText));

			m_entityData110.preamble = sText;
		}
	}

	/**
	 * Get a Reader on the text content of this MIMEEntity object.
	 *
	 *@return java.io.Reader
	 */
	public Reader getReader()
		throws NotesException
	{
	    // Content is fetched from the remote object once, when the reader is created.
	    return new StringReader(getContentAsText());
	}

	/**
	 * Get a SAX 2 InputSource on this MIMEEntity object.
	 *
	 * <p>This InputSource has a java.io.Reader attached to it.</p>
	 *
	 *@return org.xml.sax.InputSource
	 */
	public InputSource getInputSource()
		throws NotesException
	{
	    // The parent document is null when the owner is not a Document.
	    return NotesEntityResolver.newEntityInputSource(getReader(), getParentDocument(), toString());
	}

	/**
	 * Get a java.io.InputStream on the text content of this MIMEEntity
	 * object, encoded with the platform default charset.
	 *
	 *@return java.io.InputStream
	 */
	public InputStream getInputStream()
		throws NotesException
	{
	    return new ByteArrayInputStream(getContentAsText().getBytes());
	}

	private Document getParentDocument()
	{
	    // Non-Document owners give null rather than an exception.
	    return (m_parent instanceof Document) ? (Document) m_parent : null;
	}

	private Session getSession()
		throws NotesException
	{
	    // Walks from document to database to its parent; with a non-Document owner
	    // getParentDocument returns null and this throws NullPointerException.
	    return (Session) ((Database) getParentDocument().getParentDatabase()).getParent();
	}

	/**
	 * Parse the content of this MIMEEntity object as XML.
	 *
	 *@param validate Validate resulting XML
	 *@return XML document
	 *@throws IOException where an I/O errors has occurred
	 *@throws NotesException for Domino server errors
	 */
	public org.w3c.dom.Document parseXML(boolean validate)
		throws IOException, NotesException
	{
	        // Both the session and the input source are built on each call, so the content is
	        // fetched again each time.
	        return new Parser(validate).parse(getSession(), getInputSource());
	}

	/**
	 * Transform the content of this MIMEEntity object with XSLT.
	 *
	 *@param styleSheet style sheet for transformation
	 *@param resultTarget result target where the result is stored.
	 *@throws NotesException for Domino server errors
	 */
	public void transformXML(Object styleSheet, XSLTResultTarget resultTarget)
		throws NotesException
	{
	    // The stylesheet object is handed to the processor as received, together with the session
	    // and a freshly built input source.
	    new Processor().process(getSession(), getInputSource(), styleSheet, resultTarget);
	}
}
