/*
 * Builds an initial object descriptor for up to one audio track and one video track. Its
 * scene-description stream and object-descriptor stream are carried inline as base64 data URIs.
 * The constructor turns each present track's MediaHandler into a HandlerWithEsId and passes both
 * to buildStreams. buildStreams encodes the scene bytes and the per-track descriptor bytes, wraps
 * each in a ByteSource through createStream, and assembles accessUnit from them, which getBytes
 * then serializes. The static classifyStream and its helpers separately grade an existing
 * ByteSource's codec as -1 or a non-negative class.
 */
package unnamed;

public class Mpeg4DataUriSource {

    /**
     * Scene stream with id 2, whose URI embeds bifsBytes.
     */
    private ByteSource bifsStream;
    /**
     * Descriptor stream with id 1, whose URI embeds odBytes.
     */
    private ByteSource odStream;
    /**
     * Set at the end of buildStreams; getBytes returns null while it is unset.
     */
    public InitialObjectDescriptor accessUnit;
    public byte[] bifsBytes;
    public byte[] odBytes;
    
    public Mpeg4DataUriSource(int audioTrackId,
    		MediaHandler audioHandler,
    		int videoTrackId,
    		MediaHandler videoHandler)
    {
        HandlerWithEsId audioParams = null;
        HandlerWithEsId videoParams = null;
        
        // A zero track id or a null handler both skip the track, leaving its parameters null so
        // buildStreams and buildOdBytes omit it.
        if (audioTrackId == 0 || audioHandler == null)
        {
            // no audio track
        }
        else {
            // Bitrates are narrowed to int with a cast, and the decoder info is converted to bytes
            // here; createStream later drops the first two of those bytes.
            audioParams = new HandlerWithEsId(audioTrackId,
            		5, //5 for audio
            		64, //64 for MPEG-4 audio
            		audioHandler.bufferSize,
            		(int)audioHandler.avgBitrate,
            		(int)audioHandler.maxBitrate,
            		audioHandler.decoderInfo != null ? audioHandler.decoderInfo.toBytes() : null,
            				null);
        }
        
        if (videoTrackId == 0 || videoHandler == null)
        {
            // no video track
        }
        else {
            videoParams = new HandlerWithEsId(videoTrackId,
            		4, //4 for video
            		32, //32 for mp4v
            		videoHandler.bufferSize,
            		(int)videoHandler.avgBitrate,
            		(int)videoHandler.maxBitrate,
            		videoHandler.decoderInfo != null ? videoHandler.decoderInfo.toBytes() : null,
            				null);
        }
        
        buildStreams(audioParams, videoParams);
    }
    
    /*
     * Returns 0 if the audio object type, channel count and sampling frequency are supported, else -1.
     */
    private static int checkCodecSupport(int objectType,
    		int numChannels,
    		int samplingFrequency)
    {
    	int result=-1;
    	
    	boolean supported = false;
    	// The switch only marks the object type as listed (2, 4, 6, 8, 17, 19, 20, 24), and the
    	// test after it decides the result. So (2, 2, 44100) gives 0, while (2, 6, 44100) or (5,
    	// 2, 44100) gives -1.
    	switch (objectType) {
 
        case 2:
        	result = 0;
        	supported = true;
        	break;
        	
        case 4:
        	result = 0;
        	supported = true;
        	break;
        	
        case 6:
        	result = 0;
        	supported = true;
        	break;
        	
        case 8:
        	result = 0;
        	supported = true;
        	break;
        	
        case 17:
        	result = 0;
        	supported = true;
        	break;
        	
        case 19:
        	result = 0;
        	supported = true;
        	break;
        	
        case 20:
        	result = 0;
        	supported = true;
        	break;
        	
        case 24:
        	result = 0;
        	supported = true;
        	break;
            
        default:
        	result = -1;
        	supported = false;
        }
    	    	
        // Both limits are inclusive: 2 channels and 48000 pass, while 3 channels or 48001 fail.
        if (supported == true &&
        		numChannels <= 2 &&
        		samplingFrequency <= 48000) {
        	result = 0;
        }
        else {
        	result = -1;
        }
    	
    	return result;
    }
    
