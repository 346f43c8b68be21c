// Remote interface.
package lotus.domino.corba;

import lotus.domino.NotesException;

public interface IColorObject {
	/**
	 * Returns every color field at once, while setHSL and setRGB return ints.
	 */
	ColorObjectData getData() throws NotesException;
	int setHSL(int h, int s, int l) throws NotesException;
	void setIndex(int index) throws NotesException;
	int setRGB(int r, int g, int b) throws NotesException;
}
