/*
 * Base class for readers that pull media samples from a stream, plus a factory that picks the
 * reader class. openFile splits a name into an extension and an optional '#' track reference.
 * Plain files go to openStream, which maps the extension to a parser class loaded by name at class
 * init. Track references go to openTrack, which handles single-stream files, AVI containers and
 * MP4. The chosen reader is created reflectively, and an open overload stores the stream, type,
 * duration and timing. getSampleReader builds a ByteSource from the subclass's codec values once
 * and then caches it.
 */
package unnamed;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class MediaReader {
    
    // fields
    private static Class g723ParserClass;
    private static Class jpegParserClass;
    private static Class pngParserClass;
    private static Class mp3ParserClass;
    private static Class aacParserClass;
    private static Class videoParserClass;
    private static Class audioParserClass;
    /**
     * Receives the trackId passed to open; every factory path passes 1.
     */
    public int type;
    public InputStream stream;
    private CodecConfig context;
    /**
     * Built by the first getSampleReader call and returned unchanged afterwards.
     */
    private ByteSource sampleReader = null;
    private int sampleOffset = 0;
    private int sampleLimit = 0;
    /**
     * Set by the three-argument open; the MP4 path passes the track duration multiplied by 1000.
     */
    public long duration;
    /**
     * Set only by openStreamWithLength to the file length. It stays 0 otherwise, and then
     * getDuration() returns 0.
     */
    private long dataSize;
    public long timeBaseValue;
    public long baseFrameDuration;
    /**
     * True only when both the time base and the frame duration are nonzero.
     */
    public boolean timestamped;
    
    static {
        try {
            jpegParserClass = Class.forName("unnamed.JpegReader");
        } catch (Exception e) {}
        try {
            pngParserClass = Class.forName("unnamed.PngReader");
        } catch (Exception e) {}
        try {
            mp3ParserClass = Class.forName("unnamed.Mp3Stream");
        } catch (Exception e) {}
        try {
            aacParserClass = Class.forName("unnamed.AacStream");
        } catch (Exception e) {}
        try {
            videoParserClass = Class.forName("unnamed.MpegVideoStream");
        } catch (Exception e) {}
    }

    public void close() throws IOException {
        stream.close();
    }

    /**
     * Returns 0 here. getDuration() calls this with the recorded byte count, so an override
     * decides the real value.
     */
    public long getDuration(long streamSize) {
        return 0L;
    }

    public abstract MediaSample readPacket() throws IOException;
    public abstract int getBitrate();
    public abstract PayloadBox getConfig();

    public ByteSource getSampleReader() throws Mp4FormatException {
        // The codec id, stream type, bitrate and config are read only on this first call; later
        // changes in the subclass do not reach the cached ByteSource.
        if (this.sampleReader == null) {
            MediaHandler handler = new MediaHandler(
                    this.getCodecId(),
                    this.getStreamType(),
                    this.getBitrate(),
                    this.sampleOffset,
                    this.sampleLimit,
                    this.getConfig());
            this.sampleReader = new ByteSource(this.type, handler, this.context);
        }
        return this.sampleReader;
    }

    public final long getDuration() {
        long duration = 0L;
        // The size-based duration is computed only when a positive size was recorded, as for a
        // plain file opened by openFile without '#'.
        if (dataSize > 0L) {
            duration = getDuration(dataSize);
        }
        return duration;
    }

    // Accepts "name.ext" or "name.ext#ref", where ref is an index, a type or "type(index)"
    public static MediaReader openFile(String fileName) throws IOException {        
        // Uses the last dot, so "a.b.mp4#2" yields ".mp4", keeping the dot that the extension
        // tables compare against.
        int extIndex = fileName.lastIndexOf('.');
        if (extIndex == -1) {
            throw new IOException("No extension found in file name: " + fileName);
        }
        
        int hashIndex = fileName.lastIndexOf('#');
        // A '#' before the last dot belongs to the path, not to a track reference: "dir#1/a.mp4"
        // keeps hashIndex at -1.
        if (hashIndex <= extIndex) {
            hashIndex = -1;
        }
        
        MediaReader result = null;
        
        if (hashIndex == -1) {
            File file = new File(fileName);
            // The stream is closed here only when opening fails; on success the reader holds it
            // and close() closes it.
            FileInputStream fileStream = new FileInputStream(file);
            try {
                result = openStreamWithLength(
                        fileName.substring(extIndex),
                        fileStream, 
                        file.length()); 
            } catch (IOException e) {
                fileStream.close();
                throw e;
            }
        } else {
            String path = fileName.substring(0, hashIndex);
            String extension = fileName.substring(extIndex, hashIndex);
            String trackRef = fileName.substring(hashIndex + 1);
            // Defaults are type "any" and index 1, used when the reference gives only one of them.
            String trackType = "any";
            int idx = 1;
            try {
                try {
                    // A bare number such as "#2" selects index 2 of any type.
                    idx = Integer.parseInt(trackRef);
                } catch ( NumberFormatException ne) {                             
                    // 40 and 41 are the character codes of '(' and ')'.
                    int openParen = trackRef.indexOf(40);
                    if (openParen >= 0) {
                        if (openParen > 0) {
                            trackType = trackRef.substring(0, openParen);
                        }
                        int closeParen = trackRef.indexOf(41, openParen);
                        // The ')' must be the last character. "audio(2)" gives type audio with
                        // index 2, and "(3)" keeps type "any". "audio(2)x" or a missing ')' is
                        // rejected.
                        if (closeParen != -1 && closeParen >= trackRef.length() - 1) {
                            idx = Integer.parseInt(trackRef.substring(openParen + 1, closeParen));    
                        } else {
                            // Thrown only to reach the outer catch, which turns this and any
                            // NumberFormatException into the IOException below.
                            throw new Exception();
                        }                    
                    } else {
                        // Without a parenthesis the whole reference is the type, e.g. "video",
                        // with index 1.
                        trackType = trackRef;
                    }
                }
            } catch ( Exception e ) {
                throw new IOException("Invalid track reference " + trackRef);
            }
            result = openTrack(path, extension, trackType, idx);
        }
        
        return result;
    }

    public static MediaReader openStream(String fileType, InputStream fileStream) throws IOException {
        Class clazz = null;
        // Extensions include the dot and are compared case-insensitively. JPEG is checked first,
        // and an unknown extension leaves clazz null, which leads to the final exception.
        if (!fileType.equalsIgnoreCase(".jpg") && !fileType.equalsIgnoreCase(".jpeg")) {
            if (fileType.equalsIgnoreCase(".png")) {
                clazz = pngParserClass;
            } else if (fileType.equalsIgnoreCase(".cmp") || fileType.equalsIgnoreCase(".m4v") || fileType.equalsIgnoreCase(".263")) {
                clazz = videoParserClass;
            } else if (fileType.equalsIgnoreCase(".723")) {
                clazz = g723ParserClass;
            } else if (fileType.equalsIgnoreCase(".mp3")) {
                clazz = mp3ParserClass;
            } else if (fileType.equalsIgnoreCase(".aac") || fileType.equalsIgnoreCase(".adif") || fileType.equalsIgnoreCase(".adts")) {
                clazz = aacParserClass;
            }
        } else {
            clazz = jpegParserClass;
        }
        
        if (clazz != null) {
            try {
                // The parser class needs a public no-argument constructor. Failures other than
                // IOException are wrapped with the extension in the message.
                MediaReader reader = (MediaReader)clazz.newInstance();
                reader.open(1, fileStream);
                return reader;
            } catch ( IOException e) {
                throw e;
            } catch ( Exception e ) {
                throw new IOException("Parser failed for file name extension: " + fileType, e);
            }
        }
        
        throw new IOException("No parser available for file name extension: " + fileType);
    }

    public static MediaReader openStreamWithLength(String fileType, InputStream inputStream, long length) 
            throws IOException {
        MediaReader mediaReader = openStream(fileType, inputStream);
        // Assigned after open returns, so open itself cannot see the length.
        mediaReader.dataSize = length;
        return mediaReader;
    }

    private static MediaReader openTrack(String streamName, String fileType, String trackType, int trackIndex) throws IOException {        
        AviReader aviReader;
        // avLevel stays -1 unless the requested type fits the file kind or is "any" or "media".
        // stuff marks the single-track file kinds.
        int avLevel = -1;
        boolean stuff = false;
        MediaReader mediaReader = null;
        if (fileType.equalsIgnoreCase(".jpg") || fileType.equalsIgnoreCase(".jpeg") || fileType.equalsIgnoreCase(".png")) {
            stuff = true;
            if (trackType.equalsIgnoreCase("image")) {
                avLevel = 1;
            }
        } else if (fileType.equalsIgnoreCase(".263") || fileType.equalsIgnoreCase(".cmp") || fileType.equalsIgnoreCase(".m4v")) {
            stuff = true;
            if (trackType.equalsIgnoreCase("video")) {
                avLevel = 1;
            }
        } else if (fileType.equalsIgnoreCase(".723") || fileType.equalsIgnoreCase(".mp3") || fileType.equalsIgnoreCase(".aac") || fileType.equalsIgnoreCase(".adif") || fileType.equalsIgnoreCase(".adts")) {
            stuff = true;
            if (trackType.equalsIgnoreCase("audio")) {
                avLevel = 1;
            }
        }
        if (stuff) {
            if (trackType.equalsIgnoreCase("any") || trackType.equalsIgnoreCase("media")) {
                avLevel = 1;
            }
            if (avLevel == -1) {
                throw new IOException("Invalid track type : " + trackType);
            }
            // Single-track files have only index 1, so "#2" or "video(2)" fails here.
            if (trackIndex != 1) {
                throw new IOException("Invalid track index : " + trackIndex);
            }
            FileInputStream fileStream = new FileInputStream(streamName);
            try {
                mediaReader = openStream(fileType, fileStream);
            } catch (IOException e) {
                fileStream.close();
                throw e;
            }
        } else if (fileType.equalsIgnoreCase(".avi")) {
            FileInputStream aviStream = new FileInputStream(streamName);
            aviReader = new AviReader(aviStream);            
            // A negative result of -1 means no such type, and anything below -1 means the index is
            // out of range, matching the messages below.
            int avSomething = aviReader.getStreamIndex(trackType, trackIndex);
            if (avSomething < 0) {
                aviStream.close();
                if (avSomething < -1) {
                    throw new IOException("Invalid track index : " + trackIndex);
                } else {
                    throw new IOException("Invalid track type  : " + trackType);
                }                
            } else {
                StreamInfo info = aviReader.getStreamInfo(avSomething);     
                Class clazz = null;
                try {
                    // Types 0 and 1 pick the video and audio parser fields, and 100, 101 and 102
                    // pick the MP3, G.723 and AAC fields. Any other value leaves clazz null.
                    switch ( info.type ) {
                    case 0:
                        clazz = videoParserClass;
                        break;
                    case 1:
                        clazz = audioParserClass;
                        break;
                    case 100:
                        clazz = mp3ParserClass;
                        break;
                    case 101:
                        clazz = g723ParserClass;
                        break;
                    case 102:
                        clazz = aacParserClass;
                        break;
                    default: 
                    }
                } catch ( Exception e) {}
                
                if (clazz == null) {
                    // The file is closed before throwing, so a rejected track does not leave it
                    // open.
                    aviStream.close();
                    throw new IOException("Track selection not supported for the track");
                }
                // The chosen stream is enabled and the header finished before its data stream is
                // opened below.
                aviReader.enableStream(avSomething);
                aviReader.finishHeader();
                
                try {
                    mediaReader = (MediaReader) clazz.newInstance();
                    // info.length becomes the duration, and info.start and info.end become the
                    // time base and frame duration. timestamped is set only when both are nonzero.
                    mediaReader.open(1, 
                            aviReader.openStream(avSomething), 
                            info.length, info.start, info.end);
                } catch ( IOException e) {
                    throw e;
                } catch ( Exception e ) {
                    throw new IOException();
                }
            }
        } else {
            if (!fileType.equalsIgnoreCase(".mp4")) {
                throw new IOException("Track selection not supported for file type " + fileType);
            }
            Mp4FileReader mp4reader = new Mp4FileReader(streamName);
            // Uses the same negative-result convention as AVI: -1 for an unknown type, below -1
            // for a bad index.
            int trackNumber = mp4reader.findTrackByType(trackType, trackIndex);
            if (trackNumber < 0) {
                if (trackNumber < -1) {
                    throw new IOException("Invalid track index : " + trackIndex);
                }
                throw new IOException("Invalid track type  : " + trackType);
            }             
            mediaReader = new Mp4ReaderStream();
            TrackInputStream trackInputStream = mp4reader.openBox(trackNumber);
            
            mediaReader.open(1, trackInputStream, (long) (trackInputStream.getDuration() * 1000.0));
        }
        return mediaReader;
    }

    public abstract int getCodecId();
    public abstract int getTimeBase();
    public abstract int getStreamType();

    public Dimension getDimension() {
        return new Dimension(0, 0);
    }

    public void open(int trackId, InputStream input) throws IOException {
        this.type = trackId;
        this.stream = input;
        this.context = new CodecConfig();
    }

    public void open(int trackId, InputStream input, long time) throws IOException {
        open(trackId, input);
        this.duration = time;
    }

    public void open(int trackId, InputStream inputStream, long time, long timeBase, long frameDuration) throws IOException {
        open(trackId, inputStream, time);
        // Timing is stored after the stream and duration, through setTiming, which also derives
        // timestamped.
        setTiming(timeBase, frameDuration);
    }

    // Reads the whole stream in 8 KB chunks, then joins them into one array
    public byte[] readAll() throws IOException {
        // A reader that was never opened returns an empty array.
        if (this.stream == null) {
            return new byte[0];
        }
        int loopCounter = 0;
        int fileSize = 0;
        int bytesRead;
        int bufferSize = 8192;        
        
        // A table of 8192-byte chunks with room for 8192 of them (64 MB) before it doubles.
        byte[][] array = new byte[8192][];
        array[loopCounter] = new byte[bufferSize];
        
        int maxRead = bufferSize;
        // Each read fills the current chunk from index onward, and a full chunk starts the next
        // one. A 20000-byte stream fills chunks 0 and 1 (16384 bytes) and puts 3616 bytes in chunk
        // 2.
        for (int index = 0; (bytesRead = this.stream.read(array[loopCounter], index, maxRead)) != -1; fileSize += bytesRead) {
            index += bytesRead;
            maxRead -= bytesRead;
            if (maxRead == 0) {
                index = 0;
                maxRead = bufferSize;
                // The table is grown before ++loopCounter, so the next slot always exists.
                if (loopCounter + 1 == array.length) {
                    byte[][] grown = new byte[array.length * 2][];
                    System.arraycopy(array, 0, grown, 0, array.length);
                    array = grown;
                }
                // A new chunk is allocated as soon as one fills. A stream of exactly 8192 bytes
                // therefore ends with an empty chunk 1, which the copy loop skips because
                // remaining is 0.
                array[++loopCounter] = new byte[bufferSize];
            }
        }
        
        byte[] resultArray = new byte[fileSize];
        int index = 0;
        
        int remaining;
        for (int i = 0; i <= loopCounter; i++) {
            remaining = fileSize - index;
            // Every chunk before the last is full, so each copy takes min(remaining, 8192); for
            // 20000 bytes that is 8192, 8192 and 3616.
            if (remaining > bufferSize) {
                remaining = bufferSize;
            }
            if (remaining != 0) {
                System.arraycopy(array[i], 0, resultArray, index, remaining);
                index += remaining;
            }
        }
        // The stream is closed only after a complete read; an IOException from read propagates
        // without closing it.
        this.stream.close();
        return resultArray;
    }

    private void setTiming(long timeBase, long frameDuration) {
        this.timeBaseValue = timeBase;
        this.baseFrameDuration = frameDuration;
        this.timestamped = (timeBase != 0L && frameDuration != 0L);
    }

}
