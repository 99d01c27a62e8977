/*
 * Parses an AVI (RIFF) file from an input stream and hands out its data chunks to per-stream
 * readers. The constructor walks the header: readRiffHeader checks the RIFF and AVI tags and
 * descends into the hdrl list, where readAviHeader sizes the stream arrays and each strl list
 * fills one StreamInfo through readStreamHeader and then readStreamFormat. findMovi then positions
 * the reader at the body of the movi list. Callers must enable streams with enableStream, then
 * call finishHeader, then call openStream at most once per stream. readStream pulls chunks lazily
 * through readChunk and queues them per enabled stream, so all streams share one sequential input
 * and one lock.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/*
 * Reads stream information and data chunks out of an AVI file
 */

public class AviReader {

	/**
	 * Single sequential source for every read; header parsing and readChunk both advance it, so
	 * nothing already passed can be read again.
	 */
	private LittleEndianReader	reader;

	public	int				streamCount;
	public	StreamInfo[]	streams;

	/**
	 * Index of the strl list being parsed; allocateStreams sets it to -1 and readList increments
	 * it before each strl body, so the first stream gets index 0.
	 */
	private int			currentStream;

	private boolean[]			streamActive;	// Stream was enabled
	private boolean				headerFinished;
	private Vector[]			pendingPackets; // Packets waiting to read
	private boolean[]			streamTaken;	// Stream has reader
	
	/**
	 * Values from the latest strh chunk, held here until the following strf chunk builds the
	 * StreamInfo for currentStream.
	 */
	private String	streamType;
	private String	streamHandler;
	private long	rate;
	private long	scale;
	private long	duration;

	/**
	 * Largest per-stream duration computed by readStreamHeader; stays 0 when every stream has
	 * scale 0.
	 */
	public	long	maxDuration;

	/**
	 * Bytes of the movi list body not yet consumed; findMovi sets it and readChunk subtracts each
	 * chunk's header, data and pad byte.
	 */
	private	int			remainingMovi;

	private static boolean debug = false;
        private boolean         open = true;


	public	AviReader( InputStream is ) throws IOException {

		reader = new LittleEndianReader( is );
		readRiffHeader();

		findMovi();

	}

	/**
	 * Disables the stream and drops its queued packets; the null queue makes readStream return -1
	 * for it and makes later chunks for it be discarded. streamTaken is left set, and openStream
	 * also needs the stream active, so it cannot be opened again.
	 */
	public	synchronized void releaseStream( int streamNum ) {
		if ( streamActive[streamNum] ) {
			streamActive[streamNum] = false;
			pendingPackets[streamNum].removeAllElements();
			pendingPackets[streamNum] = null;
		}
	}

	// Marks the header as finished; streams can be opened after this.
	public	synchronized void finishHeader() {
		headerFinished = true;
	}

	/**
	 * Called from readAviHeader once the stream count is known; every per-stream array is sized
	 * here, so strl parsing and all stream calls depend on it having run.
	 */
	private void allocateStreams( int count ) {

		streamCount		= count;
		streams			= new StreamInfo[count];
		currentStream	= -1;

		streamActive	= new boolean[count];
		pendingPackets = new Vector[count];
		streamTaken		= new boolean[count];

	}

	// Returns -2 when no stream matches, -1 for an unknown reference type
	public	int getStreamIndex( String type, int idValue ) {
	
		// Example: with streams [audio, video, video], ("video", 2) returns 2, ("id", 1) returns 1
		// and ("media", 1) returns 0; "media" and "any" count from 1, "id" counts from 0, and
		// video or audio count matching streams from 1.
		int result = -2;

		if ( type.equalsIgnoreCase("any") || type.equalsIgnoreCase("media") ) {
			if ( idValue <= streamCount )
				result = idValue-1;
		} else if ( type.equalsIgnoreCase("id") ) {
			if ( idValue < streamCount )
				result = idValue;
		} else if ( type.equalsIgnoreCase("video") || type.equalsIgnoreCase("audio") ) {
		
			boolean searchVideo = type.equalsIgnoreCase("video");
			int		instance    = 1;
			
			for ( int i = 0; i < streamCount; i++ ) {
				StreamInfo	streamInfo = getStreamInfo(i);
				if ( streamInfo.video == searchVideo ) {
					if ( instance == idValue )
						return i;
					instance++;
				}
			}
		} else
			result = -1;

		return result;

	}

