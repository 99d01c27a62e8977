package unnamed;

import java.awt.Image;
import java.io.IOException;

/**
 * An image decoder as JpegStream and PngStream load it by class name: decodes one
 * coded image and reports its size and kind.
 */
public abstract class ImageDecoder
{
	public void init()
	{
	}

	public void configure(PayloadBox config)
	{
	}

	public abstract boolean isAvailable();

	public abstract void setListener(PayloadBox listener);

	public abstract Image decode(byte[] imageBytes, int offset, int length) throws IOException;

	public abstract int getWidth();

	public abstract int getHeight();

	public abstract boolean isAnimated();

	public abstract boolean hasTransparency();
}
