/*
 * Reports the host operating system and whether a few optional runtime classes can be loaded. Each
 * availability method probes its class once with Class.forName, keeps the result in a static pair
 * of flags and returns the cached answer on later calls. detectOperatingSystem recomputes its
 * answer on every call.
 */
package unnamed;

/**
 * Detect and report platform-specific capabilities.
 */
public class PlatformSupport {
    private static int osType = 0;
    private static boolean spareFlag = false;
    private static boolean awtAvailable = false;
    private static boolean awtChecked = false;
    private static boolean soundAvailable = false;
    private static boolean soundChecked = false;
    private static boolean jpegAvailable = false;
    private static boolean jpegChecked = false;
    private static boolean imageIoAvailable = false;
    private static boolean imageIoChecked = false;

    // 1 = Windows, 2 = Linux, 3 = Mac, 0 = anything else
    public static int detectOperatingSystem() {
        int type = 0;
        String osName = System.getProperty("os.name").toLowerCase();
        if (osName != null) {
            String lowerName = osName.toLowerCase();
            // Windows and Linux match anywhere in the lower-cased name, Mac only as a prefix. For
            // example, Mac OS X gives 3 and SunOS gives 0.
            if (lowerName.indexOf("windows") != -1) {
                type = 1;
            } else if (lowerName.indexOf("linux") != -1) {
                type = 2;
            } else if (lowerName.startsWith("mac")) {
                type = 3;
            }
        }
        return type;
    }

    public static boolean isImageIoAvailable() {
        if (!imageIoChecked) {
            // The checked flag is set before the lookup, so a failed lookup is not retried and
            // false stays cached.
            imageIoChecked = true;
            try {
                Class.forName("javax.imageio.ImageReader");
                imageIoAvailable = true;
            } catch (Exception ex) {
            }
        }
        return imageIoAvailable;
    }

    public static boolean isAwtAvailable() {
        if (!awtChecked) {
            awtChecked = true;
            try {
                Class.forName("java.awt.Graphics2D");
                awtAvailable = true;
            } catch (Exception ex) {
            }
        }
        return awtAvailable;
    }

    public static boolean isSoundAvailable() {
        if (!soundChecked) {
            soundChecked = true;
            try {
                Class.forName("javax.sound.sampled.DataLine");
                soundAvailable = true;
            } catch (Exception ex) {
            }
        }
        return soundAvailable;
    }

    /**
     * Probes a com.sun JPEG codec class that a runtime may not include; if it is absent the method
     * simply returns false.
     */
    public static boolean isJpegAvailable() {
        if (!jpegChecked) {
            jpegChecked = true;
            try {
                Class.forName("com.sun.image.codec.jpeg.JPEGImageDecoder");
                jpegAvailable = true;
            } catch (Exception ex) {
            }
        }
        return jpegAvailable;
    }
}
