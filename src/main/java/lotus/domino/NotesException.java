package lotus.domino;

/** The error every call of the library reports: an error number and its message. */
public class NotesException extends Exception {
	/**
	 * A public, non-final field, so holders can read or change the error number directly.
	 */
	public int id;

	public NotesException(int id, String message) {
		super(message);
		this.id = id;
	}

	public NotesException(int id, String message, Throwable cause) {
		super(message, cause);
		this.id = id;
	}
}
