package lotus.priv.CORBA.iiop;

// The object is elsewhere: the reply carries its new IOR.
public class ForwardException extends Exception {
	private IOR ior;
	/**
	 * Thrown by ORB.find for a key that was moved with ORB.forward.
	 */
	public ForwardException(IOR i) { ior = i; }
	public IOR getIOR() { return ior; }
}