	// Read the next data chunk from the movi list.
	private ByteChunkStream readChunk() throws IOException {

		int bytesRead = 0;
		ByteChunkStream chunkStream = null;

		// Loops until one data chunk with a positive length is read or the movi body is used up; a
		// null result means there is no more data.
		while ( remainingMovi > 0 && chunkStream == null ) {

			// Read chunk header. '00db'
			String tag = reader.readString(4);
			bytesRead += 4;
			int len = reader.readLittleEndianInt(4);
			bytesRead += 4;
			
			// First digits are stream number
			try {
                            // A non-numeric prefix throws NumberFormatException, and the else
                            // branch throws the same, so chunks with non-numeric prefixes and
                            // non-data types both land in the skip path below.
                            int stream = Integer.parseInt( tag.substring(0,2) );
                            String type = tag.substring(2);

                            // Only data chunks are kept, anything else is skipped
                            if ( type.equalsIgnoreCase("db") || type.equalsIgnoreCase("dc") || type.equalsIgnoreCase("wb") ) {
                                if ( len > 0 ) {
                                    // Rejects a length that would run past the movi body, before
                                    // the buffer is allocated.
                                    if ( len > remainingMovi - bytesRead )
                                        throw new IOException("AVI invalid chunk length : " + len);
                                    byte[]	temp = new byte[len];
                                    reader.readBytes(temp, 0, len);
                                    chunkStream = new ByteChunkStream(stream, temp);
                                    bytesRead += len;
                                    // RIFF chunks are word aligned: an odd-length body is followed
                                    // by one pad byte, so len 5 consumes 5 + 1 bytes.
                                    if ( (len&1) != 0 ) {
                                        skipBytes(1);
                                        bytesRead++;
                                    }
                                }
                            } else
                                throw new NumberFormatException();
			} catch ( NumberFormatException n ) {
				// Skip
				if ( (len&1) != 0 )
					len++;
				// Skips the padded body; for example len 7 skips 8 bytes.
				skipBytes(len);
				bytesRead += len;
			}
		}
		// Header bytes of skipped and zero-length chunks are counted too, so remainingMovi tracks
		// every byte taken from the movi body.
		remainingMovi -= bytesRead;
		return chunkStream;
	}

	// Opens a stream for reading; each stream can be opened only once
	public synchronized AviStream openStream( int streamNum ) {

		AviStream	stream = null;

		// Checks in order that the header is finished, the stream is enabled and it is not yet
		// opened; any failure throws IllegalStateException.
		if ( !headerFinished )
			throw new IllegalStateException();
		if ( !streamActive[streamNum] )
			throw new IllegalStateException();
		if ( streamTaken[streamNum] )
			throw new IllegalStateException();

		stream = new AviStream( this, streamNum );
		streamTaken[streamNum] = true;

		return stream;

	}

	public StreamInfo getStreamInfo( int streamNum ) {
		return streams[streamNum];
	}

	private	 void findMovi() throws IOException {

		boolean movi = false;
		int			len = 0;

		// Top-level chunks after hdrl are scanned until the movi LIST; JUNK chunks are skipped by
		// their size, other LIST types by their size minus the 4-byte list type already read, and
		// any other tag aborts.
		while ( !movi ) {

			String str = reader.readString(4);

			if ( str.equalsIgnoreCase("JUNK") ) {
				skipChunk();
			} else if ( str.equals("LIST") ) {
				len = reader.readLittleEndianInt(4);
				String type = reader.readString(4);
				len -= 4;
				if ( type.equals("movi") ) {
					movi = true;
				} else {
					skipBytes(len);
					len = 0;
				}
			} else {
				throw new IOException("AVI expected 'LIST' for movi got : " + str);
			}

		}

		// The LIST size includes the 4-byte 'movi' type, which was subtracted above, so this is
		// the body length.
		remainingMovi = len;

	}

