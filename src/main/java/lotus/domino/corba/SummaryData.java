// Protocol struct.
package lotus.domino.corba;

/**
 * One view or collection row: note ID, position, counts, search score, conflict and empty flags,
 * and the row's values as ItemValue unions.
 */
public class SummaryData {
	public int noteID, collIdx, ftSearchScore, indentLevel, numChildren, numDescendants, numItems, numSiblings;
	public String UNID;
	public CollectionPos cPos;
	public boolean bIsConflict, isEmpty;
	public ItemValue[] itemBuffer;
}
