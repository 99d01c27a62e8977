/*
 * Buffers packet payloads pushed in by a producer in a circular byte array and hands them to a
 * consumer either as a plain InputStream or as whole packets. When the codec config implies a
 * header, writePacket and readFromStream first strip it with FrameHeaderParser, take the timestamp
 * and end flag from it, and may reposition the stream's channel in the shared StreamSyncManager.
 * In packet mode each payload ending with the end flag is recorded as a Chunk, which peekPacket
 * and takePacket consume in order; any plain read, skip or available call leaves packet mode for
 * good. Writers poll with short sleeps while the buffer is full until space appears or abort,
 * readers while it is empty until finish or abort.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * An input stream backed by a ring buffer.
 * <p/>
 * <p/>Data can be read via the standard InputStream.read() methods, or as discrete packets
 * through calls to peekPacket() and takePacket() instead.
 */
public class RingBufferStream extends InputStream implements BufferSink {
    /**
     * Holds one slot more than the usable capacity, so a full buffer can be told apart from an
     * empty one.
     */
    private byte[] buffer;
    /**
     * writePos is the next slot to fill and readPos the last slot consumed: writePos one past
     * readPos (wrapping) means empty, equal positions mean full; both are volatile because each
     * side polls the other's position while sleeping.
     */
    private volatile int writePos = 1;
    private volatile int readPos = 0;
    private volatile boolean finished = false;
    private boolean eof = false;
    private volatile boolean aborted = false;
    private byte[] scratch = new byte[256];
    /**
     * Cleared by any plain stream call; once false no chunks are recorded and the packet methods
     * throw IOException.
     */
    private volatile boolean packetMode = true;
    /**
     * Set only around the internal read in takePacket so that read does not clear packetMode.
     */
    private boolean inPacketRead;
    /**
     * Payload bytes of the packet in progress, summed across calls until a piece arrives with the
     * end flag.
     */
    private int pendingBytes = 0;
    private Vector chunks = new Vector(32, 16);
    private FrameHeaderParser header;
    private boolean hasHeader = false;

    public StreamSink listener;
    public int streamId;

    /**
     * Sequence filtering is on only when the config carries a primary flag, an extra flag and a
     * sequence field.
     */
    private boolean filterSequence;
    private boolean awaitingExtra;
    private boolean currentExtra;
    private int lastSeq;
    private int currentSeq;
    private StreamSyncManager sync;
    private ByteTransform transform;

    public RingBufferStream(StreamSink sink, ByteSource unit, StreamSyncManager clock) {
        listener = sink;
        sync = clock;
        streamId = unit.trackId;
        CodecConfig config = unit.codecConfig;
        if (!config.hasPrimaryFlag || !config.hasExtraFlag || config.seqBits <= 0) {
            filterSequence = false;
        } else {
            filterSequence = true;
            awaitingExtra = true;
            lastSeq = -1;
        }
        header = new FrameHeaderParser(config);
        if (header.headerSize() > 0) {
            hasHeader = true;
        }
        // Capacity from the track: zero or less becomes 32000, and values up to 1000 get 4000
        // added, so 500 becomes 4500.
        int i = unit.track.bufferSize;
        if (i < 1) {
            i = 32000;
        }
        if (i <= 1000) {
            i += 4000;
        }
        // The spare slot keeps full and empty distinguishable; getCapacity reports i.
        this.buffer = new byte[i + 1];
        if (listener != null) {
            listener.connect(this);
        }
    }

    public RingBufferStream(StreamSink sink, ByteSource unit, StreamSyncManager clock, ByteTransform trans) {
        this(sink, unit, clock);
        this.transform = trans;
    }

    @Override
    public int available() throws IOException {
        // Returns the unread byte count and permanently switches off packet mode.
        packetMode = false;
        return getFreeSpace();
    }

    public int chunkCount() throws IOException {
        if (!packetMode)
            throw new IOException();
        int count = chunks.size();
        // -1 signals that no further packets can come, which ends the wait loops in peekPacket and
        // takePacket.
        if (count == 0 && (finished || aborted)) {
            count = -1;
        }
        return count;
    }

