/*
 * Drives an ORB with raw GIOP 1.0 bytes over a loopback socket. start registers a "calc" servant
 * that adds two longs, fails on "fail" and records its worker thread on "note", then connects to
 * the ORB's listening port. msg and call build requests and other messages by hand, ask sends them
 * and parses the next reply, and status reads the reply or locate-reply status. idle waits until
 * the server connection has no request in flight.
 */
package lotus.priv.CORBA.iiop;

import static org.junit.Assert.*;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.*;
import java.util.concurrent.*;
import org.junit.*;

// Talks GIOP 1.0 bytes to an ORB over a loopback socket.
public class ORBTest {
	static final ByteOrder BE = ByteOrder.BIG_ENDIAN;
	ORB orb;
	Socket s;
	BlockingQueue<Thread> notes = new LinkedBlockingQueue<>();

	@Before
	public void start() throws IOException {
		Properties p = new Properties();
		p.setProperty("lotus.priv.CORBA.ListenerHost", "127.0.0.1");
		orb = new ORB(p);
		orb.register("calc", (op, in, out) -> {
			if (op.equals("fail")) throw new IllegalStateException("boom");
			if (op.equals("note")) notes.add(Thread.currentThread());
			out.write_long(in.read_long() + in.read_long());
		});
		s = new Socket("127.0.0.1", orb.listen());
		// A five-second read timeout turns a missing reply into a failure instead of a hang.
		s.setSoTimeout(5000);
	}

	@After
	public void stop() throws IOException {
		s.close();
		orb.shutdown();
	}

	// a message of the given type; Integer: long, Boolean: octet, String: string, byte[]: octet sequence
	public static byte[] msg(ByteOrder o, int type, Object... parts) {
		ByteBuffer b = ByteBuffer.allocate(200).order(o);
		// Header: "GIOP", version 1.0, byte-order flag (0 big-endian, 1 little-endian), message
		// type, then a size filled in below.
		b.put("GIOP".getBytes()).put((byte)1).put((byte)0).put((byte)(o == BE ? 0 : 1)).put((byte)type).putInt(0);
		for (Object x : parts) {
			if (x instanceof Boolean) {
				b.put((byte)((Boolean)x ? 1 : 0));
				continue;
			}
			// Strings get a trailing NUL that counts in their length.
			byte[] d = x instanceof String ? (x + "\0").getBytes() : x instanceof byte[] ? (byte[])x : null;
			while (b.position() % 4 != 0) b.put((byte)0);
			if (d == null) b.putInt((Integer)x); else b.putInt(d.length).put(d);
		}
		// The size at offset 8 counts only the bytes after the 12-byte header.
		b.putInt(8, b.position() - 12);
		return Arrays.copyOf(b.array(), b.position());
	}

	public static byte[] call(ByteOrder o, int id, boolean response, String key, String op, Object... args) {
		// GIOP 1.0 request header: no service contexts, request id, response-expected flag, object
		// key, operation and an empty principal, then the arguments.
		List<Object> l = new ArrayList<>(List.of(0, id, response, key.getBytes(), op, new byte[0]));
		l.addAll(Arrays.asList(args));
		return msg(o, 0, l.toArray());
	}

	IIOPInputStream ask(byte[]... ms) throws IOException {
		for (byte[] m : ms) s.getOutputStream().write(m);
		return IIOPInputStream.read(null, s.getInputStream());
	}

	static int status(IIOPInputStream r, int id) {
		Message m = r.getMessage();
		assertEquals(id, m.getRequestId());
		// Reply status 0 means no exception, 2 a system exception and 3 a location forward;
		// locate-reply status 0 means unknown object, 1 object here and 2 object forward.
		return m instanceof ReplyMessage ? ((ReplyMessage)m).getStatus() : ((LocateReplyMessage)m).getStatus();
	}

