/*
 * Turns a parsed MP4 or QuickTime file into a tree of SceneNode nodes and writes each video
 * track's media to a separate output file. convertFile is the entry point: it stores the node
 * factories in fields, parses the source into the shared movie field with BoxParser, and then
 * walks every media data box. Each track whose first chunk offset falls inside a box is handed to
 * a writer chosen by its stream kind or handler type; writeVideoTrack is one such writer.
 * writeVideoTrack reads the movie, nodeFactory, baseFileName and outputDirectory fields, so it
 * depends on convertFile having filled movie and nodeFactory first. writeVideoMediaHeader turns a
 * video media header into a vmhd element. Failures are printed to standard output and reported as
 * a return value of 1.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class IsmaValidator {

   // Character hex digits.............................................................................
   public static final String HEX_DIGITS[] =
    {"0","1","2","3","4","5","6","7","8","9","A","B","C","D","E","F"};

    /**
     * Parse result shared by every method here. Each convertFile call replaces it, and
     * writeVideoTrack looks tracks up in movie.chunks.
     */
    private Movie movie;
    /**
     * Only ever assigned true, when the source name ends in .mov in any letter case, so it stays
     * true for later calls on the same object. While true, convertFile takes the coding name and
     * media kind from the sample entry's four-character code instead of parsing the ES descriptor.
     */
    private boolean verbose = false;             // Set for QuickTime (.mov) source files...............
    /**
     * Creates every element appended to the output tree. It is assigned in convertFile, so the
     * element-building methods rely on that call having run first.
     */
    private NodeFactory2 nodeFactory;
    private NodeFactory2 altDescriptorFactory;
    /**
     * Passed to the Movie constructor each time convertFile sets up a new movie.
     */
    private int  bufferSize = 32;
    private final boolean strictMode = false;
    /**
     * Joined to the file name by plain string concatenation with no separator added, so it must
     * end with a path separator for files to land inside the directory.
     */
    private String outputDirectory = null;       // Destination directory for output files..........
    /**
     * Combined with the video counter and the detected suffix: base clip, videoCount 2 and suffix
     * .jpg give clip_2.jpg.
     */
    private String baseFileName = null;          // Base name of file that we are converting.........

    /**
     * Writes one video track's chunks to their own file and adds a mediaFile element with one
     * chunk child per chunk. It first reads four bytes at the track's first chunk to pick a file
     * suffix. For .m4v output it may then write a decoder configuration, and finally copies each
     * chunk either from in-memory box data or from the source file. Returns 0 on success or when
     * the box has no payload, and 1 after printing an I/O error.
     */
    private int writeVideoTrack( // Write video media track......................................
        MediaDataBox mdata,                  // MediaData data.................................................
        int track,                           // Track index....................................................
        int codingName,                      // Object type indication........................................
        int videoCount,                      // Number of video tracks found so far............................
        int mdatStart,                       // MediaData start offset.........................................
        SceneNode parent)               // Parent element.................................................
    {
        int i, j, k, n, len, header, trailer, VOLStartCode;
        int returnCode = 0;
        int numberSamples, nextEntry, entryCount, samplesPerChunk,
            startSample, sampleOffset, sampleSize, firstChunk, fixedSize;
        // The four bytes stay 0 when the first chunk lies outside the in-memory data. No signature
        // test then matches, so codingName 32 yields .m4v and other coding names keep .vide.
        byte value1 = 0, value2 = 0, value3 = 0, value4 = 0;
        int totalOffset;
        int byteCount, trackID;
        String suffix, fourCC;

        Track2 ts2 = null;
        SampleDescriptionBox sd = null;
        SceneNode element, chunkElement;
        File mediaFile;
        FileInputStream inStream = null;
        FileOutputStream outStream;
        String fileName;
        byte[] buffer;
        long mdatOffset, mdatEnd, position, skipSize, loc;

        // The track record comes from movie.chunks at the given index, and its trackID is copied
        // onto the mediaFile element.
        ts2 = movie.chunks[track];
        trackID = ts2.trackHeader.trackId;

        // Determine the file type.................................................................
        totalOffset = ts2.media.mediaInfo.sampleTable.chunkOffsets.offsets[0];
        // Chunk offsets are absolute file positions, while the payload starts after the 8-byte box
        // header. Subtracting mdatStart plus 8 turns an offset into a payload index: a box at 1000
        // and a first chunk at 1016 give index 8. mdatStart keeps this adjustment for the chunk
        // loop below.
        mdatStart += 8;
        totalOffset -= mdatStart;

        // A box of 8 bytes or less has no payload, so no element or file is created and the method
        // returns 0.
        if (mdata != null && mdata.size > 8) {
            suffix = ".vide";
            if (mdata.data != null) {
                // The bounds check guarantees that all four reads fall inside the array; otherwise
                // the bytes stay 0.
                if (totalOffset >= 0 && totalOffset + 3 < mdata.data.length) {
                    value1 = mdata.data[totalOffset++];
                    value2 = mdata.data[totalOffset++];
                    value3 = mdata.data[totalOffset++];
                    value4 = mdata.data[totalOffset];
                }
            }
            else {
                // Without in-memory data, the bytes are read from the source file at the box
                // offset, plus the 8-byte header, plus the payload index.
                mediaFile = mdata.file;
                loc = mdata.offset;
                loc += 8;
                try {
                    inStream = new FileInputStream(mediaFile);
                    if (inStream != null) {
                        if (loc > 0) {
                            inStream.skip(loc);
                            inStream.skip(totalOffset);
                        }
                        // read returns -1 at end of stream, which casts to byte -1 and matches
                        // none of the signatures below.
                        value1 = (byte) inStream.read();
                        value2 = (byte) inStream.read();
                        value3 = (byte) inStream.read();
                        value4 = (byte) inStream.read();
                        inStream.close();
                        inStream = null;
                    }
                }
                catch (IOException e2) {
                    System.out.print("IO exception [" + e2.getMessage() + "] ");
                    System.out.print("reading media data file [" + mediaFile.getName() + "]");
                    return 1;
                }
            }
            // codingName 32 always ends as .263 or .m4v, 108 as .jpg and 109 as .png. Any other
            // value falls back to testing the sniffed bytes.
            if (codingName == 32) {
                // With codingName 32, only the bytes 00 00 80 02 give .263; every other pattern is
                // treated as .m4v.
                if (value1 == 0 && value2 == 0 && (value3&0xFF) == 128 && value4 == 2) {
                    suffix = ".263";
                }
                else {
                    suffix = ".m4v";
                }
            }
            else if (codingName == 108) {
                suffix = ".jpg";
            }
            else if (codingName == 109) {
                suffix = ".png";
            }
            else if (mdata.size > 12) {
                // Bytes are masked with 0xFF because Java bytes are signed: the byte 0xFF reads as
                // -1 and would never equal 255 unmasked.
                if ((value1&0xFF) == 255 && (value2&0xFF) == 216 && (value3&0xFF) == 255 && (value4&0xFF) == 224) {
                    suffix = ".jpg";
                }
                else if (value2 == 0x50 && value3 == 0x4e && value4 == 0x47) {
                    suffix = ".png";
                }
                else if (value1 == 0x47 && value2 == 0x49 && value3 == 0x46 && value4 == 0x38) {
                    suffix = ".gif";
                }
                else if (value1 == 0 && value2 == 0 && (value3&0xFF) == 128 && value4 == 2) {
                    suffix = ".263";
                }
                else if (value1 == 0 && value2 == 0 && value3 == 1 && (value4&0xFF) == 0xB6) {
                    suffix = ".m4v";
                }
                else if (value1 == 0 && value2 == 0 && value3 == 1 && (value4&0xFF) == 0xB3) {
                    suffix = ".m4v";
                }
            }
            fileName = baseFileName + "_" + videoCount + suffix;
            mediaFile = mdata.file;

            // Create mediaFile element................................................................
            element = nodeFactory.getObject("mediaFile");
            parent.appendChild(element);
            element.setAttribute("trackID", String.valueOf(trackID));
            element.setAttribute("name", fileName);

            // The mediaFile element is created in every case, but output is written only when the
            // payload is in memory or a source file is known.
            if (mdata.data != null || mediaFile != null) {
                try {
                    // The output path is outputDirectory and fileName joined as plain strings; an
                    // open failure returns 1 before anything is written.
                    outStream = new FileOutputStream(outputDirectory + fileName);
                }
                catch (IOException e2) {
                    System.out.print("File open exception [" + e2.getMessage() + "] ");
                    System.out.println("for output video file [" + fileName + "]");
                    return 1;
                }
                try {
                    // Opened here even when mdata.data is set; the stream is consumed only in the
                    // file-backed copy branch below.
                    inStream = new FileInputStream(mediaFile);
                }
                catch (IOException e2) {
                    System.out.print("IO exception [" + e2.getMessage() + "] ");
                    System.out.print("opening media data file [" + mediaFile.getName() + "]");
                    return 1;
                }
                // mdatOffset is the absolute file position of the first payload byte, and mdatEnd
                // adds mdata.length to it. position counts how far inStream has moved from the
                // start of the file, and copies only ever move it forward.
                mdatOffset = mdata.offset + 8L;
                mdatEnd = mdatOffset + mdata.length;
                position = 0;

                // Write the decoder configuration, wrapped in visual object sequence start and
                // end codes, ahead of the media data.
                if (suffix.equals(".m4v")) {
                    // The sample description is taken only when the whole chain is non-null.
                    // Otherwise sd stays null and no configuration is written ahead of the chunks.
                    if (ts2 != null && ts2.media != null && ts2.media.mediaInfo != null && ts2.media.mediaInfo.sampleTable != null &&
                        ts2.media.mediaInfo.sampleTable.sampleDescriptions != null) {
                        sd = ts2.media.mediaInfo.sampleTable.sampleDescriptions;
                    }
                    buffer = null;
                    if (sd != null && sd.entries[0] != null) {
                        // decoderInfo holds the raw descriptor bytes of the first sample entry.
                        // Both branches below take the configuration from it.
                        buffer = sd.entries[0].decoderInfo;
                    }
                    // fourCC stays empty when there is no sample entry. That routes to the
                    // descriptor branch, where a null buffer writes nothing.
                    fourCC = "";
                    if (sd == null || sd.entries[0] == null || sd.entries[0].sampleEntry == null) {
                    }
                    else {
                        SampleEntry sei = sd.entries[0].sampleEntry;
                        fourCC += sei.fourCc[0];
                        fourCC += sei.fourCc[1];
                        fourCC += sei.fourCc[2];
                        fourCC += sei.fourCc[3];
                    }

                    // For MPG4 entries the output starts with fixed start codes, then the decoder
                    // info without its first four bytes, then the sequence end code.
                    if (fourCC.equals("MPG4")) {
                        try {
                            // Visual object sequence, visual object and video object start codes..
                            outStream.write(0);
                            outStream.write(0);
                            outStream.write(1);
                            outStream.write(0xb0);
                            outStream.write(1);
                            outStream.write(0);
                            outStream.write(0);
                            outStream.write(1);
                            outStream.write(0xb5);
                            outStream.write(9);
                            outStream.write(0);
                            outStream.write(0);
                            outStream.write(1);
                            outStream.write(1);
                        }
                        catch (IOException e2) {
                            System.out.print("IO exception for output file [");
                            System.out.print(fileName + "]: ");
                            System.out.println(e2.getMessage());
                            return 1;
                        }
                        // The first four bytes of decoderInfo are dropped. A buffer of exactly
                        // four bytes adds nothing between the start and end codes.
                        if (buffer != null && buffer.length >= 4) {
                            try {
                                outStream.write(buffer, 4, buffer.length - 4);
                            }
                            catch (IOException e2) {
                                System.out.print("IO exception for output file [");
                                System.out.print(fileName + "]: ");
                                System.out.println(e2.getMessage());
                                return 1;
                            }
                        }
                        try {
                            // Visual object sequence end code....................................
                            outStream.write(0);
                            outStream.write(0);
                            outStream.write(1);
                            outStream.write(0xb1);
                        }
                        catch (IOException e2) {
                            System.out.print("IO exception for output file [");
                            System.out.print(fileName + "]: ");
                            System.out.println(e2.getMessage());
                            return 1;
                        }
                    }
                    // Otherwise take the VOL header from the decoder specific info...............
                    else {
                        // Walks the descriptor bytes by hand to reach the embedded VOL header, so
                        // that only the VOL bytes plus any missing sequence start and end codes
                        // are written.
                        if (buffer != null && buffer.length > 0) {
                            // Extract VOL from elementary stream descriptor......................
                            i = 0;
                            len = buffer[i];
                            n = 1;
                            // Length bytes with the top bit set read as negative, so the loop
                            // counts them. n ends as one plus the number of such bytes.
                            while (i + n < buffer.length && buffer[i + n] < 0) { // Skip the descriptor length bytes.......
                              n++;
                            }
                            // Example: for bytes 03 19 00 01 00, the length byte 0x19 is positive,
                            // n stays 1 and i becomes 4. That is the byte after the tag, the
                            // length byte and two more bytes.
                            i += n + 3;
                            header = (i < buffer.length) ? buffer[i] : 0;
                            // The flags byte decides how much more to skip. With none of the top
                            // three bits set, only the flags byte itself is skipped. Otherwise the
                            // first set bit, tested in the order 0x80, 0x40, 0x20, picks the case.
                            if ((header & 0xE0) == 0) {
                                i++;
                            }
                            else if ((header & 0x80) != 0) {
                                i++;
                                i += 2;
                            }
                            else if ((header & 0x40) != 0) {
                                len = buffer[i];
                                i++;
                                i += len;
                            }
                            else if ((header & 0x20) != 0) {
                                i++;
                                i += 2;
                            }
                            else {
                                i++;
                            }
                            // j and len start at -1, so the write below is skipped whenever the
                            // descriptor cannot be followed to its end.
                            j = -1;
                            len = -1;
                            // From the next descriptor's tag at i, j skips its length bytes and 13
                            // more bytes to land on a nested tag. That tag's length follows, and j
                            // ends on the first VOL byte. Example: tag at 10 with one length byte
                            // gives j = 25; if byte 26 is 0x0E, len is 14 and the VOL starts at
                            // 27.
                            if (i >= 0 && i < buffer.length) {
                                len = buffer[i];
                                n = 1;
                                while (i + n < buffer.length && buffer[i + n] < 0) { // Skip the descriptor length bytes.......
                                  n++;
                                }
                                j = i + n + 14;
                                if (j < buffer.length) {
                                    len = buffer[j];
                                    n = 1;
                                    while (j + n < buffer.length && buffer[j + n] < 0) {
                                      n++;
                                    }
                                    if (j + n < buffer.length) {
                                        len = buffer[j + n]; // Length of the VOL header.......................
                                        j = j + n + 1;       // Start of the VOL header........................
                                    }
                                    else {
                                        len = -1;
                                    }
                                }
                            }
                            // Writing needs the first four bytes from j and all len bytes inside
                            // the buffer; otherwise nothing is written ahead of the chunks.
                            if (j >= 0 && len >= 0 && j + 4 <= buffer.length && j + len <= buffer.length) {
                                k = j;
                                // The first four VOL bytes are compared with 0x1B0, so that a
                                // sequence header already in the VOL is not written twice.
                                VOLStartCode = ((buffer[k++]&0xFF) << 24) +
                                    ((buffer[k++]&0xFF) << 16) +
                                    ((buffer[k++]&0xFF) << 8) +
                                    (buffer[k++]&0xFF);
                                header = 1;
                                if (VOLStartCode == 0x1B0) {
                                    header = 0; // VOS header is already present....................
                                }
                                k = j + len - 4; // k points to last four bytes of the VOL header......
                                VOLStartCode = ((buffer[k++]&0xFF) << 24) +
                                    ((buffer[k++]&0xFF) << 16) +
                                    ((buffer[k++]&0xFF) << 8) +
                                    (buffer[k++]&0xFF);
                                trailer = 1;
                                if (VOLStartCode == 0x1B1) {
                                  trailer = 0; // VOS trailer is already present...................
                                }
                                // Output order: the start codes when they are absent, then len VOL
                                // bytes from j, then the end code when it is absent.
                                try {
                                  if (header != 0) {
                                    outStream.write(0);
                                    outStream.write(0);
                                    outStream.write(1);
                                    outStream.write(0xb0);
                                    outStream.write(1);
                                    outStream.write(0);
                                    outStream.write(0);
                                    outStream.write(1);
                                    outStream.write(0xb5);
                                    outStream.write(9);
                                  }
                                  // Write the VOL header..............................................
                                  outStream.write(buffer, j, len);
                                  if (trailer != 0) {
                                    outStream.write(0);
                                    outStream.write(0);
                                    outStream.write(1);
                                    outStream.write(0xb1);
                                  }
                                }
                                catch (IOException e2) {
                                  System.out.print("IO exception for output file [");
                                  System.out.print(fileName + "]: ");
                                  System.out.println(e2.getMessage());
                                  return 1;
                                }
                            }
                        }
                    }
                }
                // numberSamples is the smaller of the chunk offset entry count and its array
                // length. byteCount applies the same clamp to the sample-to-chunk entries.
                numberSamples = Math.min(ts2.media.mediaInfo.sampleTable.chunkOffsets.entryCount,
                    ts2.media.mediaInfo.sampleTable.chunkOffsets.offsets.length);
                byteCount = Math.min(ts2.media.mediaInfo.sampleTable.sampleToChunk.entryCount,
                    ts2.media.mediaInfo.sampleTable.sampleToChunk.entries.length);
                // With no sample-to-chunk entries no chunk size can be found, so no chunks are
                // visited and the file holds only any configuration written above.
                if (byteCount < 1) {
                    numberSamples = 0;
                }
                entryCount = 0;
                nextEntry = 0;
                samplesPerChunk = 0;
                startSample = 0;
                // Table chunk numbers are taken relative to the first entry's firstChunk, which
                // makes them comparable to the zero-based loop index j.
                firstChunk = (byteCount > 0) ? ts2.media.mediaInfo.sampleTable.sampleToChunk.entries[0].firstChunk : 0;
                // Each pass handles one chunk. When j reaches nextEntry, samplesPerChunk switches
                // to the next table entry. Example: entries with firstChunk 1 and 4 use entry 0
                // for j 0 to 2 and entry 1 from j 3 on, after which nextEntry becomes
                // numberSamples.
                for (j = 0; j < numberSamples; j++) {
                    // Chunk offsets become payload indexes through the header-adjusted mdatStart.
                    sampleOffset = ts2.media.mediaInfo.sampleTable.chunkOffsets.offsets[j] - mdatStart;
                    if (j == nextEntry) {
                        samplesPerChunk = ts2.media.mediaInfo.sampleTable.sampleToChunk.entries[entryCount].samplesPerChunk;
                        entryCount++;
                        if (entryCount < byteCount) {
                          nextEntry = ts2.media.mediaInfo.sampleTable.sampleToChunk.entries[entryCount].firstChunk - firstChunk;
                        }
                        else {
                          nextEntry = numberSamples;
                        }
                    }
                    // A chunk's size is the sum of samplesPerChunk sizes starting at startSample,
                    // or the fixed size times the count when the table gives a constant size of at
                    // least 1. Example: sizes 10, 20, 30, 40 with startSample 1 and two samples
                    // per chunk give 50.
                    sampleSize = 0;
                    fixedSize = ts2.media.mediaInfo.sampleTable.sampleSizes.sampleSize;
                    if (fixedSize < 1) {
                        // Indexes past the end of the sizes array are left out of the sum instead
                        // of being read.
                        for (k = 0; k < samplesPerChunk && k + startSample >= 0 &&
                                 k + startSample < ts2.media.mediaInfo.sampleTable.sampleSizes.sizes.length; k++) {
                            sampleSize += ts2.media.mediaInfo.sampleTable.sampleSizes.sizes[k + startSample];
                        }
                    }
                    else {
                        sampleSize = fixedSize * samplesPerChunk;
                    }

                    // Create Chunk element..................................................................
                    chunkElement = nodeFactory.getObject("chunk");
                    element.appendChild(chunkElement);
                    chunkElement.setAttribute("offset", String.valueOf(sampleOffset));
                    chunkElement.setAttribute("size", String.valueOf(sampleSize));

                    // Copy the chunk to the output video file...............................................
                    if (sampleOffset < 0) {
                        sampleOffset = 0;
                    }
                    if (sampleOffset > mdata.size - 8) {
                        sampleOffset = mdata.size - 8;
                        sampleSize = 0;
                    }
                    else if (sampleOffset + sampleSize > mdata.size - 8) {
                        sampleSize = mdata.size - sampleOffset - 8;
                    }
                    // Chunks of size 0 are not copied, but they still advance startSample below.
                    if (outStream != null && sampleSize > 0) {
                      if (mdata.data != null) {
                          try {
                            outStream.write(mdata.data, sampleOffset, sampleSize);
                          }
                          catch (IOException e2) {
                            System.out.print("IO exception [" + e2.getMessage() + "] ");
                            System.out.println("for output video file [" + fileName + "]");
                            return 1;
                          }
                        }
                        else {
                          // File-backed copy: loc is the chunk's absolute file position. The
                          // stream is reached by skipping forward from position, and the size is
                          // also limited to the bytes left before mdatEnd.
                          loc = sampleOffset + mdatOffset;
                          if (sampleSize > (int) (mdatEnd - position)) {
                            sampleSize = (int) (mdatEnd - position);
                          }
                          // A skip is made only when loc lies ahead of position; a zero or
                          // negative skipSize reads from the current position.
                          skipSize = loc - position;
                          if (skipSize > 0) {
                            try {
                              position += inStream.skip(skipSize);
                            }
                            catch (IOException e2) {
                              System.out.print("IO exception [" + e2.getMessage() + "] ");
                              System.out.print("reading media data file [" + mediaFile.getName() + "]");
                              return 1;
                            }
                          }
                          // Copies in blocks of at most 65536 bytes, and the last block shrinks to
                          // what remains. Example: 150000 bytes are copied as 65536, 65536 and
                          // 18928.
                          n = sampleSize;
                          if (n > 65536) {
                            n = 65536;
                          }
                          buffer = new byte[n];
                          while (sampleSize > 0) {
                            try {
                              position += inStream.read(buffer, 0, n);
                            }
                            catch (IOException e2) {
                              System.out.print("IO exception [" + e2.getMessage() + "] ");
                              System.out.println("reading media data file [" + mediaFile.getName() + "]");
                              return 1;
                            }
                            try {
                              outStream.write(buffer, 0, n);
                            }
                            catch (IOException e2) {
                              System.out.print("IO exception [" + e2.getMessage() + "] ");
                              System.out.println("for output video file [" + fileName + "]");
                              return 1;
                            }
                            sampleSize -= n;
                            if (sampleSize > 0 && sampleSize < n) {
                              n = sampleSize;
                              buffer = new byte[n];
                            }
                          }
                        }
                    }
                    // startSample moves on by this chunk's sample count, so the next chunk sums
                    // the sizes that follow.
                    startSample += samplesPerChunk;
                }
                // Both streams are closed after the last chunk; a failure to close either one
                // still returns 1.
                if (outStream != null) {
                  try {
                    outStream.close();
                  }
                  catch (IOException e2) {
                    System.out.print("IO exception [" + e2.getMessage() + "] ");
                    System.out.println("closing output video file [" + fileName + "]");
                    return 1;
                  }
                }
                if (inStream != null) {
                  try {
                    inStream.close();
                  }
                  catch (IOException e2) {
                    System.out.print("IO exception [" + e2.getMessage() + "] ");
                    System.out.println("closing input media data file [" + mediaFile.getName() + "]");
                    return 1;
                  }
                }
            }
        }
        // returnCode is never changed from 0, so reaching this line always reports success.
        return returnCode;
    }

    /**
    * Method to write video track media header and its contents, if any.
    */
    private int writeVideoMediaHeader(
        MediaHeaderBox mh,                   // Video media header box.........................................
        SceneNode parent)               // Parent element.................................................
    {
        // userCount receives the version taken from the top byte of the flags value.
        int returnCode = 0, userCount = 0;
        SceneNode element;
        int value1 = 0;

        // A missing header, or one whose payload is 12 bytes or less, adds no element and still
        // returns 0.
        if (mh == null || mh.getPayloadSize() <= 12) {
        }
        else {
            // Create vmhd element.................................................................
            element = nodeFactory.getObject("vmhd");
            parent.appendChild(element);
            // flags holds the version in its top eight bits and the flag bits below them. Example:
            // 0x01000001 gives version 1 and flags 1.
            value1 = ((FullBox) mh).flags;
            userCount = value1 >> 24;
            // Version 0 and flags value 1 are not written, so only values that differ from these
            // appear as attributes.
            if (userCount != 0) {
                element.setAttribute("version", String.valueOf(userCount));
            }
            // Subtracting the shifted version leaves only the low 24 flag bits.
            value1 -= (userCount << 24);
            if (value1 != 1) {
                element.setAttribute("flags", String.valueOf(value1));
            }
            // transferMode is written even when zero.
            element.setAttribute("transferMode", String.valueOf(mh.transferMode));

            // Add opColor attributes for each non-zero color.....................................
            if (mh.opColorRed != 0) {
                element.setAttribute("opColorRed", String.valueOf(mh.opColorRed));
            }
            if (mh.opColorGreen != 0) {
                element.setAttribute("opColorGreen", String.valueOf(mh.opColorGreen));
            }
            if (mh.opColorBlue != 0) {
                element.setAttribute("opColorBlue", String.valueOf(mh.opColorBlue));
            }
        }
        return returnCode;
    }

    // Method to read an entire Mpeg4 binary file into a movie data structure................
    public int convertFile(
        String sourceName,                 // Source Mp4/QT file name.......................................
        NodeFactory2 aNodeFactory,          // Node factory..................................................
        NodeFactory2 anAltDescriptorFactory)// Second node factory...........................................
    {
        int ii, jj, kk, temp, status;
        int errorCode = 0, j, k, n, codingName;
        int mdatStart, mdatEndOffset;
        int length, value, mediaKind, videoCount, mjsmCount;
        int audioCount, hintCount, defaultCount;
        byte[] buffer;
        String fourCC;

        File sourceFile;
        SampleEntry sampleEntry;
        SampleDescriptionBox description2;
        MediaDataBox mediaData;
        Track2 track;
        SceneNode parent, element;

        // Returns 1 for a source shorter than 8 bytes. Otherwise it returns the result of the last
        // header, track or user data step that ran.
        System.out.println("Reading mpeg4 binary file [" + sourceName + "]");
        // Both factories are stored in fields before anything is built, because the writer methods
        // create their elements through nodeFactory.
        nodeFactory = aNodeFactory;
        altDescriptorFactory = anAltDescriptorFactory;
        parent = nodeFactory.getFormat();
        if (sourceName.toLowerCase().endsWith(".mov")) {
            verbose = true;
        }
        sourceFile = new File(sourceName);
        // The cast keeps only the low 32 bits of the length. A missing file has length 0 and fails
        // the size check.
        int size = (int) sourceFile.length();
        if (size < 8) {
            System.out.println();
            System.out.println("Size of MP4/QT file (" + size + ") is not valid");
            System.out.println("Goodbye!");
            return 1;
        }

        // Set up the movie structure.............................................................
        movie = new Movie(bufferSize);
        movie.hintTrackId = 0;
        movie.fileLength = size;
        movie.entryCount = 0;
        movie.sampleIndex = 0;
        movie.chunkCount = 0;
        movie.totalChunks = 0;
        movie.done = false;

        // Parse the entire MP4/QT File...........................................................
        BoxParser parser = new BoxParser(true, false);
        // parseFile fills movie. movie.done then chooses the output: when true, only the header
        // description is added at the start and the moov element is skipped.
        parser.parseFile(sourceFile, movie);
        if (movie.done) {
            errorCode = describeMovieHeader(movie.header, parent);
        }
        // Create ftyp element with the major, minor and compatible brands........................
        if (movie.timeScale > 0) {
            element = nodeFactory.getObject("ftyp");
            parent.appendChild(element);
            element.setAttribute("size", String.valueOf(movie.timeScale));
            element.setAttribute("major_brand", movie.name);
            element.setAttribute("minor_version", String.valueOf(movie.mediaType));

            // Add compatible_brand elements for each minor brand...............................
            n = movie.stringCount;
            for (j = 0; j < n; j++) {
                SceneNode sub = nodeFactory.getObject("compatible_brand");
                element.appendChild(sub);
                sub.setAttribute("brand", String.valueOf(movie.getString(j)));
            }
        }

        // Create mdat element and media data file...............................................
        videoCount = 0; audioCount = 0; mjsmCount = 0; hintCount = 0; defaultCount = 0;
        // Each media data box gets an mdat element whose size excludes the 8-byte header. If
        // describeMovieHeader returned non-zero, errorCode is never reset and every box is
        // skipped.
        for (kk = 0; kk < movie.chunkCount; kk++) {
            if (errorCode == 0) {
                mediaData = movie.packets[kk];
                mdatStart = mediaData.offset;
                mdatEndOffset = mdatStart + mediaData.size;

                // Create mdat element.........................................................
                element = nodeFactory.getObject("mdat");
                parent.appendChild(element);
                element.setAttribute("mdatId", String.valueOf(kk));
                element.setAttribute("size", String.valueOf(mediaData.size - 8));

                // Determine which tracks contain these media data..............................
                ii = 0;
                // A track belongs to this box when its first chunk offset is positive and lies
                // within the box start and start plus size. Example: a box at 1000 of size 500
                // claims a track starting at 1016 but not one at 1500.
                while (ii < movie.entryCount) {
                    track = movie.chunks[ii];
                    if (track != null && track.media != null && track.media.mediaInfo != null &&
                        track.media.mediaInfo.sampleTable != null && track.media.mediaInfo.sampleTable.chunkOffsets != null &&
                        track.media.mediaInfo.sampleTable.chunkOffsets.entryCount >= 1 &&
                        track.media.mediaInfo.sampleTable.chunkOffsets.offsets != null) {
                        jj = track.media.mediaInfo.sampleTable.chunkOffsets.offsets[0];
                        if (jj > 0 && jj >= mdatStart && jj < mdatEndOffset) {
                            // codingName and mediaKind start at 0. If mediaKind is still 0 after
                            // the checks below, the handler type picks the writer.
                            codingName = 0;
                            mediaKind = 0;
                            fourCC = "";
                            if (track.media.mediaInfo.sampleTable.sampleDescriptions != null) {
                                description2 = track.media.mediaInfo.sampleTable.sampleDescriptions;
                                sampleEntry = description2.entries[0].sampleEntry;
                                fourCC += sampleEntry.fourCc[0];
                                fourCC += sampleEntry.fourCc[1];
                                fourCC += sampleEntry.fourCc[2];
                                fourCC += sampleEntry.fourCc[3];
                                // For .mov sources only the four-character code is used: MPG4 or
                                // mp4v give coding 32 and kind 4, mp4a gives 64 and kind 5, and
                                // anything else leaves both at 0.
                                if (verbose) {
                                    if (fourCC.equals("MPG4") || fourCC.equals("mp4v")) {
                                        codingName = 32;
                                        mediaKind = 4;
                                    }
                                    else if (fourCC.equals("mp4a")) {
                                        codingName = 64;
                                        mediaKind = 5;
                                    }
                                }
                                else if (description2.entries[0].decoderInfoLength > 0 &&
                                         description2.entries[0].decoderInfo != null) {  // Read object type and stream type from the ES descriptor
                                    buffer = description2.entries[0].decoderInfo;
                                    k = Math.min(description2.entries[0].decoderInfoLength, buffer.length);
                                    j = 0;
                                    // The ES descriptor is followed only when the first byte is
                                    // tag 3. Otherwise j stays 0 and the search below starts at
                                    // the first byte.
                                    if (j < k && buffer[j] == 3) {  // Skip the ES descriptor size and header.....
                                        j++;
                                        temp = 0;
                                        // Each length byte carries seven bits, and a set top bit
                                        // means another byte follows. Example: 0x81 0x10
                                        // accumulates to 144.
                                        while (j < k && (buffer[j] & 0x80) != 0) {
                                            temp = (temp << 7) + (buffer[j] & 0x7F);
                                            j++;
                                        }
                                        if (j < k) {
                                            temp = (temp << 7) + (buffer[j] & 0x7F);
                                        }
                                        // From the last length byte, j moves past it and two more
                                        // bytes onto the flags byte.
                                        j += 3;
                                        if (j < k) {
                                            // A zero flags byte is skipped alone. Otherwise each
                                            // set bit adds its field, and the bits can combine:
                                            // 0x80 adds two bytes, 0x40 a length byte plus that
                                            // many bytes, 0x20 two bytes.
                                            if (buffer[j] == 0) {
                                                j++;
                                            }
                                            else {
                                                value = (buffer[j]&0xFF);
                                                j++;
                                                if ((value & 0x80) != 0) {
                                                    j += 2;
                                                }
                                                if ((value & 0x40) != 0) {
                                                    if (j < k) {
                                                        length = (buffer[j]&0xFF);
                                                        j++;
                                                        j += length;
                                                    }
                                                    else {
                                                        // When the length byte is missing, j is set to k so
                                                        // the loops below stop at once.
                                                        j = k;
                                                    }
                                                }
                                                if ((value & 0x20) != 0) {
                                                    j += 2;
                                                }
                                            }
                                        }
                                    }
                                    // Skip descriptors up to the decoder config descriptor..........
                                    while (j >= 0 && j < k && buffer[j] != 4) {
                                        j++;
                                        if (j < k) {
                                            temp = 0;
                                            while (j < k && (buffer[j] & 0x80) != 0) {
                                                temp = (temp << 7) + (buffer[j] & 0x7F);
                                                j++;
                                            }
                                            if (j < k) {
                                                j += (temp << 7) + (buffer[j] & 0x7F);
                                            }
                                        }
                                        else {
                                            break;
                                        }
                                    }
                                    // At tag 4, the byte after its length gives codingName, and
                                    // the next byte shifted right by two gives mediaKind. Example:
                                    // bytes 0x20 0x11 give codingName 32 and mediaKind 4.
                                    if (j >= 0 && j < k && buffer[j] == 4) { // Skip the decoder config descriptor size...........
                                        j++;
                                        if (j < k) {
                                            temp = 0;
                                            while (j < k && (buffer[j] & 0x80) != 0) {
                                                temp = (temp << 7) + (buffer[j] & 0x7F);
                                                j++;
                                            }
                                            if (j < k) {
                                                temp = (temp << 7) + (buffer[j] & 0x7F);
                                            }
                                            j++;
                                            if (j + 1 < k) {
                                                codingName = buffer[j] & 0xFF;
                                                mediaKind = buffer[j + 1] >> 2 & 0xFF;
                                            }
                                        }
                                    }
                                }
                            }
                            if (mediaKind < 0) {
                              mediaKind = mediaKind + 256;
                            }
                            if (codingName < 0) {
                              codingName = codingName + 256;
                            }

                            // When no kind came from the descriptor, the handler's four-character
                            // code picks the writer, compared without regard to letter case. A
                            // missing handler leaves fourCC empty and falls through to
                            // addMediaData.
                            if (mediaKind == 0) {
                                // Use the Handler Reference Type...................................
                                fourCC = "";
                                if (track.media.handler != null) {
                                    if (track.media.handler.handlerType != null) {
                                        fourCC += track.media.handler.handlerType.fourCc[0];
                                        fourCC += track.media.handler.handlerType.fourCc[1];
                                        fourCC += track.media.handler.handlerType.fourCc[2];
                                        fourCC += track.media.handler.handlerType.fourCc[3];
                                    }
                                }
                                if (fourCC.equalsIgnoreCase("hint")) {
                                    // Each writer receives the box, the track index, the coding
                                    // name, the box start and the mdat element. The counted kinds
                                    // also get their own counter, which rises after every call;
                                    // for video this number goes into the output file name.
                                    status = writeHintMediaData(mediaData, ii, codingName, hintCount, mdatStart, element);
                                    hintCount++;
                                }
                                else if (fourCC.equalsIgnoreCase("vide")) {
                                    status = writeVideoTrack(mediaData, ii, codingName, videoCount, mdatStart, element);
                                    videoCount++;
                                }
                                else if (fourCC.equalsIgnoreCase("soun")) {
                                    status = writeSoundTrack(mediaData, ii, codingName, audioCount, mdatStart, element);
                                    audioCount++;
                                }
                                else if (fourCC.equalsIgnoreCase("sdsm")) {
                                    status = describeSdsmTrack(mediaData, ii, codingName, mdatStart, element);
                                }
                                else if (fourCC.equalsIgnoreCase("odsm")) {
                                   status = describeOdsmTrack(mediaData, ii, codingName, mdatStart, element);
                                }
                                else if (fourCC.equalsIgnoreCase("mjsm")) {
                                    status = addMpegJ(mediaData, ii, codingName, mjsmCount, mdatStart, element);
                                    mjsmCount++;
                                }
                                else {
                                    status = addMediaData(mediaData, ii, codingName, defaultCount, mdatStart, element);
                                    defaultCount++;
                                }
                            }
                            else if (mediaKind == 1) { // Object descriptor stream.................
                                status = describeOdsmTrack(mediaData, ii, codingName, mdatStart, element);
                            }
                            else if (mediaKind == 3) { // Scene description stream.................
                                status = describeSdsmTrack(mediaData, ii, codingName, mdatStart, element);
                            }
                            else if (mediaKind == 4) { // Visual stream............................
                                status = writeVideoTrack(mediaData, ii, codingName, videoCount, mdatStart, element);
                                videoCount++;
                            }
                            else if (mediaKind == 5) { // Audio stream.............................
                                status = writeSoundTrack(mediaData, ii, codingName, audioCount, mdatStart, element);
                                audioCount++;
                            }
                            else if (mediaKind == 9) { // MPEG-J stream............................
                                status = addMpegJ(mediaData, ii, codingName, mjsmCount, mdatStart, element);
                                mjsmCount++;
                            }
                            else {
                                status = addMediaData(mediaData, ii, codingName, defaultCount, mdatStart, element);
                                defaultCount++;
                            }
                        }
                    }
                    ii++;
                }
                // errorCode is set back to 0 after each box, so the next box is always processed.
                errorCode = 0;
            }
        }

        // Add the moov element...................................................................
        if (!movie.done) {
            element = nodeFactory.getObject("moov");
            parent.appendChild(element);

            // Add the movie header...............................................................
            if (errorCode == 0) {
                errorCode = addMovieHeader(movie.timingRecord, element);
            }

            // Add the user data box..............................................................
            if (errorCode == 0 && movie.lastSample != null) {
                errorCode = addUserData(movie.lastSample, element);
            }

            // Add either the Object Descriptor Header or normal Track Header..............
            if (errorCode == 0) {
                // A non-negative trackRecord.index selects addTrackHeader; otherwise
                // movie.dataRecord goes to addMedia.
                if (movie.trackRecord.index >= 0) {
                    errorCode = addTrackHeader(movie.trackRecord, element);
                }
                else {
                    errorCode = addMedia(movie.dataRecord, element);
                }
            }
            ii = 0;

            // Add the track elements for each track...............................................
            while (ii < movie.entryCount) {
                errorCode = addTrack(movie.chunks[ii++], element);
            }
        }

        // Add the user data, if any..............................................................
        if (movie.firstSample != null) {
            errorCode = addUserData(movie.firstSample, parent);
        }
        return errorCode;
    }
}