    @Override
    public void close() throws IOException {
        if (listener != null) {
            listener.reset();
        }
        // Waiting writers give up and readers report end of stream once aborted is set.
        aborted = true;
    }

    // Small ranges are copied by hand, larger ones with System.arraycopy.
    private final static void copyBytes(byte[] src, int srcPos, byte[] dest, int destPos, int count) {
        if (count > 128) {
            System.arraycopy(src, srcPos, dest, destPos, count);
            return;
        }
        // 10 bytes give two four-byte passes, then two single copies.
        int extra = count & 3;
        int chunks = count >> 2;
        while (chunks != 0) {
            dest[destPos] = src[srcPos];
            dest[destPos + 1] = src[srcPos + 1];
            dest[destPos + 2] = src[srcPos + 2];
            dest[destPos + 3] = src[srcPos + 3];
            destPos += 4;
            srcPos += 4;
            --chunks;
        }
        while (extra != 0) {
            dest[destPos++] = src[srcPos++];
            --extra;
        }
    }

    /**
     * Gets the number of available unread bytes.
     */
    @Override
    public int getFreeSpace() {
        int free = 0;
        if (buffer != null) {
            int now = writePos;
            int past = readPos;
            // Example with length 101: readPos 0 and writePos 11 give 10 unread; equal positions
            // give 100, a full buffer.
            if (now > past) {
                free = now - past - 1;
            } else {
                free = buffer.length - (past - now) - 1;
            }
        }
        return free;
    }

    /**
     * Returns the total size of the buffer.
     */
    @Override
    public int getCapacity() {
        int c = 0;
        if (buffer != null) {
            c = buffer.length - 1;
        }
        return c;
    }

