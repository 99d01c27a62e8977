/*
 * Holds the logical font attributes stored with a font object and prints them for logging. Fields
 * are set once: either all fourteen come from the full constructor, or they stay at zero and null,
 * apart from weight, in the default one. Only the pitch-and-family byte has helpers, which split
 * it into its two nibbles.
 */
package unnamed;

/**
 *  A specialization of the Gdi object class that implements a font
 *  for drawing image elements.
 *
 */
public final class Font2 extends GdiObject {
	public int height;
	private int width;
	public int escapement;
	private int orientation;
	public int weight;
	public byte italic;
	private byte underline;
	private byte strikeOut;
	private byte charSet;
	private byte outPrecision;
	private byte clipPrecision;
	private byte quality;
	private byte pitchAndFamily;
	public String faceName;

	/**
	 * Only weight differs from the Java defaults here. It is 400, while every other numeric field
	 * is 0 and faceName is null.
	 */
	public Font2() {
		super();
		this.weight = 400;
	}

	public Font2(int height,
										int width,
										int escapement,
										int orientation,
										int weight,
										byte italic,
										byte underline,
										byte strikeOut,
										byte charSet,
										byte outPrecision,
										byte clipPrecision,
										byte quality,
										byte pitchAndFamily,
										String faceName) {
		super();
		this.height = height;
		this.width = width;
		this.escapement = escapement;
		this.orientation = orientation;
		this.weight = weight;
		this.italic = italic;
		this.underline = underline;
		this.strikeOut = strikeOut;
		this.charSet = charSet;
		this.outPrecision = outPrecision;
		this.clipPrecision = clipPrecision;
		this.quality = quality;
		this.pitchAndFamily = pitchAndFamily;
		this.faceName = faceName;
	}

	public byte getPitchHigh() {
		// The high nibble stays in place and is not shifted down, so 0x32 gives 0x30. Because the
		// result is a byte, a set top bit makes it negative: 0xA5 gives -96.
		return (byte)(pitchAndFamily & 0xf0);
	}

	public byte getPitchLow() {
		// Keeps the low four bits, so 0x32 gives 0x02, and the result is always 0 to 15.
		return (byte)(pitchAndFamily & 0x0f);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append("Font");
		sb.append("\r\n  height         = "); sb.append(height);
		sb.append("\r\n  width          = "); sb.append(width);
		sb.append("\r\n  escapement     = "); sb.append(escapement);
		sb.append("\r\n  orientation    = "); sb.append(orientation);
		sb.append("\r\n  weight         = "); sb.append(weight);
		sb.append("\r\n  italic         = "); sb.append(italic);
		sb.append("\r\n  underline      = "); sb.append(underline);
		sb.append("\r\n  strikeOut      = "); sb.append(strikeOut);
		sb.append("\r\n  charSet        = "); sb.append(charSet);
		sb.append("\r\n  outPrecision   = "); sb.append(outPrecision);
		sb.append("\r\n  clipPrecision  = "); sb.append(clipPrecision);
		sb.append("\r\n  quality        = "); sb.append(quality);
		sb.append("\r\n  pitchAndFamily = "); sb.append(pitchAndFamily);
		sb.append("\r\n  faceName       = "); sb.append(faceName);
		return sb.toString();
	}
}
