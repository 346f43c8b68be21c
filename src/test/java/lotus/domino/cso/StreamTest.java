/*
 * Tests the client Stream: byte and text reads and writes, positions, charsets and line ends, and
 * streams bound to local files through open and close. Each test makes its own session and stream,
 * and files live in a TemporaryFolder. A file opened into a stream is written back on close, or
 * deleted if the stream is then empty. A read-only file is opened read-only and left as it was.
 * Some checks rely on Linux's /proc and chattr.
 */
package lotus.domino.cso;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;

import host.HostSession;
import lotus.domino.NotesException;
import lotus.domino.Stream;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StreamTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static Stream stream() throws NotesException {
		return new Session(new HostSession("Srv", "Jo User")).createStream();
	}

	/**
	 * Writes b to a new file in the temporary folder and returns that file.
	 */
	private File file(String name, byte[] b) throws Exception {
		File f = tmp.newFile(name);
		Files.write(f.toPath(), b);
		return f;
	}

	@Test
	public void writesReadsAndTruncatesBytes() throws Exception {
		Stream s = stream();
		byte[] b = new byte[20000];
		// Byte i holds i modulo 256 as a signed byte, so a read from the wrong place shows.
		for (int i = 0; i < b.length; i++) b[i] = (byte) i;
		assertEquals(20000, s.write(b));
		assertEquals(20000, s.getBytes());
		assertTrue(s.isEOS());
		// The ten bytes from 8190 straddle offset 8192; after the read the position lies past them
		// and no longer at the end.
		s.setPosition(8190);
		assertArrayEquals(Arrays.copyOfRange(b, 8190, 8200), s.read(10));
		assertEquals(8200, s.getPosition());
		assertFalse(s.isEOS());
		s.setPosition(0);
		assertArrayEquals(b, s.read());
		// truncate empties the stream and resets the position to 0.
		s.truncate();
		assertEquals(0, s.getBytes());
		assertEquals(0, s.getPosition());
	}

	@Test
	public void writesAndReadsTextInItsCharset() throws Exception {
		String arch = System.getProperty("os.arch");
		System.setProperty("os.arch", "x86"); // the platform's line end follows the OS, not the CPU
		Stream s;
		try {
			s = stream();
		} finally {
			// Restored in finally so that later tests see the real value.
			System.setProperty("os.arch", arch);
		}
		assertEquals("UTF-8", s.getCharset());
		// writeText returns the character count, 4 here though é takes two UTF-8 bytes; eol 1 adds
		// "\n", 0 adds "\r\n", no eol adds nothing and 3 adds the platform separator.
		assertEquals(4, s.writeText("zw\u00e9i", 1));
		s.writeText("drei", 0);
		s.writeText("vier");
		s.writeText("!", 3);
		// Bytes: "zwéi\n" 6, "drei\r\n" 6, "vier" 4 and "!" 1 make 17, plus the separator.
		assertEquals(17 + System.lineSeparator().length(), s.getBytes());
		s.setPosition(0);
		assertEquals("zw\u00e9i\ndrei\r\nvier!" + System.lineSeparator(), s.readText());
	}

	@Test
	public void mirrorsALocalFileUntilClose() throws Exception {
		File f = file("notes.txt", "caf\u00e9\n".getBytes(ISO_8859_1));
		Stream s = stream();
		assertTrue(s.open(f.getPath(), "ISO-8859-1"));
		assertEquals("ISO-8859-1", s.getCharset());
		assertFalse(s.isReadOnly());
		assertEquals("caf\u00e9\n", s.readText());
		// readText left the position at the end, so this text follows the existing line.
		s.writeText("th\u00e9", 1);
		s.close();
		assertArrayEquals("caf\u00e9\nth\u00e9\n".getBytes(ISO_8859_1), Files.readAllBytes(f.toPath()));
		// close writes the contents back to the file and empties the stream.
		assertEquals(0, s.getBytes());
		// Counts this process's open file descriptors, so a file that the second open and close
		// left open would raise the count.
		int open = new File("/proc/self/fd").list().length;
		assertTrue(s.open(f.getPath()));
		s.close();
		assertEquals("an unchanged file is closed too", open, new File("/proc/self/fd").list().length);
	}

	@Test
	public void closeReportsAFileThatCannotBeReplaced() throws Exception {
		File f = file("locked.txt", "old".getBytes(UTF_8));
		Stream s = stream();
		assertTrue(s.open(f.getPath()));
		s.writeText("new");
		// chattr +i makes the file immutable even for root; where that fails the test is skipped,
		// and the flag is cleared in finally so the folder can be removed.
		Assume.assumeTrue(new ProcessBuilder("chattr", "+i", f.getPath()).start().waitFor() == 0);
		try {
			s.close();
			fail();
		} catch (NotesException e) {
			assertEquals(4692, e.id);
		} finally {
			new ProcessBuilder("chattr", "-i", f.getPath()).start().waitFor();
		}
	}

	@Test
	public void copiesContentsThroughReaderWriterAndStreams() throws Exception {
		// Over 9000 characters ending in é, so the copy must carry a multi-byte character at its
		// end.
		String text = "x".repeat(9000) + "\nend\u00e9";
		Stream s = stream();
		s.setContents(new StringReader(text));
		StringWriter w = new StringWriter();
		s.getContents(w);
		assertEquals(text, w.toString());
		byte[] b = text.getBytes(UTF_8);
		Stream t = stream();
		t.setContents(new ByteArrayInputStream(b));
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		t.getContents(o);
		assertArrayEquals(b, o.toByteArray());
	}

	@Test
	public void closeRemovesTheFileOfAnEmptyStream() throws Exception {
		File f = file("old.txt", "old".getBytes(UTF_8)), n = new File(tmp.getRoot(), "new.txt");
		Stream s = stream();
		assertTrue(s.open(f.getPath()));
		s.writeText("new");
		s.truncate();
		// truncate reaches the file at once, as its length shows before close.
		assertEquals(0, f.length());
		s.close();
		assertFalse(f.exists());
		// Opening a path that does not exist creates the file, and closing it while still empty
		// removes it again.
		assertTrue(s.open(n.getPath()));
		assertTrue(n.exists());
		s.close();
		assertFalse(n.exists());
	}

	@Test
	public void openRefusesAFullStreamAnOpenFileADirectoryAndAnEmptyPath() throws Exception {
		File f = tmp.newFile("a.txt");
		Stream s = stream(), t = stream();
		assertTrue(s.open(f.getPath()));
		// The same file named through "./" counts as already open by s.
		assertFalse(t.open(f.getParent() + "/./a.txt"));
		assertFalse(t.open(tmp.getRoot().getPath()));
		assertFalse(t.open(""));
		// Once t holds a byte it refuses to open even a fresh file.
		t.write(new byte[] { 1 });
		assertFalse(t.open(tmp.newFile("b.txt").getPath()));
		s.close();
	}

	@Test
	public void readingPastTheEndStopsThere() throws Exception {
		Stream s = stream();
		// An empty stream reads null as bytes but an empty string as text.
		assertNull(s.read());
		assertEquals("", s.readText());
		s.write(new byte[] { 1, 2, 3, 4, 5 });
		s.setPosition(3);
		assertArrayEquals(new byte[] { 4, 5 }, s.read(10));
		assertEquals(5, s.getPosition());
		assertTrue(s.isEOS());
		assertEquals(0, s.read(4).length);
		assertEquals("", s.readText(4));
		// A position beyond the end is clamped to the stream length, 5.
		s.setPosition(99);
		assertEquals(5, s.getPosition());
	}

	@Test
	public void readTextStopsAtTheLineEndOfEachForm() throws Exception {
		Stream s = stream();
		String all = "a\nb\rc\r\nd";
		s.writeText(all);
		boolean crlf = System.getProperty("os.name").startsWith("Windows");
		// eol 0 stops after "\r\n", 1 after "\n", 2 after "\r", 3 after the platform line end, 4
		// after any of the three, and 5 never.
		String[] want = { "a\nb\rc\r\n", "a\n", "a\nb\r", crlf ? "a\nb\rc\r\n" : "a\n", "a\n", all };
		for (int eol = 0; eol < want.length; eol++) {
			s.setPosition(0);
			assertEquals("EOL " + eol, want[eol], s.readText(100, eol));
		}
		s.setPosition(2);
		// With eol 4 each call continues where the last one stopped, so a lone "\r" ends a line
		// just as "\r\n" does.
		assertEquals("b\r", s.readText(100, 4));
		assertEquals("c\r\n", s.readText(100, 4));
		assertEquals("d", s.readText(100, 4));
		s.setPosition(0);
		// The three-character limit ends the read, since eol 5 stops at no line end.
		assertEquals("a\nb", s.readText(3, 5));
		assertEquals(3, s.getPosition());
	}

	@Test
	public void aReadOnlyFileIsOpenedReadOnlyAndNotWrittenBack() throws Exception {
		File f = file("ro.txt", "keep".getBytes(UTF_8));
		f.setWritable(false);
		// root may write any file unless it is immutable
		if (f.canWrite()) new ProcessBuilder("chattr", "+i", f.getPath()).start().waitFor();
		try {
			readOnly(f);
		} finally {
			new ProcessBuilder("chattr", "-i", f.getPath()).start().waitFor();
		}
	}

	private void readOnly(File f) throws Exception {
		// If the file is still writable after both attempts, the test is skipped.
		Assume.assumeFalse("the file stays writable", f.canWrite());
		Stream s = stream();
		assertTrue(s.open(f.getPath()));
		assertTrue(s.isReadOnly());
		assertEquals("keep", s.readText());
		try {
			s.writeText("more");
			fail();
		} catch (NotesException e) {
			assertEquals(4000, e.id);
		}
		s.close();
		// Closing leaves a read-only file's content as it was.
		assertEquals("keep", new String(Files.readAllBytes(f.toPath()), UTF_8));
	}
}
