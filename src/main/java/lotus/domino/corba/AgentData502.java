// Protocol struct.
package lotus.domino.corba;

/**
 * Wraps AgentData in Data50 and adds paramDocID.
 */
public class AgentData502 {
	public AgentData Data50;
	public String paramDocID;
}
