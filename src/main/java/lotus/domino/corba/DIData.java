// Protocol struct.
package lotus.domino.corba;

/**
 * DxlImporter's options, flags and log comment as one struct, followed by import results: firstId,
 * importedNoteCount and the int array idCache.
 */
public class DIData {
	public int aclImportOption, designImportOption, documentImportOption, inputValidationOption, unknownTokenLogOption;
	public boolean bCreateFTIndex, bExitOnFirstFatalError, bReplaceDbProperties, bReplicaRequiredForReplaceOrUpdate;
	public String logComment;
	public int firstId, importedNoteCount;
	public int[] idCache;
}
