/*
 * Holds a mux configuration that maps programs and layers to a flat stream index, each stream
 * carrying an AudioSpecificConfig and a frame-length type, and reads or writes it as a bit field
 * through a BitBuffer. read fills the flat per-stream arrays while walking programs and layers,
 * and write walks streamIds in the same order, so the field order of the two must stay identical.
 * A table built by the field constructor or fromCodec is checked by validate, which also fills the
 * program and layer lookups. read and write handle audioMuxVersion 0 only; for version 1 they stop
 * after the version bit.
 */
package unnamed;

public final class ChannelMapTable {
    public int audioMuxVersion;
    public boolean allStreamsSameTimeFraming;
    public int numSubFrames;
    public int numProgram;
    public int numLayer;
    /**
     * Program number of each flat stream index, paired with layerIndices for the layer number;
     * both hold at most 16 streams.
     */
    private int[] progIndices;
    private int[] layerIndices;
    /**
     * streamIds[program][layer] gives the flat stream index used by every per-stream array.
     */
    private int[][] streamIds;
    private int[] frameLengthTypes;
    private int[] bufferFullness;
    /**
     * A stream that reuses the previous stream's config holds the same object reference, which
     * write compares to decide the reuse flag.
     */
    private AudioSpecificConfig[] configs;
    private int[] frameLengths;
    private int[] celpTableIndices;
    private int[] hvxcTableIndices;
    public boolean otherDataPresent;
    public int otherDataLenBits;
    private boolean crcCheckPresent;
    private int crcCheckSum;

    /**
     * The 16-entry arrays allocated first are replaced by the passed arrays, except progIndices
     * and layerIndices, which validate fills from ids; every index in ids must therefore be below
     * 16.
     */
    public ChannelMapTable(int muxVersion, boolean sameTimeFraming, int subFrames, int programs, int[][] ids, AudioSpecificConfig[] codecs, int[] lengthTypes, int[] fullness, int[] lengths, int[] celpIndices, int[] hvxcIndices, int otherDataBits, boolean crcPresent) {
        progIndices = new int[16];
        layerIndices = new int[16];
        frameLengthTypes = new int[16];
        bufferFullness = new int[16];
        configs = new AudioSpecificConfig[16];
        frameLengths = new int[16];
        celpTableIndices = new int[16];
        hvxcTableIndices = new int[16];
        audioMuxVersion = muxVersion;
        allStreamsSameTimeFraming = sameTimeFraming;
        numSubFrames = subFrames;
        numProgram = programs;
        streamIds = ids;
        configs = codecs;
        frameLengthTypes = lengthTypes;
        bufferFullness = fullness;
        frameLengths = lengths;
        celpTableIndices = celpIndices;
        hvxcTableIndices = hvxcIndices;
        otherDataLenBits = otherDataBits;
        crcCheckPresent = crcPresent;
        validate();
    }

    public ChannelMapTable(BitBuffer bitB) {
        progIndices = new int[16];
        layerIndices = new int[16];
        frameLengthTypes = new int[16];
        bufferFullness = new int[16];
        configs = new AudioSpecificConfig[16];
        frameLengths = new int[16];
        celpTableIndices = new int[16];
        hvxcTableIndices = new int[16];
        read(bitB);
    }

    /**
     * Builds the simplest table: one program with one layer mapped to stream 0, frame-length type
     * 0, buffer fullness 255, no other data and no CRC.
     */
    public static ChannelMapTable fromCodec(AudioSpecificConfig asc) {
        int[][] ids = new int[1][1];
        int[] layerIds = new int[1];
        layerIds[0] = 0;
        ids[0] = layerIds;
        AudioSpecificConfig[] codecs = new AudioSpecificConfig[1];
        codecs[0] = asc;
        int[] lengthTypes = new int[1];
        lengthTypes[0] = 0;
        int[] fullness = new int[1];
        fullness[0] = 255;
        int[] lengths = new int[1];
        int[] celpIndices = new int[1];
        int[] hvxcIndices = new int[1];
        return new ChannelMapTable(0, true, 1, 1, ids, codecs, lengthTypes, fullness, lengths, celpIndices, hvxcIndices, 0, false);
    }

