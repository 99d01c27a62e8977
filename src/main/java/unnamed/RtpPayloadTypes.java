/*
 * Holds parallel tables of RTP media type, encoding name, static payload number, clock rate,
 * object type and stream type, all indexed by the same kind index from 0 to 15. selectKind maps a
 * stream type and codec type to that index. The getters read one column for an index, returning
 * "unknown", -1 or 0 when the index is out of range. The lookup helpers combine both steps, for
 * example turning a stream and codec pair into a static payload number.
 */
package unnamed;

public class RtpPayloadTypes
{
    /**
     * Entry i of every table describes the same encoding, so all six arrays must keep 16 entries
     * in the same order.
     */
    private static final String mediaTypes[] =
    {
            "audio", "audio", "image", "video", "video", "video", "application",
            "video", "audio", "audio", "application", "application",
            "application", "video" ,"audio", "audio"
    };


    private static final String encodingNames[] =
    {
            "G723", "MPA", "JPEG", "MPV", "H263", "H263-1998", "parityfec",
            "MP4V-ES", "mpeg4-generic", "MP4A-LATM", "mpeg4-flexmux",
            "mpeg4-bifs", "mpeg4-od", "enc-generic-mp4",
            "enc-generic-mp4" ,"enc-generic-mp4"
    };

    // static RTP payload types, -1 where the payload type is dynamic
    private static final int payloadTypeNumbers[] =
    {
            4, 14, 26, 32, 34, -1,
            -1, -1,
            -1, -1,
            -1, -1, -1, -1, -1, -1
    };

    /**
     * Only indices 0 to 4, the entries with static payload numbers, have a clock rate; the others
     * hold -1.
     */
    private static final int clockRates[] =
    {
            8000, 90000, 90000, 90000, 90000,
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1
    };

    private static final int objectTypes[] =
    {
            0xc1, 0x6b, 0x6c, 0x6a, 0xc2, 0xc2, 0, 0x20,
            0x40, 0x40, 0, 0xff, 0xff, 0x20, 0x40, 0x6b
    };

    private static final int streamTypes[] =
    {
            5, 5, 4, 4, 4, 4, 0, 4,
            5, 5, 0, 3, 1, 4, 5, 5
    };


        
    /**
     * Uses the non-encrypted, no-audio-profile branches, so stream type 5 with codec 64 always
     * resolves to 8.
     */
    private static final int resolveKind(int stream_type, int object_type)
    {
        return selectKind(stream_type, object_type, false, false);
    }


    /**
     * Returns the kind index, or -1 when there is none. Stream types 1 and 3 ignore the codec. For
     * types 4 and 5 the codec picks the entry, and the flags only choose among the encrypted, LATM
     * and generic variants. Examples: (5, 64, false, true) gives 9, (4, 32, true, false) gives 13,
     * and (4, 200, false, false) gives -1.
     */
    public static int selectKind(int esType, int codecType, boolean encrypted, boolean providedAudioProfile)
    {
        switch (esType)
        {
                
            case 1:
                return 12; // mpeg4-od
                
            case 3:
                return 11; // mpeg4-bifs
                
            case 4:
                switch (codecType)
                {
                    case 32:
                        if (encrypted)
                            return 13; // enc-generic-mp4
                        else
                            return 7; // MP4V-ES
                            
                    case 96:
                    case 97:
                    case 98:
                    case 99:
                    case 100:
                    case 101:
                    case 106:
                        return 3; // MPV
                        
                    case 108:
                        return 2; // JPEG
                        
                    case 194:
                        return 5; // H263-1998

                    default:
                        return -1;
                }
                
                
            case 5:
                switch (codecType)
                {
                    case 64:
                        if (encrypted)
                            return 14; // enc-generic-mp4
                        else if (providedAudioProfile)
                            return 9; // MP4A-LATM
                        else
                            return 8; // mpeg4-generic
                            
                    case 102:
                    case 103:
                    case 104:
                    case 105:
                    case 107:
                        if (encrypted)
                            return 15; // enc-generic-mp4
                        else
                            return 1; // MPA
                            
                    case 193:
                        return 0; // G723
                            
                    default:
                        return -1;
                }
            // The inner switches always return, so only unlisted stream types reach this point.
            default :
                break;
        }
        return -1;
    }

    /**
     * Matching ignores case and returns the first hit, so "enc-generic-mp4", which appears three
     * times, always resolves to 13.
     */
    public static int indexOfEncoding(String encodingName)
    {
        for (int i = 0; i < encodingNames.length; i++)
            if (encodingNames[i].equalsIgnoreCase(encodingName))
                return i;
                
        return -1;
    }


    /**
     * The first match wins, so passing -1 returns 5, the first entry with a dynamic payload.
     */
    public static int indexOfPayloadType(int payloadType)
    {
        for (int i = 0; i < payloadTypeNumbers.length; i++)
            if (payloadTypeNumbers[i] == payloadType)
                return i;
                
        return -1;
    }

    public static String getMediaType(int id)
    {
        if (id >= 0 && id < mediaTypes.length)
            return mediaTypes[id];
        else
            return "unknown";
    }
        
        
    public static String getEncodingName(int id)
    {
        if (id >= 0 && id < encodingNames.length)
            return encodingNames[id];
        else
            return "unknown";
    }
        
        
    public static int getClockRate(int id)
    {
        if (id >= 0 && id < clockRates.length)
            return clockRates[id];
        else
            return -1;
    }
        
        
    public static int getPayloadType(int id)
    {
        if (id >= 0 && id < payloadTypeNumbers.length)
            return payloadTypeNumbers[id];
        else
            return -1;
    }
        
        
    public static int getObjectType(int id)
    {
        if (id >= 0 && id < objectTypes.length)
            return objectTypes[id];
        else
            return 0;
    }

    /**
     * Reads the streamTypes column; index 11 gives 3.
     */
    public static int getProfileLevel(int id)
    {
        if (id >= 0 && id < streamTypes.length)
            return streamTypes[id];
        else
            return 0;
    }


    /**
     * Example: (5, 193) resolves to index 0 and returns 4, while (4, 32) resolves to 7, whose
     * entry is -1.
     */
    public static int lookupPayloadType(int stream_type, int object_type)
    {
        int i = resolveKind(stream_type, object_type);
        if (i >= 0 && i < payloadTypeNumbers.length)
            return payloadTypeNumbers[i];
        else
            return -1;
    }


    /**
     * True both when the pair has no kind and when its kind has only a dynamic payload number.
     */
    public static boolean isUnsupported(int kind, int payloadType)
    {
        return (lookupPayloadType(kind, payloadType) == -1);
    }


    /**
     * Takes a kind index, not a payload number, and is true only for indices 0 to 4.
     */
    public static boolean isStaticPayload(int payloadType)
    {
        return (getPayloadType(payloadType) != -1);
    }
        
}
