/*
 * Minimal contract for track readers: closing, the chunk count, and the sample count per chunk.
 */
package unnamed;

import java.io.IOException;

public abstract class TrackReader {
    public abstract void close() throws IOException;

    public abstract int getChunkCount() throws DataIOException;

    public abstract int getChunkSampleCount(int chunk) throws DataIOException;
}
