/*
 * Reads samples from a FileTrackReader and splits them into RTP packet entries through a
 * TrackSource payload formatter. The constructor resets the source and runs initialize. initialize
 * picks the payload kind from RtpPayloadTypes, sets the payload number and clock rate, builds the
 * MediaDescription and formatter, and may measure the gap between the first two samples. nextFrame
 * then pulls samples on demand and keeps a partly sent sample in frameBuffer across calls; flush
 * closes the source.
 */
package unnamed;

import java.io.IOException;
import java.util.Date;

public class RtpSampleReader {

    public double startOffset;
    private int bitrate;
    private int channels;
    public int codecId;
    public int codecType;
    public int timeBase;
	public int maxClockRate;
    public MediaDescription packetizer;
	
    private byte[] frameBuffer;
    /**
     * Starts from the low 16 bits of the wall-clock milliseconds and is incremented once per
     * packet entry.
     */
    private int ssrc;
    private boolean isStatic;
    private boolean isEncrypted;
    private int payloadTypeCode;
	private int readOffset;
	private int readLimit;
	private int frameSize;
	private FileTrackReader source;
	private int channelId;
	private int trackIndex;
	private boolean keyFrame;
	private MediaHandler streamInfo;
	private byte[] extraData;
	private TrackSource payloadFormatter;
	private double frameDuration;
    private int readFlags;
    private long timestamp;
    /**
     * Stays 0 unless initialize finds two samples to measure.
     */
    private double frameGap = 0;

    public RtpSampleReader(FileTrackReader source, int channelId, int trackIndex, boolean isEncrypted)
    throws IOException
    {
		this.source = source;
		this.channelId = channelId;
		this.trackIndex = trackIndex;
        this.isEncrypted = isEncrypted;
        this.source.reset();
        initialize();
	}
    
    public void flush()
    throws IOException
    {
    	source.close();
    }
    
    /*
     * Bitrate used when the handler does not give an average bitrate.
     */
    private int defaultBitrate(int esType,
    		int codecType)
    {
    	int result = -1;
        // Stream types 1 and 3 give 40000. Type 4 gives 40000 for codec 108, 384000 for codecs 32
        // and 194, and 8000 otherwise. Type 5 and any other type give 8000.
        switch (esType)
        {
        case 5: 
            switch (codecType)
            {
            case 193: 
            	result = 8000;
                break;
            default: 
            	result = 8000;
            }
            break;
        case 1: 
        	result = 40000;
        	break;
        case 3: 
        	result = 40000;
        	break;
        case 4: 
            switch (codecType)
            {
            case 108: 
            	result = 40000;
                break;
            case 32: 
            	result = 384000;
                break;
            case 194: 
            	result = 384000;
                break;
            default:
            	result = 8000;
            }
            break;
        default: 
        	result = 8000;
        }
        return result;
    }
    
    
    /**
     * Adds startOffset, which initialize takes from the source's media duration, to the track's
     * current media time.
     */
    public double getPlayTime()
    throws IOException, DataIOException
    {
        return getTimestamp()
        + startOffset;
    }
    
    /**
     * Returns null only when no sample remains at the start of a call. Otherwise it returns one
     * SampleTable whose entries each carry part of the current data.
     */
    public SampleTable nextFrame()
    throws IOException
    {
        if (frameBuffer == null)
        {
        	//read the sample
            FileChunk sample = source.readNextSample();
            if (sample == null)
                return null;
            frameBuffer = sample.getData();
            readOffset = 0;
            readLimit = sample.size;
            readFlags = sample.flags;
            keyFrame = sample.isKeyFrame();
            timestamp = sample.timestamp;
            // maxClockRate scales the sample start time, so with a rate of 90000 a start time of
            // 0.5 gives 45000.
            frameSize = (int)Math.rint(sample.startTime*maxClockRate);
            prependHeader();
        }
        SampleTable packet = new SampleTable(frameSize);
        // Each entry consumes one ssrc value, so the counter advances per packet, not per sample.
        SampleWriter2 rp = packet.addEntry(channelId, ssrc++, trackIndex, payloadFormatter);
        while (frameBuffer != null)
        {
            int cut = 
            	rp.writeSample(frameBuffer, 
            		readOffset, 
            		readFlags, 
                    keyFrame, 
					timestamp);
            readOffset += cut;
            // A negative timestamp is left unchanged; otherwise it advances by the number of bytes
            // written.
            if (timestamp >= 0L)
                timestamp += cut;
            // A zero-length write ends the call with frameBuffer kept, so the next call resumes
            // from readOffset instead of reading a new sample.
            if (cut == 0)
                break;
            // When the current sample is used up, the next one is loaded and written into the same
            // entry rp; only a partial write opens a new entry.
            if (readOffset == readLimit)
            {
            	//Continue with the next sample (if there is one)
                FileChunk sample = source.readNextSample();
                if (sample == null)
                {
                    // Clearing frameBuffer makes the next call read a fresh sample, and that call
                    // returns null if the source is then empty.
                    frameBuffer = null;
                    break;
                }
                frameBuffer = sample.getData();
                readOffset = 0;
                readLimit = sample.size;
                readFlags = sample.flags;
                keyFrame = sample.isKeyFrame();
                timestamp = sample.timestamp;
                frameSize = (int)Math.rint(sample.startTime*maxClockRate);
            }
            else
            {
            	//split the frame into multiple RTP packets.
                rp = packet.addEntry(channelId, ssrc++, trackIndex, payloadFormatter);
            }

        }
        return packet;
    }
    
