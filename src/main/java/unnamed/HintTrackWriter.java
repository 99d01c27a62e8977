package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

public class HintTrackWriter
{
    // track being written
    private Mpeg4FileOutput track;

    // local cache values
    private boolean sampleWritten;
    private int timescale;
    public int trackId;

    // intermediate results
    private Vector packetTimes;
    private Vector packetSizes;
    private Vector packetOffsets;

    // cached hint atoms
    private TrackBox hintEntry;
    private UserDataBox hintBox;
    private MediaInfoBox sampleEntry;
    private MediaHeaderBox mediaHeader;
    private DataInfoBox hintHeader;
    private SampleDescBox dataRef;
    private MediaDataBox sampleTable;

    /**
     * writes the samples of a hint track; a positive hinted track id adds a "hint" track reference
     */
    public HintTrackWriter(Mpeg4FileOutput t, int hintTrackID, int hintedTrackID) throws DataIOException
    {
        track = t;
        trackId = hintTrackID;
        hintEntry = track.getTrackInfo(trackId);
        sampleEntry = hintEntry.media;
        mediaHeader = sampleEntry.mediaHeader;
        hintHeader = sampleEntry.info;

        dataRef = hintHeader.sampleTable;
        sampleTable = track.getRawData(trackId);

        // setup for fragmented sample location logging
        initLists();

        sampleWritten = true;
        if (hintedTrackID > 0)
        {
            sampleWritten = false;

            // add track-ref from hint track to hinted track
            TrackReferenceBox refs = new TrackReferenceBox();
            hintEntry.setTrackReference(refs);
            TrackReferenceTypeBox hint = new TrackReferenceTypeBox("hint");
            refs.addTrackRef(hint);
            hint.addTrackId(hintedTrackID);
        }
    }

    /**
     * signal end of writing the track
     */
    public void close(double lastTime)
            throws IOException
    {
        track.endTrack(trackId, lastTime);

        // finish computing sample offsets for all packets
        writeSampleCounts();
        track = null;
    }

    /**
     * number of samples written so far
     */
    public int getSampleCount()
    {
        return dataRef.sampleSizes.sampleCount;
    }

    private void recordPackets(SampleTable hs)
    {
        // only needed for fragmented output
        if (!track.fragmented)
        {
            return;
        }

        // record data for sample offset at end to work with
        Long sampleTime = new Long(hs.sequenceNumber);
        int packetCount = hs.entryCount();

        for (int i = 0; i < packetCount; i++)
        {
            SampleWriter2 curPacket = hs.getEntry(i);
            // all packet times are sample time since actual time determined per_sample in the packets
            packetTimes.addElement(sampleTime);
            packetSizes.addElement(new Integer(curPacket.getLength()));
            packetOffsets.addElement(new Long(curPacket.startOffset));
        }
    }

    /**
     * spreads the packets of each sample time over the time to the previous sample, by size
     */
    private int[] computeSampleOffsets(long[] times, int[] sizes, int fieldCount)
    {
        int[] sampleOffsets = new int[fieldCount];

        int sameTimeCount;
        // go through packets backwards
        for (int p = fieldCount - 1; p >= 0; p -= sameTimeCount)
        {
            // determine how many packets at given time
            long curTime = times[p];
            sameTimeCount = 0;
            long totalSize = 0;

            for (int i = p; i >= 0; i--)
            {
                if (times[i] == curTime)
                {
                    totalSize += sizes[i];
                }
                else
                {
                    sameTimeCount = p - i;
                    break;
                }
            }

            if (sameTimeCount == 0)
            {
                // all previous samples have same time
                sameTimeCount = p + 1;
            }

            // used to expand each packet to cover all packets at same data time
            // time between samples in timescale units, or 2 seconds if there is no earlier time
            long timeBetween = (sameTimeCount == (p + 1)) ? (2L * timescale) : (curTime - times[p - sameTimeCount]);

            long sizeSoFar = 0;
            for (int i = p; i > p - sameTimeCount; i--)
            {
                sizeSoFar += sizes[i];
                // delta time of this packet: size so far / total size of timeBetween, rounded up
                sampleOffsets[i] = -(int) ((sizeSoFar * timeBetween + totalSize - 1) / totalSize);
            }
        }

        return sampleOffsets;
    }

    private void initLists()
    {
        // only needed for fragmented output
        if (!track.fragmented)
        {
            return;
        }

        timescale = mediaHeader.timescale;
        packetTimes = new Vector();
        packetSizes = new Vector();
        packetOffsets = new Vector();
    }

