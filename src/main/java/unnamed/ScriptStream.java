/*
 * A track that carries class code. Each packet is read by a ClassBundle whose ByteArrayClassLoader
 * has this class's loader as parent. The bundle's entry names and class table go to the sink
 * before any packet is read.
 */
package unnamed;

public class ScriptStream extends StreamBase {
    private Playable sink;
    private ClassBundle loader;

    public ScriptStream(RingBufferStream source, StreamSyncManager clock, Playable sink) {
        super(source, clock, sink);
        this.sink = sink;
        this.loader = new ClassBundle(new ByteArrayClassLoader(getClass().getClassLoader()));
        this.sink.handle(this.loader.entryNames, this.loader.classes);
        startWorker((String) null);
    }

    public void decodeUnit(MediaSample fp) throws Mp4FormatException {
        try {
            // Any failure while reading becomes an Mp4FormatException.
            this.loader.read(new BitBuffer(fp.data), fp.offset);
        } catch (Throwable t) {
            throw new Mp4FormatException();
        }
    }
}