    public MediaSample peekPacket() throws IOException {
        if (!packetMode)
            throw new IOException();
        // Polls every 30 ms until a packet is queued or chunkCount reports -1 after finish or
        // abort, in which case null is returned.
        while (chunkCount() == 0) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException ignore) {
            }
        }
        MediaSample pak = null;
        if (chunkCount() > 0) {
            Chunk ch = (Chunk) chunks.elementAt(0);
            // Only size and timestamp are reported; the bytes stay in the buffer and the chunk
            // stays queued.
            pak = new MediaSample(null, ch.size, ch.timestamp);
        }
        return pak;
    }

    @Override
    public long getClockTime(long ts) {
        return sync.adjustChannelTime(streamId, ts);
    }

    @Override
    public void readFromStream(DataInputStream stream, int size, long ts, boolean end) throws IOException {
        // The header is read from the stream, its byte count taken off size, and the header's
        // timestamp and end flag replace the arguments.
        if (hasHeader) {
            size -= header.parseFrom(stream, ts, end);
            ts = header.durationMs;
            end = header.currentFlag;
            // A count field repositions this stream's channel in the sync manager to that value.
            if (header.hasCountField) {
                sync.seekChannel(streamId, (long) header.countValue);
            }
        }
        // A zero payload returns here, so nothing is stored and no chunk is recorded even when end
        // is set.
        if (size <= 0 && size == 0)
            return;
        int len = size;
        int cap = buffer.length;
        // In packet mode a payload as large as the array can never fit, so it is skipped, leaving
        // the stream positioned after it.
        if (packetMode && len >= cap) {
            stream.skipBytes(len);
            return;
        }
        while (len > 0) {
            int rpos = readPos;
            int wpos = writePos;
            int pend;
            // Writable run: up to the array end when the writer is ahead, otherwise up to the slot
            // before readPos; zero means full.
            if (wpos > rpos)
                pend = cap - wpos;
            else
                pend = rpos - wpos;
            if (pend == 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException ignore) {
                }
                // On abort the rest of the payload is skipped on the stream and no chunk is
                // recorded.
                if (aborted) {
                    stream.skipBytes(len);
                    return;
                }
                continue;
            }
            if (pend >= len)
                pend = len;
            stream.readFully(buffer, wpos, pend);
            len -= pend;
            wpos += pend;
            // writePos is published only after the bytes are copied, so the reader never sees
            // unfilled slots.
            if (wpos >= cap)
                wpos = 0;
            writePos = wpos;
        }
        if (packetMode) {
            // Pieces without the end flag accumulate; the end flag turns the total into one Chunk
            // stamped with the final piece's timestamp, and a zero total raises IOException.
            pendingBytes += size;
            if (end) {
                if (pendingBytes == 0)
                    throw new IOException();
                Chunk ch = new Chunk(pendingBytes, ts);
                pendingBytes = 0;
                chunks.addElement(ch);
            }
        }
    }

    @Override
    public void writePacket(byte[] data, int offset, int size, long ts, boolean end) throws IOException {
        if (hasHeader) {
            int n = header.parseBytes(data, offset, size, ts, end);
            offset += n;
            size -= n;
            ts = header.durationMs;
            end = header.currentFlag;
            if (header.hasCountField) {
                sync.seekChannel(streamId, (long) header.countValue);
            }
        }
        // Sequence number and extra flag update only from headers with the primary flag; until a
        // completed packet carried the extra flag, packets without it are dropped, and afterwards
        // a packet repeating the last completed sequence number is dropped.
        if (filterSequence) {
            if (header.primaryFlag) {
                currentSeq = header.seqValue;
                currentExtra = header.extraFlag;
            }
            if (!awaitingExtra && currentSeq == lastSeq)
                return;
            if (awaitingExtra && !currentExtra)
                return;
        }
        if (size <= 0 && size == 0)
            return;
        int len = size;
        int cap = buffer.length;
        boolean chunking = false;
        // Packet mode, payload at least as large as the array: non-final pieces are dropped, and
        // for a final piece the chunk is queued up front, with chunking keeping the end step from
        // queuing it twice.
        if (packetMode && len >= cap) {
            if (!end) {
                return;
            }
            // With no unread bytes the array is replaced and reset to empty: len times 16 below
            // 10000, 8 below 30000, 4 below 60000, else len, so 5000 bytes get an 80000-byte
            // array.
            if (getFreeSpace() == 0) {
                int bsize = len;
                if (len < 10000) {
                    bsize *= 16;
                } else if (len < 30000) {
                    bsize *= 8;
                } else if (len < 60000) {
                    bsize *= 4;
                }
                writePos = 1;
                readPos = 0;
                buffer = new byte[bsize];
                cap = bsize;
            }
            Chunk ch = new Chunk(len, ts);
            chunks.addElement(ch);
            chunking = true;
        }
        while (len > 0) {
            int rpos = readPos;
            int wpos = writePos;
            int pend;
            if (wpos > rpos)
                pend = cap - wpos;
            else
                pend = rpos - wpos;
            // While full, waits in 10 ms steps; on abort returns with the remaining bytes
            // unstored.
            if (pend == 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException ignore) {
                }
                if (aborted) {
                    return;
                }
                continue;
            }
            if (pend >= len)
                pend = len;
            copyBytes(data, offset, buffer, wpos, pend);
            offset += pend;
            len -= pend;
            wpos += pend;
            if (wpos >= cap)
                wpos = 0;
            writePos = wpos;
        }
        if (packetMode) {
            pendingBytes += size;
            if (end) {
                if (pendingBytes == 0)
                    throw new IOException();
                if (!chunking) {
                    Chunk ch = new Chunk(pendingBytes, ts);
                    chunks.addElement(ch);
                }
                pendingBytes = 0;
                // Sequence state advances only when a packet completes: lastSeq takes the current
                // number, and an extra flag on it ends the initial wait.
                if (filterSequence) {
                    lastSeq = currentSeq;
                    if (awaitingExtra) {
                        if (currentExtra) {
                            awaitingExtra = false;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void writePacketAt(byte[] data, int offset, int size, long ts, boolean end, long clock) throws IOException {
        // The transform gets the same array as source and destination, with the given clock,
        // before the bytes are stored.
        if (transform != null) {
            transform.copyBytes(data, offset, data, offset, size, clock);
        }
        writePacket(data, offset, size, ts, end);
    }

    @Override
    public void notifyStart(long offset) {
        // Start offset and total length go to the sync manager for this stream's channel.
        sync.seekChannel(streamId, offset);
    }

    @Override
    public void notifyEnd(long len) {
        sync.setChannelDuration(streamId, len);
    }

    @Override
    public int read() throws IOException {
        if (!inPacketRead) {
            packetMode = false;
        }
        int r = read(scratch, 0, 1);
        if (r == -1) {
            return -1;
        }
        // Masking maps the byte to 0 to 255, so -1 stays reserved for end of stream.
        return scratch[0] & 0xff;
    }

    @Override
    public int read(byte[] data, int offset, int size) throws IOException {
        if (size <= 0) return 0;
        if (!inPacketRead) {
            packetMode = false;
        }
        int bytes = 0;
        int avail = size;
        // Loops until the request is met or eof is set, so a short count comes only at end of
        // stream.
        while (avail > 0 && !eof) {
            int wpos = writePos;
            int rpos = readPos;
            int pend;
            // Readable run after readPos: up to writePos - 1 when the writer is ahead, slots 0 to
            // writePos - 1 when readPos sits on the last slot, otherwise to the array end; length
            // 101, readPos 0, writePos 11 copies bytes 1 to 10 and leaves readPos at 10.
            if (wpos > rpos) {
                pend = wpos - rpos - 1;
            } else {
                if (rpos == buffer.length - 1) {
                    pend = wpos;
                } else {
                    pend = buffer.length - rpos - 1;
                }
            }
            if (pend == 0) {
                // Empty: finished turns it into eof, otherwise wait 10 ms; abort also sets eof and
                // zeroes the count so the call returns -1.
                if (finished) {
                    eof = true;
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException ignore) {
                    }
                }
                if (aborted) {
                    eof = true;
                    bytes = 0;
                }
                continue;
            }
            // Steps past the last consumed slot, copies, then leaves readPos on the last slot
            // copied.
            rpos++;
            if (rpos >= buffer.length) {
                rpos = 0;
            }
            if (pend >= avail)
                pend = avail;
            copyBytes(buffer, rpos, data, offset, pend);
            offset += pend;
            avail -= pend;
            rpos += pend - 1;
            bytes += pend;
            readPos = rpos;
        }
        if (bytes == 0)
            return -1;
        return bytes;
    }

    public MediaSample takePacket() throws IOException {
        if (!packetMode)
            throw new IOException();
        MediaSample pak = null;
        // Waits like peekPacket, then dequeues the head chunk and reads exactly its size with
        // inPacketRead set, so packet mode stays on.
        while (chunkCount() == 0) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException ignore) {
            }
        }
        if (chunkCount() > 0) {
            Chunk ch = (Chunk) chunks.elementAt(0);
            chunks.removeElementAt(0);
            byte[] bytes = new byte[ch.size];
            inPacketRead = true;
            read(bytes, 0, ch.size);
            inPacketRead = false;
            pak = new MediaSample(bytes, ch.size, ch.timestamp);
        }
        return pak;
    }

    @Override
    public void finish() {
        // Lets readers turn an empty buffer into end of stream once everything written has been
        // consumed.
        finished = true;
    }

    @Override
    public long skip(long len) throws IOException {
        packetMode = false;
        // Reads through the 256-byte scratch array and returns the count actually consumed, less
        // than len at end of stream; also ends packet mode.
        int bsize = scratch.length;
        int total = 0;
        while (total < len) {
            int r = read(scratch, 0, (int) (len - total > bsize ? bsize : len - total));
            if (r == -1) {
                break;
            }
            total += r;
        }
        return total;
    }

    @Override
    public void abort() {
        // Sets aborted like close, but without resetting the listener.
        aborted = true;
    }
}
