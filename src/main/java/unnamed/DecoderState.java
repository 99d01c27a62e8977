/*
 * Mutable holder implementing Decoder. Callers set its public fields directly and read them back
 * through the getters. reset returns every field except handler to its initial value so the object
 * can be reused.
 */
package unnamed;

public class DecoderState implements Decoder {
    
    // fields
    public Source source = null;
    public Track track = null;
    public boolean valid = false;
    public boolean finished = false;
    public String name = null;
    public Object userData = null;
    /**
     * The starting version is 0x002d, and reset writes the same value back; keep the two in step.
     */
    public short version = 0x002d;
    public Sink sink = null;
    public Format format = null;
    public SampleBuffer buffer = null;
    public short channelCount = 0;
    public short sampleRate = 0;
    public String params[] = null;
    public String label = null;
    public Handler handler = null;

    public String getName() {
        return name;
    }

    public boolean isFinished() {
        return finished;
    }

    public short getChannelCount() {
        return channelCount;
    }

    public short getSampleRate() {
        return sampleRate;
    }

    /**
     * Returns null while params is unset. Otherwise it wraps the array with its full length as the
     * count, building a new ParamsImpl on every call.
     */
    public ParamsReader getParamsReader() {
        if (params == null) {
            return null;
        }
        return new ParamsImpl(params, params.length);
    }

    public String getLabel() {
        return label;
    }

    public Format getFormat() {
        return format;
    }

    public Track getTrack() {
        return track;
    }

    public SampleBuffer getBuffer() {
        return buffer;
    }

    public Source getSource() {
        return source;
    }

    public Handler getHandler() {
        return handler;
    }

    public Object getUserData() {
        return userData;
    }

    public short getVersion() {
        return version;
    }

    public Sink getSink() {
        return sink;
    }

    // handler is intentionally left as is
    public void reset() {

        // Each field returns to its declared default. A field added later needs a matching line
        // here or it will carry over between uses.
        this.source = null;
        this.track = null;
        this.valid = false;
        this.finished = false;
        this.format = null;
        this.buffer = null;
        this.channelCount = 0;
        this.sampleRate = 0;
        this.params = null;
        this.label = null;
        this.name = null;
        this.userData = null;
        this.version = 0x002d;
        this.sink = null;
    }
}