	// Read in a "RIFF". Should be like this in in AVI
	private void readRiffHeader() throws IOException {

		String str = reader.readString(4);
		if ( !str.equals("RIFF") )
			throw	new IOException("AVI not a riff file : " + str);
		// The RIFF size is read and ignored; the bounds for reading data come from the movi LIST
		// itself.
		reader.readLittleEndianInt(4);
		str = reader.readString(4);
		if ( !str.equals("AVI ") )
			throw	new IOException("AVI invalid type : " + str);

		// Read in the "hdrl" list.
		readHeaderList();

	}

	private	int readAviHeader() throws IOException {

	    int bytesRead = 0;

	    // len is the avih chunk size; the 14 fields read below take 56 bytes counted in bytesRead,
	    // and any remainder is skipped so the next chunk starts at the right place.
	    int len = reader.readLittleEndianInt(4);
	    int microSecPerFrame = reader.readLittleEndianInt(4);
	    bytesRead += 4;
	    int maxBytesPerSec = reader.readLittleEndianInt(4);
	    bytesRead += 4;
	    int paddingGranularity = reader.readLittleEndianInt(4);
	    bytesRead += 4;
	    int flags = reader.readLittleEndianInt(4);		// bit0 = AVIF_HASINDEX. Index chunk in file
	    bytesRead += 4;
	    int frames = reader.readLittleEndianInt(4);
	    bytesRead += 4;
	    int initFrames = reader.readLittleEndianInt(4);
	    bytesRead += 4;
	    int streams = reader.readLittleEndianInt(4);
	    bytesRead += 4;
	    // Chunk tags carry the stream number as two decimal digits
	    if ( streams < 0 || streams > 100 )
		throw new IOException("AVI invalid stream count : " + streams);
	    allocateStreams( streams );
	    int bufferSize = reader.readLittleEndianInt(4);
	    bytesRead += 4;
	    int width = reader.readLittleEndianInt(4);
	    bytesRead += 4;
	    int height = reader.readLittleEndianInt(4);
	    bytesRead += 4;
	    int reserved1 = reader.readLittleEndianInt(4);
	    bytesRead += 4;
	    int reserved2 = reader.readLittleEndianInt(4);
	    bytesRead += 4;
	    int reserved3 = reader.readLittleEndianInt(4);
	    bytesRead += 4;
	    int reserved4 = reader.readLittleEndianInt(4);
	    bytesRead += 4;

	    // Skip over rest of header if it is longer than what was read
	    if( len > bytesRead ) skipBytes ( len - bytesRead );

	    return len;

	}

	private int readHeaderChunk() throws IOException {
		int totalLen = 0;
		String type = reader.readString(4);
		totalLen += 4;
		int len;
		if ( type.equals("avih") )
			len = readAviHeader();
		else if ( type.equals("LIST") )
			len = readList();
		else
			len = skipChunk();
		// Total consumed is the 4-byte tag plus the 4-byte size field plus the body size, so an
		// avih of size 56 counts as 64 against the hdrl length.
		totalLen += len;
		totalLen += 4;
		return totalLen;
	}

	private void readHeaderList() throws IOException {
		String str = reader.readString(4);
		if ( !str.equals("LIST") )
			throw new IOException("AVI expected 'LIST' for hdrl got : " + str);
		int len = reader.readLittleEndianInt(4);
		String listType = reader.readString(4);
		len -= 4;
		if ( listType.equals("hdrl") ) {
			// Each child chunk's full size is subtracted until the hdrl body is used up.
			while ( len > 0 ) {
				len -= readHeaderChunk();
			}
		} else {
			throw new IOException("AVI expected 'hdrl' got : " + listType);
		}
	}

