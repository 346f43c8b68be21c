// Stand-in for the server: a colour in three models, RGB (0-255), HSL (each 0-240) and a colour index; setting one computes the other two.
// The index is into a small fixed palette: 0 black, 1 white, 2 red, 3 green, 4 blue, 5 magenta, 6 yellow, 7 cyan, 8-13 the dark forms of 2-7, 14 gray, 15 light gray.
package host;

import lotus.domino.NotesException;
import lotus.domino.corba.*;

public class HostColorObject implements IColorObject {
	/**
	 * Only 16 colours in this stub's palette, unlike Domino's, which has 240, so the nearest index
	 * for the same RGB can differ there.
	 */
	static final int[] PALETTE = {0x000000, 0xFFFFFF, 0xFF0000, 0x00FF00, 0x0000FF, 0xFF00FF, 0xFFFF00, 0x00FFFF, 0x800000, 0x008000, 0x000080, 0x800080, 0x808000, 0x008080, 0x808080, 0xC0C0C0};
	private final ColorObjectData d;

	public HostColorObject() {
		this(new ColorObjectData());
	}

	HostColorObject(ColorObjectData c) {
		d = copy(c);
	}

	static ColorObjectData copy(ColorObjectData s) {
		ColorObjectData c = new ColorObjectData();
		c.index = s.index; c.red = s.red; c.green = s.green; c.blue = s.blue;
		c.hue = s.hue; c.saturation = s.saturation; c.luminance = s.luminance;
		return c;
	}

	public ColorObjectData getData() {
		return copy(d);
	}

	static void range(int max, int... v) throws NotesException {
		for (int x : v) if (x < 0 || x > max) throw new NotesException(4000, "colour value out of range: " + x);
	}

	// Returns the index of the palette colour nearest to the new colour.
	public int setRGB(int r, int g, int b) throws NotesException {
		range(255, r, g, b);
		d.red = r; d.green = g; d.blue = b;
		toHSL();
		return d.index = nearest();
	}

	public int setHSL(int h, int s, int l) throws NotesException {
		range(240, h, s, l);
		double hh = h / 240.0, ss = s / 240.0, ll = l / 240.0, q = ll < .5 ? ll * (1 + ss) : ll + ss - ll * ss, p = 2 * ll - q;
		d.red = ch(p, q, hh + 1 / 3.0); d.green = ch(p, q, hh); d.blue = ch(p, q, hh - 1 / 3.0);
		d.hue = h; d.saturation = s; d.luminance = l;
		return d.index = nearest();
	}

	public void setIndex(int i) throws NotesException {
		range(PALETTE.length - 1, i);
		int c = PALETTE[i];
		d.red = c >> 16; d.green = c >> 8 & 255; d.blue = c & 255;
		toHSL();
		d.index = i;
	}

	private static int ch(double p, double q, double t) {
		t = (t + 1) % 1;
		return (int) Math.round(255 * (t < 1 / 6.0 ? p + (q - p) * 6 * t : t < .5 ? q : t < 2 / 3.0 ? p + (q - p) * (2 / 3.0 - t) * 6 : p));
	}

	private void toHSL() {
		double r = d.red / 255.0, g = d.green / 255.0, b = d.blue / 255.0, max = Math.max(r, Math.max(g, b)), c = max - Math.min(r, Math.min(g, b)), l = max - c / 2, h = 0;
		if (c > 0) h = max == r ? (g - b) / c + (g < b ? 6 : 0) : max == g ? (b - r) / c + 2 : (r - g) / c + 4;
		d.hue = (int) Math.round(h * 40) % 240;
		d.saturation = c == 0 ? 0 : (int) Math.round(240 * c / (1 - Math.abs(2 * l - 1)));
		d.luminance = (int) Math.round(240 * l);
	}

	private int nearest() {
		int best = 0;
		long bd = Long.MAX_VALUE;
		for (int i = 0; i < PALETTE.length; i++) {
			int p = PALETTE[i], r = (p >> 16) - d.red, g = (p >> 8 & 255) - d.green, b = (p & 255) - d.blue, e = r * r + g * g + b * b;
			if (e < bd) { bd = e; best = i; }
		}
		return best;
	}
}
