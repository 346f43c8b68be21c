/*
 * Declares a color that is set by RGB components, by HSL components or by a palette index, and
 * read back in each of those forms.
 */
package lotus.domino;

// A color.
public interface ColorObject {
	/**
	 * Both component setters return an int, as their IColorObject counterparts do.
	 */
	int setRGB(int red, int green, int blue) throws NotesException;
	int setHSL(int hue, int saturation, int luminance) throws NotesException;
	int getRed() throws NotesException;
	int getGreen() throws NotesException;
	int getBlue() throws NotesException;
	int getHue() throws NotesException;
	int getSaturation() throws NotesException;
	int getLuminance() throws NotesException;
	int getNotesColor() throws NotesException;
	void setNotesColor(int index) throws NotesException;
}
