/*
 * An image track that decodes each packet into an AWT Image through a pluggable decoder and
 * exposes the picture, its size and two decoder flags. The constructor registers the stream with
 * the sink, builds the decoder and starts the base-class worker. The only candidate decoder is the
 * ImageIO one, chosen once by loadDecoder.
 */
package unnamed;

import java.awt.Image;
import java.io.IOException;

public class PngStream extends StreamBase implements ImageInfo {
    /**
     * Width and height stay -1 until a packet has been decoded.
     */
    private int width = -1;
    private int height = -1;
    private boolean opaque;
    private boolean interlaced;
    private Image image;
    private ImageDecoder decoder;
    private Playable sink;

    private static Class decoderClass = null;
    private static boolean decoderLoaded = false;

    static {
        loadDecoder();
    }

    public PngStream(RingBufferStream source, StreamSyncManager clock,
            Playable sink) {
        super(source, clock, sink);
        this.sink = sink;
        this.sink.handle(null, this);

        // Any failure is swallowed, including a null decoderClass when ImageIO is unavailable.
        try {
            decoder = (ImageDecoder) decoderClass.newInstance();
            decoder.init();
            decoder.configure(null);
        } catch (Throwable e) {
        }

        startWorker((String) null);
    }

    /**
     * If decoding throws IOException, the previous image is kept, but size and flags are still
     * refreshed.
     */
    public void decodeUnit(MediaSample fp) {
        try {
            image = decoder.decode(fp.data, 0, fp.data.length);
        } catch (IOException e) {
        }

        height = decoder.getHeight();
        width = decoder.getWidth();
        opaque = decoder.isAnimated();
        interlaced = decoder.hasTransparency();
    }

    public int getWidth() {
        return width;
    }

    public Image getImage() {
        return image;
    }

    public String getName() {
        return "PNG";
    }

    public int getHeight() {
        return height;
    }

    public boolean isVisible() {
        return opaque;
    }

    public boolean isValid() {
        return interlaced;
    }

    /**
     * Runs at most once. The class is kept only if ImageIO is present and an instance reports
     * isAvailable.
     */
    public static void loadDecoder() {
        if (decoderLoaded)
            return;
        decoderLoaded = true;
        Class impl;
        if (decoderClass == null) {
            if (PlatformSupport.isImageIoAvailable()) {
                try {
                    impl = Class.forName("unnamed.ImageIoPngDecoder");
                    ImageDecoder dec = (ImageDecoder) impl.newInstance();
                    if (dec.isAvailable())
                        decoderClass = impl;
                } catch (Exception e) {
                }
            }
        }
    }
}
