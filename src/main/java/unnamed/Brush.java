/*
 * Holds a brush's style, packed RGB colour, hatch code and optional pattern bitmap, and turns the
 * colour into 0.0 to 1.0 channel fractions for renderers.
 */
package unnamed;

/**
 *  A specialization of the Gdi object class that implements a brush
 *  for drawing image elements.
 *
 */
public final class Brush extends GdiObject {
	public int brushStyle;
	private int color;
	private int hatch;
	private byte[] dib;

	public Brush() {
		super();
		this.brushStyle = 0;
		// The default colour has every channel at 0xff, so red, green and blue all return 1.0.
		this.color = 0xffffffff;
		this.hatch = 0;
		this.dib = null;
	}

	public Brush(int brushStyle, int color, int hatch) {
		super();
		this.brushStyle = brushStyle;
		this.color = color;
		this.hatch = hatch;
		this.dib = null;
	}

	/**
	 * Pattern brushes leave color and hatch at their zero field defaults, not at the all-0xff
	 * colour of the no-argument constructor.
	 */
	public Brush(int style, byte[] dib) {
		super();
		this.brushStyle = style;
		this.dib = dib;
	}

	public float red() {
		return (float)((color >> 16) & 0xff) / 255.0f;
	}

	public String colorName() {
		// Channels are listed blue first, so 0x0000ff gives "1.0 0.0 0.0".
		return blue() + " " + green() + " " + red();
	}

	public float green() {
		return (float)((color >> 8) & 0xff) / 255.0f;
	}

	public float blue() {
		return (float)(color & 0xff) / 255.0f;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append("Brush");
		sb.append("\r\n  style = "); sb.append(brushStyle);
		sb.append("\r\n  color = 0x"); sb.append(Integer.toHexString(color));
		sb.append("\r\n  hatch = "); sb.append(hatch);
		sb.append("\r\n  dib   = "); sb.append(dib);
		return sb.toString();
	}
}
