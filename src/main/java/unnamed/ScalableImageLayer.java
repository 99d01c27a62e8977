package unnamed;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * This version of an image-layer is able to handle defined scales for the image.
 */
public final class ScalableImageLayer extends ImageGraphic
{

	private float[] scaleFactors;
	private float baseX;
	private float baseY;



	/**
	 * Retrieves the scaled base height, multiplied by the given factor when visible.
	 * @param x the factor
	 * @return the scaled value
	 */
	public float transformX( float x )
	{
		return  this.visibleFlag ? baseY * x : baseY;
	}



	/**
	 * Retrieves the scaled base width, multiplied by the given factor when visible.
	 * @param y the factor
	 * @return the scaled value
	 */
	public float transformY( float y )
	{
		return  this.visibleFlag ? baseX * y : baseX;
	}

	/**
	 * Tests whether the specified coordinates hit an opaque pixel of this image.
	 * 
	 * @param relX the x coordinate in the canvas
	 * @param relY the y coordinate in the canvas
	 * @param g the graphics context of this widget
	 * @return true when the point hits a non-transparent pixel of the image.
	 */
	public boolean hitTest(int relX, int relY, Graphics g)
	{
		boolean result;
		if (!hasGraphics2D)
		{
			result = super.hitTest(relX,relY,g);
		} else {
			BufferedImage image = getRenderedImage();
			if ( filterEnabled && this.getFilteredImage()!=null)
				image = this.getFilteredImage();
			if ( image == null )
			{
				result = super.hitTest(relX, relY, g);
			} else {
				int x = relX - intOriginX;
				int y = relY - intOriginY;
				if ( x >= 0 && x < intRight && y >= 0 && y < intBottom )
				{
					int xImage = (int) (x / originX );
					int yImage = (int) (y / originY );
					if ( this.visibleFlag ) 
					{
						xImage = (int) (xImage / scale );
						yImage = (int) (yImage / scale );
					}
					try 
					{
						result = (image.getRGB(xImage, yImage) & 0xff000000) != 0;
					}
					catch (Exception e )
					{
						result = false;
					}
				} else {
					result = false;
				}
			}
		}
		return result;
	}



	/**
	 * Paints this item.
	 * 
	 * @param g the Graphics on which the item should be painted
	 */
	public void paint(Graphics g) 
	{
		if (!hasGraphics2D)
		{
			if (opacity == 0f && image!=null)
				g.drawImage( image, intOriginX, intOriginY, intRight, intBottom, null );
		}
		else
		if (image!=null)
		{
			Graphics2D g2d = (Graphics2D) g;
			Object renderingHint = g2d.getRenderingHint( RenderingHints.KEY_RENDERING );
			g2d.setRenderingHint( RenderingHints.KEY_RENDERING, this.isSpecial 
						? RenderingHints.VALUE_RENDER_SPEED : RenderingHints.VALUE_RENDER_QUALITY );
			g2d.setComposite( AlphaComposite.getInstance( 
					AlphaComposite.SRC_OVER, 1f-opacity));
			Image img = image;
			if ( filterEnabled && this.getFilteredImage()!=null)
				img = this.getFilteredImage();
			g2d.drawImage( img, intOriginX, intOriginY, intRight, intBottom, null );
			g2d.setRenderingHint( RenderingHints.KEY_RENDERING, renderingHint );
		}
	}
	
	public boolean isAnimated() {
		return true;
	}

	/**
	 * Refreshes this layer and applies the factors of the current scale effect.
	 * 
	 * @param calledByEffect passed on to the super implementation
	 */
	public void refresh(boolean calledByEffect) 
	{
		super.refresh(calledByEffect);
		ScaleEffect scaleEffect = (ScaleEffect) this.source.geometry.target;
		if (scaleEffect==null)
			this.setVisible(false);
		else
		{
			scaleFactors = scaleEffect.scaleParameter.getValues();
			if (image!=null)
			{
				baseX=this.imageWidth;
				baseY=this.imageHeight;
				// -1 means the factor is not set
				if (scaleFactors[0]!=-1)
					baseX*=scaleFactors[0];
				
				if (scaleFactors[1]!=-1)
					baseY*=scaleFactors[1];
			}		
		}
	}

}