	void idle() throws InterruptedException {
		Connection c = orb.getConnectionTable().getConnections().get(0);
		// Polls up to 100 times at 20 ms, about two seconds.
		for (int i = 0; c.requestsInFlight() != 0 && i < 100; i++) Thread.sleep(20);
		assertEquals(0, c.requestsInFlight());
	}

	@Test
	public void serveRequest() throws IOException {
		IIOPInputStream r = ask(call(BE, 1, true, "calc", "add", 40, 2));
		assertEquals(0, status(r, 1));
		assertEquals(42, r.read_long());
	}

	@Test
	public void answerLocate() throws IOException {
		assertEquals(1, status(ask(msg(BE, 3, 7, "calc".getBytes())), 7));
		assertEquals(0, status(ask(msg(BE, 3, 8, "nosuch".getBytes())), 8));
	}

	@Test
	public void cancelAndUnknownTypeGetNoReply() throws Exception {
		// Type 2 cancels request 5 and type 9 is no GIOP 1.0 type, so the first reply to come is
		// the one for request 6.
		IIOPInputStream r = ask(msg(BE, 2, 5), msg(BE, 9), call(BE, 6, true, "calc", "add", 1, 2));
		assertEquals(0, status(r, 6));
		assertEquals(3, r.read_long());
		idle();
	}

	@Test
	public void oneWayGetsNoReplyAndWorkerStops() throws Exception {
		IIOPInputStream r = ask(call(BE, 1, false, "calc", "note", 1, 2), call(BE, 2, true, "calc", "add", 3, 4));
		assertEquals(0, status(r, 2));
		assertEquals(7, r.read_long());
		Thread t = notes.poll(5, TimeUnit.SECONDS);
		// The worker of the one-way call must end once its call is done.
		t.join(5000);
		assertFalse(t.isAlive());
		idle();
	}

	@Test
	public void failingCallsAnswerSystemExceptions() throws IOException {
		IIOPInputStream r = ask(call(BE, 1, true, "calc", "fail"));
		assertEquals(2, status(r, 1));
		assertEquals("IDL:omg.org/CORBA/INTERNAL:1.0", r.read_string());
		r = ask(call(BE, 2, true, "nosuch", "add", 1, 2));
		assertEquals(2, status(r, 2));
		assertEquals("IDL:omg.org/CORBA/OBJECT_NOT_EXIST:1.0", r.read_string());
	}

	@Test
	public void forwardedObjectGivesItsIOR() throws IOException {
		orb.forward("old", new IOR("IDL:Calc:1.0", new Profile("127.0.0.1", 40000, "calc".getBytes())));
		IIOPInputStream r = ask(msg(BE, 3, 1, "old".getBytes()));
		assertEquals(2, status(r, 1));
		assertEquals("IDL:Calc:1.0", r.read_string());
		// The IOR holds one profile with tag 0, an IIOP profile, whose data is an encapsulation.
		assertEquals(1, r.read_long());
		assertEquals(0, r.read_long());
		byte[] d = r.read_octets();
		CDRInputStream p = new CDRInputStream(null, d, d.length);
		p.consumeEndian();
		p.read_octet(); // IIOP version
		p.read_octet();
		assertEquals("127.0.0.1", p.read_string());
		// The port is an unsigned short, so 40000 needs the mask.
		assertEquals(40000, p.read_short() & 0xFFFF);
		assertArrayEquals("calc".getBytes(), p.read_octets());
		r = ask(call(BE, 2, true, "old", "add", 1, 2));
		// A request to the forwarded key is answered with status 3 and the same IOR.
		assertEquals(3, status(r, 2));
		assertEquals("IDL:Calc:1.0", r.read_string());
	}

	@Test
	public void littleEndianRequest() throws IOException {
		// 40000 does not fit in a short, so the full little-endian long must be decoded.
		IIOPInputStream r = ask(call(ByteOrder.LITTLE_ENDIAN, 3, true, "calc", "add", 40000, 2));
		assertEquals(0, status(r, 3));
		assertEquals(40002, r.read_long());
	}
}
