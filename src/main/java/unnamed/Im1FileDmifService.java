/*
 * Demultiplexes one stored stream of interleaved packets, read from a local path or a URL, into
 * one BufferSink per stream. initFromName or initFromUrl opens the input and parses the header,
 * which sets the decoder configuration bytes, an optional duration and the table of stream ids.
 * openChannel maps a stream id to its table index, and setSink installs the sink for that index.
 * play starts a reader thread running run, which forwards each packet to its sink and can pace
 * reads to the rate given to setMaxBandwidth. teardown stops that thread; the input it closes is
 * reopened on the next play, and the already parsed header is skipped.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 DMIF-service for streaming IM1 data from a file
 */
public class Im1FileDmifService extends DmifService implements Runnable
{
    private String filePath;
    private URL url;
    private boolean fromUrl;
    private DataInputStream input;
    /**
     * Byte count of the parsed header; nonzero means the header has been parsed, so a reopened
     * input skips this many bytes instead of parsing them again.
     */
    private long headerLength;
    private long durationMs;
    private byte[] decoderConfig;
    private int streamCount;
    /**
     * Stream ids in file order; a packet's leading byte indexes this table and the sinks array in
     * parallel.
     */
    private int[] streamIds;
    private BufferSink[] sinks;
    private Thread readerThread;
    /**
     * Starts true so the first play passes its check; run polls it, and teardown sets it from
     * another thread, hence volatile.
     */
    private volatile boolean stopped = true;
    /**
     * Target rate in bits per second; zero or less turns pacing and the bitrate report off.
     */
    private long bitrate;
    private long startTime;
    private long bytesRead;

    public boolean getReady()
    {
        return true;
    }

    /**
     * Searches streamIds linearly and hands back a TrackControl holding the table position rather
     * than the id; an id not in the table throws, as does any call before a header has been read,
     * when streamCount is 0.
     */
    public StreamSink openChannel(int esid, boolean loop) throws IOException
    {
        int index = 0;
        while ((index < streamCount) && (esid != streamIds[index]))
            index++;
        if (index == streamCount)
            throw new IOException();

        return new TrackControl(index, this);
    }

    /**
     * Synchronized with teardown so a sink is not finished and aborted at the same time; after the
     * slot is nulled, run waits in its polling loop for a new sink.
     */
    synchronized public void removeSink(int index) throws IOException
    {
        if (sinks != null)
        {
            if (index == streamCount)
                throw new IOException();

            // Release the sink
            if (sinks[index] != null)
                sinks[index].finish();
            sinks[index] = null;
        }
    }

    /**
     * Stops the reader first, then forgets all parsed header state; with headerLength at 0 the
     * next openStream parses the header instead of skipping it.
     */
    synchronized public void connect()
    {
        // If running stop reading
        teardown();
        headerLength = 0L;
        decoderConfig = null;
        streamCount = 0;
        streamIds = null;
        sinks = null;
    }

    public long getBufferDuration()
    {
        return durationMs;
    }

    public byte[] getIod()
    {
        return decoderConfig;
    }

    public StreamParams[] getElementaryStreams()
    {
        return null;
    }

    public boolean getLive()
    {
        return durationMs != 0;
    }

    public boolean getEncrypted()
    {
        return true;
    }

    public void initFromName(String url) throws IOException, MalformedURLException
    {
        fromUrl = false;
        filePath = url;
        openStream();
    }

    public void initFromUrl(final URL url) throws IOException
    {
        fromUrl = true;
        this.url = url;
        openStream();
    }

    /**
     * Does nothing while an input is already open, which keeps play from reopening the stream that
     * initFromName or initFromUrl just opened. If header parsing fails, the new stream is closed
     * and nulled before the error is rethrown, so a later call starts over.
     */
    private final void openStream() throws IOException
    {
        if (input != null)
            return;
        if (fromUrl)
            input = new DataInputStream(url.openStream());
        else
            input = new DataInputStream(new FileInputStream(filePath));
        try
        {
            readHeaders();
        } catch (IOException e)
        {
            try
            {
                input.close();
            } catch (IOException ce)
            {
            }
            input = null;
            throw e;
        }
    }

    public void resume()
    {
    }