    public void read(BitBuffer bitB) {
        audioMuxVersion = bitB.readBits(1);
        if (audioMuxVersion == 0) {
            int nextIndex = 0;
            allStreamsSameTimeFraming = bitB.readBoolean();
            // Counts are stored minus one, so 6 bits give 1 to 64 subframes, 4 bits 1 to 16
            // programs and 3 bits 1 to 8 layers.
            numSubFrames = bitB.readBits(6) + 1;
            numProgram = bitB.readBits(4) + 1;
            streamIds = new int[numProgram][];
            for (int group = 0; group < numProgram; group++) {
                numLayer = bitB.readBits(3) + 1;
                streamIds[group] = new int[numLayer];
                for (int layer = 0; layer < numLayer; layer++) {
                    // The flat index is limited to the 16-entry arrays; a seventeenth stream
                    // throws IllegalArgumentException.
                    if (nextIndex >= progIndices.length) {
                        throw new IllegalArgumentException();
                    }
                    int index = nextIndex;
                    progIndices[nextIndex] = group;
                    layerIndices[nextIndex] = layer;
                    streamIds[group][layer] = nextIndex++;
                    // The first stream always carries its config; each later stream reads a flag
                    // where true means it takes the previous stream's config.
                    if (group == 0 && layer == 0) {
                        configs[index] = readCodec(bitB);
                    } else if (!bitB.readBoolean()) {
                        configs[index] = readCodec(bitB);
                    } else {
                        // reuse the previous stream's config
                        configs[index] = configs[index - 1];
                    }
                    // The 3-bit type selects what follows: 0 an 8-bit buffer fullness, 1 a 9-bit
                    // frame length, 3, 4 or 5 a 6-bit CELP table index, 6 or 7 a 1-bit HVXC table
                    // index, and 2 nothing.
                    int type = bitB.readBits(3);
                    frameLengthTypes[index] = type;
                    if (type == 0) {
                        bufferFullness[index] = bitB.readBits(8);
                        if (!allStreamsSameTimeFraming && index > 0) {
                            int objectType = configs[index].audioObjectType;
                            int previousType = configs[index - 1].audioObjectType;
                            // When framing differs per stream and object type 6 or 20 follows 8 or
                            // 24, six extra bits are read and discarded; write emits zeros in
                            // their place.
                            if ((objectType == 6 || objectType == 20) && (previousType == 8 || previousType == 24)) {
                                bitB.readBits(6);
                            }
                        }
                    } else if (type == 1) {
                        frameLengths[index] = bitB.readBits(9);
                    } else if (type != 4 && type != 5 && type != 3) {
                        if (type == 6 || type == 7) {
                            hvxcTableIndices[index] = bitB.readBits(1);
                        }
                    } else {
                        celpTableIndices[index] = bitB.readBits(6);
                    }
                }
            }
            otherDataPresent = bitB.readBoolean();
            if (otherDataPresent) {
                otherDataLenBits = 0;
                boolean more;
                // The length comes in groups of a continue flag and 8 bits, accumulated high byte
                // first: flag 1 with 0x01 then flag 0 with 0x20 gives 0x120, which is 288.
                do {
                    otherDataLenBits <<= 8;
                    more = bitB.readBoolean();
                    otherDataLenBits += bitB.readBits(8);
                } while (more);
            }
            crcCheckPresent = bitB.readBoolean();
            if (crcCheckPresent) {
                crcCheckSum = bitB.readBits(8);
            }
            return;
        }
    }

    private AudioSpecificConfig readCodec(BitBuffer bitB) {
        AudioSpecificConfig asc = new AudioSpecificConfig();
        asc.parseConfig(bitB);
        return asc;
    }

