// Protocol struct.
package lotus.domino.corba;

/**
 * What IAgent.getAgentData returns: an agent's properties in one struct, with agentObject
 * referring back to the agent.
 */
public class AgentData {
	public IAgent agentObject;
	public String name, owner, commonOwner, comment, query, serverName;
	public boolean isEnabled, isNotesAgent, isPublic, isWebAgent;
	public int target, trigger;
}
