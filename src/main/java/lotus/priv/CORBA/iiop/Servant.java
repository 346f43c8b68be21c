package lotus.priv.CORBA.iiop;

// An object served by the ORB: reads its arguments from in and writes its results to out.
public interface Servant {
	/**
	 * Called after dispatch writes a NO_EXCEPTION header, so out receives only the results.
	 */
	void invoke(String operation, IIOPInputStream in, IIOPOutputStream out) throws Exception;
}
