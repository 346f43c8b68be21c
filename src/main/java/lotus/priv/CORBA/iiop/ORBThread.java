package lotus.priv.CORBA.iiop;

// A daemon thread of the ORB.
public class ORBThread extends Thread {
	/**
	 * Daemon threads, so ORB threads never keep the JVM alive.
	 */
	public ORBThread() { setDaemon(true); }
	public ORBThread(Runnable r) { super(r); setDaemon(true); }
}
