/*
 * Holds the byte count and timestamp of one completed, buffered packet.
 */
package unnamed;

public class Chunk {
    public int size;
    public long timestamp;

    public Chunk(int s, long ts) {
        size = s;
        timestamp = ts;
    }
}
