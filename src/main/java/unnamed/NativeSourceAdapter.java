/*
 * Wraps an Mpeg4VideoCore decoder for the media player. The constructor fails with
 * ClassNotFoundException if that class cannot be loaded, init creates the decoder, and the other
 * methods delegate to it, so init must run first.
 */
package unnamed;

import java.awt.Dimension;

public class NativeSourceAdapter extends MediaPlayer {
    private Object decoder;
    private FrameBuffer frame = new FrameBuffer();

    @Override // unnamed.MediaPlayer
    public void init() {
        this.decoder = new Mpeg4VideoCore();
    }

    @Override // unnamed.MediaPlayer
    public void setPaused(boolean z) {
    }

    @Override // unnamed.MediaPlayer
    public boolean fillPixels(int[] j) {
        return false;
    }

    public NativeSourceAdapter() throws ClassNotFoundException {
        Class.forName("unnamed.Mpeg4VideoCore");
    }

    public final boolean pushData(byte[] j, int i, int i2) throws Exception {
        return ((Mpeg4VideoCore) this.decoder).write(j, i, i2);
    }

    /**
     * Any decoder exception, including a NullPointerException before init, is reported as 0.
     */
    public final int decodeFrame(byte[] j, int i, int i2) {
        try {
            return ((Mpeg4VideoCore) this.decoder).read(j, i, i2);
        } catch (Exception th) {
            return 0;
        }
    }

    public final int getFrameIndex() {
        return ((Mpeg4VideoCore) this.decoder).getStatus();
    }

    public final Dimension getSize() {
        return ((Mpeg4VideoCore) this.decoder).defaultSize;
    }

    public final Dimension getMaxSize() {
        return ((Mpeg4VideoCore) this.decoder).maxSize;
    }

    /**
     * Always returns the same FrameBuffer, refilled with the current Y, U and V planes; on an
     * exception it keeps the previous planes.
     */
    public final FrameBuffer getFrameData() {
        try {
            FrameHeader f = ((Mpeg4VideoCore) this.decoder).frameHeader;
            this.frame.setPlanes(f.yPlane, f.uPlane, f.vPlane);
            return this.frame;
        } catch (Exception th) {
            return this.frame;
        }
    }
}