    /**
     * Returns the number of bytes it consumed, which readHeaders adds to the stream-table size to
     * get headerLength.
     */
    final private int readHeader() throws IOException
    {
        // Read container info
        int bytes = 0;
        int ocsdLength = input.readUnsignedShort();
        bytes += 2;
        // A first 16-bit value of 19764 marks the extended container header, which must continue
        // with 22598; any other value is taken directly as the descriptor length.
        if (ocsdLength == 19764)
        {
            int recLength = input.readUnsignedShort();
            bytes += 2;
            if (recLength != 22598)
                throw new IOException("Unrecognized file format");

            // Four bytes that are read and not used; the byte count for them is added below
            // together with the media info.
            input.readByte();
            input.readByte();
            input.readByte();
            input.readByte();

            // Read media info
            long timescale = input.readInt() & 0xFFFFFFFFL; // unsigned
            long duration = input.readLong();
            // Converts the duration to milliseconds; for example a timescale of 90000 and a
            // duration of 450000 give 5000 ms. A zero timescale leaves durationMs as it was.
            if (timescale != 0L)
                durationMs = (duration * 1000L) / timescale;

            // Skip first sample-offset and sample size
            bytes += 16;
            long sampleOffset = input.readInt() & 0xFFFFFFFFL; // unsigned
            long sampleSize = input.readInt() & 0xFFFFFFFFL; // unsigned
            bytes += 8;

            // Skip file-attributes
            int attrLength = input.readUnsignedShort();
            bytes += 2;
            // Attributes form a list of length-prefixed records ended by a zero length; each
            // record adds 2 + its length to the count. For example lengths 6, 3, 0 consume
            // 2+6+2+3+2 = 15 bytes.
            while (attrLength > 0)
            {
                bytes += attrLength;
                input.skipBytes(attrLength);
                attrLength = input.readUnsignedShort();
                bytes += 2;
            }

            // Read the descriptor length
            ocsdLength = input.readUnsignedShort();
            bytes += 2;
        }

        // Read IOD descriptor chain
        decoderConfig = new byte[ocsdLength];
        input.readFully(decoderConfig, 0, decoderConfig.length);
        return bytes + decoderConfig.length;
    }

    /**
     * On the first open the header is parsed and its size recorded; on a later reopen, with
     * headerLength already set, the same number of bytes is skipped so reading resumes at the
     * first packet.
     */
    final private void readHeaders() throws IOException
    {
        // Read the headers only once
        if (headerLength == 0L)
        {
            // Read container and IOD info and get offset-length of OCSD extent
            headerLength = readHeader();
            headerLength += readStreamTable();
        } else
        {
            // Skip subsequent duplicate headers
            input.skip(headerLength);
        }
    }

    /**
     * One unsigned byte gives the count (0 to 255), then one 16-bit id per stream; every sink slot
     * starts empty so run waits until setSink fills it.
     */
    final private int readStreamTable() throws IOException
    {
        // Read available tracks
        streamCount = input.readUnsignedByte();
        streamIds = new int[streamCount];
        sinks = new BufferSink[streamCount];
        for (int i = 0; i < streamCount; i++)
        {
            streamIds[i] = input.readUnsignedShort();
            sinks[i] = null;
        }
        // For example 3 streams take 1 + 2*3 = 7 bytes.
        return 1 + (2 * streamCount);
    }

    public void pause()
    {
    }

