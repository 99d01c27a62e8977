/*
 * Decodes JPEG bytes with the first javax.imageio reader for "jpeg". It reads image 0 into a
 * preallocated RGB BufferedImage and, if that read throws, into a gray one. The result and its
 * size are kept in fields for the getters. Width and height stay -1 until a decode succeeds, and
 * transparency is always reported false.
 */
package unnamed;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.NoSuchElementException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * This JPEG decoder makes use of the package javax.imageio.
 */
public class ImageIoJpegDecoder extends ImageDecoder
{
	
	private int width = -1;
	private int height = -1;
	private boolean transparent;
	private BufferedImage image;
	
	public boolean isAvailable() {
		ImageReader reader = null;
		try{
			// When no reader is registered, next() throws, which is caught here so the method
			// returns false.
			reader = ImageIO.getImageReadersByFormatName("jpeg").next();
		} catch (NoSuchElementException e) {
			// nothing to do
		}
		return (reader != null);
	}

	public void setListener(PayloadBox listener) {
		// not supported
	}

	public Image decode(byte[] imageBytes, int offset, int length)	throws IOException {
		ImageReader reader = null;
		ImageInputStream input = null;
		try {
			reader = ImageIO.getImageReadersByFormatName("jpeg").next();
			input = ImageIO.createImageInputStream(new ByteArrayInputStream(imageBytes, offset, length));
			reader.setInput( input );
			int imageWidth = reader.getWidth(0);
			int imageHeight = reader.getHeight(0);
			// The header size of image 0 sizes the destination, so the reader fills this buffer.
			BufferedImage outImage = new BufferedImage( imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB );
			ImageReadParam param = reader.getDefaultReadParam();
			param.setDestination(outImage);
			try {
				this.image = reader.read( 0, param );
				this.transparent = false;
			} catch (Exception e) {
				// fall back to a gray destination image
				param.setDestination( new BufferedImage( imageWidth, imageHeight, BufferedImage.TYPE_BYTE_GRAY ));
				this.image = reader.read( 0, param );
				this.transparent = false;
			}
			this.width = this.image.getWidth();
			this.height = this.image.getHeight();
		} catch (Throwable e) {
			// Every failure, including a missing reader or a failed gray retry, leaves decode as
			// an IOException.
			throw new IOException( "JPEG ImageIO error " + e );
		} finally {
			if (reader != null) {
				reader.dispose();
			}
			if (input != null) {
				// A failure to close the stream here propagates out of decode.
				input.close();
			}
		}
		return this.image;
	}

	public int getHeight() {
		return this.height;
	}

	public int getWidth() {
		return this.width;
	}

	public boolean isAnimated() {
		return false;
	}

	public boolean hasTransparency() {
		return this.transparent;
	}
	
}
