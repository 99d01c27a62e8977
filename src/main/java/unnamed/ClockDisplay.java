package unnamed;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;

public class ClockDisplay extends Canvas {

	/* for digits 0-9, in 6x8 */
	public final static byte digit0Glyph[] = { 14, 17, 17, 17, 17, 17, 17, 14 };
	public final static byte digit1Glyph[] = { 4, 12, 4, 4, 4, 4, 4, 14 };
	public final static byte digit2Glyph[] = { 14, 17, 1, 2, 4, 8, 16, 31 };
	public final static byte digit3Glyph[] = { 14, 17, 1, 6, 1, 1, 17, 14 };
	public final static byte digit4Glyph[] = { 2, 6, 10, 18, 31, 2, 2, 2 };
	public final static byte digit5Glyph[] = { 31, 16, 16, 30, 1, 1, 17, 14 };
	public final static byte digit6Glyph[] = { 6, 8, 16, 30, 17, 17, 17, 14 };
	public final static byte digit7Glyph[] = { 31, 1, 2, 2, 4, 4, 8, 8 };
	public final static byte digit8Glyph[] = { 14, 17, 17, 14, 17, 17, 17, 14 };
	public final static byte digit9Glyph[] = { 14, 17, 17, 17, 15, 1, 2, 12 };
	/* for a blank and a '-' */
	public final static byte blankGlyph[] = new byte[8];
	public final static byte dashGlyph[] = new byte[8];
	static {
		dashGlyph[4] = 31;
	}

	/* for a '?' */
	public final static byte aGlyph[] = new byte[8];
	static {
		aGlyph[0] = 14;
		aGlyph[1] = 17;
		aGlyph[2] = 17;
		aGlyph[3] = 2;
		aGlyph[4] = 4;
		aGlyph[5] = 4;
		aGlyph[7] = 4;
	}

	public final static byte colonGlyph[] = new byte[8];
	static {
		colonGlyph[2] = 2;
		colonGlyph[3] = 2;
		colonGlyph[5] = 2;
		colonGlyph[6] = 2;
	}

	public Image digitImages[] = new Image[13]; // The images for the 0-9 digits, the
											// blank, the dash and the '?'
	public Image colonImage; // The image for the colon
	public Image buffer;
	public Color color;

	public int digits[] = new int[6]; // the digits
	public boolean padZeros = true; // pad the leading digits with zeros
	public boolean showHours = true;
	public long lastSecond = -1; // the time in seconds for which the clock was last
							// updated

	public ClockDisplay() {
		this(true, true); // display hours, pad with zeros
	}

	public ClockDisplay(boolean showHours, boolean padZeros) {
		this(0xFF000000, 0xFFFFFF00, showHours, padZeros);
	}

	/**
	 * Constructor for the object.
	 * 
	 * @param backgroundColor
	 *            The background color of the glyphs
	 * @param foregroundColor
	 *            The color of the lit glyph pixels
	 */
	public ClockDisplay(int backgroundColor, int foregroundColor,
			boolean showHours, boolean padZeros) {
		// Create images of the glyphs
		digitImages[0] = createGlyphImage(digit0Glyph, 6, backgroundColor,
				foregroundColor);
		digitImages[1] = createGlyphImage(digit1Glyph, 6, backgroundColor,
				foregroundColor);
		digitImages[2] = createGlyphImage(digit2Glyph, 6, backgroundColor,
				foregroundColor);
		digitImages[3] = createGlyphImage(digit3Glyph, 6, backgroundColor,
				foregroundColor);
		digitImages[4] = createGlyphImage(digit4Glyph, 6, backgroundColor,
				foregroundColor);
		digitImages[5] = createGlyphImage(digit5Glyph, 6, backgroundColor,
				foregroundColor);
		digitImages[6] = createGlyphImage(digit6Glyph, 6, backgroundColor,
				foregroundColor);
		digitImages[7] = createGlyphImage(digit7Glyph, 6, backgroundColor,
				foregroundColor);
		digitImages[8] = createGlyphImage(digit8Glyph, 6, backgroundColor,
				foregroundColor);
		digitImages[9] = createGlyphImage(digit9Glyph, 6, backgroundColor,
				foregroundColor);
		digitImages[10] = createGlyphImage(blankGlyph, 6, backgroundColor,
				foregroundColor);
		digitImages[11] = createGlyphImage(dashGlyph, 6, backgroundColor,
				foregroundColor);
		digitImages[12] = createGlyphImage(aGlyph, 6, backgroundColor,
				foregroundColor);
		colonImage = createGlyphImage(colonGlyph, 4, backgroundColor,
				foregroundColor);
		color = new java.awt.Color (backgroundColor);
		this.showHours = showHours;
		this.padZeros = padZeros;
		setSize(getPreferredSize().width, getPreferredSize().height);
	}

