package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class IsmaValidator {
    public static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };

    private TrackTable movie;
    private boolean verbose = false;
    private NodeFactory2 nodeFactory;   // Helper class for creating validator element nodes.
    private NodeFactory2 altDescriptorFactory;
    private int bufferSize = 32;

    private final boolean strictMode = false;
    private boolean dependsOnFlag = false;
    private String outputDirectory = null;

    private String baseFileName = null;

    private int describeMovieHeader( MovieHeader track, SceneNode validatorElement ) {
        int rc = 0;
        if (track != null)
        {
            int versionAndFlags = ((FullBox) track).versionAndFlags;
            int version = versionAndFlags >> 24;
            if (version != 0)
                validatorElement.setAttribute("version", String.valueOf( version) );
            int flags = versionAndFlags - (version << 24);
            if (flags != 0)
                validatorElement.setAttribute("flags", String.valueOf( flags));
            validatorElement.setAttribute( "creationTime", String.valueOf( track.creationTime) );
            if (track.creationTimeHi != 0)
                validatorElement.setAttribute( "creationTimeHi", String.valueOf( track.creationTimeHi));
            validatorElement.setAttribute( "modifyTime", String.valueOf( track.modifyTime) );
            if (track.modifyTimeHi != 0)
                validatorElement.setAttribute( "modifyTimeHi", String.valueOf( track.modifyTimeHi));
            validatorElement.setAttribute( "timeScale", String.valueOf( track.timeScale) );
            validatorElement.setAttribute( "duration", String.valueOf( track.duration) );
            if (track.durationHi != 0)
                validatorElement.setAttribute( "durationHi", String.valueOf( track.durationHi));
            if (track.preferredRate != 0x10000)
                validatorElement.setAttribute( "preferredRate", String.valueOf( (float) track.preferredRate / (float) 0x10000));
            if (track.preferredVolume != 0x100)
                validatorElement.setAttribute( "preferredVolume", String.valueOf( (float) track.preferredVolume / (float) 0x100));
            SampleCounters counters = track.counters;
            CounterSet primaryCounter = counters.primaryCounters;
            CounterSet secondaryCounter = counters.secondaryCounters;
            CounterSet tertiaryCounter = counters.tertiaryCounters;
            int v0 = (primaryCounter.start << 16) + primaryCounter.end;
            int v1 = (primaryCounter.step << 16) + primaryCounter.total;
            int v2 = (primaryCounter.first << 16) + primaryCounter.last;
            int v3 = (secondaryCounter.start << 16) + secondaryCounter.end;
            int v4 = (secondaryCounter.step << 16) + secondaryCounter.total;
            int v5 = (secondaryCounter.first << 16) + secondaryCounter.last;
            int v6 = (tertiaryCounter.start << 16) + tertiaryCounter.end;
            int v7 = (tertiaryCounter.step << 16) + tertiaryCounter.total;
            int v8 = (tertiaryCounter.first << 30) + (tertiaryCounter.last << 14);
            if (v0 != 0x10000 || v1 != 0 || v2 != 0 || v3 != 0
              || v4 != 0x10000 || v5 != 0 || v6 != 0 || v7 != 0
              || v8 != 0x40000000)
            {   //  non-identity matrix
                String m = "";
                m+=(new Float((float)v0/(float)0x10000)).toString() +
                      " ";
                m+=(new Float((float)v1/(float)0x10000)).toString() +
                      " ";
                m+=(new Float((float)v2/(float)0x10000)).toString() +
                      " ";
                m+=(new Float((float)v3/(float)0x10000)).toString() +
                      " ";
                m+=(new Float((float)v4/(float)0x10000)).toString() +
                      " ";
                m+=(new Float((float)v5/(float)0x10000)).toString() +
                      " ";
                m+=(new Float((float)v6/(float)0x10000)).toString() +
                      " ";
                m+=(new Float((float)v7/(float)0x10000)).toString() +
                      " ";
                m+=(new Float((float)v8/(float)0x40000000)).toString();

                validatorElement.setAttribute( "matrix", m);
            } //  end non-identity matrix
            if (track.previewTime != 0)
                validatorElement.setAttribute( "previewTime", String.valueOf(track.previewTime));
            if (track.previewDuration != 0)
                validatorElement.setAttribute( "previewDuration", String.valueOf(track.previewDuration));
            if (track.posterTime != 0)
                validatorElement.setAttribute( "posterTime", String.valueOf(track.posterTime));
            if (track.selectionTime != 0)
                validatorElement.setAttribute( "selectionTime", String.valueOf(track.selectionTime));
            if (track.selectionDuration != 0)
                validatorElement.setAttribute( "selectionDuration", String.valueOf(track.selectionDuration));
            if (track.currentTime != 0)
                validatorElement.setAttribute( "currentTime", String.valueOf(track.currentTime));
            validatorElement.setAttribute( "nextTrackID", String.valueOf(track.nextTrackId));
        } //  end test for good input
        return (rc);
    } //  describeMovieHeader()


    private int describeNullMediaHeader( EmptyRecord track,
      SceneNode validatorElement ) {
        int rc = 0;
        if ((track != null)
          && (track.getSize() >= 12))
        {
            SceneNode nmhd = nodeFactory.createNode("nmhd");
            validatorElement.removeAttributeNode( nmhd );
            int version = track.versionAndFlags >> 24;
            if (version != 0)
                nmhd.setAttribute("version", String.valueOf( version) );
            int flags = track.versionAndFlags - (version << 24);
            if (flags != 0)
                nmhd.setAttribute("flags", String.valueOf( flags));
        } //  end all okay
        return (rc);
    } //  describeNullMediaHeader()


    private int describeOdsmTrack( TransferState chunkData, int trackIndex,
              int fourccIndex, int baseDataOffset, SceneNode validatorElement ) {

        if (chunkData == null)
            return (1);
        SceneNode odsm = nodeFactory.createNode("odsm");
        validatorElement.removeAttributeNode( odsm );
        ChunkRecord track = movie.chunks[trackIndex];
        if (track == null)
            return (1);
        if (track.meta == null)
            return (1);
        if (track.index2 == null)
            return (1);
        if (track.index2.sampleTable == null)
            return (1);
        if (track.index2.sampleTable.trackRecord == null)
            return (1);
        if (track.index2.sampleTable.trackRecord.sampleOffsets == null)
            return (1);
        if (track.index2.sampleTable.trackRecord.chunkRuns == null)
            return (1);
        if (track.index2.sampleTable.trackRecord.timeToSample == null)
            return (1);
        if (track.index2.sampleTable.trackRecord.sampleSizes == null)
            return (1);
        int rc = 0;
        //  Set up to calculate sample times
        int sT, sTj, sTj_count, sTj_delta, timeToSampleCount;
        int cR, cRi, chunkRunCount;
        int sampleCount, sampleCount_per_Chunk, sampleIndex;
        SceneNode odsmChunk;
        int chunkIndex;
        odsm.setAttribute("trackID", String.valueOf( track.meta.trackId ));
        chunkIndex = 0;
        sampleCount = track.index2.sampleTable.trackRecord.sampleOffsets.count;
        if (sampleCount < 1)
            return (0);
        cR = 0;
        cRi = 0;
        chunkRunCount = track.index2.sampleTable.trackRecord.chunkRuns.count;
        if (chunkRunCount < 1)
            return (0);
        sampleCount_per_Chunk = 0;
        sampleIndex = 0;
        sT = 0;
        sTj = 0;
        timeToSampleCount = track.index2.sampleTable.trackRecord.timeToSample.count;
        sTj_count = 0;
        sTj_delta = 0;
        if (timeToSampleCount > 0
          && track.index2.sampleTable.trackRecord.timeToSample.entries
          != null)
        {
            sTj_count = track.index2.sampleTable.trackRecord.timeToSample.entries[0].sampleCount;
            sTj_delta = track.index2.sampleTable.trackRecord.timeToSample.entries[0].sampleDelta;
        }
        int durationTranslation = 0;
        if (track.table != null)
            if (track.table.edits != null)
                if (track.table.edits.count > 0)
                    if (track.table.edits.entries != null)
                        durationTranslation = track.table.edits.entries[0].time;

        File mediaFile = chunkData.file;
        FileInputStream lineFile;
        if ((chunkData.pending <= 8)
              && (chunkData.offset <= 8)
              || (chunkData.buffer == null)
              && (mediaFile == null))
            return (rc);    //  empty track
        byte[] mediaBuffer = chunkData.buffer;
        long bytesReadFromFileOffset = 0;
        long mediaOffset;
        int bytesPending;
        int commandInfo;
        //  Each chunk holds one or more samples.  Each sample holds one
        // or more commands: a tag byte, a size coded in groups of 7 bits
        // (high bit set while more size bytes follow), then the command bytes.
        mediaOffset = baseDataOffset + 8;   //  allow space for box header
        bytesPending = (int) chunkData.pending - 8;
        try
        {   //  open input media data file
            lineFile = new FileInputStream( mediaFile );
        }   //  open input media data file
        catch (IOException ie)
        {   //  Cannot open file
            System.out
                  .print( "IO exception [" + ie.getMessage() + "] " );
            System.out
                  .print( "opening media data file [" + mediaFile.getName()
                        + "]" );
            return (1);
        }   //  end open input media data file
        while (chunkIndex < sampleCount)
        {   //  for each chunk offset entry
            int chunkOffset = track.index2.sampleTable.trackRecord.sampleOffsets.values[chunkIndex]
                  - (int) mediaOffset;
            if (chunkIndex == cR)
            {   //  first chunk of a new chunk run
                sampleCount_per_Chunk =
                      track.index2.sampleTable.trackRecord.chunkRuns.runs[cRi].samplesPerChunk;
                cRi++;
                if (cRi < chunkRunCount)
                    cR =
                          track.index2.sampleTable.trackRecord.chunkRuns.runs[cRi].firstChunk - 1;
                else
                    cR = sampleCount;

            }   //  end first chunk of a new chunk run

            int chunkSize = 0;
            int sampleSize1 = track.index2.sampleTable.trackRecord.sampleSizes.fixedSize;
            if (sampleSize1 < 1)
            {   //  variable sample size
                for (int sample = 0; sample < sampleCount_per_Chunk
                      && sample + sampleIndex < track.index2.sampleTable.trackRecord.sampleSizes.sizes.length;
                      sample++)
                    chunkSize +=
                          track.index2.sampleTable.trackRecord.sampleSizes.sizes[sample
                                + sampleIndex];
            }   //  end variable sample size
            else
                chunkSize = sampleSize1 * sampleCount_per_Chunk;
            odsmChunk = nodeFactory.createNode("odsmChunk");
            odsm.removeAttributeNode( odsmChunk );
            odsmChunk.setAttribute( "offset",
                  String.valueOf( chunkOffset ));
            odsmChunk.setAttribute( "size", String.valueOf( chunkSize ));
            int sampleOffset;
            if (chunkOffset < 0)
            {
                sampleOffset = 0;
            }
            else
                sampleOffset = chunkOffset;
            if (sampleOffset > (int) (chunkData.pending - 8))
            {   //  chunk starts past the end of the data
                sampleOffset = (int) (chunkData.pending - 8);
                chunkSize = 0;
            }   //
            else if ((sampleOffset + chunkSize) > (int) (chunkData.pending - 8))
                chunkSize = (int) (chunkData.pending - 8) - sampleOffset;
            if (chunkSize > 0)
            {
                int bytesRemaining = chunkSize;
                byte[] mediaBufferSlice;
                if (chunkData.buffer != null)
                {
                    mediaBufferSlice = chunkData.buffer;
                }
                else
                {   //  Fetch in just one chunk
                    long fileOffset = chunkData.status + 8;
                    int chunkRemaining = (int) chunkData.size;
                    fileOffset = fileOffset + sampleOffset;
                    if (chunkSize > chunkRemaining)
                        chunkSize = chunkRemaining;
                    mediaBufferSlice = new byte[chunkSize];
                    try
                    {
                        bytesReadFromFileOffset += lineFile.skip(
                              fileOffset - bytesReadFromFileOffset);
                        int chunkBytes;
                        chunkBytes = lineFile.read( mediaBufferSlice, 0,
                              chunkSize);
                        if (chunkBytes > 0)
                            bytesReadFromFileOffset += chunkBytes;

                    }
                    catch (IOException ie)
                    {
                        System.out
                              .print( "IO exception [" + ie.getMessage()
                                    + "] " );
                        System.out
                              .print( "reading media data file ["
                                    + mediaFile.getName() + "]" );
                        return (1);
                    }   //  end Open file system exception test
                    sampleOffset = 0;
                }   //  end Fetch in just one chunk
                while (bytesRemaining > 0
                      && sampleIndex < track.index2.sampleTable.trackRecord.sampleSizes.sizes.length)
                {   //  for each odsmSample in the bigger odsm track
                    int odsmSampleSize =
                          track.index2.sampleTable.trackRecord.sampleSizes.sizes[sampleIndex];
                    SceneNode odsmSample = nodeFactory.createNode("odsmSample");
                    odsmChunk.removeAttributeNode( odsmSample );
                    odsmSample.setAttribute( "offset",
                          String.valueOf( sampleOffset ));
                    odsmSample.setAttribute( "size",
                          String.valueOf( odsmSampleSize ));
                    odsmSample.setAttribute( "time",
                          String.valueOf( sT + durationTranslation ));
                    sT += sTj_delta;
                    sTj_count--;
                    if (sTj_count < 1 && ++sTj < timeToSampleCount)
                    {
                        sTj_count =
                              track.index2.sampleTable.trackRecord.timeToSample.entries[sTj].sampleCount;
                        sTj_delta =
                              track.index2.sampleTable.trackRecord.timeToSample.entries[sTj].sampleDelta;
                    }   //
                    bytesRemaining -= odsmSampleSize;
                    while (odsmSampleSize > 1
                          && sampleOffset >= 0
                          && sampleOffset + 1 < mediaBufferSlice.length)
                    {   //  for each odsmCommand in the odsmSample
                        int commandTag = mediaBufferSlice[sampleOffset];
                        if (commandTag < 0)
                            commandTag += 256;
                        sampleOffset++;
                        odsmSampleSize--;
                        int commandSize2 = 0;
                        commandInfo = mediaBufferSlice[sampleOffset];
                        if (commandInfo < 0)
                            commandInfo += 256;
                        sampleOffset++;
                        odsmSampleSize--;
                        while ((commandInfo & 0x80) != 0
                              && sampleOffset < mediaBufferSlice.length)
                        {   //  command has more bytes
                            commandSize2 +=
                                  commandInfo & 0x7f;
                            commandSize2 <<= 7;
                            commandInfo = mediaBufferSlice[sampleOffset];
                            if (commandInfo < 0)
                                commandInfo += 256;
                            sampleOffset++;
                            odsmSampleSize--;
                        }   //  end command has more bytes
                        commandSize2 += commandInfo;
                        if (commandSize2 < 0 || commandSize2 > odsmSampleSize)
                        {   //  invalid command size
                            System.out.println( "Invalid Odsm command, size="
                                  + commandSize2 );
                            commandSize2 = odsmSampleSize;
                        }   //  end invalid command size
                        if (commandSize2 > mediaBufferSlice.length - sampleOffset)
                            commandSize2 = mediaBufferSlice.length - sampleOffset;
                        if (commandSize2 < 0)
                            commandSize2 = 0;

                        switch (commandTag)
                        {   //  commandTag
                            case 0x01:
                                rc =
                                      parseObjectDescrUpdate( mediaBufferSlice,
                                      commandSize2, sampleOffset,
                                      odsmSample);
                                break;
                            case 0x02:
                                rc =
                                      parseObjectDescrRemove( mediaBufferSlice,
                                      commandSize2, sampleOffset,
                                      odsmSample);
                                break;
                            case 0x03:
                                rc =
                                      parseEsDescrUpdate( mediaBufferSlice,
                                      commandSize2, sampleOffset,
                                      odsmSample);
                                break;
                            case 0x04:
                                rc =
                                      parseEsDescrUpdate( mediaBufferSlice,
                                      commandSize2, sampleOffset,
                                      odsmSample);
                                break;
                            case 0x05:
                                rc =
                                      parseIpmpDescrUpdate( mediaBufferSlice,
                                      commandSize2, sampleOffset,
                                      odsmSample);
                                break;
                            case 0x06:
                                rc =
                                      parseIpmpDescrRemove( mediaBufferSlice,
                                      commandSize2, sampleOffset,
                                      odsmSample);
                                break;
                            default:
                                System.out.print( "Invalid Odsm command ("
                                      + commandTag );
                                System.out.println( "), " + "Size="
                                      + commandSize2);
                                rc = 1;
                        }   //  end commandTag
                        sampleOffset += commandSize2;
                    }   //  end for each odsmCommand in the odsmSample
                    sampleIndex++;
                }   //  end for each odsmSample in the odsmTrack
            }   //  end if this chunk is not past the end of the data
            chunkIndex++;
        }   //  end for each chunkIndex (chunk)
        if (lineFile != null)
        {
            try
            {
                lineFile.close();
                lineFile = null;
            }
            catch (IOException ie)
            {
                System.out
                      .print( "IO exception [" + ie.getMessage() + "] " );
                System.out.println( "closing input media data file ["
                      + mediaFile.getName() + "]" );
                return (1);
            }
        }
        return (rc);
    } //  end describeOdsmTrack()



    private int describeSdsmTrack( TransferState chunkData, int trackIndex,
              int fourccIndex, int baseDataOffset, SceneNode validatorElement ) {
        int rc = 0;
        int chunkIndex;
        int sampleCount, sampleCount_per_Chunk, chunkRunCount;
        int cR, cRi, sampleIndex;
        chunkIndex = 0;
        double sampleTimes[] = null;
        ChunkRecord track = movie.chunks[trackIndex];
        int trackID = track.meta.trackId;
        if (chunkData != null)
        {   //  file or buffer to decode
            String useXMLFile = baseFileName + "Bifs.xml";
            File mediaFile = chunkData.file;
            if ((chunkData.pending <= 8)
                  && (chunkData.offset <= 8)
                  || (chunkData.buffer == null)
                  && (mediaFile == null))
                return (rc);    //  empty track
            SceneNode sdsmTrack = nodeFactory.createNode("sdsm");
            validatorElement.removeAttributeNode( sdsmTrack );
            sdsmTrack.setAttribute("trackID", String.valueOf(trackID) );
            sdsmTrack.setAttribute("xmlFile", useXMLFile );
            SceneNode bifsConfigNode = altDescriptorFactory.createNode("bifsConfig");
            altDescriptorFactory.getRootNode().removeAttributeNode( bifsConfigNode );
            //  saved stsd info from parsing movie data
            byte[] decInfo = null;
            int nodeIdBits = 0;
            int routeIdBits = 0;
            boolean commandStream = false;
            ObjectRecord decoder = track.index2.sampleTable.trackRecord.descriptors.items[0];
            int decInfoOffset1 = 0;
            if (decoder != null)
            {   //  get decoderSpecific info
                decInfoOffset1 = decoder.pivotB;
                decInfo = decoder.bytes;
                if (decInfo != null)
                    decInfo = extractDecoderSpecificInfo( decInfo,
                          decInfoOffset1 );
            }   //  end get decoderSpecific info
            if (decInfo != null)
            {   //  has a decoderSpecific info block
                if (fourccIndex == 2)
                {   //  BIFSv2Config layout
                    dependsOnFlag = true;
                    nodeIdBits = ((decInfo[0]) >> 1) & 0x1F;
                    routeIdBits = ((decInfo[0] & 0x01) << 4) +
                          ((decInfo[1] >> 4) & 0x0F);
                    if ((decInfo[2] & 0x40) != 0)
                        commandStream = true;
                    else
                        commandStream = false;
                }   //  end BIFSv2Config layout
                else
                {   //  BIFSConfig (version 1) layout
                    dependsOnFlag = false;
                    nodeIdBits = (decInfo[0] >> 3) & 0x1F;
                    routeIdBits = ((decInfo[0] & 0x07) << 2)
                          + ((decInfo[1] >> 6) & 0x03);
                    if ((decInfo[1] & 0x20) != 0)
                        commandStream = true;
                    else
                        commandStream = false;
                } //  end BIFSConfig (version 1) layout
                if (nodeIdBits < 1)
                    nodeIdBits = 1;
                if (routeIdBits < 1)
                    routeIdBits = 1;
            }
            bifsConfigNode.setAttribute( "nodeIdBits", String.valueOf( nodeIdBits ) );
            bifsConfigNode.setAttribute( "routeIdBits", String.valueOf( routeIdBits ) );
            bifsConfigNode.setAttribute( "commandStream", String.valueOf( commandStream ) );
            bifsConfigNode.setAttribute( "useBIFSv2Config", String.valueOf( dependsOnFlag ) );

            if (dependsOnFlag && decInfo != null)
            {   //  extra BIFSv2Config fields
                boolean use3DMeshCoding = false;
                boolean usePredictiveMFField = false;
                if( (decInfo[0] & 0x80) != 0){
                    use3DMeshCoding = true;
                }
                if( (decInfo[0] & 0x40) != 0){
                    usePredictiveMFField = true;
                }
                int protoIdBits = ((decInfo[1] & 0x0F) << 1) + ((decInfo[2] >> 7) & 0x01);
                bifsConfigNode.setAttribute( "use3DMeshCoding", String.valueOf(use3DMeshCoding));
                bifsConfigNode.setAttribute( "usePredictiveMFField", String.valueOf(usePredictiveMFField));
                bifsConfigNode.setAttribute( "protoIdBits", String.valueOf(protoIdBits));
            }
            FileInputStream mediaStream;
            BifsCommandDecoder bifsDecoder = new BifsCommandDecoder(altDescriptorFactory);
            try
            {   //  open input media data file
                mediaStream = new FileInputStream( mediaFile );
            }   //  open input media data file
            catch (IOException ie)
            {   //  Cannot open file
                System.out
                      .print( "IO exception [" + ie.getMessage() + "] " );
                System.out.print( "opening media data file ["
                      + mediaFile.getName() + "]" );
                return (1);
            }   //  end open input media data file
            long trackOffset = ((long)chunkData.status) + 8;
            long fileEnd = trackOffset + chunkData.size;
            long bytesReadFromFileOffset = 0;
            long mediaOffset = baseDataOffset + 8;   //  allow space for box header
            sampleCount = track.index2.sampleTable.trackRecord.sampleOffsets.count;
            chunkRunCount = track.index2.sampleTable.trackRecord.chunkRuns.count;
            //  Set up to calculate sample times
            int sT = 0;
            int sTj = 0;
            int sTj_count = track.index2.sampleTable.trackRecord.timeToSample.entries[sTj].sampleCount;
            int sTj_delta = track.index2.sampleTable.trackRecord.timeToSample.entries[sTj].sampleDelta;
            cRi = 0;
            cR = 0;
            sampleIndex = 0;
            sampleCount_per_Chunk = 0;
            while (chunkIndex < sampleCount)
            {   //  for each chunk
                int chunkOffset = track.index2.sampleTable.trackRecord.sampleOffsets.values[chunkIndex]
                      - (int) mediaOffset;
                if (cR == chunkIndex)
                {   //  first chunk of a new chunk run
                    sampleCount_per_Chunk =
                          track.index2.sampleTable.trackRecord.chunkRuns.runs[cRi].samplesPerChunk;
                    cRi++;
                    if (cRi < chunkRunCount)
                        cR =
                              track.index2.sampleTable.trackRecord.chunkRuns.runs[cRi].firstChunk - 1;
                    else
                        cR = sampleCount + 1;
                }   //  end first chunk of a new chunk run

                if (sampleCount_per_Chunk <= 0)
                    return (1);
                sampleTimes = new double[sampleCount_per_Chunk + 2];
                int sample;
                int chunkSize = 0;
                int sampleSize2 = track.index2.sampleTable.trackRecord.sampleSizes.fixedSize;
                if (sampleSize2 < 1)
                {   //  variable sample size
                    for (sample = 0; sample < sampleCount_per_Chunk; sample++)
                        chunkSize +=
                              track.index2.sampleTable.trackRecord.sampleSizes.sizes[sample
                                    + sampleIndex];
                }   //  end variable sample size
                else
                    chunkSize = sampleSize2 * sampleCount_per_Chunk;

                rc =
                      computeSampleTimes( track, sT, sTj, sTj_count,
                            sampleCount_per_Chunk, sampleTimes);
                //  advance the sample time past every sample in the chunk
                for (sample = sampleCount_per_Chunk; sample > 0; sample--)
                {
                    sT += sTj_delta;
                    sampleIndex++;
                    sTj_count--;
                    if (sTj_count < 1)
                    {
                        sTj++;
                        if (sTj < track.index2.sampleTable.trackRecord.timeToSample.count)
                        {
                            sTj_count =
                                  track.index2.sampleTable.trackRecord.timeToSample.entries[sTj].sampleCount;
                            sTj_delta =
                                  track.index2.sampleTable.trackRecord.timeToSample.entries[sTj].sampleDelta;
                        }
                    }   //
                }   //  end for each sample
                SceneNode chunkNode = nodeFactory.createNode("chunk");
                sdsmTrack.removeAttributeNode( chunkNode );
                chunkNode.setAttribute( "offset", String.valueOf( chunkOffset ));
                chunkNode.setAttribute( "size", String.valueOf( chunkSize ));
                int sampleOffset;
                if (chunkOffset < 0)
                    sampleOffset = 0;
                else
                    sampleOffset = chunkOffset;
                if (sampleOffset > (int) (chunkData.pending - 8))
                {   //  chunk starts past the end of the data
                    sampleOffset = (int) (chunkData.pending - 8);
                    chunkSize = 0;
                }   //
                else if ((sampleOffset + chunkSize) > (int) (chunkData.pending - 8))
                    chunkSize = (int) (chunkData.pending - 8) - sampleOffset;
                if ((altDescriptorFactory != null) && (chunkSize > 0))
                {
                    if (chunkData.buffer != null)
                    {   //  Buffer has entire media data
                        rc = bifsDecoder.decodeBuffer(chunkData.buffer,
                              sampleOffset, chunkSize, sampleTimes);
                    }
                    else
                    {
                        //  fetch individual track chunkData from disk
                        long fileOffset = sampleOffset + trackOffset;
                        if (chunkSize > (int) (fileEnd - bytesReadFromFileOffset))
                            chunkSize = (int) (fileEnd - bytesReadFromFileOffset);
                        long skipStuff = fileOffset - bytesReadFromFileOffset;
                        if (skipStuff > 0)
                        {
                            try
                            {
                                bytesReadFromFileOffset +=
                                      mediaStream.skip( skipStuff );
                            }
                            catch (IOException ie)
                            {
                                System.out.print( "IO exception ["
                                      + ie.getMessage() + "] " );
                                System.out
                                      .print( "reading media data file ["
                                            + mediaFile.getName() + "]" );
                                return (1);
                            }
                        }
                        if (chunkSize > 0)
                        {   //  read the chunk
                            byte[] bytesPerChunk = new byte[chunkSize];
                            long bytesRead;
                            try
                            {
                                bytesRead = mediaStream.read( bytesPerChunk,
                                      0, chunkSize);
                            }
                            catch (IOException ie)
                            {
                                System.out.print( "IO exception ["
                                      + ie.getMessage()
                                      + "] " );
                                System.out
                                      .print( "reading media data file ["
                                            + mediaFile.getName() + "]" );
                                return (1);
                            }
                            bytesReadFromFileOffset += bytesRead;
                            rc = bifsDecoder.decodeBuffer(bytesPerChunk, 0, chunkSize, sampleTimes);
                        }   //  end read the chunk
                        else
                            System.out
                                  .println( "Warning: chunk size is zero for chunk "
                                        + chunkIndex);
                    }   //  end Fetch individual track chunkData from disk
                }
                chunkIndex++;
            }   //  end for each chunk
            if (mediaStream != null)
            {
                try
                {   //  close input media data file
                    mediaStream.close();
                    mediaStream = null;
                }   //  end close input media data file
                catch (IOException ie2)
                {
                    System.out.print( "IO exception ["
                          + ie2.getMessage() + "] " );
                    System.out
                          .println( "closing input media data file ["
                                + mediaFile.getName() + "]" );
                    return (1);
                }
            }
        }   //  end file or buffer to decode
        return (rc);
    } //  describeSdsmTrack()



    private int describeSoundMediaHeader( CountRecord track,
      SceneNode validatorElement ) {
        int rc = 0;
        if ((track != null)
          && (track.getSize() > 12))
        {
            SceneNode smhd = nodeFactory.createNode("smhd");
            validatorElement.removeAttributeNode( smhd );
            int version = track.versionAndFlags >> 24;
            if (version != 0)
                smhd.setAttribute("version", String.valueOf( version) );
            int flags = track.versionAndFlags - (version << 24);
            if (flags != 0)
                smhd.setAttribute("flags", String.valueOf( flags));
            smhd.setAttribute("balance", String.valueOf( track.count));
        } //  end all okay
        return (rc);
    } //  describeSoundMediaHeader()




}