	private int readList() throws IOException {
		int len = reader.readLittleEndianInt(4);
		// The declared size is returned before the 4-byte type is subtracted, since the caller
		// counts the type as part of the body.
		int totalLen = len;
		String type = reader.readString(4);
		len -= 4;
		if ( type.equals("strl") ) {
			// Each strl list describes the next stream in order, so the strh and strf chunks
			// inside it write to this index.
			currentStream++;
			while ( len > 0 ) {
				len -= readStreamChunk();
			}
		} else
			skipBytes(len);
		return totalLen;
	}

	private	int readStreamFormat() throws IOException {

		int	totalLen = 0;

		int len = reader.readLittleEndianInt(4);

		// Rejects an strf that comes before avih or whose strl index is beyond the stream count
		// declared in avih.
		if ( streams == null || currentStream < 0 || currentStream >= streamCount )
			throw new IOException("AVI stream format without matching stream : " + currentStream);

		// Relies on an earlier strh in the same strl having set streamType.
		if ( streamType.equals("vids") ) {

			// Video format: 40 bytes of bitmap header fields are read and counted in totalLen.
			int info = reader.readLittleEndianInt(4);
			totalLen += 4;
			int width = reader.readLittleEndianInt(4);
			totalLen += 4;
			int height = reader.readLittleEndianInt(4);
			totalLen += 4;
			int planes = reader.readLittleEndianInt(2);
			totalLen += 2;
			int bitCount = reader.readLittleEndianInt(2);
			totalLen += 2;
			int compression = reader.readInt();
			totalLen += 4;
			int imageSize = reader.readLittleEndianInt(4);
			totalLen += 4;
			int pelsXMetre = reader.readLittleEndianInt(4);
			totalLen += 4;
			int pelsYMetre = reader.readLittleEndianInt(4);
			totalLen += 4;
			int colorsUsed = reader.readLittleEndianInt(4);
			totalLen += 4;
			int colorsImportant = reader.readLittleEndianInt(4);
			totalLen += 4;

			streams[currentStream] = new StreamInfo( streamType, streamHandler, rate, scale, duration, compression, width, height );

		} else if ( streamType.equals("auds") ) {

			// Wave format header
			int fourcc = reader.readLittleEndianInt(2);
			totalLen += 2;
			int channels = reader.readLittleEndianInt(2);
			totalLen += 2;
			int bytesPerSec = reader.readLittleEndianInt(4);
			totalLen += 4;
			int byteRate = reader.readLittleEndianInt(4);
			totalLen += 4;
			int blockAlign = reader.readLittleEndianInt(2);
			totalLen += 2;
			int samplesPerSec = reader.readLittleEndianInt(2);
			totalLen += 2;

			int extra = 0;
			// Audio format: 16 bytes of wave fields are always read; a format longer than 16 bytes
			// also yields a 2-byte extra field, and any bytes past that are skipped below.
			if ( len > 16 ) {
				extra = reader.readLittleEndianInt(2);
				totalLen += 2;
			}

			streams[currentStream] = new StreamInfo( streamType, streamHandler, rate, scale, duration,
													fourcc, bytesPerSec, samplesPerSec, channels) ;

		} else {
			// Other stream types keep only the strh values.
			streams[currentStream] = new StreamInfo( streamType, streamHandler, rate, scale, duration ) ;
		}
		
		// Skip over rest of format if it is longer than what was read
		if( len > totalLen ) skipBytes( len - totalLen );

		// Returns the declared size so readStreamChunk's accounting matches the bytes consumed,
		// including the skipped tail.
		return len;
	}

