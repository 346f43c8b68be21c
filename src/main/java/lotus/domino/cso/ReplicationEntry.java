package lotus.domino.cso;

import lotus.domino.corba.ReplicationEntryDataStructs;
import lotus.domino.corba.ReplicationEntryDataV1_10;

/** The replication settings of a database between a source and a destination server. */
public class ReplicationEntry extends Base implements lotus.domino.ReplicationEntry {
	private transient ReplicationEntryDataV1_10 data;

	ReplicationEntry(Replication parent, ReplicationEntryDataStructs s) {
		// Both the remote object and the fields come from the V1_10 view of s; the getters read
		// only these stored fields.
		super(s.V1_10().ReplicationEntryObject, parent);
		data = s.V1_10();
	}

	public String getSource() {
		return data.source;
	}

	public String getDestination() {
		return data.destination;
	}
}