	/**
	 * Create a Image instance of a clock display glyph
	 * 
	 * @param glyph
	 *            The glyph rows, one bit per pixel
	 * @param cellWidth
	 *            The width of the glyph
	 * @param backgroundColor
	 *            The color of the unlit pixels
	 * @param foregroundColor
	 *            The color of the lit pixels
	 * @return The image
	 */
	public static final Image createGlyphImage(byte[] glyph, int cellWidth,
			int backgroundColor, int foregroundColor) {
		// Create a pixel array for the image
		int[] pixels = new int[(cellWidth + 2 + 2) * glyph.length];

		int empty = 2;

		int i = 0, j, k;
		byte rowData;
		int bitmask = 1 << (cellWidth - 1);
		// Paint the empty lines on top
		for (j = 0; j < empty; j++) {
			for (k = 0; k < cellWidth; k++) {
				pixels[i++] = backgroundColor;
			}
		}

		// Paint the glyph
		for (k = 0; k < glyph.length; k++) {
			// Get data for this row
			rowData = glyph[k];

			// Compute which pixels of the row must be color
			for (j = 0; j < cellWidth; j++) {
				pixels[i++] = (rowData & bitmask) != 0 ? foregroundColor
						: backgroundColor;
				rowData <<= 1;
			}
		}

		// Paint the empty lines on the bottom
		for (j = 0; j < empty; j++) {
			for (k = 0; k < cellWidth; k++) {
				pixels[i++] = backgroundColor;
			}
		}

		// Create an image from the pixel array
		MemoryImageSource s = new MemoryImageSource(cellWidth, 12, pixels, 0,
				cellWidth);
		Image image = Toolkit.getDefaultToolkit().createImage(s);
		Toolkit.getDefaultToolkit().prepareImage(image, -1, -1, null);

		return image;
	}

	/**
	 * Compute the maximum size of the clock display
	 * 
	 * @return The maximum size
	 */
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

	/**
	 * Compute the minimum size of the clock display
	 * 
	 * @return The minimum size
	 */
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	/**
	 * Compute the preferred size of the clock display
	 * 
	 * @return The preferred size
	 */
	public Dimension getPreferredSize() {
		return new Dimension(computeWidth(), 12);
	}

	/**
	 * Returns the total width of the clock display
	 * 
	 * @return the width in pixels
	 */
	private final int computeWidth() {
		return 2 + 6 * (showHours ? 6 : 4) + 4 * (showHours ? 2 : 1) + 3;
	}

	/**
	 * Paint the clock
	 * 
	 * @param g
	 *            The graphics object where the clock should be painted
	 */
	public void paint(Graphics g) {
		if (buffer == null)
			buffer = createImage(getPreferredSize().width,
					getPreferredSize().height);
		Graphics og;
		if (buffer != null && (og = buffer.getGraphics()) != null) {
			int x = 0;
			og.setColor(color);
			og.fillRect(x, 0, 3, 13);
			x += 2;
			if (showHours) {
				og.drawImage(digitImages[digits[0]], x, 0, this);
				x += 6;
				og.drawImage(digitImages[digits[1]], x, 0, this);
				x += 6;
				if (digits[1] != 10)
					og.drawImage(colonImage, x, 0, this);
				else
					og.fillRect(x, 0, 5, 13);
				x += 4;
			}

			og.drawImage(digitImages[digits[2]], x, 0, this);
			x += 6;
			og.drawImage(digitImages[digits[3]], x, 0, this);
			x += 6;
			og.drawImage(colonImage, x, 0, this);
			x += 4;

			og.drawImage(digitImages[digits[4]], x, 0, this);
			x += 6;
			og.drawImage(digitImages[digits[5]], x, 0, this);
			x += 6;
			og.fillRect(x, 0, 4, 13);
			g.drawImage(buffer, 0, 0, this);

			og.dispose();
		}

	}

	/**
	 * update the time of the clock display
	 * 
	 * @param time
	 *            The time in milliseconds
	 */
	public void setTime(long time) {
		long seconds = time / 1000L;
		if (seconds != lastSecond) {
			lastSecond = seconds;
			int hours = (int) (seconds / 3600L);
			if (hours > 99) // clamp
				hours = 99;
			long left = (int) seconds % 3600;
			int minutes = (int) left / 60;
			int secs = (int) left % 60;
			if (hours >= 10) {
				digits[0] = hours / 10;
				hours %= 10;
			} else {
				digits[0] = (padZeros ? 0 : 10);
			}
			if (digits[0] == 10 && hours <= 0) { // Dont let the digit 
				digits[1] = (padZeros ? 0 : 10); // be just a 0
			} else {
				digits[1] = hours;
			}
			if (digits[1] == 10 && minutes < 10) { // Dont let the digit
				digits[2] = (padZeros ? 0 : 10); // be just a 0
			} else {
				digits[2] = minutes / 10;
				minutes %= 10;
			}
			digits[3] = minutes;
			digits[4] = secs / 10;
			digits[5] = secs % 10;
			repaint();
		}
	}

	/**
	 * Fill every digit of the clock with a placeholder glyph.
	 * 
	 * @param dashes
	 *            True to show question marks, false to show dashes
	 */
	public void setDashes(boolean dashes) {
		lastSecond = -1;
		for (int i = 0; i < digits.length; i++) {
			digits[i] = (dashes ? 12 : 11);
		}
		repaint();
	}

	public void update(Graphics g) {
		paint(g);

	}

};
