/*
 * Decodes PNG bytes with the first javax.imageio reader for "png". It picks the destination
 * BufferedImage type from the color type byte of the PNG header and records whether the image is
 * colored and transparent. Width and height stay -1 until a decode succeeds. Every failure becomes
 * an IOException, and the reader and stream are released in finally.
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
 * This PNG decoder makes use of the package javax.imageio.
 */
public class ImageIoPngDecoder extends ImageDecoder
{
	
	private int width = -1;
	private int height = -1;
	/**
	 * False only for color type 0.
	 */
	private boolean colored;
	private boolean transparent;
	private BufferedImage image;
	
	public boolean isAvailable() {
		ImageReader reader = null;
		try{
			reader = ImageIO.getImageReadersByFormatName("png").next();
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
		ImageInputStream stream = null;
		try {
			reader = ImageIO.getImageReadersByFormatName("png").next();
			stream = ImageIO.createImageInputStream(new ByteArrayInputStream(imageBytes, offset, length));
			reader.setInput( stream );
			int imageWidth = reader.getWidth(0);
			int imageHeight = reader.getHeight(0);
			// These defaults (ARGB, colored, transparent) remain for type 6 and for any unmatched
			// value, such as 4.
			int imageType = BufferedImage.TYPE_INT_ARGB;
			this.colored = true;
			this.transparent = true;
			// color type byte of the PNG header
			switch (imageBytes[offset + 25]){
			case 0: // greyscale
				imageType = BufferedImage.TYPE_BYTE_GRAY;
				this.colored = false;
				this.transparent = false;
				break;
			case 2: // Truecolor
				imageType = BufferedImage.TYPE_INT_RGB;
				this.transparent = false;
				break;
			case 3: // Indexed-color
				imageType = BufferedImage.TYPE_BYTE_INDEXED;
				this.transparent = false;
				break;
			case 6: // Truecolor with alpha
				imageType = BufferedImage.TYPE_INT_ARGB;
				break;
			default:
				break;
			}
			BufferedImage outImage = new BufferedImage( imageWidth, imageHeight, imageType );
			ImageReadParam param = reader.getDefaultReadParam();
			param.setDestination(outImage);
				this.image = reader.read( 0, param );
			this.width = this.image.getWidth();
			this.height = this.image.getHeight();
		} catch (Throwable e) {
			throw new IOException( "PNG ImageIO error " + e );
		} finally {
			if (reader != null) {
				reader.dispose();
			}
			if (stream != null) {
				// Close failures are ignored, so decode still returns its image or throws its own
				// exception.
				try {
					stream.close();
				} catch (IOException e) {
					// nothing to do
				}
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
	
	public boolean isAnimated(){
		return false;
	}
	
	public boolean hasTransparency() {
		return this.transparent;
	}

}
