/*
 * Decodes image bytes through the shared AWT default Toolkit, then polls checkImage every 50 ms
 * until all bits are loaded or about 10 seconds pass. The decoder is its own ImageObserver:
 * imageUpdate stores the first reported width and height, which getWidth and getHeight return and
 * which stay -1 until reported. On timeout an IOException is thrown only if a dimension is still
 * unknown; otherwise the partly loaded image is returned.
 */
package unnamed;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.io.InterruptedIOException;

public abstract class BaseToolkitDecoder extends ImageDecoder implements ImageObserver 
{
	private int width = -1;
	private int height = -1;
	private static Toolkit toolkit;

	/**
	 * Creates a new toolkit decoder
	 */
	public BaseToolkitDecoder() 
	{
		// Set by the first instance and then shared by all; decode depends on it being set.
		if (toolkit == null) 
		{
			toolkit = Toolkit.getDefaultToolkit();
		}
	}
	

	/**
	 * {@inheritDoc}
	 */
	public Image decode(byte[] imageBytes, int offset, int length) throws IOException {
		Image img = toolkit.createImage(imageBytes, offset, length);
		// Starts loading at natural size with this object as observer, so imageUpdate can fill in
		// width and height.
		toolkit.prepareImage(img, -1, -1, this);
		try
		{
			// wait up to 10 seconds for the image to be loaded
			long millis = System.currentTimeMillis() + 10000;
			boolean timeout = false;
			while (  (toolkit.checkImage(img, -1, -1, this) & ImageObserver.ALLBITS) == 0 && ! timeout )
			{
				Thread.sleep(50);
				if (System.currentTimeMillis() > millis ) 
				{
					timeout = true;
					if (this.width == -1 || this.height == -1) 
					{
						throw new IOException();
					}
				}
				
			}
		} 
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			throw new InterruptedIOException();
		}
		return img;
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
	public boolean imageUpdate(Image image, int infoflags, int x, int y,
			int imageWidth, int imageHeight) 
	{
		if ( this.width == -1 && (infoflags & ImageObserver.WIDTH) == ImageObserver.WIDTH ) 
		{
			this.width = imageWidth;
		}
		if ( this.height == -1 && (infoflags & ImageObserver.HEIGHT) == ImageObserver.HEIGHT ) 
		{
			this.height = imageHeight;
		}
		// Returning false tells AWT that no more updates are needed once the whole image is in.
		if ( (infoflags & ImageObserver.ALLBITS ) == ImageObserver.ALLBITS ) 
		{
			return false;
		}
		return true;
	}

	public void setListener(PayloadBox listener) 
	{
		// currently not supported
	}

}
