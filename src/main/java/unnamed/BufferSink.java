/*
 * Declares how a producer pushes packet bytes into a buffer, from a stream or an array, each piece
 * with a timestamp and end flag, plus space queries and start, end, finish and abort signals.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public interface BufferSink {
    int getFreeSpace();

    int getCapacity();

    long getClockTime(long clock);

    void readFromStream(DataInputStream stream, int size, long ts, boolean end) throws IOException;

    void writePacket(byte[] data, int offset, int size, long ts, boolean end) throws IOException;

    void writePacketAt(byte[] data, int offset, int size, long ts, boolean end, long clock) throws IOException;

    void notifyStart(long offset);

    void notifyEnd(long len);

    void finish();

    void abort();
}
