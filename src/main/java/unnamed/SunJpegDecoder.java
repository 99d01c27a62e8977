package unnamed;

import com.sun.image.codec.jpeg.JPEGCodec;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * This is a JPEG decoder which makes use of the com.sun.image.codec.jpeg codec.
 */
public class SunJpegDecoder extends ImageDecoder {
	
	private int width = -1;
	private int height = -1;
	private boolean transparent;
	private BufferedImage image;

	/**
	 * {@inheritDoc}
	 */
	public Image decode(byte[] imageBytes, int offset, int length)	throws IOException {
		this.image = JPEGCodec.createJPEGDecoder( new ByteArrayInputStream(imageBytes, offset, length) ).decodeAsBufferedImage();
		this.width = image.getWidth();
		this.height = image.getHeight();
		switch (image.getType())
		{
		// Gray and binary images report no transparency,
		// everything else is transparent only when it carries alpha.
		case BufferedImage.TYPE_BYTE_GRAY:
			transparent = false;
			break;
		case BufferedImage.TYPE_USHORT_GRAY:
			transparent = false;
			break;
		case BufferedImage.TYPE_BYTE_BINARY:
			transparent = false;
			break;
		default:
			transparent = image.getColorModel().hasAlpha();
			break;
		}
		return this.image;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getHeight() {
		return this.height;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getWidth() {
		return this.width;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isAnimated() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean hasTransparency() {
		return this.transparent;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean isAvailable() {
		return PlatformSupport.isJpegAvailable();
	}

	public void setListener(PayloadBox listener) {
		// not supported
	}
}