    public void write(BitBuffer bitB) {
        bitB.writeUnsignedBits(audioMuxVersion, 1);
        if (audioMuxVersion == 0) {
            bitB.writeBoolean(allStreamsSameTimeFraming);
            bitB.writeUnsignedBits(numSubFrames - 1, 6);
            bitB.writeUnsignedBits(numProgram - 1, 4);
            for (int group = 0; group < numProgram; group++) {
                int groupSize = streamIds[group].length;
                bitB.writeUnsignedBits(groupSize - 1, 3);
                for (int layer = 0; layer < groupSize; layer++) {
                    int index = streamIds[group][layer];
                    if (group == 0 && layer == 0) {
                        writeCodec(bitB, configs[index]);
                    } else {
                        // A null config is written as a reuse flag, so on reading that stream
                        // takes the previous stream's config.
                        boolean reuse = configs[index] == null || configs[index] == configs[index - 1];
                        bitB.writeBoolean(reuse);
                        if (!reuse) {
                            writeCodec(bitB, configs[index]);
                        }
                    }
                    int codeType = frameLengthTypes[index];
                    bitB.writeUnsignedBits(codeType, 3);
                    if (codeType == 0) {
                        bitB.writeUnsignedBits(bufferFullness[index], 8);
                        if (!allStreamsSameTimeFraming && index > 0) {
                            int objectType = configs[index].audioObjectType;
                            int previousType = configs[index - 1].audioObjectType;
                            if ((objectType == 6 || objectType == 20) && (previousType == 8 || previousType == 24)) {
                                bitB.writeUnsignedBits(0, 6);
                            }
                        }
                    } else if (codeType == 1) {
                        bitB.writeUnsignedBits(frameLengths[index], 9);
                    } else if (codeType != 4 && codeType != 5 && codeType != 3) {
                        if (codeType == 6 || codeType == 7) {
                            bitB.writeUnsignedBits(hvxcTableIndices[index], 1);
                        }
                    } else {
                        bitB.writeUnsignedBits(celpTableIndices[index], 6);
                    }
                }
            }
            // otherDataPresent is recomputed from the length, so a zero length writes no
            // other-data block at all.
            otherDataPresent = otherDataLenBits > 0;
            bitB.writeBoolean(otherDataPresent);
            if (otherDataPresent) {
                int remaining = otherDataLenBits;
                int shift = 0;
                // Finds the highest non-zero byte so the groups match read: for 288 the shift
                // stops at 8, writing flag 1 with 0x01 and then flag 0 with 0x20.
                while ((remaining >> shift) > 0xff) {
                    shift += 8;
                }
                boolean more;
                do {
                    more = shift > 0;
                    bitB.writeBoolean(more);
                    bitB.writeUnsignedBits((remaining >> shift) & 0xff, 8);
                    shift -= 8;
                } while (more);
            }
            bitB.writeBoolean(crcCheckPresent);
            if (crcCheckPresent) {
                bitB.writeUnsignedBits(crcCheckSum, 8);
            }
            return;
        }
    }

    private void writeCodec(BitBuffer bitB, AudioSpecificConfig asc) {
        asc.writeConfig(bitB);
    }

    /**
     * The per-stream getters below all take the flat stream index from getGroupIndex, not a
     * program or layer number.
     */
    public AudioSpecificConfig getCodec(int index) {
        return configs[index];
    }

    public int getCelpTableIndex(int index) {
        return celpTableIndices[index];
    }

    public int getFrameLength(int index) {
        return frameLengths[index];
    }

    public int getCodeType(int index) {
        return frameLengthTypes[index];
    }

    public int getHvxcTableIndex(int index) {
        return hvxcTableIndices[index];
    }

    /**
     * Returns the stream's layer position within its program, taken from layerIndices.
     */
    public int getGroupOf(int index) {
        return layerIndices[index];
    }

    public int getGroupIndex(int group, int index) {
        return streamIds[group][index];
    }

    /**
     * Rejects any version other than 0, separate time framing, zero subframes or programs, and a
     * CRC, then fills progIndices and layerIndices from streamIds; numLayer is left at the last
     * program's layer count.
     */
    private void validate() {
        if (audioMuxVersion != 0) {
            throw new IllegalArgumentException();
        } else if (!allStreamsSameTimeFraming) {
            throw new IllegalArgumentException();
        } else if (numSubFrames < 1) {
            throw new IllegalArgumentException();
        } else if (numProgram < 1) {
            throw new IllegalArgumentException();
        } else {
            for (int i = 0; i < numProgram; i++) {
                numLayer = streamIds[i].length;
                for (int i2 = 0; i2 < numLayer; i2++) {
                    int index = streamIds[i][i2];
                    progIndices[index] = i;
                    layerIndices[index] = i2;
                }
            }

            if (crcCheckPresent) {
                throw new IllegalArgumentException();
            }
        }
    }
}
