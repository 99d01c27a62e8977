/*
 * Exposes the inherited int pixel array as a BufferedImage without copying. DataBufferInt wraps
 * the array, and the masks pick out the red, green, blue and alpha bytes of each int. render does
 * nothing because writes to the array already show in the image.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class PackedIntImage extends PixelBuffer {
    public static int[] channelMasks = {16711680, 65280, 255, -16777216};

    @Override // unnamed.PixelBuffer
    public void allocate(int i, int i2) {
        super.allocate(i, i2);
        WritableRaster wr = Raster.createPackedRaster(new DataBufferInt(this.pixels, i * i2), i, i2, i, channelMasks, null);
        DirectColorModel cm = new DirectColorModel(32, 16711680, 65280, 255, -16777216);
        this.image = new BufferedImage(cm, wr, false, null);
    }

    @Override // unnamed.ImageCache
    public void render() {
    }
}