    /**
     * Wraps a HandlerWithEsId in a ByteSource with a fresh MediaHandler and CodecConfig. When
     * trackId equals the handler's own esId, the three-argument ByteSource is used. Otherwise
     * trackId is passed as a fourth argument, which buildOdBytes does for the video track whenever
     * audio is present with a different id.
     */
    private ByteSource createStream(HandlerWithEsId handlerAndTrackID,
    		int trackId)
    {
        PayloadBox audioSpecificConfig = null;
        
        // Precondition: a non-null decoderSpecificInfo must hold at least two bytes; a 7-byte
        // array yields a 5-byte payload starting at offset 2.
        if (handlerAndTrackID.decoderSpecificInfo != null)
        {
            // skip the first two bytes of the decoder specific info
            audioSpecificConfig = new PayloadBox(handlerAndTrackID.decoderSpecificInfo, 2, handlerAndTrackID.decoderSpecificInfo.length - 2);
        }
        MediaHandler handler = new MediaHandler(handlerAndTrackID.objectType,
        		handlerAndTrackID.streamType,
        		handlerAndTrackID.bufferSize,
        		handlerAndTrackID.avgBitrate,
        		handlerAndTrackID.maxBitrate,
        		audioSpecificConfig);        		
        CodecConfig codecConfig = new CodecConfig();
        if (handlerAndTrackID.esId == trackId) {
            return new ByteSource(handlerAndTrackID.esId, handler, codecConfig);
        }
        else
            return new ByteSource(handlerAndTrackID.esId, handler, codecConfig, trackId);
    }
    
    /**
     * Encodes a scene description whose container gets a child built with 1 when audio is present
     * and a child built with 2 when video is present. Returns exactly the written bytes, or null
     * if writing throws RouteParseException.
     */
    private byte[] encodeDescriptor(boolean hasAudio,
    		boolean hasVideo,
    		ExtendedBitfieldHeader header)
    {
        ElementList elements = new ElementList();  
        LinkedNode editsContainer = new DefaultLinkedNode();
        elements.addElement(new DescriptorEncoder(editsContainer));
        
        if (hasAudio) {
            editsContainer.addChild(Mp4Player.createClipBox(1));
        }
        if (hasVideo) {
            editsContainer.addChild(Mp4Player.createAudioSequence(2));
        }
        
        try
        {
            // 256 is only the starting capacity; just the first getBytesRead() bytes are copied
            // out, so the returned array has no trailing unused space.
            BitBuffer bitBuffer = new BitBuffer(256);
            elements.write(bitBuffer, header, null);
            int bytesRead = bitBuffer.getBytesRead();
            byte result[] = new byte[bytesRead];
            System.arraycopy(bitBuffer.buffer, 0, result, 0, bytesRead);
            return result;
        }
        catch (RouteParseException e)
        {
            return null;
        }
    }
    