	private int readStreamHeader() throws IOException {

	    int totalLen = 0;

	    // Reads 48 bytes of fixed strh fields, then skips the rest of the declared size.
	    int len = reader.readLittleEndianInt(4);
	    String type = reader.readString(4);
	    totalLen += 4;
	    String handler = reader.readString(4);
	    totalLen += 4;
	    int flags = reader.readLittleEndianInt(4);
	    totalLen += 4;
	    int priority = reader.readLittleEndianInt(4);
	    totalLen += 4;
	    int initFrames = reader.readLittleEndianInt(4);
	    totalLen += 4;
	    long rate = reader.readLittleEndianInt(4);
	    totalLen += 4;
	    long scale = reader.readLittleEndianInt(4);
	    totalLen += 4;
	    int start = reader.readLittleEndianInt(4);
	    totalLen += 4;
	    int numFrames = reader.readLittleEndianInt(4);
	    totalLen += 4;
	    int suggestedBufferSize = reader.readLittleEndianInt(4);
	    totalLen += 4;
	    int quality = reader.readLittleEndianInt(4);
	    totalLen += 4;
	    int sampleSize = reader.readLittleEndianInt(4);
	    totalLen += 4;
	    // Kept in fields because the StreamInfo is only built when the matching strf chunk
	    // follows.
	    streamType = type;
	    streamHandler = handler;
	    this.rate = rate;
	    this.scale = scale;
	    duration = 0;
	    if ( scale != 0 ) {
		// Computed in long arithmetic since rate and scale are long; for example rate 1, scale 2
		// and numFrames 10 give 1000*1*10/2 = 5000. A scale of 0 leaves duration 0 and skips the
		// division.
		duration = 1000 * rate * numFrames / scale;
		if ( duration > maxDuration )
		    maxDuration = duration;
	    }
	    if( len > totalLen ) skipBytes( len - totalLen );
	    return len;
	}

	private int readStreamChunk() throws IOException {
		int totalLen = 0;
		String tag = reader.readString(4);
		totalLen += 4;
		int len = 0;
		if ( tag.equals("strh") )
			len = readStreamHeader();
		else if ( tag.equals("strf") )
			len = readStreamFormat();
		else
			len = skipChunk();
		totalLen += len;
		totalLen += 4;
		return totalLen;
	}

	synchronized public int readStream(int streamNum, byte[] output, int offset, int len ) throws IOException {

	    int	result = -1;

	    // A null queue means the stream was never enabled or was released; the method then returns
	    // -1 without reading.
	    if ( pendingPackets[streamNum] != null ) {
		// Ensure there is something in a queue for this stream
		while ( pendingPackets[streamNum].isEmpty() ) {
		    // Chunks for other enabled streams are queued while searching, so interleaved data is
		    // kept for those streams.
		    ByteChunkStream next = readChunk();
		    if ( next == null )
			break;
		
		    // Once read off disc, either goes into a queue, or discard if nobody wants it.
		    if ( next.length >= 0 && next.length < streamCount && pendingPackets[next.length] != null )
			pendingPackets[next.length].addElement(next);
		}

		// If the queue is still empty the movi list is exhausted and -1 is returned; otherwise the
		// head packet serves the read and is removed once fully consumed, so one packet may take
		// several calls.
		if ( !pendingPackets[streamNum].isEmpty() ) {
		    ByteChunkStream nextPacket = (ByteChunkStream) pendingPackets[streamNum].firstElement();
		    result = nextPacket.read(output, offset, len);
		    if ( nextPacket.atEnd() )
			pendingPackets[streamNum].removeElementAt(0);
		}
	    }

	    return result;
	}

	// Enables a stream; only allowed before the header is finished
	synchronized public void enableStream( int streamNum ) {
		// Enabling allocates the queue that chunks are routed into; calling it again replaces the
		// queue and drops what it held.
		if ( headerFinished )
			throw new IllegalStateException();
		streamActive[streamNum] = true;
		pendingPackets[streamNum] = new Vector();
	}

	final private void skipBytes( int amount ) throws IOException {
	    // The reader skips by bits, so bytes are converted with int arithmetic.
	    reader.skipBits( amount*8 );
	}

	private int skipChunk() throws IOException {
		// Returns the body size only; callers add the 8 bytes of tag and size field.
		int len = reader.readLittleEndianInt(4);
		skipBytes(len);
		return len;
	}

}
