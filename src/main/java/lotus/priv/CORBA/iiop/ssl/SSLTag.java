package lotus.priv.CORBA.iiop.ssl;

// The values of an SSL tagged component: association options and the SSL port.
public class SSLTag {
	private short supports, requires;
	/**
	 * Always 0 to 65535 after setSSLPort. For example, a short -1 is stored as 65535.
	 */
	private int port;

	public short getTargetSupports() { return supports; }
	public void setTargetSupports(short s) { supports = s; }
	public short getTargetRequires() { return requires; }
	public void setTargetRequires(short r) { requires = r; }
	public int getSSLPort() { return port; }
	// the port is an unsigned short: one read as a negative short is taken modulo 65536
	public void setSSLPort(int p) { port = p & 0xFFFF; }
}
