/*
 * Keys out one colour. filter writes each source pixel's RGB to the destination with a new alpha
 * chosen by how far the pixel lies from the key colour, so near matches turn transparent. The key
 * is given either as RGB in 0..1 or as YUV, and is converted to 0..255 RGB once in the
 * constructor.
 */
package unnamed;

import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;

public final class ColorKeyFilter implements BufferedImageOp {
	
	private final float lowThreshold, highThreshold, strength;
	private final int keyRed, keyGreen, keyBlue;
	
	public ColorKeyFilter(boolean rgb /*RGB or YUV*/, float[] color,
			float lowThreshold, float highThreshold, float strength) {
		this.lowThreshold = lowThreshold;
		this.highThreshold = highThreshold;
		this.strength = strength;
		
		// compute the key color as 0..255 RGB
		if (rgb) {
			keyRed = (int)(255.0 * color[0]);
			keyGreen = (int)(255.0 * color[1]);
			keyBlue = (int)(255.0 * color[2]);
		} else {
			// YUV inputs in 0..1 map to luma 0..255, cb -112..112 and cr -157..157 before
			// conversion. For (0.5, 0.5, 0.5) cb and cr are 0, so all three channels become 127.
			float luma = 255.0f * color[0];
			float cb = 224.0f * color[1] - 112.0f;
			float cr = 314.0f * color[2] - 157.0f;
			this.keyRed = clampChannel(luma + 1.14f * cr);
			this.keyGreen = clampChannel(luma - 0.394f * cb - 0.581f * cr);
			this.keyBlue = clampChannel(luma + 2.032f * cb);
		}
	}
	
	private final int clampChannel(float l) {
		if (l < 0.0f) return 0;
		else if (l > 255.0f) return 255;
		else return (int)l;
	}

	public BufferedImage createCompatibleDestImage(BufferedImage src,
			ColorModel destCM) {
		if (destCM == null)
			destCM = src.getColorModel().hasAlpha() ? src.getColorModel()
					: ColorModel.getRGBdefault();
		if (!destCM.hasAlpha())
			throw new IllegalArgumentException();
		return new BufferedImage(destCM, destCM.createCompatibleWritableRaster(
				src.getWidth(), src.getHeight()),
				destCM.isAlphaPremultiplied(), null);
	}

	public BufferedImage filter(BufferedImage src, BufferedImage dest) {
		if (dest == null)
			dest = createCompatibleDestImage(src, null);
		if (!dest.getColorModel().hasAlpha())
			throw new IllegalArgumentException();
		
		int height = src.getHeight();
		int width = src.getWidth();
		
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int rgb = src.getRGB(x, y);
				int r = (rgb >> 16) & 0xff;
				int g = (rgb >> 8) & 0xff;
				int b = rgb & 0xff;
				
				// Distance is the mean absolute channel difference, scaled to 0..1. Key (0,255,0)
				// against pixel (0,200,0) gives 55/765, about 0.072.
				float diff = (Math.abs(r - keyRed) + Math.abs(g - keyGreen)
						+ Math.abs(b - keyBlue)) / (3.0f * 255);
				int alpha;
				// At or below lowThreshold the pixel becomes fully transparent. Above
				// highThreshold it keeps 255*(1-strength) alpha, which is 191 for strength 0.25.
				// Between the two, alpha ramps linearly: strength 0, thresholds 0.1 and 0.3, and
				// diff 0.2 give falloff 0.5 and alpha 127.
				if (diff <= lowThreshold)
					alpha = 0;
				else if (diff > highThreshold)
					alpha = clampChannel(255.0f * (1.0f - strength)) << 24;
				else {
					float falloff = (1.0f - strength) * (diff - lowThreshold)
							/ (highThreshold - lowThreshold);
					alpha = clampChannel(255.0f
							* (1.0f - (1.0f - falloff)))
							<< 24;
				}
				// & binds tighter than |, so the original RGB bits are kept and only the alpha
				// byte is replaced.
				rgb = rgb & 0xffffff | alpha;
				dest.setRGB(x, y, rgb);
			}
		}
		return dest;
	}

	public Rectangle2D getBounds2D(BufferedImage src) {
		return src.getRaster().getBounds();
	}

	public Point2D getPoint2D(Point2D srcPt, Point2D dstPt) {
		if (dstPt == null)
			dstPt = new Point2D.Float();
		dstPt.setLocation(srcPt.getX(), srcPt.getY());
		return dstPt;
	}

	public RenderingHints getRenderingHints() {
		return null;
	}

}
