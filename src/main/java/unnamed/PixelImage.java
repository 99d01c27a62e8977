/*
 * Holds an image as packed ARGB ints and converts it to and from a BitBuffer: 12-bit width and
 * height, colour and alpha flags, then 8-bit channel values per pixel, rows from last to first.
 * The constructor and write must keep this layout in step, and getPixels returns a copy so the
 * stored array stays private.
 */
package unnamed;

/** A class representing an 2D array of pixel values (monochrome and/or color), with up to 8-bits of alpha 
 per pixel. */
public class PixelImage extends ValueField {

	/** The width of this image */
	public int width;	
	/** The height of this image */
	public int height;
	/** Boolean indicating whether a colour channel exists. If this is false, then width 
	 and height must still be accurate (i.e. the buffer must still contain <code>width*height</code> pixels)*/
	public boolean hasColor;
	/** Boolean indicating whether an alpha channel exists. */
	public boolean hasAlpha;

	private int[] pixels;   // the pixel data

	/** Constructs an Image object from a BitBuffer */
	public PixelImage(BitBuffer buf) {
		// Twelve bits cap each dimension at 4095; a zero dimension gives an empty array and no
		// pixel reads.
		width = buf.readBits(12); 
		height = buf.readBits(12);
		hasColor = buf.readBoolean();
		hasAlpha = buf.readBoolean();
				
		// read pixels
		pixels = new int[width*height];
		// Row y fills indices from y*width onward, so with width 3 the first row read lands at the
		// end of the array.
		for (int y = height-1; y >= 0; y--) {
			// PixelImages are written bottom to top - so we continue that idiom
			int pos = (y * width);
			for (int x = 0; x < width; x++) {
				int r;
				int g;
				int b;
				if (hasColor) {
					r = ((buf.readBits(8) << 16) & 0xFF0000);
					g = ((buf.readBits(8) << 8) & 0x00FF00);
					b = (buf.readBits(8) & 0x0000FF);
				} else {
					// monochrome.
					r = (buf.readBits(8) & 0x000000FF);
					// The grey value is replicated into all three colour bytes, e.g. 0x7F gives
					// 0x7F7F7F.
					g = r << 8;
					b = r << 16;
				}

				int a;
				if (hasAlpha) {
					a = ((buf.readBits(8) << 24) & 0xFF000000);
				} else {
					// Without alpha every pixel is opaque, alpha byte 0xFF.
					a = 0xFF000000;
				}
				pixels[pos++] = r | g | b | a;
			}
		}
	}

	/** Writes the Image object out to a BitBuffer */
	public void write(BitBuffer where) {
		where.writeUnsignedBits(width, 12);
		where.writeUnsignedBits(height, 12);
		where.writeBoolean(hasColor);
		where.writeBoolean(hasAlpha);
		
		// write pixels
		for (int y = height-1; y >= 0; y--) {
			// PixelImages are written bottom to top.
			int pos = (y * width);
			for (int x = 0; x < width; x++) {
				int r, g, b, a;
				int pixel = pixels[pos++];
				if (hasColor) {
					r = ((pixel >> 16) & 0x000000FF);
					g = ((pixel >> 8) & 0x000000FF);
					b = (pixel & 0x000000FF);

					where.writeUnsignedBits(r, 8);
					where.writeUnsignedBits(g, 8);
					where.writeUnsignedBits(b, 8);
				} else {
					// greyscale - write only one channel
					where.writeUnsignedBits(pixel & 0x000000FF, 8);
				} 
				
				if (hasAlpha) {
					a = ((pixel >> 24) & 0x000000FF);
					where.writeUnsignedBits(a, 8);
				}
			}
		}
	}

	/** Returns the number of channels in the image */
	public final int getChannelCount() { 
		// E.g. colour plus alpha gives 1 + 2 + 1 = 4 channels; grey alone gives 1.
		return 1 + (hasAlpha ? 1  : 0 ) + (hasColor ? 2 : 0);
	}

	/** A routine to return an array of integers that represent this pixel data */
	public int[] getPixels () {
		int[] copyArray = new int[pixels.length];
		System.arraycopy(pixels, 0, copyArray, 0, pixels.length);
		return copyArray;
	}
}
