/*
 * Base type for sample stores, used through its abstract methods. create and createFrom choose a
 * concrete subclass from an integer type code by class name, build it by reflection, then pass it
 * the setup payload or the description to load. Unknown codes and any failure to load or construct
 * the class return null rather than throwing, so callers must check the result.
 */
package unnamed;

public abstract class TrackSource {
    /**
     * init and link do nothing here unless a subclass overrides them.
     */
    public void init(MediaDescription desc) {
    }

    public abstract int writeSample(byte[] data, int offset, int length, int maxSize, long timestamp);

    public abstract int writeData(byte[] data, int offset, int length);

    public void link(TrackSource source, boolean isSync) {
    }

    public abstract SampleChunk getChunk(int index);

    public abstract int getSize();

    public abstract int getFlags();

    public abstract TrackSource getDelegate();

    public abstract int getCount();

    public abstract int getOffset();

    private static TrackSource createByType(int type) {
        Class<?> k = null;
        TrackSource source = null;
        try {
            // Several codes share a class: 0, 11 and 12 all give DefaultSingleBufferSampleStore,
            // while a code such as 3 matches no case and leaves k null.
            switch (type) {
                case 2: {
                    k = Class.forName("unnamed.HintSample");
                    break;
                }
                case 1: {
                    k = Class.forName("unnamed.FragmentSampleStore");
                    break;
                }
                case 0:
                case 11:
                case 12: {
                    k = Class.forName("unnamed.DefaultSingleBufferSampleStore");
                    break;
                }
                case 15:
                case 14:
                case 13:
                case 8: {
                    k = Class.forName("unnamed.PacketizedSampleStore");
                    break;
                }
                case 9: {
                    k = Class.forName("unnamed.RawSampleStore");
                    break;
                }
                case 7: {
                    k = Class.forName("unnamed.SingleBufferSampleStore");
                }
            }
        } catch (Throwable e) {
        }
        if (k != null) {
            try {
                // Needs an accessible no-argument constructor; otherwise the exception is dropped
                // and null is returned.
                source = (TrackSource)k.newInstance();
            } catch (Exception exception) {
            }
        }
        return source;
    }

    public abstract SampleEntry getSampleEntry(int index);

    public abstract void setup(int type, PayloadBox payload);

    public abstract void load(MediaDescription desc);

    public static TrackSource create(int type, PayloadBox payload) {
        TrackSource source = TrackSource.createByType(type);
        if (source != null) {
            source.setup(type, payload);
        }
        return source;
    }

    public static TrackSource createFrom(MediaDescription desc) {
        // The description's format code chooses the class, in the same way as create.
        TrackSource source = TrackSource.createByType(desc.getFormat());
        if (source != null) {
            source.load(desc);
        }
        return source;
    }
}
