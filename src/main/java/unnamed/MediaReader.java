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
    public int trackId;
    public InputStream input;
    private CodecConfig context;
    private ByteSource sampleReader = null;
    private int sampleOffset = 0;
    private int sampleLimit = 0;
    public long length;
    private long dataSize;
    public long startOffset;
    public long endOffset;
    public boolean hasRange;
    
    static {
        try {
            jpegParserClass = Class.forName("aok");
        } catch (Exception e) {}
        try {
            pngParserClass = Class.forName("aol");
        } catch (Exception e) {}
        try {
            mp3ParserClass = Class.forName("ac7");
        } catch (Exception e) {}
        try {
            aacParserClass = Class.forName("ac8");
        } catch (Exception e) {}
        try {
            videoParserClass = Class.forName("ac6");
        } catch (Exception e) {}
    }

    public void close() throws IOException {
        input.close();
    }

    public long seekTo(long time) {
        return 0L;
    }

    public abstract MediaSample openReader() throws IOException;
    public abstract int getTrackType();
    public abstract PayloadBox createMetadata();

    public ByteSource getSampleReader() throws Mp4FormatException {
        if (this.sampleReader == null) {
            MediaHandler handler = new MediaHandler(
                    this.getWidth(),
                    this.getChannels(),
                    this.getTrackType(), 
                    this.sampleOffset, 
                    this.sampleLimit, 
                    this.createMetadata());
            this.sampleReader = new ByteSource(this.trackId, handler, this.context);
        }
        return this.sampleReader;
    }

    public final long readDuration() {
        long duration = 0L;
        if (dataSize > 0L) {
            duration = seekTo(dataSize);
        }
        return duration;
    }

    // Accepts "name.ext" or "name.ext#ref", where ref is an index, a type or "type(index)"
    public static MediaReader openFile(String fileName) throws IOException {        
        int extIndex = fileName.lastIndexOf('.');
        if (extIndex == -1) {
            throw new IOException("No extension found in file name: " + fileName);
        }
        
        int hashIndex = fileName.lastIndexOf('#');
        if (hashIndex <= extIndex) {
            hashIndex = -1;
        }
        
        MediaReader result = null;
        
        if (hashIndex == -1) {
            File file = new File(fileName);
            result = openStreamWithLength(
                    fileName.substring(extIndex),
                    new FileInputStream(file), 
                    file.length()); 
        } else {
            String path = fileName.substring(0, hashIndex);
            String extension = fileName.substring(extIndex, hashIndex);
            String trackRef = fileName.substring(hashIndex + 1);
            String trackType = "any";
            int idx = 1;
            try {
                try {
                    idx = Integer.parseInt(trackRef);
                } catch ( NumberFormatException ne) {                             
                    int openParen = trackRef.indexOf(40);
                    if (openParen >= 0) {
                        if (openParen > 0) {
                            trackType = trackRef.substring(0, openParen);
                        }
                        int closeParen = trackRef.indexOf(41, openParen);
                        if (closeParen != -1 && closeParen >= trackRef.length() - 1) {
                            idx = Integer.parseInt(trackRef.substring(openParen + 1, closeParen));    
                        } else {
                            throw new Exception();
                        }                    
                    } else {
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
                MediaReader reader = (MediaReader)clazz.newInstance();
                reader.open(1, fileStream);
                return reader;
            } catch ( IOException e) {
                throw e;
            } catch ( Exception e ) {}
        }
        
        throw new IOException("No parser available for file name extension: " + fileType);
    }

    public static MediaReader openStreamWithLength(String fileType, InputStream inputStream, long length) 
            throws IOException {
        MediaReader mediaReader = openStream(fileType, inputStream);
        mediaReader.dataSize = length;
        return mediaReader;
    }

    private static MediaReader openTrack(String streamName, String fileType, String trackType, int trackIndex) throws IOException {        
        AviReader aviReader;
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
            if (trackIndex != 1) {
                throw new IOException("Invalid track index : " + trackIndex);
            }
            mediaReader = openStream(fileType,new FileInputStream(streamName));
        } else if (fileType.equalsIgnoreCase(".avi")) {
            aviReader = new AviReader(new FileInputStream(streamName));            
            int avSomething = aviReader.getStreamIndex(trackType, trackIndex);
            if (avSomething < 0) {
                if (avSomething < -1) {
                    throw new IOException("Invalid track index : " + trackIndex);
                } else {
                    throw new IOException("Invalid track type  : " + trackType);
                }                
            } else {
                AviStreamInfo info = aviReader.getStreamInfo(avSomething);     
                Class clazz = null;
                try {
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
                    throw new IOException("Track selection not supported for the track");
                }
                aviReader.enableStream(avSomething);
                aviReader.finishHeader();
                
                try {
                    mediaReader = (MediaReader) clazz.newInstance();
                    mediaReader.openWithRange(1, 
                            aviReader.openStream(avSomething), 
                            info.length, info.rangeStart, info.rangeEnd);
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
            int trackNumber = mp4reader.findTrackByType(trackType, trackIndex);
            if (trackNumber < 0) {
                if (trackNumber < -1) {
                    throw new IOException("Invalid track index : " + trackIndex);
                }
                throw new IOException("Invalid track type  : " + trackType);
            }             
            mediaReader = new Mp4ReaderStream();
            TrackInputStream trackInputStream = mp4reader.openBox(trackNumber);
            
            mediaReader.openWithLength(1, trackInputStream, (long) (trackInputStream.getDuration() * 1000.0));
        }
        return mediaReader;
    }

    public abstract int getWidth();
    public abstract int getHeight();
    public abstract int getChannels();

    public Dimension getDimension() {
        return new Dimension(0, 0);
    }

    public void open(int trackId, InputStream input) throws IOException {
        this.trackId = trackId;
        this.input = input;
        this.context = new CodecConfig();
    }

    public void openWithLength(int trackId, InputStream input, long time) throws IOException {
        open(trackId, input);
        this.length = time;
    }

    public void openWithRange(int trackId, InputStream inputStream, long time, long rangeStart, long rangeEnd) throws IOException {
        openWithLength(trackId, inputStream, time);
        setRange(rangeStart, rangeEnd);
    }

    // Reads the whole stream in 8 KB chunks, then joins them into one array
    public byte[] readAll() throws IOException {
        if (this.input == null) {
            return new byte[0];
        }
        int loopCounter = 0;
        int fileSize = 0;
        int bytesRead;
        int bufferSize = 8192;        
        
        byte[][] array = new byte[8192][];
        array[loopCounter] = new byte[bufferSize];
        
        int maxRead = bufferSize;
        for (int index = 0; (bytesRead = this.input.read(array[loopCounter], index, maxRead)) != -1; fileSize += bytesRead) {
            index += bytesRead;
            maxRead -= bytesRead;
            if (maxRead == 0) {
                index = 0;
                maxRead = bufferSize;
                array[++loopCounter] = new byte[bufferSize];
            }
        }
        
        byte[] resultArray = new byte[fileSize];
        int index = 0;
        
        int remaining;
        for (int i = 0; i <= loopCounter; i++) {
            remaining = fileSize - index;
            if (remaining > bufferSize) {
                remaining = bufferSize;
            }
            if (remaining != 0) {
                System.arraycopy(array[i], 0, resultArray, index, remaining);
                index += remaining;
            }
        }
        this.input.close();
        return resultArray;
    }

    private void setRange(long start, long end) {
        this.startOffset = start;
        this.endOffset = end;
        this.hasRange = (start != 0L && end != 0L);
    }

}