    /**
     * Each payload is encoded before its data URI and its stream are built, because both use it;
     * the buffer size is twice the byte length, for example 80 for a 40-byte payload.
     */
    private void buildStreams(HandlerWithEsId audioHandler,
    		HandlerWithEsId videoHandler)
    {
        // The same header object is passed to encodeDescriptor and then serialized as the scene
        // stream's decoder info.
        ExtendedBitfieldHeader header = new ExtendedBitfieldHeader(0, 0 ,false);
        
        bifsBytes = 
        	encodeDescriptor(audioHandler != null,	
        			videoHandler != null,
        					header);

        StringBuffer buf = new StringBuffer();
        buf.append("data:application/mpeg4-bifs-au;base64,");
        // The byte count is passed explicitly so the whole array is encoded onto one line after
        // the data URI prefix.
        buf.append(SingleLineBase64.encode(bifsBytes.length, bifsBytes));
        
        HandlerWithEsId esHandler = new HandlerWithEsId(2/*bifs track Id*/,
        		3, //scene description stream
        		2,
        		2*bifsBytes.length,0,0,
        		header.toBytes(),
        		null);
        // Passing the handler's own esId selects the three-argument ByteSource form.
        bifsStream = createStream(esHandler, esHandler.esId);
        
        // Object descriptor stream including the ES descriptors of the tracks.
        bifsStream.setUri(buf.toString());
        odBytes = buildOdBytes(audioHandler, 
        		videoHandler);
        
        buf = new StringBuffer();
        buf.append("data:application/mpeg4-od-au;base64,");
        buf.append(SingleLineBase64.encode(odBytes.length, odBytes));
        
        
        
        esHandler = new HandlerWithEsId(1,
        		1,  //object descriptor stream
        		2,
        		2*odBytes.length,0,0,
        		null,
        		null);
        
        
        odStream = createStream(esHandler, esHandler.esId);
        
        odStream.setUri(buf.toString());
        // Uses id 1 with both inline streams; this is the value getBytes serializes.
        accessUnit = new InitialObjectDescriptor(1, bifsStream, odStream);
    }
    
    
    /**
     * Returns descriptor bytes with an entry tagged 1 for audio and 2 for video, or null on
     * Mp4FormatException.
     */
    private byte[] buildOdBytes(HandlerWithEsId audioHandler, HandlerWithEsId videoHandler)
    {
        // firstStreamId is the audio esId when audio exists, else the video esId. With audio 101
        // and video 201, the video ByteSource receives 101 as its extra track id, while audio
        // keeps the short form.
        int firstStreamId = 0;
        if (audioHandler != null && true)
            firstStreamId = audioHandler.esId;
        if (videoHandler != null && firstStreamId == 0)
            firstStreamId = videoHandler.esId;
        
        EntryListRecord od = new EntryListRecord();
        try
        {
        	
        	//create object descriptor with the audio es descriptor and the video es descriptor
            if (audioHandler != null)
                od.addEntry(new NodeCommand(1, createStream(audioHandler, firstStreamId)));
            if (videoHandler != null)
                od.addEntry(new NodeCommand(2, createStream(videoHandler, firstStreamId)));
            return od.toBytes();
        }
        catch (Mp4FormatException e)
        {
            return null;
        }
    }
    
    /**
     * Returns -1 unless the descriptor is object type 32 with stream type 4, or object type 64
     * with stream type 5, and also carries the matching decoder info class. Video needs an
     * ESDescriptor with format type 1 and is graded by its profileLevel. Audio is graded by
     * checkCodecSupport, using the audio object type, getDelay() in the channel-count slot and the
     * sampling frequency. Any exception, including one from a null track, ends in -1.
     */
    public static int classifyStream(ByteSource objectDescriptor)
    {
        int handlerType = -1;
        try
        {
            int objectType = objectDescriptor.getObjectType();
            int streamType = objectDescriptor.getStreamType();
            if (objectType == 32 && streamType == 4)
            {
                PayloadBox sampleDescription = objectDescriptor.track.decoderInfo;
                if (sampleDescription instanceof ESDescriptor)
                {
                    ESDescriptor esDescription = (ESDescriptor)sampleDescription;
                    if (esDescription.decoderConfig.formatType == 1) {
                        handlerType = classifyObjectType(esDescription.profileLevel);
                    }
                }
            }
            else if (objectType == 64 && streamType == 5)
            {
                PayloadBox sampleDescription = objectDescriptor.track.decoderInfo;
                if (sampleDescription instanceof AudioSpecificConfig) {
                    AudioSpecificConfig audioSpecificConfig = (AudioSpecificConfig)sampleDescription;
                    handlerType = checkCodecSupport(audioSpecificConfig.audioObjectType, audioSpecificConfig.getDelay(), (audioSpecificConfig.samplingFrequency));
                }
            }
        }
        catch (Exception e) {}
        return handlerType;
    }
    
    public byte[] getBytes()
    {
        if (accessUnit != null)
        	return accessUnit.toBytes();
        else
            return null;
    }
    
    /**
     * Maps 1 and 8 to 0; maps 2, 3, 240 to 243 and 247 to 1; maps every other value to -1.
     */
    private static int classifyObjectType(int objectType)
    {
        switch (objectType)
        {
        case 1: 
        case 8: 
            return 0;
        case 2: 
        case 3: 
        case 240: 
        case 241: 
        case 242: 
        case 243: 
        case 247: 
            return 1;
        }
        return -1;
    }
}