    public double getTimestamp()
    	throws IOException, DataIOException
    {
    	return source.getTrackMediaTime();
    }
    
    /**
     * Runs right after source.reset(), and its steps depend on each other in order.
     * payloadTypeCode decides whether the payload number and clock rate come from the table.
     * maxClockRate must be final, including raiseMaxClock, before the dynamic MediaDescription is
     * built with it.
     */
    private void initialize ()
    	throws IOException 
    {
		ssrc = (int) (new Date().getTime() & 0x0ffff);
		
        streamInfo = source.sampleEntry.track;
		
		codecType= streamInfo.streamType;      //the stream type from the MediaHandler, called streamInfo
		codecId = streamInfo.objectType;  //the object type from the MediaHandler, called streamInfo
		
		PayloadBox decoderInfo = streamInfo.decoderInfo;  //decoder info from MediaHandler
		
		if (decoderInfo != null)
		{
			extraData = decoderInfo.getPayload();  //extra data is the decoder specific info.
		}
		// source.hasSyncSamples fills selectKind's encrypted parameter and isEncrypted fills its
		// providedAudioProfile parameter; for stream type 5 and codec 64 with both false, the kind
		// is 8.
		payloadTypeCode = RtpPayloadTypes.selectKind(codecType, codecId, source.hasSyncSamples, isEncrypted); //get the payload type code
								
		if (RtpPayloadTypes.isStaticPayload(payloadTypeCode)) //if the payload type code is a static payload type
			isStatic = true; //then the payload type is static
		
		//set payload type
		if (isStatic) {
			// For a static kind, the channelId passed in is replaced by the table's payload
			// number, for example 4 for kind 0.
			channelId = RtpPayloadTypes.getPayloadType(payloadTypeCode);
		}
		timeBase = source.getTrackIndex();
		frameDuration = source.getDuration();
		startOffset = source.getMediaDuration();
		if (isStatic)
			maxClockRate = RtpPayloadTypes.getClockRate(payloadTypeCode);
		else
			maxClockRate = source.getSampleRate();

		channels = streamInfo.bufferSize;

		bitrate = (int)streamInfo.avgBitrate;
		// A zero average bitrate falls back to defaultBitrate, for example 384000 for stream type
		// 4 with codec 32.
		if (bitrate == 0) bitrate = defaultBitrate(codecType, codecId);
		source.startTime = bitrate;
		
        // Applies only to codec 0x20 and lifts the rate to at least 90000, so a source rate of
        // 30000 becomes 90000.
        raiseMaxClock(90000);
		if (isStatic) {
			packetizer = new MediaDescription(payloadTypeCode,
					timeBase,
					extraData);
		}
		else { //dynamic payload type
			packetizer = new MediaDescription(payloadTypeCode,
					timeBase,
					extraData,
					channelId,
					maxClockRate);
		}
		if (decoderInfo instanceof AudioSpecificConfig) {
			AudioSpecificConfig audioSpecificConfig = 
				((AudioSpecificConfig) decoderInfo);
			
			packetizer.channelCount = audioSpecificConfig.getDelay();
		}
		
		//the formatter for the payload type code, with the decoder specific info
		payloadFormatter = TrackSource.create(payloadTypeCode, decoderInfo);
		
		// A kind with no formatter fails construction with an IOException naming the stream.
		if (payloadFormatter == null)
			throw new IOException("No RTP payload available for " + StreamTypes.describeStreamType(codecType, codecId));
		
		//initialize the payload formatter with the description of the payload to be formatted
		payloadFormatter.init(packetizer);
		
		if (source.hasSyncSamples) {
			packetizer.resetKey();
			source.getSampleSizeTable();
			byte[] saltingKey = null;
			
			if (saltingKey != null) { //has salting key
			    for (int j = 0; j < saltingKey.length; j++)
			        if (saltingKey[j] != 0) {
			                //add the salting key
			        	packetizer.addAttribute("saltingkey", MediaDescription.toHex(saltingKey));
			        	break;
			        }
			}
		}
		
		// The source is reset again afterwards so nextFrame starts with the first sample; with
		// only one sample, frameGap stays 0.
		if (codecId == 0x20||codecId == 0xc2 || codecType == 0x05) {
			// measure the gap between the first two samples
			source.reset();
			FileChunk firstSample = source.readNextSample();
			FileChunk second_sample = source.readNextSample();
        	source.reset();
			if (second_sample != null)
				frameGap = second_sample.startTime - firstSample.startTime;
		}

		
    }
    
    public boolean isDynamic()
    {
        return !isStatic;
    }
    
    // prepends the decoder specific info to the sample data
    private void prependHeader()
    {
        // Precondition: extraData must be set, which needs decoder info. For example, 20 header
        // bytes placed before a 1000-byte sample give readLimit 1020, and readFlags becomes -1 for
        // the combined buffer.
        if ((payloadFormatter instanceof SingleBufferSampleStore) && (codecId == 0x20))
        {
            int _readLimit = readLimit + extraData.length;
            byte[] _buf = new byte[_readLimit];
            System.arraycopy(extraData, 0, _buf, 0, extraData.length);
            System.arraycopy(frameBuffer, 0, _buf, extraData.length, readLimit);
            frameBuffer = _buf;
            readLimit = _readLimit;
            readFlags = -1;
        }
    }
    
    /**
     * Only ever raises the rate, never lowers it, and only for codec 0x20.
     */
    private void raiseMaxClock(int _maxClockRate)
    {
        if ((codecId == 0x20) && (_maxClockRate > maxClockRate)) {
            maxClockRate = _maxClockRate;
        }
    }
}
