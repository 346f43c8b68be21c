// Protocol struct.
package lotus.domino.corba;

/**
 * What IColorObject.getData returns: the palette index plus the RGB and HSL components.
 */
public class ColorObjectData {
	public int index, red, green, blue, hue, saturation, luminance;
}
