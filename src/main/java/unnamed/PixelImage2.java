/*
 * Holds an image as packed int pixels and serves a tinted copy of them to AWT as an ImageProducer.
 * createTinted must run first: it fills tintedPixels and passes this object to
 * Toolkit.createImage. The toolkit then calls startProduction or addConsumer, which send the
 * header and then tintedPixels to the one registered consumer. Only one consumer is held at a
 * time, so others get nothing until removeConsumer clears it. printData writes the raw pixels as
 * hex text.
 */
package unnamed;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.io.PrintStream;

public class PixelImage2 implements RouteSource, ImageProducer {

	public int width, height;
	private int depth;
	public boolean rawPixels, hasAlpha;
	private int[] pixels;
	private int[] tintedPixels;
	private ImageConsumer consumer;

	/**
	 * Copies the dimensions and depth. When depth is nonzero it allocates a fresh array and copies
	 * width*height pixels into it, so the two objects don't share pixel storage.
	 */
	public PixelImage2(PixelImage2 that) {
		this.width = that.width;
		this.height = that.height;
		this.depth = that.depth;
		this.rawPixels = that.rawPixels;
		this.hasAlpha = that.hasAlpha;
		if (depth != 0) {
			pixels = new int[width * height];
			System.arraycopy(that.pixels, 0, pixels, 0, pixels.length);
		}
	}

	public PixelImage2(PixelImage p) {
		width = p.width;
		height = p.height;
		depth = p.getChannelCount();
		rawPixels = p.hasColor;
		hasAlpha = p.hasAlpha;
		pixels = p.getPixels();
	}

	/**
	 * Specified by addConsumer in interface ImageProducer.
	 */
	public synchronized void addConsumer(ImageConsumer ic) {
		// The first consumer is kept. While it is registered a later consumer is not stored, so
		// sendHeader skips that consumer and sendPixels still delivers to the first one.
		if (consumer == null) {
			consumer = ic;
		}

		try {
			sendHeader(ic);
			sendPixels();
		} catch (Exception e) {
			if (isConsumer(ic)) ic.imageComplete(ImageConsumer.IMAGEERROR);
		}
	}

	public void writeTodo(int indent, PrintStream out) {
		out.print("@@@ TODO");
	}

	public void printData(int indent, PrintStream out) {
		out.print(width);
		out.print(' ');
		out.print(height);
		out.print(' ');
		out.println(depth);
		if (depth > 0) {
			// Rows go from height-1 down to row 0, one line each, with no newline after row 0.
			// Each pixel prints as 0x plus two-digit hex channels. For pixel 0x80FF0A05 with
			// rawPixels and hasAlpha set, that is red ff, green 0a, blue 05 and then alpha 80,
			// giving 0xff0a0580. Without rawPixels only the low byte is printed, then alpha if
			// present.
			for (int i = height - 1; i >= 0; i--) {
				int k = i * width;
				AbstractElement.indent(indent + 12, out);
				for (int j = 0; j < width; j++) {
					String p = "0x";
					int a = pixels[k + j];
					String c;
					if (rawPixels) {
						String r = Integer.toHexString((a >> 16) & 0xff);
						if (r.length() < 2) p += "0";
						c = p + r;
						String g = Integer.toHexString((a >> 8) & 0xff);
						if (g.length() < 2) c += "0";
						c += g;
						String b = Integer.toHexString(a & 0xff);
						if (b.length() < 2) c += "0";
						c += b;
					} else {
						String g = Integer.toHexString(a & 0xff);
						if (g.length() < 2) p += "0";
						c = p + g;
					}
					if (hasAlpha) {
						String h = Integer.toHexString((a >> 24) & 0xff);
						if (h.length() < 2) c += "0";
						c += h;
					}
					out.print(c + " ");
				}
				if (i > 0) out.println();
			}
		}
	}

	public Image createTinted(Color c, float a) {
		Image img = null;

		if (depth != 0) {
			if (!rawPixels) {
				int r = c.getRed();
				int b = c.getBlue();
				int g = c.getGreen();
				int length = pixels.length;
				tintedPixels = new int[length];

				for (int i = 0; i < length; i++) {
					int k = pixels[i];
					// Only the low byte is taken as the gray level, and each tint channel is
					// scaled by gray/255. Tint (255,128,0) on gray 128 gives (128,64,0).
					int gray = (k & 0x0000ff);
					int alpha = (k & 0xff000000);
					if (hasAlpha && a != 0f) {
						// With alpha present and a nonzero a, alpha is scaled by (1 - a), so alpha
						// 200 with a = 0.5 becomes 100. Otherwise the source alpha bits pass
						// through unchanged.
						alpha = (int)((alpha >>> 24) * (1f - a)) << 24;
					}
					tintedPixels[i] = (alpha |
							((r * gray) / 255 << 16) |
							((g * gray) / 255 << 8) |
							(b * gray) / 255);
				}
			} else {
				// Colour pixels are served untinted, and the same array is used for both.
				tintedPixels = pixels;
			}
			img = Toolkit.getDefaultToolkit().createImage(this);
		}
		return img;
	}

	private void sendHeader(ImageConsumer ic) {
		// Set the dimensions
		if (isConsumer(ic)) ic.setDimensions(width, height);

		// Set a default RGB ColorModel
		if (isConsumer(ic)) ic.setColorModel(ColorModel.getRGBdefault());

		// Set some hints
		if (isConsumer(ic)) ic.setHints(ImageConsumer.TOPDOWNLEFTRIGHT
				| ImageConsumer.COMPLETESCANLINES
				| ImageConsumer.SINGLEPASS);
	}

	public synchronized boolean isConsumer(ImageConsumer ic) {
		return ic == consumer;
	}

	/**
	 * Specified by removeConsumer in interface ImageProducer.
	 */
	public synchronized void removeConsumer(ImageConsumer ic) {
		if (ic == consumer) {
			consumer = null;
		}
	}

	/**
	 * Specified by requestTopDownLeftRightResend in interface
	 * ImageProducer.
	 */
	public void requestTopDownLeftRightResend(ImageConsumer ic) {
	}

	private void sendPixels() {
		try {
			if (consumer != null) {
				// Send the pixels
				consumer.setPixels(0, 0, width, height, ColorModel.getRGBdefault(),
						tintedPixels, 0, width);

				// Tell the consumer we're done
				consumer.imageComplete(ImageConsumer.STATICIMAGEDONE);
			}
		} catch (Error e) {
			// errors while delivering the pixels are ignored
		}
	}

	/**
	 * Specified by startProduction in interface ImageProducer.
	 */
	public void startProduction(ImageConsumer ic) {
		addConsumer(ic);
	}
}
