/*
 * Turns images packed into strings into AWT Images and cuts horizontal strips into frames, sharing
 * one Toolkit that is fetched on first use.
 */
package unnamed;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;

public class ImageLoader {
	/**
	 * Stays null until getToolkit first runs, after which every image call reuses it.
	 */
	public static Toolkit toolkit;

	static {
		toolkit = null;
	}

	private static final Image createImage(ImageProducer producer) {
		return getToolkit().createImage(producer);
	}

	private static final Image createImage(byte[] data) {
		return getToolkit().createImage(data);
	}

	private static final Toolkit getToolkit() {
		if (toolkit == null) {
			toolkit = Toolkit.getDefaultToolkit();
		}
		return toolkit;
	}

	private static final void waitForImage(Image image, boolean wait) {
		// Starts loading; with wait set, polls every 5 ms until the width is no longer -1, which
		// means the size is known.
		getToolkit().prepareImage(image, -1, -1, null);

		if (wait) {
			while (image.getWidth(null) == -1) {
				try {
					Thread.sleep(5L);
				} catch (Exception e) {
				}
			}
		}
	}

	public static Image loadImage(String data, boolean wait) {
		Image image = null;
		int j = data.length();

		if (j > 2) {
			// The last char holds the byte length, the one before it its bitwise complement.
			char ch = data.charAt(j - 1);
			char ch2 = data.charAt(j - 2);

			if ((ch ^ ch2) == 65535) {
				byte[] buffer = new byte[ch];
				int buflen = 0;

				// Characters below 127 give one byte each; any other character gives its high byte
				// and then, if room remains, its low byte.
				for (int i = 0; i < j - 2; i++) {
					char value = data.charAt(i);

					if (value < 127) {
						buffer[buflen++] = (byte) value;
					} else {
						buffer[buflen++] = (byte) (value >> 8 & 0xFF);
						if (buflen < ch) {
							buffer[buflen++] = (byte) (value & 0xFF);
						}
					}
				}

				image = createImage(buffer);
				if (wait) {
					waitForImage(image, true);
				}
			}
		}
		// The image strings are empty in the code: a missing image is a blank placeholder, of a
		// display's size so that a window packed around it (M4Play's start) stays usable.
		if (image == null) {
			image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_ARGB);
		}
		return image;
	}

	public static Image[] loadStrip(String data, boolean wait, int width) {
		Image[] result = null;
		// Loaded with waiting forced on, since the frame count is taken from the sheet's width.
		Image img = loadImage(data, true);

		// For example, a sheet 100 wide with width 32 gives 3 frames and drops the last 4 columns;
		// a sheet narrower than width yields null.
		int count = img.getWidth(null) / width;
		int height = img.getHeight(null);

		if (count > 0) {
			result = new Image[count];
			for (int i = 0; i < count; i++) {
				CropImageFilter filter = new CropImageFilter(i * width, 0, width, height);
				result[i] = createImage(new FilteredImageSource(img.getSource(), filter));
				// All crops are started before any polling, so they load together rather than one
				// after another.
				if (wait)
					waitForImage(result[i], false);
			}
			if (wait) {
				for (int i = 0; i < count; i++) {
					while (result[i].getWidth(null) == -1) {
						try {
							Thread.sleep(5L);
						} catch (Exception e) {
						}
					}
				}
			}
		}
		return result;
	}
}
