/*
 * A client-side DXL importer that wraps a remote IDxlImporter and keeps its options and results in
 * a local DIData record. Setters and getters only touch that record. Each importDxl overload sends
 * the record to the remote side in a holder and keeps whatever comes back, so options set
 * beforehand travel with the import and counts and IDs are read afterwards. Imported note IDs are
 * walked as uppercase hex strings through an ID cache that is refilled from the remote object.
 * Every public method locks the instance and calls validate before doing anything.
 */
package lotus.domino.cso;

import lotus.domino.JavaString;
import lotus.domino.NotesException;
import lotus.domino.corba.DIData;
import lotus.domino.corba.DIDataHolder;
import lotus.domino.corba.IDxlImporter;

public class DxlImporter extends Base implements lotus.domino.DxlImporter
{
	private transient Session parent;
  private transient IDxlImporter rDI;
  /**
   * Local options-and-results record; it is replaced after each import by the record the remote
   * call returns.
   */
  private transient DIData diData;
  /**
   * In/out holder reused by every import: its value is loaded with diData before the remote call
   * and read back after it.
   */
  private transient DIDataHolder resultDIData;

  /**
   * Rejects construction by throwing what notImplemented returns, so only the two-argument
   * constructor yields a usable importer.
   */
  DxlImporter() throws NotesException
  {
		throw notImplemented();
  }

	DxlImporter(Session parent, IDxlImporter rDI) throws NotesException
	{
		super(rDI, parent);
		this.parent = parent;
		this.rDI = rDI;
    // The starting option values come from the remote object, fetched once here.
    diData = this.rDI.getDIData();
    resultDIData = new DIDataHolder();
	}

	void validate() throws NotesException	{	checkValid();	}

  IDxlImporter getRDxlImporter() {	return rDI;  }

	public void importDxl(String dxl, lotus.domino.Database db)
                                            throws NotesException
	{
		synchronized(this)
		{
		 validate();
     // A null database is rejected with code 4405 before anything is sent to the remote side.
     if (db==null)
     {
       throw new NotesException(4405,
                           JavaString.getString("missing_db_object"));
     }
     // The cast means db must be this package's Database class, since its remote handle is what
     // gets passed on.
     Database argDB = (Database)db;
     // Loading the holder first lets the remote import see the current options; reading it back on
     // the next line picks up counts, IDs and changed fields.
     resultDIData.value = diData;
     rDI.importDxlString(resultDIData, dxl, argDB.getRDatabase());
     diData = resultDIData.value;
		}
	}

	public void importDxl(lotus.domino.Stream stream, lotus.domino.Database db)
                                            throws NotesException
	{
		synchronized(this)
		{
		 validate();
     if (db==null)
     {
       throw new NotesException(4405,
                           JavaString.getString("missing_db_object"));
     }
     Stream argStream = (Stream)stream;
     Database argDB = (Database)db;
     resultDIData.value = diData;
     rDI.importDxlStream(resultDIData, argStream.getRStream(), argDB.getRDatabase());
     diData = resultDIData.value;
		}
	}

	public void importDxl(lotus.domino.RichTextItem rItem, lotus.domino.Database db)
                                            throws NotesException
	{
		synchronized(this)
		{
		 validate();
     if (db==null)
     {
       throw new NotesException(4405,
                           JavaString.getString("missing_db_object"));
     }
     RichTextItem richTextItem = (RichTextItem)rItem;
     Database argDB = (Database)db;
     resultDIData.value = diData;
     rDI.importDxlRichTextItem(resultDIData, richTextItem.getRRichTextItem(), 
                                                           argDB.getRDatabase());
     diData = resultDIData.value;
		}
	}

	public String getFirstImportedNoteID()  throws NotesException
	{
		synchronized(this)
		{
		 validate();
     String result;
     // A firstId of zero means nothing was imported, which returns an empty string; firstId 0x8FA
     // would return "8FA".
     if (diData.firstId==0) result = "";
     else result = Long.toHexString(diData.firstId).toUpperCase();
		 return result;
		}
	}

	public String getNextImportedNoteID(String id)   throws NotesException
	{
		synchronized(this)
		{
		 validate();
     String result;
     int count;
     long nextID;
     int index = 0;
     // Asking for a next ID before any import produced one fails with code 4412.
     if (diData.firstId==0)
     {
       throw new NotesException(4412,
                           JavaString.getString("entry_not_from_collection"));
     }
     // The incoming ID is parsed as hexadecimal, matching the form these methods return.
     nextID = Long.parseLong(id, 16);
     count = diData.idCache.length;
     // Search the cached ID range first; otherwise fetch a new range starting at this ID
     if (count!=0 && nextID>=diData.idCache[0] && nextID<diData.idCache[count-1])
     {
       while (index<count && diData.idCache[index]!=nextID) index++;
       // An ID inside the cached range but not present in it fails with code 4412.
       if (index>=count)
       {
         throw new NotesException(4412,
                           JavaString.getString("entry_not_from_collection"));
       }
     }
     else
     {
       // The cache is replaced and index stays 0, so the code takes the given ID to sit at
       // position 0 and answers with the entry after it.
       diData.idCache = rDI.getIdRange((int)nextID, 256);
       count = diData.idCache.length;
     }
     // An empty cache, or a match at the last position, yields an empty string to mark the end of
     // the walk.
     if (count==0 || index>=count-1)
     {
       result = "";
     }
     else
     {
       result = Long.toHexString(diData.idCache[index+1]).toUpperCase();
     }
		 return result;
		}
	}

