/*
 * Publishes the inherited pixel array as an animated AWT image. allocate wraps the array in a
 * MemoryImageSource, and render pushes the whole array to the image's consumers, so allocate must
 * run before render.
 */
package unnamed;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;

public class AnimatedImageSurface extends PixelBuffer implements ImageObserver {
    private MemoryImageSource source;
    private boolean complete;

    /**
     * Flag 32 is ALLBITS and 16 is FRAMEBITS. Both set complete, but only ALLBITS returns false,
     * which stops further updates.
     */
    @Override // java.awt.image.ImageObserver
    public boolean imageUpdate(Image img, int j, int i, int i2, int i3, int i4) {
        if ((j & 32) == 32) {
            this.complete = true;
            return false;
        }
        if ((j & 16) == 16) {
            this.complete = true;
        }
        return true;
    }

    @Override // unnamed.PixelBuffer
    public void allocate(int i, int i2) {
        super.allocate(i, i2);
        this.source = new MemoryImageSource(i, i2, this.pixels, 0, i);
        this.source.setAnimated(true);
        this.source.setFullBufferUpdates(true);
        this.image = Toolkit.getDefaultToolkit().createImage(this.source);
    }

    @Override // unnamed.ImageCache
    public void render() {
        this.source.newPixels();
    }
}
