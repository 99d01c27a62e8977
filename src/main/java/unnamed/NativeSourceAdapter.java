package unnamed;

import java.awt.Dimension;

public class NativeSourceAdapter extends MediaPlayer {
    private Object decoder;
    private FrameBuffer frame = new FrameBuffer();

    @Override // unnamed.MediaPlayer
    public void open() {
        this.decoder = new asn();
    }

    @Override // unnamed.MediaPlayer
    public void setPaused(boolean z) {
    }

    @Override // unnamed.MediaPlayer
    public boolean isFinished(int[] j) {
        return false;
    }

    public NativeSourceAdapter() throws ClassNotFoundException {
        Class.forName("asn");
    }

    public final boolean write(byte[] j, int i, int i2) throws Exception {
        return ((asn) this.decoder).write(j, i, i2);
    }

    public final int read(byte[] j, int i, int i2) {
        try {
            return ((asn) this.decoder).read(j, i, i2);
        } catch (Exception th) {
            return 0;
        }
    }

    public final int getStatus() {
        return ((asn) this.decoder).getStatus();
    }

    public final Dimension getDefaultSize() {
        return ((asn) this.decoder).defaultSize;
    }

    public final Dimension getMaxSize() {
        return ((asn) this.decoder).maxSize;
    }

    public final FrameBuffer getFrame() {
        try {
            FrameHeader f = ((asn) this.decoder).frameHeader;
            this.frame.update(f.data, f.stride, f.size);
            return this.frame;
        } catch (Exception th) {
            return this.frame;
        }
    }
}