    /**
     * writes each offset at its position in the file, then restores the file position
     */
    private void writeSampleOffsets(RandomAccessFile file, long[] offsets, int[] sampleOffsets, int fieldCount)
            throws IOException
    {
        long offset;
        long originalPosition = file.getFilePointer();

        for (int i = 0; i < fieldCount; i++)
        {
            offset = offsets[i];

            // writing position for this packet in the file
            file.seek(offset);
            file.writeInt(sampleOffsets[i]);
        }

        file.seek(originalPosition);
    }

    // the hint track stands in the alternate group of the track it hints (its flags keep it enabled)
    public void setAlternateGroup(int alternateGroup)
    {
        hintEntry.trackHeader.alternateGroup = alternateGroup;
    }

    /**
     * adds a max rate entry to the hint statistics of the track
     */
    public void addMaxRate(int maxBitRate)
            throws DataIOException
    {
        if (track == null)
        {
            throw new DataIOException("Write attempt to closed track " + trackId);
        }

        if (hintBox == null)
        {
            hintBox = new UserDataBox();
            hintEntry.setUserData(hintBox);
        }

        HintStats stats = hintBox.secondaryBox;
        if (stats == null)
        {
            stats = new HintStats();
            hintBox.setSecondaryBox(stats);
        }

        // capture for current track
        stats.addEntry(new MaxRateAtom(maxBitRate));
    }

    /**
     * after all packets are written, compute and write the offsets of the recorded packets
     */
    private void writeSampleCounts()
            throws IOException
    {
        // only needed for fragmented output
        if (!track.fragmented)
        {
            return;
        }

        int fieldCount = packetTimes.size();

        // get list of sample times, offsets, and size used for each packet
        long[] times = new long[fieldCount];
        int[] sizes = new int[fieldCount];
        long[] offsets = new long[fieldCount];

        for (int i = 0; i < fieldCount; i++)
        {
            times[i] = ((Long) packetTimes.elementAt(i)).longValue();
            sizes[i] = ((Integer) packetSizes.elementAt(i)).intValue();
            offsets[i] = ((Long) packetOffsets.elementAt(i)).longValue();
        }

        int[] sampleOffsets = computeSampleOffsets(times, sizes, fieldCount);
        writeSampleOffsets(track.file, offsets, sampleOffsets, fieldCount);
    }

    public void writeSample(SampleTable sample)
            throws IOException
    {
        if (track == null)
        {
            throw new IOException("Write attempt to closed RTP hint track " + trackId);
        }

        double curTime = ((double) sample.sequenceNumber) / mediaHeader.timescale;

        // # of previous samples
        int curSample = getSampleCount();

        // keep track of durations
        if (curSample == 0)
        {
            // set current time and possible start empty time
            track.setLastTime(trackId, curTime);
            if (curTime != 0)
            {
                track.addEdit(trackId, curTime);
            }
        }
        else
        {
            // set lastTime and lastDuration
            track.setLastDuration(trackId, curTime, curTime);
        }

        // data reference index of the first sample description
        short urlRef = dataRef.descriptions.getEntry(0).getDataReferenceIndex();

        // the referenced data entry must be flagged as this file
        if (!hintHeader.dataInformation.getDataRef().getEntry(urlRef).isSelfContained())
        {
            throw new DataIOException("DataEntryUrl atom flag for internal file is not set???");
        }

        long sampleOffset;
        if (track.fragmented)
        {
            sampleOffset = sampleTable.writeAtom(sample, sampleWritten, curSample + 1);
        }
        else
        {
            // store actual sample data; keep returned offset
            sampleOffset = sampleTable.addAtom(sample);
        }

        // add the sample to the sample table, at the size written (the data box writes each table with its payload)
        dataRef.addSample(0,
                0,
                sample.computeSize(sampleWritten || !track.fragmented),
                0,
                sampleOffset,
                true,
                sampleTable.offsetBox,
                sample.hasSyncEntry(),
                (short) 0,
                false,
                0);

        // capture data in packets for post-file processing
        recordPackets(sample);
    }

    /**
     * attaches SDP text to the user data of the hint track
     */
    public void addSdp(String sdp)
            throws DataIOException
    {
        if (track == null)
        {
            throw new DataIOException("Write attempt to closed track " + trackId);
        }

        if (hintBox == null)
        {
            hintBox = new UserDataBox();
            hintEntry.setUserData(hintBox);
        }

        SdpMediaDescription sdpBox = new SdpMediaDescription(sdp);

        // put sdp in a hint information box
        HintInformationBox hintInfo = new HintInformationBox(sdpBox);

        // put above new atom into hint user atom
        hintBox.setDescriptor(hintInfo);
    }
}
