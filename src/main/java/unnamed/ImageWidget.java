/*
 * Paints an image taken from the host's resolved value over a filled background color, stretched
 * to the size given to setSize. loadImage finds the ImageSource once, refreshImage fetches a new
 * image whenever the source reports it is ready, and paint draws whatever image is current at that
 * moment.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

public final class ImageWidget extends Widget {

    private final DataBinding host;

    /** Background color */
    private Color background;

    /**
     * Width and height start at 0, so paint covers nothing until setSize has been called.
     */
    private int width;

    private int height;

    private ImageSource imageSource;

    private Image image;

    
    public ImageWidget(DataBinding host) {
        super(true);
        this.host = host;
        updateBackground(true);
    }
    
    
    /**
     * Looks up the source only while none is known yet and returns true only on the call that
     * first finds one. If the resolved value is not an ImageSource, the cast failure is swallowed
     * and the lookup is tried again on the next call.
     */
    public boolean loadImage() {
        boolean changed = false;
        if (this.imageSource == null) {
            this.host.setBound(false);
            try {
                this.imageSource = (ImageSource) ((AbstractElement) this.host).resolvedValue;
            } catch (ClassCastException e) { }
            if (this.imageSource != null) {
                this.image = this.imageSource.getImage();
                changed = true;
            }
        }
        return changed;
    }


    public boolean refreshImage() {
        boolean ready = false;
        if (this.imageSource != null) {
            ready = this.imageSource.isReady();
            if (ready) {
                this.image = this.imageSource.getImage();
            }
        }
        return ready;
    }


    public void paint(Graphics graphics) {
        if (!hasGraphics2D) {
            // print pixels into java.awt.Graphics (pre-J2D)
            graphics.setColor(this.background);
            graphics.fillRect(0, 0, this.width, this.height);
            if (this.image != null) {
                graphics.drawImage(this.image, 0, 0, this.width, this.height, null);
            }
            return;
        }
        Graphics2D g2d = (Graphics2D) graphics;
        // The previous rendering hint is saved here and restored after drawing, so the Graphics2D
        // is left as it was found.
        Object RENDERING = g2d.getRenderingHint(RenderingHints.KEY_RENDERING);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
                            RenderingHints.VALUE_RENDER_QUALITY);
 
        g2d.setColor(this.background);
        g2d.fillRect(0, 0, this.width, this.height);
        if (this.image != null) {
            g2d.drawImage(this.image, 0, 0, this.width, this.height, null);
        }

        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RENDERING);
    }


    /**
     * Also retries loadImage, so a host whose value resolves later gets its image on a later
     * background update.
     */
    public void updateBackground(boolean issueRepaint) {
        this.background = this.host.backColorProperty.toColor();
        loadImage();
    }


    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
