// Protocol union: 1 Data502.
package lotus.domino.corba;

public class AgentDataStructs {
	/**
	 * Stays 0 until Data502(x) is called, which sets it to 1.
	 */
	private int d;
	private Object v;

	public int discriminator() { return d; }

	/**
	 * Returns null unless case 1 was stored.
	 */
	public AgentData502 Data502() { return d == 1 ? (AgentData502) v : null; }
	public void Data502(AgentData502 x) { d = 1; v = x; }
}
