/*
 * Builds an array of Packet records from the sample tables of media streams and tracks, then
 * schedules when each packet is sent. writeStreamPackets and writeTrackPackets split each sample
 * into payloads of at most maxPacketSize minus headerSize bytes. They append to the shared packets
 * array from firstPacket, advance trackTable.currentIndex to the next free slot, and add sizes and
 * durations into the caller's totals array. Each new packet's dataIndex is its own slot.
 * assignDeadlines rewrites dataIndex into an interleaved sending order by deadline, and
 * computeBufferSizes walks packets in that dataIndex order to fit transmission windows and measure
 * per-track buffer occupancy. Times are media units, and deadline and window fields hold them
 * shifted left by 8 bits.
 */
package unnamed;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class HintPacketizer {
    /**
     * When false, each write method first emits a zero-payload descriptor packet for its stream or
     * track. writeTrackPackets also drops tracks of stream type 1 unless this is true.
     */
    public boolean packetizerOnly = false;
    /**
     * Together with verbose and debug, these form a cumulative log level: warnings print problems,
     * verbose prints per-track summaries, and debug prints per-sample and per-packet tables.
     */
    public boolean warnings = true;
    public boolean verbose = false;
    public boolean debug = false;

    /**
     * Maps logLevel to the three print flags. 0 silences everything, 1 enables warnings, 2 adds
     * verbose output and 3 adds debug output. Any other value behaves like 1.
     */
    public HintPacketizer(boolean packetizerOnly, int logLevel) {
        this.packetizerOnly = packetizerOnly;
        switch (logLevel) {
            case 0: {
                this.warnings = false;
                this.verbose = false;
                this.debug = false;
                break;
            }
            case 1: {
                this.warnings = true;
                this.verbose = false;
                this.debug = false;
                break;
            }
            case 2: {
                this.warnings = true;
                this.verbose = true;
                this.debug = false;
                break;
            }
            case 3: {
                this.warnings = true;
                this.verbose = true;
                this.debug = true;
                break;
            }
            default: {
                this.warnings = true;
                this.verbose = false;
                this.debug = false;
            }
        }
    }

    /**
     * Packetizes one stream described by the parallel per-stream arrays of trackTable, writing
     * packets from slot firstPacket onward. Returns 1 when the arguments are unusable or the
     * descriptor packet fills the array, and 0 otherwise, including when packets run out
     * mid-stream after a warning. firstPacket must already be a valid slot, because it is written
     * before any bounds check.
     */
    public int writeStreamPackets(int streamIndex, int firstPacket, TrackTable trackTable, Packet[] packets, int maxPacketSize, int headerSize, int[] totals) {
        // totals needs at least three slots even though only totals[0] and totals[1] are used
        // here. maxPacketSize must exceed headerSize, or no packet could carry payload.
        if (trackTable == null || trackTable.level1Table == null || totals == null || totals.length < 3 || packets == null || packets.length < 1 || maxPacketSize <= headerSize) {
            return 1;
        }
        int tableCount = trackTable.count;
        if (tableCount < 1) {
            return 1;
        }
        int byteOffset = 0;
        // For a stream, tableTypes holds the sample count, tableStarts the start time, tableEnds
        // the stream's time rate and tableOffsets the value that selects the descriptor packet
        // size.
        int sampleCount = trackTable.tableTypes[streamIndex];
        if (sampleCount <= 0) {
            return 1;
        }
        int maxPackets = packets.length;
        int packetIndex = firstPacket;
        int sequence = 0;
        // currentIndex marks where this stream began, so the end-of-track flag below is set only
        // if this call wrote at least one packet.
        trackTable.currentIndex = firstPacket;
        int fragmentCount = 1;
        boolean sync = true;
        int startTime = trackTable.tableStarts[streamIndex];
        int time = startTime;
        int streamRate = trackTable.tableEnds[streamIndex];
        int mediaRate = trackTable.level1Table.timeScale;
        if (this.verbose) {
            System.out.println("..Media time rate = " + mediaRate + " units/sec");
            System.out.println("..Stream time rate = " + streamRate + " units/sec");
            System.out.println("..Stream start time = " + startTime + " media time units");
        }
        Object headerData = null;
        if (!this.packetizerOnly) {
            // leading descriptor packet of the stream
            packets[packetIndex] = new Packet();
            Packet packet = packets[packetIndex];
            packet.setTableCount(tableCount);
            packet.trackIndex = streamIndex;
            packet.chunkIndex = -1;
            packet.sampleIndex = -1;
            packet.fileOffset = -1;
            if (trackTable.tableOffsets[streamIndex] == 3) {
                packet.packetSize = 62;
            } else {
                packet.packetSize = 126;
            }
            packet.dataSize = 0;
            int headerTime = time;
            packet.startTime = headerTime;
            // Deadlines carry 8 fractional bits, so a start time of 40 units becomes 10240.
            // assignDeadlines later subtracts the transmission time in the same scale.
            packet.deadlineTime = headerTime << 8;
            packet.endTime = headerTime;
            packet.firstFlag = true;
            packet.lastFlag = true;
            packet.trackEndFlag = false;
            packet.syncFlag = true;
            // dataIndex initially points at the packet's own slot, which gives the identity
            // sending order until assignDeadlines reorders it. priority is a per-call running
            // sequence number.
            packet.dataIndex = packetIndex;
            packet.priority = sequence;
            sequence++;
            // If the descriptor packet takes the last slot, the call fails with 1 and leaves
            // currentIndex at firstPacket.
            if (++packetIndex >= maxPackets) {
                if (this.warnings) {
                    System.out.println("Warning 10: Number of packets exceeds max value of " + maxPackets);
                }
                return 1;
            }
        }
        if (this.verbose) {
            System.out.println();
            System.out.print("Stream " + (streamIndex + 1) + ":");
        }
        // totals[0] and totals[1] are running byte and time sums across calls. This stream's
        // samples are added to them and written back at the end.
        int totalSize = totals[0];
        int totalTime = totals[1];
        int chunkIndex = -1;
        int offset = 0;
        int[] durations = trackTable.tableTimes[streamIndex];
        int[] sizes = trackTable.tableValues[streamIndex];
        byte[] flags = trackTable.tableData[streamIndex];
        int chunkStart = 0;
        int chunkEnd = 0;
        int packetStart = 0;
        int packetEnd = 0;
        int remainder = 0;
        // fileOffset values come from offset, which starts at 0 and grows by each payload, so they
        // are byte positions relative to the stream's first sample.
        for (int sample = 0; sample < sampleCount; sample++) {
            int moreSamples = 1;
            int duration = durations[sample];
            if (streamRate != mediaRate) {
                // rescale the duration from stream time to media time, carrying the remainder
                int scaled = duration * mediaRate + remainder;
                // Example with stream rate 30000, media rate 1000 and durations of 1001: the
                // scaled values 1001000, 1012000 and 1023000 give 33, 33 and 34 units with
                // remainders 11000, 22000 and 3000. The sum therefore tracks the exact total
                // instead of losing the fraction each time.
                duration = scaled / streamRate;
                remainder = scaled - duration * streamRate;
            }
            if (this.debug) {
                System.out.println("....Time=" + time + ", sample number=" + sample + ", sample duration=" + duration);
            }
            // Only bit 0 of the per-sample flag byte marks a sync sample.
            sync = (flags[sample] & 1) != 0;
            int sampleSize = sizes[sample];
            int remaining = sampleSize;
            int sent = 0;
            int sampleStart = time;
            // Time advances by the duration even for a zero-size sample, which produces no packets
            // because remaining is 0.
            time += duration;
            int sampleEnd = time;
            int previousTime = sampleStart;
            boolean first = true;
            totalTime += duration;
            totalSize += sampleSize;
            // Full packets are cut while the rest would not fit with its header. With
            // maxPacketSize 1000, headerSize 20 and a 2500-byte sample, two 980-byte payloads are
            // cut, leaving 540. A sample of exactly 980 bytes skips this loop and goes out whole
            // below.
            while (remaining + headerSize > maxPacketSize) {
                packets[packetIndex] = new Packet();
                Packet packet = packets[packetIndex];
                packet.setTableCount(tableCount);
                packet.trackIndex = streamIndex;
                packet.chunkIndex = chunkIndex;
                packet.sampleIndex = sample;
                packet.fileOffset = offset;
                packet.packetSize = maxPacketSize;
                packet.dataSize = maxPacketSize - headerSize;
                packet.startTime = sampleStart;
                packet.deadlineTime = sampleStart << 8;
                offset += maxPacketSize - headerSize;
                remaining -= maxPacketSize - headerSize;
                sent += maxPacketSize - headerSize;
                // Every fragment of a sample keeps the sample's own start and end times, so all of
                // them share one deadline.
                int interpolatedTime = (sampleStart * remaining + sampleEnd * sent) / sampleSize;
                packet.endTime = sampleEnd;
                packet.firstFlag = first;
                packet.lastFlag = false;
                packet.trackEndFlag = false;
                packet.syncFlag = sync;
                first = false;
                packet.dataIndex = packetIndex;
                packet.priority = sequence;
                sequence++;
                if (++packetIndex < maxPackets) {
                    continue;
                }
                if (this.warnings) {
                    System.out.println("Warning 11: Number of packets exceeds max value of " + maxPackets);
                }
                break;
            }
            // The rest of the sample, here 540 bytes in a 560-byte packet, closes the sample with
            // lastFlag set. firstFlag is still true when the sample fitted in one packet.
            if (remaining > 0 && packetIndex < maxPackets) {
                packets[packetIndex] = new Packet();
                Packet packet = packets[packetIndex];
                packet.setTableCount(tableCount);
                packet.trackIndex = streamIndex;
                packet.chunkIndex = chunkIndex;
                packet.sampleIndex = sample;
                packet.fileOffset = offset;
                packet.packetSize = remaining + headerSize;
                packet.dataSize = remaining;
                packet.startTime = sampleStart;
                packet.deadlineTime = sampleStart << 8;
                packet.endTime = sampleEnd;
                packet.firstFlag = first;
                packet.lastFlag = true;
                packet.trackEndFlag = false;
                packet.syncFlag = sync;
                int moreFragments = 1;
                offset += remaining;
                packet.dataIndex = packetIndex;
                packet.priority = sequence;
                sequence++;
                if (++packetIndex >= maxPackets) {
                    if (this.warnings) {
                        System.out.println("Warning 12: Number of packets exceeds max value of " + maxPackets);
                    }
                    break;
                }
            }
            // Running out of slots stops the whole stream, leaving later samples out of both the
            // packets and nothing else, since totals already include the current sample.
            if (packetIndex >= maxPackets) {
                if (this.warnings) {
                    System.out.println("Warning 2: Number of packets exceeds max value of " + maxPackets);
                }
                break;
            }
        }
        totals[0] = totalSize;
        totals[1] = totalTime;
        // Marks the final packet written by this call as the end of its track. computeBufferSizes
        // relies on this flag to stop draining that track.
        if (packetIndex > trackTable.currentIndex) {
            packets[packetIndex - 1].trackEndFlag = true;
        }
        trackTable.currentIndex = packetIndex;
        return 0;
    }

    /**
     * Packetizes one track from its chunk, sample-to-chunk, sample-size, time-to-sample and
     * optional sync-sample tables, reading chunk contents from the media file only for object
     * descriptor streams. Returns 1 when a required structure is missing or the descriptor packet
     * fills the array. Returns 0 on success and also for skipped tracks, such as hint tracks or
     * stream type 1 outside packetizerOnly mode.
     */
    public int writeTrackPackets(int trackIndex, int firstPacket, TrackTable trackTable, Packet[] packets, int maxPacketSize, int headerSize, int[] totals) {
        if (trackTable == null || trackTable.level1Table == null || totals == null || totals.length < 3 || packets == null || packets.length < 1 || maxPacketSize <= headerSize) {
            return 1;
        }
        if (trackTable.entryCount < 1) {
            return 1;
        }
        // totals[0] serves both as the lower time limit for samples and as the starting byte
        // total. totals[2] is the upper limit, and a negative value means no upper limit.
        int startLimit = totals[0];
        int endLimit = totals[2];
        Object descriptorBuffer = null;
        Object sampleBuffer = null;
        FileInputStream stream = null;
        long streamPosition = 0L;
        int bytePosition = 0;
        int packetIndex = firstPacket;
        int chunkSampleCount = 0;
        int chunkDescIndex = 0;
        int sampleOffsetInChunk = 0;
        int chunkStart = 0;
        int chunkEnd = 0;
        int packetStart = 0;
        int packetEnd = 0;
        int fragmentCount = 0;
        int fragmentOffset = 0;
        int fragmentSize = 0;
        int maxPackets = packets.length;
        int skippedSamples = 0;
        int mediaRate = trackTable.level1Table.timeScale;
        int fileDuration = trackTable.level1Table.duration;
        int editIndex = 0;
        int editStart = 0;
        int editEnd = 0;
        double mediaRateValue = mediaRate;
        double durationValue = fileDuration;
        if (this.verbose) {
            System.out.println("Media Time Rate=" + mediaRate + " units/sec");
            System.out.println("File Duration=" + fileDuration + " units");
            if (mediaRate > 0) {
                System.out.println("File Duration=" + durationValue / mediaRateValue + " seconds");
            }
        }
        int tableCount = trackTable.entryCount;
        trackTable.currentIndex = firstPacket;
        int trackFlags = 0;
        if (this.verbose) {
            System.out.println();
            System.out.print("Track " + (trackIndex + 1) + ":");
        }
        int totalSize = totals[0];
        int totalTime = totals[1];
        ChunkRecord chunkRecord = trackTable.chunkRecords[trackIndex];
        // Each table lookup below ends the call with 1 if its node is absent. The sync sample
        // table is the only optional one.
        if (chunkRecord == null || chunkRecord.getTime() == 0) {
            return 1;
        }
        SectionSet sectionSet = null;
        if (chunkRecord.index2 != null && chunkRecord.index2.footer != null && chunkRecord.index2.footer.center != null) {
            sectionSet = chunkRecord.index2.footer.center;
        }
        if (sectionSet == null) {
            return 1;
        }
        IndexArray chunkOffsets = sectionSet.chunkOffsets;
        if (chunkOffsets == null) {
            return 1;
        }
        int chunkCount = chunkOffsets.length;
        RecordList sampleToChunk = sectionSet.sampleToChunk;
        if (sampleToChunk == null) {
            return 1;
        }
        if (sampleToChunk.records == null) {
            return 1;
        }
        int sampleToChunkCount = sampleToChunk.size;
        RepeatRecord sampleSizes = sectionSet.sampleSizes;
        if (sampleSizes == null) {
            return 1;
        }
        PairList timeToSample = sectionSet.timeToSample;
        if (timeToSample == null) {
            return 1;
        }
        if (timeToSample.pairs == null) {
            return 1;
        }
        ValueArray syncSamples = sectionSet.syncSamples;
        int syncCount;
        int syncIndex;
        int nextSync;
        boolean sync;
        // Sync sample entries are 1-based sample numbers, so nextSync holds them minus one to
        // compare with the 0-based sampleNumber. The entries must be ascending, because the cursor
        // only moves forward.
        if (syncSamples != null && syncSamples.size != 0) {
            syncCount = syncSamples.size;
            syncIndex = 0;
            nextSync = syncSamples.getValue(syncIndex) - 1;
            sync = false;
        } else {
            // without a sync sample table every sample is a sync sample
            syncCount = 0;
            syncIndex = 0;
            nextSync = 0;
            sync = true;
        }
        // The four characters of the handler type are concatenated into a string. Tracks of type
        // "hint" produce no packets and report success.
        CharQuad charQuad = chunkRecord.index2.body.second;
        String mediaType = "";
        mediaType = mediaType + charQuad.chars[0];
        mediaType = mediaType + charQuad.chars[1];
        mediaType = mediaType + charQuad.chars[2];
        mediaType = mediaType + charQuad.chars[3];
        if (this.verbose) {
            System.out.println(" Media type = [" + mediaType + "]");
        }
        if (mediaType.equals("hint")) {
            return 0;
        }
        GroupList descriptions = chunkRecord.index2.footer.center.sampleDescriptions;
        if (descriptions == null || descriptions.groups == null) {
            return 1;
        }
        // Only the first sample description is used, and its bytes are read as an ES descriptor
        // followed by a decoder config descriptor. Unexpected tags only warn, and parsing
        // continues at the same positions.
        ObjectRecord description = descriptions.groups[0];
        int descriptionSize = description.pivotB;
        byte[] esds = description.bytes;
        int pos = 0;
        byte tag = esds[pos];
        pos++;
        if (tag != 3 && this.warnings) {
            System.out.println("Warning: Invalid ES descriptor.");
        }
        int lengthValue = 0;
        int lengthByte = esds[pos] & 0xff;
        pos++;
        // Descriptor lengths use 7 bits per byte, with the high bit meaning another byte follows.
        // For bytes 0x81 0x10, lengthValue becomes 1 and the final size is (1 << 7) + 16 = 144.
        while ((lengthByte & 0x80) != 0) {
            lengthValue = (lengthValue << 7) + (lengthByte & 0x7f);
            lengthByte = esds[pos] & 0xff;
            pos++;
        }
        int esLength = (lengthValue << 7) + lengthByte;
        // The ES id is two bytes, high byte first.
        int idHigh = esds[pos] & 0xff;
        pos++;
        int esId = (idHigh << 8) + (esds[pos] & 0xff);
        pos++;
        byte esFlags = esds[pos];
        pos++;
        // These flag bits only trigger warnings. The optional fields they announce are not
        // skipped, so the config tag is read from the byte right after the flags.
        if ((esFlags & 0x80) != 0 && this.warnings) {
            System.out.println("Warning: ES_Descr DependentStreamID not yet implemented.");
        }
        if ((esFlags & 0x40) != 0 && this.warnings) {
            System.out.println("Warning: ES_Descr URLstring not yet implemented.");
        }
        if ((esFlags & 0x20) != 0 && this.warnings) {
            System.out.println("Warning: ES_Descr OCRstreamID not yet implemented.");
        }
        byte configTag = esds[pos];
        pos++;
        if (configTag != 4 && this.warnings) {
            System.out.println("Warning: Invalid decoder config descriptor.");
        }
        int configLength = 0;
        int configByte = esds[pos] & 0xff;
        pos++;
        while ((configByte & 0x80) != 0) {
            configLength = (configLength << 7) + (configByte & 0x7f);
            configByte = esds[pos] & 0xff;
            pos++;
        }
        int configEnd = pos + ((configLength << 7) + configByte);
        int objectType = esds[pos] & 0xff;
        pos++;
        // The stream type is the upper six bits of the byte after the object type indication.
        int streamType = (esds[pos] & 0xff) >> 2;
        pos++;
        // Stream type 1 tracks are parsed from the media file below only in packetizerOnly mode.
        // Otherwise the whole track is skipped with success.
        if (streamType == 1 && !this.packetizerOnly) {
            return 0;
        }
        int trackTime = 0;
        int trackRate = chunkRecord.index2.header.timeScale;
        int trackDuration = chunkRecord.index2.header.duration;
        int originalDuration = trackDuration;
        int timeRemainder = 0;
        int sequence = 0;
        if (this.verbose) {
            System.out.println("..Track time rate = " + trackRate + " units/sec");
            System.out.println("..Track duration = " + trackDuration + " track time units");
        }
        // A non-negative totals[1] is taken as the track's start time and the time total restarts
        // from 0. Only a negative value lets the edit list decide the start.
        if (totalTime >= 0) {
            trackTime = totalTime;
            totalTime = 0;
        } else if (chunkRecord.table.getTime() > 0) {
            if (chunkRecord.table.data.size < 1) {
                if (this.warnings) {
                    System.out.println("..Warning! No entries in edit list for this track.");
                }
            } else if (chunkRecord.table.data.size == 1) {
                int segmentDuration = chunkRecord.table.data.entries[0].x1;
                if (this.verbose) {
                    System.out.println("..Edit segment duration = " + segmentDuration + " media time units");
                }
                if (trackRate == mediaRate) {
                    if (segmentDuration != trackDuration && this.verbose) {
                        System.out.print("..Warning! Edit segment duration (" + segmentDuration + "/" + mediaRate + ")");
                        System.out.println(" is inconsistent with track duration (" + trackDuration + "/" + trackRate + ".");
                    }
                } else {
                    // Rates are compared by cross-multiplying with a tolerance of the two rates'
                    // sum. For example, track duration 90000 at rate 90000 against a segment of
                    // 1000 at media rate 1000 gives a difference of 0, so nothing is printed.
                    if (Math.abs(segmentDuration * trackRate - trackDuration * mediaRate) > mediaRate + trackRate && this.verbose) {
                        System.out.print("..Warning! Edit segment duration (" + segmentDuration + "/" + mediaRate + ")");
                        System.out.println(" is inconsistent with track duration.(" + trackDuration + "/" + trackRate + ".");
                    }
                    // Converts to media units, so 90000 track units at 90000 per second with media
                    // rate 1000 become 1000.
                    trackDuration = trackDuration * mediaRate / trackRate;
                    if (this.verbose) {
                        System.out.println("..Track duration = " + trackDuration + " media time units");
                    }
                }
                if (chunkRecord.table.data.entries[0].x0 != 0 && this.warnings) {
                    System.out.println("..Warning! Edit Segment Start Time = " + chunkRecord.table.data.entries[0].x0 + " units");
                }
                // The rate is 16.16 fixed point: 0x10000 is 1.0 and 0x8000 would print 0.5.
                if (chunkRecord.table.data.entries[0].scale != 0x10000) {
                    double relativeRate = chunkRecord.table.data.entries[0].scale / 65536.0;
                    if (this.warnings) {
                        System.out.println("..Warning! Edit Segment Relative Rate = " + relativeRate);
                    }
                }
            } else if (chunkRecord.table.data.size > 1) {
                if (chunkRecord.table.data.entries[0].x0 == -1) {
                    // an empty first segment delays the start of the track
                    trackTime = chunkRecord.table.data.entries[0].x1;
                    if (this.verbose) {
                        System.out.println("..Track Start Time = " + trackTime + " media time units");
                    }
                } else {
                    if (this.warnings) {
                        System.out.println("..Warning! Edit Segment 1 Start Time = " + chunkRecord.table.data.entries[0].x0);
                    }
                    int firstSegmentDuration = chunkRecord.table.data.entries[0].x1;
                    if (this.warnings) {
                        System.out.println("..Warning! Edit Segment 1 Duration = " + firstSegmentDuration + " media time units");
                    }
                }
                if (chunkRecord.table.data.entries[0].scale != 0x10000) {
                    double relativeRate = chunkRecord.table.data.entries[0].scale / 65536.0;
                    if (this.warnings) {
                        System.out.println("..Warning! Edit Segment 1 Relative Rate = " + relativeRate);
                    }
                }
                // With two or more edits, the second entry is checked as the main segment exactly
                // as in the single-edit case. Entries beyond the second are not read.
                int segmentDuration = chunkRecord.table.data.entries[1].x1;
                if (this.verbose) {
                    System.out.println("..Edit segment duration = " + segmentDuration + " media time units");
                }
                if (trackRate == mediaRate) {
                    if (segmentDuration != trackDuration && this.verbose) {
                        System.out.print("..Warning! Edit segment duration (" + segmentDuration + "/" + mediaRate + ")");
                        System.out.println(" is inconsistent with track duration (" + trackDuration + "/" + trackRate + ".");
                    }
                } else {
                    if (Math.abs(segmentDuration * trackRate - trackDuration * mediaRate) > mediaRate + trackRate && this.verbose) {
                        System.out.print("..Warning! Edit segment duration (" + segmentDuration + "/" + mediaRate + ")");
                        System.out.println(" is inconsistent with track duration.(" + trackDuration + "/" + trackRate + ".");
                    }
                    trackDuration = trackDuration * mediaRate / trackRate;
                    if (this.verbose) {
                        System.out.println("..Track duration = " + trackDuration + " media time units");
                    }
                }
                if (chunkRecord.table.data.entries[1].x0 != 0 && this.warnings) {
                    System.out.println("..Warning! Edit Segment 2 Start Time = " + chunkRecord.table.data.entries[1].x0);
                }
                if (chunkRecord.table.data.entries[1].scale != 0x10000) {
                    double relativeRate = chunkRecord.table.data.entries[1].scale / 65536.0;
                    if (this.warnings) {
                        System.out.println("..Warning! Edit Segment 2 Relative Rate = " + relativeRate);
                    }
                }
            }
        }
        // finalTime is the expected end from the edit list and header duration. It is printed next
        // to the summed sample durations only for comparison.
        int finalTime = trackTime + trackDuration;
        Object headerPacketData = null;
        if (!this.packetizerOnly) {
            // leading descriptor packet of the track
            packets[packetIndex] = new Packet();
            Packet packet = packets[packetIndex];
            packet.setTableCount(tableCount);
            packet.trackIndex = trackIndex;
            packet.chunkIndex = -1;
            packet.sampleIndex = -1;
            packet.fileOffset = -1;
            if (streamType == 3) {
                packet.packetSize = 62;
            } else {
                packet.packetSize = 126;
            }
            packet.dataSize = 0;
            int headerTime = trackTime;
            packet.startTime = headerTime;
            packet.deadlineTime = headerTime << 8;
            packet.endTime = headerTime;
            packet.firstFlag = true;
            packet.lastFlag = true;
            packet.trackEndFlag = false;
            // Unlike the stream version, this descriptor packet is not marked as a sync packet,
            // and stream type 3 selects the smaller size.
            packet.syncFlag = false;
            packet.dataIndex = packetIndex;
            packet.priority = sequence;
            sequence++;
            if (++packetIndex >= maxPackets) {
                if (this.warnings) {
                    System.out.println("Warning 3: Number of packets exceeds max value of " + maxPackets);
                }
                return 1;
            }
        }
        if (this.verbose) {
            System.out.println("..Number of chunks = " + chunkCount);
        }
        if (this.verbose) {
            System.out.println("..Number of sample-to-chunk entries = " + sampleToChunkCount);
        }
        // sttsEntry and entryRemaining walk the time-to-sample runs: each pair holds a sample
        // count (first) and a per-sample duration (second). The cursor carries over from chunk to
        // chunk.
        int sttsEntry = 0;
        int entryRemaining = timeToSample.pairs[sttsEntry].first;
        int sampleNumber = 0;
        int chunk = 0;
        while (chunk < chunkCount) {
            if (packetIndex >= maxPackets) {
                if (this.warnings) {
                    System.out.println("Warning 4: Number of packets exceeds max value of " + maxPackets);
                }
                break;
            }
            if (this.debug) {
                System.out.print("...Chunk = " + (chunk + 1) + ", ");
            }
            int samplesInChunk = 0;
            int descriptionIndex = 0;
            // The last sample-to-chunk record whose 1-based first chunk is at or below this chunk
            // wins. With records starting at chunks 1 and 5 holding 10 and 8 samples, chunk 4 gets
            // 10 and chunk 6 gets 8. The records must be sorted by start.
            for (int entry = 0; entry < sampleToChunkCount; entry++) {
                if (chunk + 1 >= chunkRecord.index2.footer.center.sampleToChunk.records[entry].start) {
                    samplesInChunk = chunkRecord.index2.footer.center.sampleToChunk.records[entry].end;
                    descriptionIndex = sampleToChunk.records[entry].step;
                }
            }
            if (this.debug) {
                System.out.println("Number of samples = " + samplesInChunk);
                System.out.println("....Sample description index = " + descriptionIndex);
            }
            // offset starts at the chunk's file position and grows by each sample's size, because
            // samples within a chunk are stored back to back.
            long chunkOffset = chunkOffsets.values[chunk];
            long offset = chunkOffset;
            long sourceBase = 0L;
            processChunk: {
                if (streamType == 1) {
                    // object descriptor streams are parsed from the media data file
                    TransferState source = trackTable.transferStates[0];
                    long sourceOffset = source.offset;
                    if (trackTable.chunkCount > 1) {
                        int sourceIndex;
                        for (sourceIndex = 0; sourceIndex < trackTable.chunkCount; sourceIndex++) {
                            source = trackTable.transferStates[sourceIndex];
                            sourceOffset = source.offset;
                            // The chunk must lie strictly inside a source's byte range. A chunk
                            // matching no source is skipped with its samples unprocessed and
                            // sampleNumber not advanced.
                            if (chunkOffset > sourceOffset && chunkOffset < sourceOffset + source.size) {
                                break;
                            }
                        }
                        if (sourceIndex >= trackTable.chunkCount) {
                            break processChunk;
                        }
                    }
                    // One input stream is opened lazily and kept across chunks, so chunks are
                    // expected in ascending file order. streamPosition records how far it has been
                    // read.
                    if (stream == null) {
                        File file = source.file;
                        if (file == null) {
                            break processChunk;
                        }
                        try {
                            stream = new FileInputStream(file);
                            streamPosition = 0L;
                        } catch (IOException e) {
                            System.out.println(e.getMessage());
                            // This unlabeled break leaves the chunk loop itself, not only the
                            // chunk block. A failed open therefore ends packetization of the
                            // track, and the end-of-track bookkeeping below still runs.
                            break;
                        }
                    }
                    // The stream can only move forward, and skipFully may stop short at end of
                    // file, so streamPosition records the bytes actually skipped.
                    if (streamPosition < chunkOffset) {
                        try {
                            streamPosition += this.skipFully(stream, chunkOffset - streamPosition);
                        } catch (IOException e) {
                            System.out.println(e.getMessage());
                            break;
                        }
                    }
                    sourceBase = sourceOffset + 8L;
                }
                int fixedSize = sampleSizes.value;
                // Samples are processed only when a constant size or a per-sample size table
                // exists. With neither, the chunk is passed over.
                if (fixedSize != 0 || sampleSizes.values != null) {
                    while (samplesInChunk > 0) {
                        int duration = timeToSample.pairs[sttsEntry].second;
                        if (trackRate != mediaRate) {
                            // rescale the duration from track time to media time, carrying the remainder
                            int scaled = duration * mediaRate + timeRemainder;
                            duration = scaled / trackRate;
                            timeRemainder = scaled - duration * trackRate;
                        }
                        if (this.debug) {
                            System.out.println("....Time=" + trackTime + ", Stts entry=" + sttsEntry + ", Duration=" + duration);
                        }
                        // When the current run is used up, the cursor moves to the next run if one
                        // exists.
                        if (--entryRemaining <= 0) {
                            sttsEntry++;
                            if (sttsEntry < chunkRecord.index2.footer.center.timeToSample.size) {
                                entryRemaining = timeToSample.pairs[sttsEntry].first;
                            }
                        }
                        // With a sync table, a sample is sync only when its number matches the
                        // next listed entry. Without one, sync stays true from initialisation.
                        if (syncCount > 0) {
                            if (sampleNumber == nextSync) {
                                sync = true;
                                if (++syncIndex < syncCount) {
                                    nextSync = syncSamples.getValue(syncIndex) - 1;
                                }
                            } else {
                                sync = false;
                            }
                        }
                        // sampleEnd is the time after this sample's duration. The range test below
                        // compares it against the lower limit.
                        int sampleStart = trackTime;
                        trackTime += duration;
                        int sampleEnd = trackTime;
                        int previousStart = sampleStart;
                        boolean first = true;
                        int fragmentIndex = 0;
                        int sampleSize;
                        if (fixedSize == 0) {
                            sampleSize = sampleSizes.values[sampleNumber];
                        } else {
                            sampleSize = fixedSize;
                        }
                        int pendingSize = sampleSize;
                        int sent = 0;
                        if (this.debug) {
                            System.out.println("....Packet " + (packetIndex + 1) + ": sample=" + (sampleNumber + 1) + ", offset=" + offset + ", size=" + sampleSize);
                        }
                        totalTime += duration;
                        totalSize += sampleSize;
                        // For object descriptor streams, the sample's bytes are read as a sequence
                        // of commands, each with a tag byte and a variable-length size. Descriptor
                        // update commands (tag 1) yield one packet per contained descriptor, and
                        // every other command yields one packet covering its whole encoding.
                        if (streamType == 1) {
                            long position = offset;
                            long sampleEndPos = position + sampleSize;
                            int commandCount = 0;
                            int descriptorCount = 0;
                            int updateCount = 0;
                            long commandBase = 0L;
                            int esIdRef = 0;
                            int objectDescriptorId = 0;
                            int urlFlag = 0;
                            int descriptorFlags = 0;
                            try {
                                while (position < sampleEndPos) {
                                    int commandStart = bytePosition;
                                    // bytePosition counts only bytes consumed while parsing
                                    // commands, not the skips to chunk starts. fileOffset values
                                    // from it are therefore positions within that parsed byte
                                    // sequence.
                                    int commandTag = stream.read();
                                    long afterTag = position + 1L;
                                    bytePosition++;
                                    int commandLength = 0;
                                    int commandByte = stream.read();
                                    position = afterTag + 1L;
                                    bytePosition++;
                                    // read() returns -1 at end of file, and -1 has the high bit
                                    // set, so the length loop is entered and this check turns it
                                    // into an EOFException.
                                    while ((commandByte & 0x80) != 0) {
                                        if (commandByte < 0) {
                                            throw new EOFException("Unexpected end of stream");
                                        }
                                        commandLength = (commandLength << 7) + (commandByte & 0x7f);
                                        commandByte = stream.read();
                                        position += 1L;
                                        bytePosition++;
                                    }
                                    int commandSize = (commandLength << 7) + commandByte;
                                    if (commandTag == 1) {
                                        // descriptor update command: one packet per contained descriptor
                                        long commandEnd = position + commandSize;
                                        while (position < commandEnd) {
                                            int descriptorStart = bytePosition;
                                            stream.read();
                                            long afterDescriptorTag = position + 1L;
                                            bytePosition++;
                                            int descriptorLength = 0;
                                            int descriptorByte = stream.read();
                                            position = afterDescriptorTag + 1L;
                                            bytePosition++;
                                            while ((descriptorByte & 0x80) != 0) {
                                                if (descriptorByte < 0) {
                                                    throw new EOFException("Unexpected end of stream");
                                                }
                                                descriptorLength = (descriptorLength << 7) + (descriptorByte & 0x7f);
                                                descriptorByte = stream.read();
                                                position += 1L;
                                                bytePosition++;
                                            }
                                            int descriptorSize = (descriptorLength << 7) + descriptorByte;
                                            if (descriptorSize > 0) {
                                                this.skipFully(stream, descriptorSize);
                                                position += (long) descriptorSize;
                                                bytePosition += descriptorSize;
                                            }
                                            int descriptorPayload = 100;
                                            if (descriptorPayload > 0 && packetIndex < maxPackets) {
                                                packets[packetIndex] = new Packet();
                                                Packet packet = packets[packetIndex];
                                                packet.setTableCount(tableCount);
                                                packet.trackIndex = trackIndex;
                                                packet.chunkIndex = chunk;
                                                packet.sampleIndex = sampleNumber;
                                                packet.fileOffset = descriptorStart;
                                                packet.packetSize = descriptorPayload + headerSize;
                                                packet.dataSize = descriptorPayload;
                                                packet.startTime = sampleStart;
                                                packet.deadlineTime = sampleStart << 8;
                                                packet.endTime = sampleEnd;
                                                packet.firstFlag = true;
                                                packet.lastFlag = true;
                                                packet.trackEndFlag = false;
                                                packet.syncFlag = sync;
                                                int moreFragments = 1;
                                                offset = position + sourceBase;
                                                packet.dataIndex = packetIndex;
                                                packet.priority = sequence;
                                                sequence++;
                                                if (++packetIndex >= maxPackets) {
                                                    if (this.warnings) {
                                                        System.out.println("Warning 5:  Number of packets exceeds max value of " + maxPackets);
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                        continue;
                                    }
                                    // Other commands have their body skipped. commandBytes then
                                    // counts tag, length and body: a tag, one length byte of 5 and
                                    // a 5-byte body give 7.
                                    position += this.skipFully(stream, commandSize);
                                    bytePosition += commandSize;
                                    int commandBytes = bytePosition - commandStart;
                                    if (commandBytes > 0 && packetIndex < maxPackets) {
                                        packets[packetIndex] = new Packet();
                                        Packet packet = packets[packetIndex];
                                        packet.setTableCount(tableCount);
                                        packet.trackIndex = trackIndex;
                                        packet.chunkIndex = chunk;
                                        packet.sampleIndex = sampleNumber;
                                        packet.fileOffset = commandStart;
                                        packet.packetSize = commandBytes + headerSize;
                                        packet.dataSize = commandBytes;
                                        packet.startTime = sampleStart;
                                        packet.deadlineTime = sampleStart << 8;
                                        packet.endTime = sampleEnd;
                                        packet.firstFlag = true;
                                        packet.lastFlag = true;
                                        packet.trackEndFlag = false;
                                        packet.syncFlag = sync;
                                        int moreFragments = 1;
                                        offset += (long) commandBytes;
                                        packet.dataIndex = packetIndex;
                                        packet.priority = sequence;
                                        sequence++;
                                        if (++packetIndex >= maxPackets) {
                                            if (this.warnings) {
                                                System.out.println("Warning 6: Number of packets exceeds max value of " + maxPackets);
                                            }
                                            break;
                                        }
                                    }
                                }
                            } catch (IOException e) {
                                System.out.println(e.getMessage());
                                break;
                            }
                            // streamPosition assumes the parse consumed exactly sampleSize bytes.
                            streamPosition += (long) sampleSize;
                        } else if (trackTime >= startLimit && (endLimit < 0 || sampleStart < endLimit)) {
                            int remaining = sampleSize;
                            // Fragmentation follows the same rule as for streams: full packets
                            // while the rest plus header exceeds maxPacketSize, then one closing
                            // packet. The long offset is narrowed to int for fileOffset.
                            while (remaining + headerSize > maxPacketSize) {
                                packets[packetIndex] = new Packet();
                                Packet packet = packets[packetIndex];
                                packet.setTableCount(tableCount);
                                packet.trackIndex = trackIndex;
                                packet.chunkIndex = chunk;
                                packet.sampleIndex = sampleNumber;
                                packet.fileOffset = (int) offset;
                                packet.packetSize = maxPacketSize;
                                packet.dataSize = maxPacketSize - headerSize;
                                packet.startTime = sampleStart;
                                packet.deadlineTime = sampleStart << 8;
                                offset += (long) (maxPacketSize - headerSize);
                                remaining -= maxPacketSize - headerSize;
                                sent += maxPacketSize - headerSize;
                                int interpolatedTime = (sampleStart * remaining + sampleEnd * sent) / sampleSize;
                                packet.endTime = sampleEnd;
                                packet.firstFlag = first;
                                packet.lastFlag = false;
                                packet.trackEndFlag = false;
                                packet.syncFlag = sync;
                                first = false;
                                packet.dataIndex = packetIndex;
                                packet.priority = sequence;
                                sequence++;
                                if (++packetIndex < maxPackets) {
                                    continue;
                                }
                                if (this.warnings) {
                                    System.out.println("Warning 7: Number of packets exceeds max value of " + maxPackets);
                                }
                                break;
                            }
                            if (remaining > 0 && packetIndex < maxPackets) {
                                packets[packetIndex] = new Packet();
                                Packet packet = packets[packetIndex];
                                packet.setTableCount(tableCount);
                                packet.trackIndex = trackIndex;
                                packet.chunkIndex = chunk;
                                packet.sampleIndex = sampleNumber;
                                packet.fileOffset = (int) offset;
                                packet.packetSize = remaining + headerSize;
                                packet.dataSize = remaining;
                                packet.startTime = sampleStart;
                                packet.deadlineTime = sampleStart << 8;
                                packet.endTime = sampleEnd;
                                packet.firstFlag = first;
                                packet.lastFlag = true;
                                packet.trackEndFlag = false;
                                packet.syncFlag = sync;
                                int moreFragments = 1;
                                offset += (long) remaining;
                                packet.dataIndex = packetIndex;
                                packet.priority = sequence;
                                sequence++;
                                if (++packetIndex >= maxPackets) {
                                    if (this.warnings) {
                                        System.out.println("Warning 8: Number of packets exceeds max value of " + maxPackets);
                                    }
                                    break;
                                }
                            }
                        } else {
                            // A sample outside the time limits still advances the file offset, so
                            // later samples in the chunk keep their correct positions.
                            offset += (long) sampleSize;
                        }
                        sampleNumber++;
                        samplesInChunk--;
                        if (packetIndex < maxPackets) {
                            continue;
                        }
                        if (this.warnings) {
                            System.out.println("Warning 9: Number of packets exceeds max value of " + maxPackets);
                        }
                        break;
                    }
                    if (packetIndex >= maxPackets) {
                        if (this.warnings) {
                            System.out.println("Warning 1: Number of packets exceeds max value of " + maxPackets);
                        }
                        break;
                    }
                }
            }
            chunk++;
        }
        // The input stream is closed here, after the loop, for every path that leaves the chunk
        // loop, including read failures.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                System.out.println(e.getMessage());
            }
        }
        // As with streams, the last packet written by this call ends the track, and currentIndex
        // moves to the next free slot for the following call.
        if (packetIndex > trackTable.currentIndex) {
            packets[packetIndex - 1].trackEndFlag = true;
        }
        trackTable.currentIndex = packetIndex;
        if (this.verbose) {
            System.out.println("..Final Track Time (start+duration) = " + finalTime + " media time units");
            System.out.println("..Final Track Time (sum of samples) = " + trackTime + " media time units");
        }
        // totals[2], the upper time limit, is left unchanged for the next call.
        totals[0] = totalSize;
        totals[1] = totalTime;
        return 0;
    }

    /**
     * Fits a transmission window (startTime2 to endTime2) to each packet in dataIndex order and
     * measures how many bytes each track holds in the receiver buffer. It returns the per-track
     * sizes in bufferSizes. algorithm 0 keeps the larger of the user and measured sizes, 1 sends
     * as early as possible and takes the measured maximum, and the others close gaps only while a
     * track stays under its user size. count must be at least 1 and each packet's bufferSizes
     * array must have a slot per track. It returns 0.
     */
    public int computeBufferSizes(Packet[] packets, int count, int algorithm, int[] userSizes, int[] bufferSizes) {
        int initialOffset = 0;
        int initialSize = 0;
        int initialStart = 0;
        int initialEnd = 0;
        int initialDeadline = 0;
        int initialOrder = 0;
        int initialGap = 0;
        int initialTrack = 0;
        int trackCount = 0;
        int totalBytes = 0;
        if (this.verbose) {
            if (algorithm == 1) {
                System.out.println("BUFFER_SIZE_ALGORITHM_MAX");
            } else if (algorithm == 0) {
                System.out.println("BUFFER_SIZE_ALGORITHM_MIN");
            } else if (algorithm == 2) {
                System.out.println("BUFFER_SIZE_ALGORITHM_TIME");
            } else if (algorithm == 3) {
                System.out.println("BUFFER_SIZE_ALGORITHM_SIZE");
            } else if (algorithm == 4) {
                System.out.println("BUFFER_SIZE_ALGORITHM_TIME_SIZE_MIN");
            } else if (algorithm == 5) {
                System.out.println("BUFFER_SIZE_ALGORITHM_TIME_SIZE_MAX");
            }
        }
        // The last packet in sending order anchors the backward pass: its window runs from its
        // deadline to its presentation time (startTime << 8) with no gap.
        int last = packets[count - 1].dataIndex;
        int start2 = packets[last].deadlineTime;
        int end2 = packets[last].startTime << 8;
        packets[last].startTime2 = start2;
        packets[last].endTime2 = end2;
        packets[last].gap = 0;
        int track = packets[packets[count - 1].dataIndex].trackIndex;
        if (track >= trackCount) {
            trackCount = track + 1;
        }
        // walk backwards so that no packet's transmission ends after the next one starts
        for (int n = count - 1; n > 0; n--) {
            int nextStart = start2;
            int index = packets[n - 1].dataIndex;
            start2 = packets[index].deadlineTime;
            int end = packets[index].startTime << 8;
            int overlap = end - nextStart;
            int packetTrack = packets[index].trackIndex;
            if (packetTrack >= trackCount) {
                trackCount = packetTrack + 1;
            }
            // Example: if the next window starts at 5000 and this packet's window is 4000 to 5600,
            // the overlap of 600 moves it to 3400 to 5000. Sending starts earlier without changing
            // its length. A negative overlap leaves an idle gap and is kept as is.
            if (overlap > 0) {
                start2 -= overlap;
                end = nextStart;
            }
            packets[index].startTime2 = start2;
            packets[index].endTime2 = end;
            // gap keeps the signed overlap: positive when the window was pulled earlier, negative
            // for idle time before the next packet.
            packets[index].gap = overlap;
        }
        if (this.debug) {
            System.out.println();
            System.out.println("Packet  Offset    Size  Start2    End2     Gap");
        }
        for (int n = 0; n < count; n++) {
            int index = packets[n].dataIndex;
            if (this.debug) {
                this.printPadded(" ", index + 1, 5, "");
                this.printPadded(" ", packets[index].fileOffset, 7, "");
                this.printPadded(" ", packets[index].packetSize, 7, "");
                this.printPadded(" ", packets[index].startTime2 >> 8, 7, "");
                this.printPadded(" ", packets[index].endTime2 >> 8, 7, "");
                this.printPadded(" ", packets[index].gap >> 8, 7, "");
                System.out.println();
            }
        }
        // The measurement below starts each track's size at the user value, so after it
        // bufferSizes is never smaller than userSizes for algorithms other than 1.
        if (algorithm != 1) {
            for (int t = 0; t < trackCount; t++) {
                bufferSizes[t] = userSizes[t];
                for (int n = 0; n < count; n++) {
                    packets[n].bufferSizes[t] = 0;
                }
            }
            int windowIndex = 0;
            int windowBytes = 0;
            int windowTrack = 0;
            int firstInWindow = 0;
            int windowFlags = 1;
            int windowTotal = 0;
            int step = 1;
            // Past 1024 packets, windows group about count/1024 packets each, rounded. 3000
            // packets give (3000 + 512) >> 10 = 3, which keeps the number of windows near 1024.
            if (count > 1024) {
                step = count + 512 >> 10;
            }
            for (int n = 0; n < count; n += step) {
                int windowStart = packets[packets[n].dataIndex].startTime2;
                int windowEndIndex = n + step;
                if (windowEndIndex > count) {
                    windowEndIndex = count;
                }
                int lastIndex = packets[windowEndIndex - 1].dataIndex;
                int windowEnd = packets[lastIndex].endTime2;
                int searching = 1;
                // A packet counts as buffered in a window when its sending starts by the window
                // end and it is presented at or after the window start. The early break relies on
                // startTime2 not decreasing in sending order, which the backward pass provides
                // when each deadline is no later than its presentation time.
                for (int m = firstInWindow; m < count; m++) {
                    int index = packets[m].dataIndex;
                    int packetStart = packets[index].startTime2;
                    int packetTime = packets[index].startTime << 8;
                    if (packetStart > windowEnd) {
                        break;
                    }
                    if (packetTime >= windowStart) {
                        if (searching != 0) {
                            firstInWindow = m;
                            searching = 0;
                        }
                        int packetTrack = packets[index].trackIndex;
                        int packetEnd = packets[index].endTime2;
                        if (packetEnd > windowEnd) {
                            // A packet still being sent at the window end counts in proportion:
                            // 1000 bytes sent from 0 to 400 with the window ending at 100 add 250.
                            packets[lastIndex].bufferSizes[packetTrack] += (int) ((double) packets[index].dataSize * (windowEnd - packetStart) / (packetEnd - packetStart) + 0.5);
                        } else {
                            packets[lastIndex].bufferSizes[packetTrack] += packets[index].dataSize;
                        }
                    }
                }
                // Each window's per-track total is stored on the window's last packet, and the
                // largest total per track is kept.
                for (int t = 0; t < trackCount; t++) {
                    if (packets[lastIndex].bufferSizes[t] > bufferSizes[t]) {
                        bufferSizes[t] = packets[lastIndex].bufferSizes[t];
                    }
                }
            }
        }
        // algorithm 0 returns here, so no forward pass moves the windows. Its result is the larger
        // of the user size and the measured peak.
        if (algorithm == 0) {
            if (this.verbose) {
                System.out.println("Buffer size values (user, final):");
                for (int t = 0; t < trackCount; t++) {
                    System.out.print("Track " + (t + 1));
                    System.out.print(": " + userSizes[t]);
                    System.out.println(" " + bufferSizes[t]);
                }
                return 0;
            }
            return 0;
        }
        // Forward pass for algorithm 1: a positive difference is idle time after the previous
        // packet. The whole window is moved back by it so the packet starts as soon as the
        // previous one ends.
        if (algorithm == 1) {
            int previousEnd = packets[packets[0].dataIndex].endTime2;
            for (int n = 1; n < count; n++) {
                int index = packets[n].dataIndex;
                int overlap = packets[index].startTime2 - previousEnd;
                if (overlap > 0) {
                    packets[index].startTime2 = previousEnd;
                    packets[index].endTime2 -= overlap;
                }
                previousEnd = packets[index].endTime2;
            }
        } else {
            // Algorithms 2 to 5 close idle gaps only while the track's bytes in the buffer stay
            // below its user size. trackBytes adds each packet on sending, and trackHead follows
            // each track's oldest unconsumed packet.
            int[] trackBytes = new int[trackCount];
            int[] trackHead = new int[trackCount];
            for (int t = 0; t < trackCount; t++) {
                trackBytes[t] = 0;
                trackHead[t] = -1;
            }
            int firstIndex = 0;
            int firstPacket = packets[firstIndex].dataIndex;
            int firstTime = packets[firstPacket].startTime << 8;
            trackHead[packets[firstPacket].trackIndex] = firstIndex;
            int previousEnd = packets[packets[0].dataIndex].endTime2;
            for (int n = 1; n < count; n++) {
                int index = packets[n].dataIndex;
                int start = packets[index].startTime2;
                int overlap = start - previousEnd;
                int packetTrack = packets[index].trackIndex;
                trackBytes[packetTrack] += packets[index].dataSize;
                // A packet is pulled earlier only if the track's running byte count, including
                // this packet, is still under the user limit.
                if (overlap > 0 && trackBytes[packetTrack] < userSizes[packetTrack]) {
                    start = previousEnd;
                    packets[index].startTime2 = start;
                    packets[index].endTime2 -= overlap;
                }
                if (trackHead[packetTrack] < 0) {
                    trackHead[packetTrack] = n;
                }
                // Only tracks with a nonzero buffer size are drained. Each drained packet removes
                // its bytes, and the head moves to the next packet of the same track in sending
                // order, or past the end once an end-of-track packet is consumed.
                for (int t = 0; t < trackCount; t++) {
                    if (bufferSizes[t] != 0) {
                        int head = trackHead[t];
                        if (head >= 0 && head < count) {
                            int headIndex = packets[head].dataIndex;
                            int headTime = packets[headIndex].startTime << 8;
                            // drain packets of this track that have been consumed by now
                            drain:
                            while (headTime < start) {
                                trackBytes[t] -= packets[headIndex].dataSize;
                                if (packets[headIndex].trackEndFlag) {
                                    trackHead[t] = count;
                                    headTime = start;
                                    continue;
                                }
                                headTime = start;
                                do {
                                    if (head >= count) {
                                        continue drain;
                                    }
                                    head++;
                                    headIndex = packets[head].dataIndex;
                                } while (packets[headIndex].trackIndex != t);
                                trackHead[t] = head;
                                headTime = packets[headIndex].startTime << 8;
                            }
                        }
                    }
                }
                previousEnd = packets[index].endTime2;
            }
        }
        // This pass runs for every algorithm except 0, including 1, and starts from the windows
        // left by the pass above. Its byte counts start again from zero.
        int[] trackBytes = new int[trackCount];
        int[] trackHead = new int[trackCount];
        for (int t = 0; t < trackCount; t++) {
            trackBytes[t] = 0;
            trackHead[t] = -1;
        }
        int firstIndex = 0;
        int firstPacket = packets[firstIndex].dataIndex;
        int firstTime = packets[firstPacket].startTime << 8;
        trackHead[packets[firstPacket].trackIndex] = firstIndex;
        int previousEnd = packets[packets[0].dataIndex].endTime2;
        for (int n = 1; n < count; n++) {
            int index = packets[n].dataIndex;
            int start = packets[index].startTime2;
            int overlap = start - previousEnd;
            int packetTrack = packets[index].trackIndex;
            trackBytes[packetTrack] += packets[index].dataSize;
            if (overlap > 0 && trackBytes[packetTrack] < userSizes[packetTrack]) {
                start = previousEnd;
                packets[index].startTime2 = start;
                packets[index].endTime2 -= overlap;
            }
            if (trackHead[packetTrack] < 0) {
                trackHead[packetTrack] = n;
            }
            for (int t = 0; t < trackCount; t++) {
                if (bufferSizes[t] != 0) {
                    int head = trackHead[t];
                    if (head >= 0 && head < count) {
                        int headIndex = packets[head].dataIndex;
                        int headTime = packets[headIndex].startTime << 8;
                        drain:
                        while (headTime < start) {
                            trackBytes[t] -= packets[headIndex].dataSize;
                            if (packets[headIndex].trackEndFlag) {
                                trackHead[t] = count;
                                headTime = start;
                                continue;
                            }
                            headTime = start;
                            do {
                                if (head >= count) {
                                    continue drain;
                                }
                                head++;
                                headIndex = packets[head].dataIndex;
                            } while (packets[headIndex].trackIndex != t);
                            trackHead[t] = head;
                            headTime = packets[headIndex].startTime << 8;
                        }
                    }
                }
            }
            previousEnd = packets[index].endTime2;
        }
        // Buffer occupancy is measured again over the final windows, this time starting from zero
        // per track, to get the true peaks.
        int[] maxSizes = new int[trackCount];
        for (int t = 0; t < trackCount; t++) {
            maxSizes[t] = 0;
            for (int n = 0; n < count; n++) {
                packets[n].bufferSizes[t] = 0;
            }
        }
        int sizeIndex = 0;
        int sizeBytes = 0;
        int sizeTrack = 0;
        int firstInWindow = 0;
        int sizeFlags = 1;
        int sizeTotal = 0;
        int step = 1;
        if (count > 1024) {
            step = count + 512 >> 10;
        }
        for (int n = 0; n < count; n += step) {
            int windowStart = packets[packets[n].dataIndex].startTime2;
            int windowEndIndex = n + step;
            if (windowEndIndex > count) {
                windowEndIndex = count;
            }
            int lastIndex = packets[windowEndIndex - 1].dataIndex;
            int windowEnd = packets[lastIndex].endTime2;
            int searching = 1;
            for (int m = firstInWindow; m < count; m++) {
                int index = packets[m].dataIndex;
                int packetStart = packets[index].startTime2;
                int packetTime = packets[index].startTime << 8;
                if (packetStart > windowEnd) {
                    break;
                }
                if (packetTime >= windowStart) {
                    if (searching != 0) {
                        firstInWindow = m;
                        searching = 0;
                    }
                    int packetTrack = packets[index].trackIndex;
                    int packetEnd = packets[index].endTime2;
                    if (packetEnd > windowEnd) {
                        packets[lastIndex].bufferSizes[packetTrack] += (int) ((double) packets[index].dataSize * (windowEnd - packetStart) / (packetEnd - packetStart) + 0.5);
                    } else {
                        packets[lastIndex].bufferSizes[packetTrack] += packets[index].dataSize;
                    }
                }
            }
            for (int t = 0; t < trackCount; t++) {
                if (packets[lastIndex].bufferSizes[t] > maxSizes[t]) {
                    maxSizes[t] = packets[lastIndex].bufferSizes[t];
                }
            }
        }
        // algorithm 1 reports the measured peaks directly. The others keep their earlier value but
        // never more than the peak now measured.
        if (algorithm == 1) {
            for (int t = 0; t < trackCount; t++) {
                bufferSizes[t] = maxSizes[t];
            }
        } else {
            for (int t = 0; t < trackCount; t++) {
                if (bufferSizes[t] > maxSizes[t]) {
                    bufferSizes[t] = maxSizes[t];
                }
            }
        }
        if (this.verbose) {
            System.out.println("Buffer size values (user, max, final):");
            for (int t = 0; t < trackCount; t++) {
                System.out.print("Track " + (t + 1));
                System.out.print(":" + userSizes[t]);
                System.out.print(" " + maxSizes[t]);
                System.out.println(" " + bufferSizes[t]);
            }
        }
        if (this.debug) {
            System.out.println();
            System.out.print("Packet  Offset    Size  Start2    End2");
            for (int t = 0; t < trackCount; t++) {
                this.printPadded("  Track", t + 1, 2, "");
            }
            System.out.println();
            for (int n = 0; n < count; n++) {
                int index = packets[n].dataIndex;
                this.printPadded(" ", index + 1, 5, "");
                this.printPadded(" ", packets[index].fileOffset, 7, "");
                this.printPadded(" ", packets[index].dataSize, 7, "");
                this.printPadded(" ", packets[index].startTime2 >> 8, 7, "");
                this.printPadded(" ", packets[index].endTime2 >> 8, 7, "");
                for (int t = 0; t < trackCount; t++) {
                    this.printPadded(" ", packets[index].bufferSizes[t], 8, "");
                }
                System.out.println();
            }
            return 0;
        }
        return 0;
    }

    /**
     * Moves each packet's deadline earlier by its transmission time at the given bandwidth. If two
     * or more tracks are present, it rewrites dataIndex so that packets go out in order of
     * deadline across tracks. Each track's packets must occupy one contiguous run in the array, as
     * the write methods produce. It returns 0.
     */
    public int assignDeadlines(Packet[] packets, int count, int bandwidth, int trackCount) {
        int result = 0;
        // bandwidth is bytes per unit with 8 fractional bits, and the fraction is printed in
        // thousandths: 2688 gives whole 10 and 1000 * 128 >> 8 = 500, shown as 10.500.
        int whole = bandwidth >> 8;
        int fraction = 1000 * (bandwidth - (whole << 8)) >> 8;
        if (this.verbose) {
            System.out.println();
            System.out.println("Mean bandwidth = " + whole + "." + fraction + " bytes per unit");
        }
        if (this.debug) {
            System.out.println();
            System.out.println("Packet Track Chunk Sample  Offset   Size Start   End Deadline");
        }
        int[] next = new int[trackCount];
        int[] lastOfTrack = new int[trackCount];
        int activeTracks = 0;
        for (int t = 0; t < trackCount; t++) {
            next[t] = -1;
            lastOfTrack[t] = -1;
        }
        for (int n = 0; n < count; n++) {
            // The transmission time uses the deadline's 8-bit fraction: 1000 bytes at bandwidth
            // 2560 (10 bytes per unit) give 65536000 / 2560 = 25600, which is 100 units.
            packets[n].deadlineTime -= (packets[n].packetSize << 16) / bandwidth;
            int track = packets[n].trackIndex;
            // next starts at each track's first packet and lastOfTrack ends at its last. The merge
            // steps from one to the other by index.
            lastOfTrack[track] = n;
            if (next[track] < 0) {
                next[track] = n;
                activeTracks++;
            }
            if (this.debug) {
                this.printPadded(" ", n + 1, 5, "");
                this.printPadded(" ", packets[n].trackIndex + 1, 5, "");
                this.printPadded(" ", packets[n].chunkIndex + 1, 5, "");
                this.printPadded(" ", packets[n].sampleIndex + 1, 5, "");
                this.printPadded(" ", packets[n].fileOffset, 7, "");
                this.printPadded(" ", packets[n].packetSize, 7, "");
                this.printPadded(" ", packets[n].startTime, 5, "");
                this.printPadded(" ", packets[n].endTime, 5, "");
                this.printPadded(" ", packets[n].deadlineTime >> 8, 6, "");
                System.out.println();
            }
        }
        // With zero or one track, dataIndex keeps the order set by the write methods.
        if (activeTracks < 2) {
            return result;
        }
        // interleave the tracks by always taking the pending packet with the earliest deadline
        for (int n = 0; n < count; n++) {
            int bestTrack = -1;
            int bestDeadline = 0;
            for (int t = 0; t < trackCount; t++) {
                int candidate = next[t];
                if (candidate >= 0) {
                    int deadline = packets[candidate].deadlineTime;
                    if (bestTrack < 0) {
                        bestTrack = t;
                        bestDeadline = deadline;
                    } else if (deadline < bestDeadline) {
                        bestTrack = t;
                        bestDeadline = deadline;
                    }
                }
            }
            if (bestTrack < 0) {
                break;
            }
            int chosen = next[bestTrack];
            packets[n].dataIndex = chosen;
            chosen++;
            // A track drops out of the merge once its last packet has been placed.
            if (chosen > lastOfTrack[bestTrack]) {
                next[bestTrack] = -1;
            } else {
                next[bestTrack] = chosen;
            }
        }
        if (this.debug) {
            System.out.println();
            System.out.println("Packet Track Chunk Sample  Offset   Size Start   End Deadline");
        }
        for (int n = 0; n < count; n++) {
            int index = packets[n].dataIndex;
            if (this.debug) {
                this.printPadded(" ", index + 1, 5, "");
                this.printPadded(" ", packets[index].trackIndex + 1, 5, "");
                this.printPadded(" ", packets[index].chunkIndex + 1, 5, "");
                this.printPadded(" ", packets[index].sampleIndex + 1, 5, "");
                this.printPadded(" ", packets[index].fileOffset, 7, "");
                this.printPadded(" ", packets[index].packetSize, 7, "");
                this.printPadded(" ", packets[index].startTime, 5, "");
                this.printPadded(" ", packets[index].endTime, 5, "");
                this.printPadded(" ", packets[index].deadlineTime >> 8, 6, "");
                System.out.println();
            }
        }
        return result;
    }

    /**
     * Prints prefix, then enough spaces to right-align value in width characters, then value and
     * suffix. For 42 with width 5, one digit beyond the first and the initial decrement leave 3
     * spaces. A minus sign takes one more place, so -7 also fills 5 characters. Values wider than
     * width get no padding.
     */
    public void printPadded(String prefix, int value, int width, String suffix) {
        int digits = value;
        width = --width;
        if (digits < 0) {
            digits = -value;
            width = --width;
        }
        while (digits > 9) {
            digits /= 10;
            width = --width;
        }
        for (int i = 0; i < width; ++i) {
            prefix = prefix + " ";
        }
        prefix = prefix + value + suffix;
        System.out.print(prefix);
    }

    /**
     * Repeats skip until count bytes are skipped or skip reports no progress, and returns the
     * number actually skipped. That number is less than count when the stream ends first.
     */
    private final long skipFully(InputStream inputStream, long count) throws IOException {
        long skipped = 0;
        long step = 0;
        while (skipped < count && (step = inputStream.skip(count - skipped)) > 0) {
            skipped += step;
        }
        return skipped;
    }
}