    /**
     * Each packet is one byte of stream index, one byte of length (0 to 255) and that many payload
     * bytes. The loop ends at end of file, when stopped is set, or on any exception.
     */
    public void run()
    {
        try
        {
            if (bitrate > 0)
            {
                bytesRead = 0;
                // Backdating the start by 1 ms keeps the elapsed time used in the final average
                // above zero.
                startTime = System.currentTimeMillis() - 1; // So we don't divide by zero
            }

            while (!stopped)
            {
                int length;
                int esIndex;

                try
                {
                    // End of file is expected only here, at a packet boundary; an EOF inside a
                    // packet reaches the outer catch instead.
                    esIndex = input.readUnsignedByte();
                } catch (EOFException eof)
                {
                    break;
                }

                // Demultiplex ApplicationFrame to sinks
                length = input.readUnsignedByte(); // Messagelength
                // Packets for indexes past the stream table are skipped by their length so the
                // stream stays aligned.
                if (esIndex >= streamCount)
                {
                    // No stream with this index, skip its packet
                    input.skipBytes(length);
                    continue;
                }
                if (esIndex >= 0)
                {
                    // Suspend until sink of localIndex not null
                    while (!stopped && sinks[esIndex] == null)
                    {
                        // Polls every 20 ms until setSink supplies a sink or teardown sets
                        // stopped.
                        Thread.sleep(20);
                    }
                    if (stopped)
                        break;

                    // Forward packet
                    sinks[esIndex].readFromStream(input, length, 0, true);

                    // packetSize = 2 (packet-header) + packetlength...
                    if (bitrate > 0)
                    {
                        // Counts the 2 header bytes too, matching the on-disk size.
                        bytesRead += (2 + length);
                        long currentTime = System.currentTimeMillis();
                        // Time by which the bytes read so far should have arrived at the target
                        // rate; for example 1000 bytes at 8000 bit/s give 1000 ms.
                        long sendTime = (bytesRead * 8000L) / bitrate; // thus sendTimeSeconds * 1000
                        // Positive when reading is ahead of schedule; with sendTime 1000 and 400
                        // ms elapsed the reader holds back 600 ms.
                        long duration = sendTime - (currentTime - startTime);

                        if (duration > 0)
                        {
                            long timeEnd = currentTime + duration;
                            do
                            {
                                // Sleeps in slices of at most 50 ms so a stop is noticed quickly,
                                // and gives up once less than 10 ms remain.
                                currentTime = System.currentTimeMillis();

                                // quit if we're done, or if we might not have time to sleep again
                                if ((timeEnd <= currentTime) || ((timeEnd - currentTime) < 10))
                                    break;

                                Thread.sleep(Math.min(50L, timeEnd - currentTime));
                            } while (!stopped);
                        }
                    }
                }
            }
        } catch (Exception ioe)
        {
            System.out.println("Im1FileDmifService: demux error : " + ioe);
        } finally
        {
            // Average bits per second over the whole run, for example 2000 bytes in 1000 ms give
            // 16000.
            if (bitrate > 0)
                System.out.println("Im1FileDmifService: demux average bitrate achieved : " + ((bytesRead * 8000L) / (System.currentTimeMillis() - startTime)));

            try
            {
                input.close();
            } catch (IOException ioe)
            {
            }
            // Nulling the input lets the next play reopen it through openStream.
            input = null;
            readerThread = null;
        }
    }

    public void setMaxBandwidth(long xbandwidth) throws IOException
    {
        bitrate = xbandwidth;
    }

    /**
     * No bounds or null checks: the array exists only after a header has been read, and localIndex
     * must come from openChannel.
     */
    public void setSink(int localIndex, BufferSink sink)
    {
        sinks[localIndex] = sink;
    }

    /**
     * Rejects a second start while a reader is active, reopens the input if a previous run closed
     * it, and clears stopped before starting the thread so run does not exit at once.
     */
    public void play() throws IOException
    {
        if (!stopped)
            throw new IOException("Im1FileDmifService: start() but thread still running...");

        openStream();
        stopped = false;
        readerThread = new Thread(this);
        readerThread.start();
    }

    /**
     * stopped is set before aborting sinks so a reader released from a sink ends its loop instead
     * of waiting again.
     */
    public void teardown()
    {
        stopped = true;
        // Release any sinks the reader thread may be blocked on
        synchronized (this)
        {
            // The sinks are aborted under the same lock as removeSink, so a slot is not finished
            // and aborted at once.
            if (sinks != null)
            {
                for (int i = 0; i < streamCount; i++)
                {
                    if (sinks[i] != null)
                        sinks[i].abort();
                }
            }
        }
        // Wait for the reader thread to finish
        Thread thread = readerThread;
        if (thread != null)
        {
            // Joins in 50 ms steps and ignores interrupts, so teardown returns only after the
            // reader has closed the input.
            while (thread.isAlive())
            {
                try
                {
                    thread.join(50);
                } catch (InterruptedException ie)
                {
                }
            }
        }
    }

    public boolean supportsRandomAccess()
    {
        return false;
    }
}