	public String getLog()  throws NotesException
	{
		synchronized(this)
		{
		 validate();
     // The log is read from the remote object each time, not from diData.
     return rDI.getLog();
		}
	}

	public void setLogComment(String comment) throws NotesException
	{
		synchronized(this)
		{
		 validate();
     // Stored locally only; it reaches the remote side with the next importDxl call.
     diData.logComment = comment;
		}
	}

	public String getLogComment()  throws NotesException
	{
		synchronized(this)
		{
		 validate();
     return diData.logComment;
		}
	}

	public void setExitOnFirstFatalError(boolean exitOnFirstFatalError)
                                            throws NotesException
	{
		synchronized(this)
		{
		 validate();
     diData.bExitOnFirstFatalError = exitOnFirstFatalError;
		}
	}

	public boolean getExitOnFirstFatalError() throws NotesException
	{
		synchronized(this)
		{
		 validate();
     return diData.bExitOnFirstFatalError;
		}
	}

	public int getImportedNoteCount() throws NotesException
	{
		synchronized(this)
		{
		 validate();
     // Holds whatever count the last import returned, and the value fetched at construction if
     // there has been no import yet.
     return diData.importedNoteCount;
		}
	}

	public void setInputValidationOption(int validationOption)
                                            throws NotesException
	{
		synchronized(this)
		{
		 validate();
     // The integer is stored unchecked; its meaning is left to the remote importer.
     diData.inputValidationOption = validationOption;
		}
	}

	public int getInputValidationOption() throws NotesException
	{
		synchronized(this)
		{
		 validate();
     return diData.inputValidationOption;
		}
	}

	public void setAclImportOption(int aclImportOption)
                                            throws NotesException
	{
		synchronized(this)
		{
		 validate();
     diData.aclImportOption = aclImportOption;
		}
	}

	public int getAclImportOption() throws NotesException
	{
		synchronized(this)
		{
		 validate();
     return diData.aclImportOption;
		}
	}

	public void setDesignImportOption(int designImportOption)
                                            throws NotesException
	{
		synchronized(this)
		{
		 validate();
     diData.designImportOption = designImportOption;
		}
	}

	public int getDesignImportOption() throws NotesException
	{
		synchronized(this)
		{
		 validate();
     return diData.designImportOption;
		}
	}

	public void setDocumentImportOption(int importOption)
                                            throws NotesException
	{
		synchronized(this)
		{
		 validate();
     diData.documentImportOption = importOption;
		}
	}

	public int getDocumentImportOption() throws NotesException
	{
		synchronized(this)
		{
		 validate();
     return diData.documentImportOption;
		}
	}

	public void setUnknownTokenLogOption(int option)
                                      throws NotesException
	{
		synchronized(this)
		{
		 validate();
     diData.unknownTokenLogOption = option;
		}
	}

	public int getUnknownTokenLogOption() throws NotesException
	{
		synchronized(this)
		{
		 validate();
     return diData.unknownTokenLogOption;
		}
	}

	public void setReplaceDbProperties(boolean replace) throws NotesException
	{
		synchronized(this)
		{
		 validate();
     diData.bReplaceDbProperties = replace;
		}
	}

	public boolean getReplaceDbProperties() throws NotesException
	{
		synchronized(this)
		{
		 validate();
     return diData.bReplaceDbProperties;
		}
	}

	public void setCreateFTIndex(boolean createIndex) throws NotesException
	{
		synchronized(this)
		{
		 validate();
     diData.bCreateFTIndex = createIndex;
		}
	}

	public boolean getCreateFTIndex() throws NotesException
	{
		synchronized(this)
		{
		 validate();
     return diData.bCreateFTIndex;
		}
	}

	public void setReplicaRequiredForReplaceOrUpdate(boolean required)
                                            throws NotesException
	{
		synchronized(this)
		{
		 validate();
     diData.bReplicaRequiredForReplaceOrUpdate = required;
		}
	}

	public boolean getReplicaRequiredForReplaceOrUpdate()
                                            throws NotesException
	{
		synchronized(this)
		{
		 validate();
     return diData.bReplicaRequiredForReplaceOrUpdate;
		}
	}
}
