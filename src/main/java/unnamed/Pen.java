/*
 * Holds a pen's style, width and packed RGB colour, and gives its channels as 0.0 to 1.0
 * fractions, listed blue first.
 */
package unnamed;

/**
 *  A specialization of the Gdi object class that implements a pen
 *  for drawing image elements.
 *
 */
public final class Pen extends GdiObject {
	public int penStyle;
	public int penWidth;
	private int color;

	public Pen() {
		super();
		this.penStyle = 0;
		this.penWidth = 1;
		// The default colour has its low three bytes at zero, so every channel reads 0.0.
		this.color = 0xff000000;
	}

	public Pen(int penStyle,
										int penWidth,
										int color) {
		super();
		this.penStyle = penStyle;
		this.penWidth = penWidth;
		this.color = color;
	}

	public float red() {
		return (float)((color >> 16) & 0xff) / 255.0f;
	}

	public String colorName() {
		return blue() + " " + green() + " " + red();
	}

	public float green() {
		return (float)((color >> 8) & 0xff) / 255.0f;
	}

	public String penColorName() {
		// Complements each channel, so the default pen gives "1.0 1.0 1.0".
		return (1.0f - blue()) + " " + (1.0f - green()) + " " + (1.0f - red());
	}

	public float blue() {
		return (float)(color & 0xff) / 255.0f;
	}
}
