/*
 * Decodes compressed audio frames into 16-bit PCM samples. decode hands each frame to decodeFrame,
 * which points a 64-bit bit reader at the bytes and reads 3-bit element ids until id 7. Each id
 * goes to a reader that parses a single-channel, channel-pair, coupling or low-frequency element
 * through decodeChannel and scales its spectrum, or skips raw and extension data. A second pass
 * mixes coupling streams into their targets and runs the in-band filters in applyEnvelope.
 * synthesizeChannel then inverse-transforms and windows each stream, and outputFrame overlap-adds
 * it with the previous frame into a Block whose samples are copied to the caller. Per-tag window
 * shapes, overlap halves and noise seeds persist in fields across frames, while the static Huffman
 * trees, lookups, windows and dequantization tables are built once when the class initializes.
 */
package unnamed;

public class AudioDecoder2 extends AudioDecoder {

    /**
     * Output Blocks for single-channel elements (A) and for the left (B) and right (C) channels of
     * pairs; decodeFrame overlap-adds only into index 0 of each list and copies those samples to
     * the caller.
     */
    private Block[] blockListA = new Block[16];
    private Block[] blockListB = new Block[16];
    private Block[] blockListC = new Block[16];
    private Block[] activeChannels = new Block[16];
    /**
     * Bit reader state: bitOffset is the next byte to load from inputBytes, and refillBits treats
     * bitCount as the byte index where input ends, taking bitCount - bitOffset as the number of
     * bytes left.
     */
    private int bitOffset;
    private int bitCount;
    /**
     * Count of unread bits at the low end of bitBuffer; it goes negative only inside consumeBits,
     * which refills at once.
     */
    private int bitsAvailable;
    private byte[] inputBytes;
    /**
     * The newest 32-bit word sits in the low half; peekBits reads the oldest unread bits, starting
     * at bit position bitsAvailable - 1 and going down.
     */
    private long bitBuffer;
    private static final int[] longWindowBandCounts = { 41, 41, 47, 49, 49, 51, 47, 47, 43, 43, 43, 40 };
    private static final int[] shortWindowBandCounts = { 12, 12, 12, 14, 14, 14, 15, 15, 15, 15, 15, 15 };
    /**
     * Per-level scratch for butterflyIdct: row level holds that recursion depth's sums,
     * differences and their transforms, so a nested call never overwrites arrays its caller still
     * reads.
     */
    private float[][] bufferA = new float[12][1024];
    private float[][] bufferB = new float[12][1024];
    private float[][] bufferC = new float[12][1024];
    private float[][] overlapD = new float[12][1024];
    /**
     * Work arrays of imdct; a transform of length N uses only the first N/2 entries.
     */
    private float[] mdctInput = new float[2048];
    private float[] mdctOutput = new float[2048];
    /**
     * One row per window of inverse-transform output; synthesizeChannel fills one row for long
     * windows and eight for the short-window type.
     */
    private float[][] history = new float[8][2048];
    /**
     * Window shape of the previous frame, kept per 4-bit element tag for single channels.
     * decodeFrame passes it as the first index of the window tables and then stores the current
     * shape; channelGain and channelPhase do the same for the left and right of pairs, and
     * channelPos for low-frequency elements.
     */
    private int[] channelIndex2 = new int[16];
    private int[] channelGain = new int[16];
    private int[] channelPhase = new int[16];
    private int[] channelPos = new int[16];
    private int[] channelLen = new int[16];
    private int[] channelStep = new int[16];
    private int[] channelMode = new int[16];
    private int[] channelFlags = new int[16];
    /**
     * Set by configure: channelIndex picks the band tables and per-index limits, and blockSize
     * picks the filter order and band limits in readCodebookSelect.
     */
    private int channelIndex;
    private int blockSize;
    private int shiftCount;
    private int gainLevel;
    /**
     * outputMode is a field, so when none of the count conditions in decodeFrame match, it keeps
     * the previous frame's mode.
     */
    private int outputMode;
    private int frameCount;
    /**
     * Element pools with fixed capacities; the readers throw ArrayIndexOutOfBoundsException once a
     * frame holds more than two single, two pair, one coupling or one low-frequency element.
     */
    private SingleChannelElement[] singleChannels = new SingleChannelElement[2];
    private ChannelPairElement[] channelPairs = new ChannelPairElement[2];
    private CouplingElement[] couplingChannels = new CouplingElement[1];
    private LowFrequencyElement[] lfeChannels = new LowFrequencyElement[1];
    /**
     * Map a 4-bit element tag to its slot in the matching pool (single, pair, low-frequency,
     * coupling); decodeFrame resets every entry to -1 at the start of each frame.
     */
    private int[] dualOrder = new int[16];
    private int[] blockOrder = new int[16];
    private int[] indexC = new int[16];
    private int[] channelSlots = new int[16];
    /**
     * Number of elements of each kind read in the current frame: single, pair and low-frequency;
     * mixFlag counts coupling elements.
     */
    private int channelCount;
    private int blockCount;
    private int extraCount;
    private int mixFlag;
    /**
     * One-element seed holders for the noise generator; since they are fields, the seeds carry
     * over from frame to frame. bitBufferA and bitBufferB serve the two channels of a pair, and
     * longsC serves the streams scaled by applyGains.
     */
    private long[] bitBufferA = new long[1];
    private long[] bitBufferB = new long[1];
    private int frameCount2;
    private long[] longsC = new long[1];
    private int granuleCount;
    private int posY;

    /**
     * Sign extension of coded filter coefficients, indexed by bit width minus 2: the mask picks
     * the sign bit of a 2-, 3- or 4-bit value and the OR value sets all higher bits. Example:
     * 3-bit value 6 has the bit worth 4 set, so 6 | -8 = -2.
     */
    public int[] orMasks = {2, 4, 8};
    public int[] orValues = {-4, -8, -16};

  /**
   * Window tables indexed [shape of first half][shape of second half], with shape 0 sine and 1
   * Kaiser-Bessel-derived as built by initWindows: A is the long window, B long-to-short start, C
   * short-to-long stop, and D the first of eight short windows. cosTable holds the plain short
   * windows by shape.
   */
  private static float[][][] cosTableA = new float[2][2][2048];
  private static float[][][] cosTableB = new float[2][2][2048];
  private static float[][][] cosTableC = new float[2][2][2048];
  private static float[][][] cosTableD = new float[2][2][256];
  private static float[][]   cosTable = new float[2][256];
  /**
   * For codebooks 1 to 11, nonzero marks a codebook with unsigned values whose signs follow as
   * separate bits, and zero a signed one; entry 0 is not used.
   */
  private static final int[] bandLimits = {
    -1, 0, 0, 1, 1, 0, 0, 1, 1, 1, 1, 1 };
  /**
   * butterflyCoefs[order][i] = cos(pi * (2i + 1) / 2^(order+1)); imdct uses them for its input
   * weights and butterflyIdct for its difference terms.
   */
  private static float[][]   butterflyCoefs = new float[12][2048];
  // Huffman Tree
  private static HuffmanTable[] huffmanTables = new HuffmanTable[12];
  //8-bit lookup tables derived from the Huffman trees: decoded value, bits used and reached node
  private static int[][] codeLengths   = new int[12][256];
  private static int[][] codeValues    = new int[12][256];
  private static HuffmanTable[][] codeTables = new HuffmanTable[12][256];
  //Components unpacked from each tuple index of a codebook
  private static int[][] indexTableC = new int[4][81];
  private static int[][] indexTableD = new int[4][81];
  private static int[][] indexTableE = new int[4][81];
  private static int[][] huffmanTableC = new int[4][81];
  /**
   * Codebooks 5 to 11 decode to two components, stored at [codebook - 5] with one entry per symbol
   * index.
   */
  private static int[][] huffmanTableD = new int[7][289];
  private static int[][] huffmanTableE = new int[7][289];

  /**
   * Last entry index of each of the twelve code tables, taken from the length of its code string:
   * three chars per entry for table 0 (parseTripleTable) and two for the rest (parsePairTable),
   * minus one.
   */
  private static final int[] offsets = new int[12];

  static
  {
    offsets[0] = "".length() / 3 - 1;
    offsets[1] = "".length() / 2 - 1;
    offsets[2] = "".length() / 2 - 1;
    offsets[3] = "".length() / 2 - 1;
    offsets[4] = "".length() / 2 - 1;
    offsets[5] = "".length() / 2 - 1;
    offsets[6] = "".length() / 2 - 1;
    offsets[7] = "".length() / 2 - 1;
    offsets[8] = "".length() / 2 - 1;
    offsets[9] = "".length() / 2 - 1;
    offsets[10] = "".length() / 2 - 1;
    offsets[11] = "".length() / 2 - 1;
  }

  /**
   * Indexed by channelIndex in readFloorHeader: codeLengthsA caps how many per-band flag bits are
   * read, and codeLengthsB is stored in the setup beside it.
   */
  private static final int[] codeLengthsA = {};
  private static final int[] codeLengthsB = {};
  /**
   * Band-start tables in a long (suffix 0) and a short (suffix 1) variant, picked by channelIndex
   * in selectHuffTable; each holds bin offsets with one more entry than there are bands.
   */
  private static int[] huffTableA0;
  private static int[] huffTableA1;
  private static int[] huffTableB0;
  private static int[] huffTableB1;
  private static int[] huffTableC0;
  private static int[] huffTableC1;
  private static int[] huffTableD0;
  private static int[] huffTableE0;
  private static int[] huffTableE1;
  private static int[] huffTableF0;
  private static int[] huffTableF1;
  private static int[] huffTableG0;
  private static int[] huffTableG1;

  static
  {
    // one read position shared by all the table decodes below
    int[] readPos = new int[1];
    // The reads must stay in this order: each starts where the previous one ended in readPos, so
    // moving one changes the content of every table after it.
    huffTableA0 = readIntArray("",
                             readPos);
    huffTableA1 = readIntArray("",
                             readPos);
    huffTableB0 = readIntArray("",
                             readPos);
    huffTableB1 = readIntArray("",
                             readPos);
    huffTableC0 = readIntArray("",
                             readPos);
    huffTableC1 = readIntArray("",
                             readPos);
    huffTableD0 = readIntArray("",
                             readPos);
    huffTableE0 = readIntArray("",
                             readPos);
    huffTableE1 = readIntArray("",
                             readPos);
    huffTableF0 = readIntArray("",
                              readPos);
    huffTableF1 = readIntArray("",
                              readPos);
    huffTableG0 = readIntArray("",
                              readPos);
    huffTableG1 = readIntArray("",
                              readPos);
  }

  /**
   * floatTable[a][b] = doubleTable[a]^(b - 100), filled by initPowTable; applyStereoCoupling
   * indexes it by gainScale and by 100 minus the gain code.
   */
  private static float[][] floatTable = new float[4][256];
  private static final String[] categoryNames = { "", 
                                                  "", 
                                                  "", 
                                                  "", 
                                                  "", 
                                                  "", 
                                                  "", 
                                                  "" };
  
  /**
   * Gain bases indexed by the 2-bit gainScale of a coupling element.
   */
  private static final double[] doubleTable = {
    1.090507D, 1.189207D,
    1.414213D, 2.0D };

  /**
   * floatVecA[i] = i^(4/3), the magnitude dequantizer behind signedLookup; quantized values must
   * stay below 8192 in magnitude.
   */
  private static float[] floatVecA = new float[8192];

  /**
   * gainTable[i] = 2^((i - 100)/4), so index 100 gives 1.0 and each step of 4 doubles the gain.
   */
  private static float[] gainTable = new float[256];
  /**
   * floatGrid[r][v + 8] is the dequantized filter coefficient for signed value v, with row 0 for
   * 3-bit and row 1 for 4-bit resolution (see initScaleTable).
   */
  private static float[][] floatGrid = new float[2][16];
  /**
   * Four rows of per-channelIndex band limits for the filter stage: rows 0 and 1 serve blockSize 0
   * or 1 with long or short windows, and rows 2 and 3 serve the other block sizes.
   */
  private static int[][]   bitReservoirs;

  static
  {
    // The four rows have equal length, a quarter of the string's chars, and are read back to back
    // because readCharsInto returns the index after what it read.
    bitReservoirs = new int[4][];
    int resSize1 = ""
      .length() / 4;
    int workInt1 = 0;
    for (int i = 0; i < 4; i++)
    {
      bitReservoirs[i] = new int[resSize1];
      workInt1 = readCharsInto(bitReservoirs[i],
                               "",
                                       workInt1);
    }
    // This block runs after every static table above is allocated, since Java runs static
    // initializers in source order, so initTables finds its arrays ready. The field initialized is
    // declared later without an initializer, so that declaration does not undo the true set inside
    // initTables.
    initialized = false;
    initTables();
  }

  private static boolean initialized;

    /**
     * Output state of one channel: the overlap of the last frame and its PCM samples.
     */
    private static final class Block {
        public float[] buffer = new float[2048];
        public short[] samples = new short[1024];
        /**
         * Alternates between 0 and 1 on each outputFrame call and tells which half of buffer holds
         * the pending overlap: the lower half when 0, the upper half when 1.
         */
        public int state;
    }

    /**
     * Node of a Huffman code tree; value is -1 on inner nodes, key the code length on leaves.
     */
    private static final class HuffmanTable {
        public HuffmanTable[] children = new HuffmanTable[2];
        public int value = -1;
        public int key;
    }

    /**
     * Window information of one channel stream and the band layout derived from it.
     */
    private static final class ChannelSetup {
        public int valid;
        public int blockSize;
        /**
         * Two-bit window type; 2 means eight short windows, and the other values mean one long
         * window (see setupFloor).
         */
        public int windowType;
        public int windowShape;
        /**
         * bandCount is the number of bands carrying coded data; maxBand, set in setupFloor, is the
         * number of bands in the chosen table, and bands from bandCount to maxBand get codebook 0.
         */
        public int bandCount;
        /**
         * The 7 grouping bits of a short-window stream, read by setupFloor from bit 6 down.
         */
        public int floorBits;
        public int sizeHint;
        public int hasPlan;
        public int hasSub;
        public int hasSub2;
        public int subBits;
        public int codeLenA;
        public int codeLenB;
        /**
         * One bit per band, read when hasSub is set, at most min(bandCount, codeLenA) of them.
         */
        public int[] flags = new int[64];
        public int windowCount;
        public int groupCount;
        public int[] groupLengths = new int[8];
        /**
         * bandStarts[b] is the first bin of band b within one window; bandPositions[g][b] is where
         * band b of group g starts in the interleaved quantized spectrum, where each band spans
         * its width times the group's window count.
         */
        public int[] bandStarts;
        public int maxBand;
        public int[][] bandPositions = new int[8][53];

        /**
         * Copies a pair's shared window info into one channel's setup. bandStarts is assigned, so
         * both setups then share one array, while the other arrays are copied element by element
         * into the target's own arrays.
         */
        public static void copyFrom(ChannelSetup to, ChannelSetup from) {
            to.valid = from.valid;
            to.blockSize = from.blockSize;
            to.windowType = from.windowType;
            to.windowShape = from.windowShape;
            to.bandCount = from.bandCount;
            to.floorBits = from.floorBits;
            to.sizeHint = from.sizeHint;
            to.hasPlan = from.hasPlan;
            to.hasSub = from.hasSub;
            to.hasSub2 = from.hasSub2;
            to.subBits = from.subBits;
            to.codeLenA = from.codeLenA;
            to.codeLenB = from.codeLenB;
            System.arraycopy(from.flags, 0, to.flags, 0, to.flags.length);
            to.windowCount = from.windowCount;
            to.groupCount = from.groupCount;
            System.arraycopy(from.groupLengths, 0, to.groupLengths, 0, to.groupLengths.length);
            to.bandStarts = from.bandStarts;
            to.maxBand = from.maxBand;
            for (int i = 0; i < to.bandPositions.length; i++) {
                System.arraycopy(from.bandPositions[i], 0, to.bandPositions[i], 0, to.bandPositions[i].length);
            }
        }
    }

    /**
     * Decoding state of a single channel stream.
     */
    private final class ChannelStream {
        public int globalGain;
        public int pulseDataPresent;
        public int tnsDataPresent;
        public int gainControlDataPresent;
        public ChannelSetup setup;
        /**
         * Section data from readRunLengths: the codebook, first band and end band of each section
         * per group. bandCodebooks expands this to one codebook per band, and sectionCounts
         * includes a closing codebook-0 section.
         */
        public int[][] sectionCodebooks;
        public int[][] sectionStarts;
        public int[][] sectionEnds;
        public int[][] bandCodebooks;
        public int[] sectionCounts;
        /**
         * scaleFactors holds the running scale factor per band, or -1000 on noise bands (codebook
         * 13). intensityPositions holds the running intensity position, and noiseEnergies holds
         * the first raw 9-bit energy followed by deltas, summed later by applyGains or
         * readBlockPair.
         */
        public int[][] scaleFactors;
        public int[][] intensityPositions;
        public int[][] noiseEnergies;
        public int[][] bandExponents;
        public int[] groupLengths;
        public int[][] bandFlags;
        /**
         * Pulse data: pulseCount + 1 pulses starting at pulseStartBand, each with an offset from
         * the previous position and an amplitude; decodeSpectrum applies them.
         */
        public int pulseCount;
        public int pulseStartBand;
        public int[] pulseOffsets;
        public int[] pulseAmplitudes;
        /**
         * Filter data per window from readCodebookSelect; tnsCoefficients keeps the raw coded
         * values until computeLpcCoefficients sign-extends them.
         */
        public int[] tnsFilterCounts;
        public int[] tnsCoefResolutions;
        public int[][] tnsLengths;
        public int[][] tnsOrders;
        public int[][] tnsDirections;
        public int[][] tnsCoefCompress;
        public int[][][] tnsCoefficients;
        public int gainMaxBand;
        public int windowSequence;
        public int windowShape;
        public int previousWindowShape;
        public int[][] gainAdjustCounts;
        public int[][][] gainLevels;
        public int[][][] gainLocations;
        /**
         * quantizedSpectrum holds the decoded integers in the interleaved group order of
         * bandPositions; windowSpectra holds the dequantized bins per window, and timeSamples the
         * 2048 windowed samples handed to outputFrame.
         */
        public int[] quantizedSpectrum;
        public float[] timeSamples;
        public float[][] windowSpectra;
        /**
         * bandStartA and lowOffsets keep the decoded deltas of intensity positions and scale
         * factors; maxOffset keeps each group's largest scale factor rounded up to a multiple of
         * 4.
         */
        public int[][] bandStartA;
        public int[][] lowOffsets;
        public int[] maxOffset;
        public int tnsMaxOrder;
        public int tnsMaxBands;
        /**
         * Cleared when filter data is read and set by applyEnvelope, so a stream already filtered
         * during coupling is not filtered again before synthesis.
         */
        public int tnsApplied;

        private ChannelStream() {
            setup = new ChannelSetup();
            sectionCodebooks = new int[8][53];
            sectionStarts = new int[8][53];
            sectionEnds = new int[8][53];
            bandCodebooks = new int[8][53];
            sectionCounts = new int[8];
            scaleFactors = new int[8][53];
            intensityPositions = new int[8][53];
            noiseEnergies = new int[8][53];
            bandExponents = new int[8][53];
            groupLengths = new int[8];
            bandFlags = new int[8][53];
            pulseOffsets = new int[4];
            pulseAmplitudes = new int[4];
            tnsFilterCounts = new int[8];
            tnsCoefResolutions = new int[8];
            tnsLengths = new int[8][4];
            tnsOrders = new int[8][4];
            tnsDirections = new int[8][4];
            tnsCoefCompress = new int[8][4];
            tnsCoefficients = new int[8][4][32];
            gainAdjustCounts = new int[4][8];
            gainLevels = new int[4][8][8];
            gainLocations = new int[4][8][8];
            quantizedSpectrum = new int[1024];
            timeSamples = new float[2048];
            windowSpectra = new float[8][1024];
            bandStartA = new int[8][53];
            lowOffsets = new int[8][53];
            maxOffset = new int[8];
        }
    }

    private final class SingleChannelElement {
        public int elementTag;
        public ChannelStream stream;

        private SingleChannelElement() {
            stream = new ChannelStream();
        }
    }

    /**
     * A channel pair: msUsed holds one stereo bit per group and band, and sharedSetup holds the
     * window info read once when commonWindow is set, which decodeChannel then copies into both
     * streams.
     */
    private final class ChannelPairElement {
        public int elementTag;
        public int commonWindow;
        public int msMaskPresent;
        public int[][] msUsed;
        public ChannelStream leftStream;
        public ChannelStream rightStream;
        public ChannelSetup sharedSetup;

        private ChannelPairElement() {
            msUsed = new int[8][52];
            leftStream = new ChannelStream();
            rightStream = new ChannelStream();
            sharedSetup = new ChannelSetup();
        }
    }

    private final class LowFrequencyElement {
        public int elementTag;
        public ChannelStream stream;

        private LowFrequencyElement() {
            stream = new ChannelStream();
        }
    }

    /**
     * A coupling element: targetIsPair, targetTags, targetLeft and targetRight describe up to
     * eight targets, and gainCount counts the gain lists they need, one per target plus one more
     * for a pair target with both the left and right flags set.
     */
    private final class CouplingElement {
        public int elementTag;
        public int independentlySwitched;
        public int coupledCount;
        public int[] targetIsPair;
        public int[] targetTags;
        public int[] targetLeft;
        public int[] targetRight;
        /**
         * Arrays indexed [gain list][group][band]: gainDeltas hold the values as read, and
         * gainCodes and gainSigns hold the values as accumulated by applyStereoCoupling.
         */
        public int[][][] gainCodes;
        public float[][][] gains;
        public int domain;
        public int gainSign;
        public int gainScale;
        public ChannelStream stream;
        public int[] commonGainPresent;
        public int[] commonGains;
        public int[][][] gainCodebooks;
        public int[][][] gainDeltas;
        public int gainCount;
        public int[][][] gainSigns;

        private CouplingElement() {
            targetIsPair = new int[8];
            targetTags = new int[8];
            targetLeft = new int[8];
            targetRight = new int[8];
            gainCodes = new int[16][8][52];
            gains = new float[16][8][52];
            stream = new ChannelStream();
            commonGainPresent = new int[16];
            commonGains = new int[16];
            gainCodebooks = new int[16][8][52];
            gainDeltas = new int[16][8][52];
            gainSigns = new int[16][8][52];
        }
    }

    /**
     * Allocates two single-channel elements, two pairs, one low-frequency element and one coupling
     * element, plus Blocks for the outputs; the readers throw before a slot past these would be
     * used.
     */
    public AudioDecoder2() {
        for (int i = 0; i < 2; i++) {
            blockListA[i] = new Block();
            singleChannels[i] = new SingleChannelElement();
        }
        for (int i = 0; i < 2; i++) {
            blockListB[i] = new Block();
            blockListC[i] = new Block();
            channelPairs[i] = new ChannelPairElement();
        }
        for (int i = 0; i < 1; i++) {
            activeChannels[i] = new Block();
            lfeChannels[i] = new LowFrequencyElement();
        }
        for (int i = 0; i < 1; i++) {
            couplingChannels[i] = new CouplingElement();
        }
    }

    private static final int getBit(int value, int bit) {
        return value >> bit & 1;
    }

    /**
     * Skips to the next byte boundary. Refills add whole 32-bit words at byte positions, so
     * bitsAvailable % 8 is the number of bits left in the current byte. Example: 13 unread bits
     * lose 5, leaving 8.
     */
    private final void advanceBlock() {
        consumeBits(bitsAvailable % 8);
    }

    /**
     * Saturates to the 16-bit range instead of wrapping as a plain cast would.
     */
    private final short clampToShort(int value) {
        return (short) (value > 32767 ? 32767 : (value < -32768 ? -32768 : value));
    }

    /**
     * Recursive butterfly transform of 2^level values; the 16-point case is unrolled.
     */
    private final void butterflyIdct(float[] input, float[] output, int level) {
        int n = 1 << level;
        float[][] coefs = AudioDecoder2.butterflyCoefs;
        float c10 = coefs[1][0];
        float c11 = coefs[1][1];
        float c20 = coefs[2][0];
        float c21 = coefs[2][1];
        float[] coefs4 = coefs[4];
        float[] coefs3 = coefs[3];
        // The 16-point case unrolls the split of the else branch down to two points: coefs4 at 16,
        // coefs3 at 8, c20/c21 at 4 and c10/c11 at 2. imdct passes level 7 or 10, so every
        // recursion chain ends here.
        if (n == 16) {
            float s0 = input[0] + input[15];
            float d0 = (input[0] - input[15]) * coefs4[0];
            float s1 = input[1] + input[14];
            float d1 = (input[1] - input[14]) * coefs4[1];
            float s2 = input[2] + input[13];
            float d2 = (input[2] - input[13]) * coefs4[2];
            float s3 = input[3] + input[12];
            float d3 = (input[3] - input[12]) * coefs4[3];
            float s4 = input[4] + input[11];
            float d4 = (input[4] - input[11]) * coefs4[4];
            float s5 = input[5] + input[10];
            float d5 = (input[5] - input[10]) * coefs4[5];
            float s6 = input[6] + input[9];
            float d6 = (input[6] - input[9]) * coefs4[6];
            float s7 = input[7] + input[8];
            float d7 = (input[7] - input[8]) * coefs4[7];
            float ss0 = s0 + s7;
            float sd0 = (s0 - s7) * coefs3[0];
            float ss1 = s1 + s6;
            float sd1 = (s1 - s6) * coefs3[1];
            float ss2 = s2 + s5;
            float sd2 = (s2 - s5) * coefs3[2];
            float ss3 = s3 + s4;
            float sd3 = (s3 - s4) * coefs3[3];
            float sss0 = ss0 + ss3;
            float ssd0 = (ss0 - ss3) * c20;
            float sss1 = ss1 + ss2;
            float ssd1 = (ss1 - ss2) * c21;
            float ds0 = d0 + d7;
            float dd0 = (d0 - d7) * coefs3[0];
            float ds1 = d1 + d6;
            float dd1 = (d1 - d6) * coefs3[1];
            float ds2 = d2 + d5;
            float dd2 = (d2 - d5) * coefs3[2];
            float ds3 = d3 + d4;
            float dd3 = (d3 - d4) * coefs3[3];
            float w0 = sss0 * c10;
            float w1 = sss1 * c11;
            float out0 = sss0 + sss1;
            float sds0 = sd0 + sd3;
            float sdd0 = sd0 - sd3;
            float sds1 = sd1 + sd2;
            float sdd1 = sd1 - sd2;
            float dss0 = ds0 + ds3;
            float dsd0 = (ds0 - ds3) * c20;
            float dss1 = ds1 + ds2;
            float dsd1 = (ds1 - ds2) * c21;
            float out8 = w0 + w1;
            float ssdDot = ssd0 * c10 + ssd1 * c11;
            float out4 = ssd0 + ssd1;
            float sddw0 = sdd0 * c20;
            float sddw1 = sdd1 * c21;
            float sdsDot = sds0 * c10 + sds1 * c11;
            float out2 = sds0 + sds1;
            float dssDot = dss0 * c10 + dss1 * c11;
            float out1 = dss0 + dss1;
            float dds0 = dd0 + dd3;
            float ddd0 = (dd0 - dd3) * c20;
            float dds1 = dd1 + dd2;
            float ddd1 = (dd1 - dd2) * c21;
            float sddDot = sddw0 * c10 + sddw1 * c11;
            float sddSum = sddw0 + sddw1;
            float dsdDot = dsd0 * c10 + dsd1 * c11;
            float dsdSum = dsd0 + dsd1;
            float ddsDot = dds0 * c10 + dds1 * c11;
            float ddsSum = dds0 + dds1;
            // From here each result is twice a weighted term minus an earlier result, the unrolled
            // form of the else branch's recurrence, so each line needs its operands computed above
            // it.
            float out12 = ssdDot + ssdDot - out4;
            float dddDot = ddd0 * c10 + ddd1 * c11;
            float dddSum = ddd0 + ddd1;
            float sddRec = sddDot + sddDot - sddSum;
            float out6 = sddSum + sddSum - out2;
            float out10 = sdsDot + sdsDot - out6;
            float dsdRec = dsdDot + dsdDot - dsdSum;
            float dddRec = dddDot + dddDot - dddSum;
            float dddAcc = dddSum + dddSum - ddsSum;
            float ddsRec = ddsDot + ddsDot - dddAcc;
            float out3 = ddsSum + ddsSum - out1;
            float out5 = dsdSum + dsdSum - out3;
            float dssDouble = dssDot + dssDot;
            float out14 = sddRec + sddRec - out10;
            float dddNext = dddRec + dddRec - ddsRec;
            float out7 = dddAcc + dddAcc - out5;
            float out9 = dssDouble - out7;
            float dddDouble = dddNext + dddNext;
            float out11 = ddsRec + ddsRec - out9;
            float out13 = dsdRec + dsdRec - out11;
            output[0] = out0;
            output[1] = out1;
            output[2] = out2;
            output[3] = out3;
            output[4] = out4;
            output[5] = out5;
            output[6] = out6;
            output[7] = out7;
            output[8] = out8;
            output[9] = out9;
            output[10] = out10;
            output[11] = out11;
            output[12] = out12;
            output[13] = out13;
            output[14] = out14;
            output[15] = dddDouble - out13;
        } else {
            // Splits the input into sums[i] = x[i] + x[n-1-i] and diffs[i] = (x[i] - x[n-1-i]) *
            // cos(pi(2i+1)/2n), each of half length.
            int half = n >> 1;
            float[] sums = bufferA[level];
            float[] diffs = bufferC[level];
            float[] sumsOut = bufferB[level];
            float[] diffsOut = overlapD[level];
            float[] coefsN = coefs[level];
            int i = 0;
            for (int j = n - 1; i < half; j--) {
                sums[i] = input[i] + input[j];
                diffs[i] = (input[i] - input[j]) * coefsN[i];
                i++;
            }

            // Both halves are transformed one level down, each into its own per-level output row.
            butterflyIdct(sums, sumsOut, level - 1);
            butterflyIdct(diffs, diffsOut, level - 1);
            // Even outputs come straight from the sum transform. Odd outputs use out[2i+1] =
            // 2*diffsOut[i] - out[2i-1], seeded by out[1] = diffsOut[0]; for example, out[3] =
            // 2*diffsOut[1] - out[1].
            output[0] = sumsOut[0];
            output[1] = diffsOut[0];
            i = 1;
            for (int j = 2; i < half; j += 2) {
                output[j] = sumsOut[i];
                output[j + 1] = 2F * diffsOut[i] - output[j - 1];
                i++;
            }
        }
    }

	/**
	 * Modified Bessel function I0 by its series, the sum over k < 18 of ((d/2)^k / k!)^2; 17! is
	 * about 3.6e14 and fits in the long factorial. Zero and negative arguments return 1, the
	 * series value at 0, which kaiserBesselWindow hits at both ends of its range.
	 */
	private static double besselI0(double d) {
		if (d > 0.0) {
			double sum = 0.0;
			long factorial = 1L;
			for (int i = 0; i < 18; i++) {
				if (i > 0) {
					factorial *= i;
				}

				sum += Math.pow(Math.pow(d / 2.0, i) / factorial, 2.0);
			}

			return sum;
		}

		return 1.0;
	}

	/**
	 * Dequantizes one value to sign(i) * |i|^(4/3) through floatVecA, so |i| must be under 8192.
	 * Example: -8 gives -16.
	 */
	private final float signedLookup(int i) {
		return (i >= 0 ? floatVecA[i] : -floatVecA[-i]);
	}

	/**
	 * Returns +1 for codebook 15, -1 for 14 and 0 otherwise; a nonzero result marks an intensity
	 * band, and readBlockPair uses it as the sign of the copied spectrum.
	 */
	public static final int signForCode(int c) {
		return c == 0xf ? 1 : c == 0xe ? -1 : 0;
	}

	/**
	 * Kaiser kernel at point i of a window of length nn (alpha 4 for 2048, 6 otherwise), divided
	 * by I0(pi*alpha). n runs from -nn/2 at i = 0 through 0 at i = nn/4, where the value peaks at
	 * 1.0; initWindows sums it over i = 0..nn/2.
	 */
	private static final double kaiserBesselWindow(int i, int nn) {
		double alpha = nn == 2048 ? 4 : 6;

		double n = 2.0 * i - nn / 2.0;
		double result = 3.141592653589793 * alpha * Math.sqrt(1.0 - Math.pow(n / (nn / 2.0), 2.0));
		result = besselI0(result);

		double d18 = besselI0(3.141592653589793 * alpha);

		return result / d18;
	}

	/**
	 * Returns the next num bits, most significant first, and consumes them; num must be at most
	 * 32, since peekBits refills at most one word.
	 */
	private final int readBits(int num) {
		int result = peekBits(num);
		bitsAvailable -= num;

		return result;
	}

	private final int readBit() {
		return readBits(1);
	}

	/**
	 * Scales a single, low-frequency or coupling stream band by band for every window of every
	 * group. Normal bands are multiplied by gainTable at the scale factor clamped to 0..255; noise
	 * bands are filled with normalized random values and multiplied by 2^(energy/4).
	 */
	private final void applyGains(ChannelStream item) {
		int[][] levels = new int[8][53];

		ChannelSetup setup = item.setup;

		// The noise energy starts at globalGain - 346 and adds each noise band's stored value once
		// per group, on the group's first window. Example: globalGain 100 and a first energy of
		// 400 give 154, a factor of 2^38.5.
		int bitstreamLevel = (item.globalGain - 90 - 256);
		int baseIndex = 0;

		for (int partIndex = 0; partIndex < setup.groupCount; partIndex++) {
			for (int band = 0; band < setup.maxBand; band++) {
				for (int chan = baseIndex; chan < baseIndex + setup.groupLengths[partIndex]; chan++) {
					int level = item.scaleFactors[partIndex][band];

					// Clamping changes only the local index; the stored scale factor keeps its
					// value.
					if (level != -1000) {
						if (item.scaleFactors[partIndex][band] < 0)
							level = 0;
						if (item.scaleFactors[partIndex][band] > 255)
							level = 255;

						for (int linear = setup.bandStarts[band]; linear < setup.bandStarts[band + 1]; linear++) {
							item.windowSpectra[chan][linear] = item.windowSpectra[chan][linear] * gainTable[level];
						}
					} else {
						if (chan == baseIndex)
							bitstreamLevel += item.noiseEnergies[partIndex][band];

						levels[partIndex][band] = bitstreamLevel;

						int nn = setup.bandStarts[band + 1] - setup.bandStarts[band];

						// Every window draws from the same generator state longsC, so each gets
						// fresh noise, divided by its root sum of squares before the level is
						// applied.
						fillNormalizedRow(item.windowSpectra, chan, setup.bandStarts[band],
								setup.bandStarts[band + 1], longsC);

						float level2 = (float) Math.pow(2.0, 0.25 * (float) levels[partIndex][band]);

						for (int linear = setup.bandStarts[band]; linear < setup.bandStarts[band + 1]; linear++) {
							item.windowSpectra[chan][linear] = item.windowSpectra[chan][linear] * level2;
						}
					}
				}
			}

			baseIndex += setup.groupLengths[partIndex];
		}
	}

	/**
	 * Builds the band layout from the window info read by readFloorHeader: picks the long or short
	 * band table by channelIndex and sets the window count, grouping and bandPositions. Window
	 * types outside 0 to 3 change only valid.
	 */
	private final void setupFloor(ChannelSetup channel) {
		channel.valid = 1;
		switch (channel.windowType) {
		case 0:
		case 1:
		case 3:
			channel.windowCount = 1;
			channel.groupCount = 1;

			channel.groupLengths[0] = 1;
			channel.bandStarts = selectHuffTable(channelIndex, true);
			channel.maxBand = channel.bandStarts.length - 1;

			for (int i = 0; i <= channel.maxBand; i++) {
				channel.bandPositions[0][i] = channel.bandStarts[i];
			}
			break;

		case 2:
			channel.windowCount = 8;
			channel.groupCount = 1;

			channel.groupLengths[0] = 1;
			channel.bandStarts = selectHuffTable(channelIndex, false);
			channel.maxBand = channel.bandStarts.length - 1;

			// Grouping bits are read from bit 6 down to bit 0, one for each short window after the
			// first: 0 starts a new group and 1 adds the window to the current one. Example: bits
			// 1011011 give groups of 2, 3 and 3 windows.
			for (int index = 0; index < 7; index++) {
				int flag = getBit(channel.floorBits, 6 - index);

				if (flag == 0) {
					channel.groupCount++;
					channel.groupLengths[channel.groupCount - 1] = 1;
				} else {
					channel.groupLengths[channel.groupCount - 1]++;
				}
			}

			for (int partIndex = 0; partIndex < channel.groupCount; partIndex++) {
				int sum = 0;

				// Within a group each band spans its width times the group's window count, so the
				// bins of its windows sit together; the final entry is the group's total size.
				// Example: a band of width 4 in a group of 3 windows spans 12 positions.
				for (int band = 0; band < channel.maxBand; band++) {
					int width = (channel.bandStarts[band + 1] - channel.bandStarts[band])
							* channel.groupLengths[partIndex];

					channel.bandPositions[partIndex][band] = sum;
					sum += width;
				}
				channel.bandPositions[partIndex][channel.maxBand] = sum;
			}
			break;
		}
	}

	/**
	 * Decodes one frame from input starting at off into output starting at loc. Parsing and
	 * rendering are separate passes: elements are first read and scaled, then coupling is mixed
	 * in, then every present stream is filtered, transformed and overlap-added, and finally
	 * samples are copied according to outputMode.
	 */
	private final void decodeFrame(byte[] input, int off, int len, short[] output, int loc, int step) {
		// Counts, tag maps and element tags are reset so nothing read in an earlier frame counts
		// as present; an elementTag of -1 marks an unused pool slot.
		channelCount = 0;
		blockCount = 0;
		extraCount = 0;

		mixFlag = 0;
		setInput(input, off, len);

		for (int i = 0; i < 16; i++) {
			dualOrder[i] = -1;
			blockOrder[i] = -1;
			indexC[i] = -1;
			channelSlots[i] = -1;
		}

		for (int index = 0; index < 2; index++) {
			singleChannels[index].elementTag = -1;
		}

		for (int index = 0; index < 2; index++) {
			channelPairs[index].elementTag = -1;
		}

		for (int index = 0; index < 1; index++) {
			lfeChannels[index].elementTag = -1;
		}

		for (int index = 0; index < 1; index++) {
			couplingChannels[index].elementTag = -1;
		}

		// Element ids are 3 bits: 0 fills singleChannels, 1 channelPairs, 2 couplingChannels, 3
		// lfeChannels, 4 raw data, 6 an extension, and 7 ends the frame; id 5 reads no payload.
		int command = readBits(3);
		while (command != 7) {
			switch (command) {
			case 0:
				readDualBlock();
				break;
			case 1:
				readBlockPair();
				break;
			case 2:
				readFrameHeader();
				break;
			case 3:
				readSideBlock();
				break;
			case 4:
				readRawData();
				break;
			case 6:
				skipExtension();
				break;
			default:
				break;

			}
			command = readBits(3);
		}
		// Coupling runs before synthesis because it adds into the targets' spectra. The coupling
		// stream's own filter is applied first, and with independentlySwitched set, each target's
		// filter is applied before the coupled signal is added.
		for (int k = 0; k < mixFlag; k++) {
			CouplingElement px = couplingChannels[k];

			if (px.elementTag != -1) {
				int indexC = 0;

				ChannelStream infoB;
				ChannelStream infoA = px.stream;

				if ((px.stream.tnsDataPresent != 0))
					applyEnvelope(px.stream, px.stream.setup);

				// Targets are looked up by tag in dualOrder and blockOrder; a tag not read this
				// frame maps to -1 and is passed over.
				for (int i = 0; i < px.coupledCount + 1; i++) {
					if (px.targetIsPair[i] == 0) {
						if (!(dualOrder[px.targetTags[i]] == -1)) {
							SingleChannelElement cx = singleChannels[dualOrder[px.targetTags[i]]];

							infoB = cx.stream;

							if (!(cx.elementTag == -1)) {
								if ((!(px.independentlySwitched == 0)) && (!(cx.stream.tnsDataPresent == 0)))
									applyEnvelope(cx.stream, cx.stream.setup);

								applyStereoCoupling(px, infoA, infoB, indexC);
							}
						}
					}

					if (px.targetIsPair[i] != 0) {
						if (!(blockOrder[px.targetTags[i]] == -1)) {
							ChannelPairElement block = channelPairs[blockOrder[px.targetTags[i]]];

							ChannelStream infoA2 = block.leftStream;
							ChannelStream infoB2 = block.rightStream;

							if ((!(px.independentlySwitched == 0)) && (!(block.leftStream.tnsDataPresent == 0)))
								applyEnvelope(block.leftStream, block.leftStream.setup);

							if ((!(px.independentlySwitched == 0)) && (!(block.rightStream.tnsDataPresent == 0))) {
								applyEnvelope(block.rightStream, block.rightStream.setup);
							}

							// For a pair target, index selects the gain list: with neither left
							// nor right flagged, both channels share one list, and each flagged
							// channel takes the next list in turn.
							if ((px.targetLeft[i] == 0) && (px.targetRight[i] == 0)
									&& (!(block.elementTag == -1))) {
								applyStereoCoupling(px, infoA, infoA2, indexC);
								applyStereoCoupling(px, infoA, infoB2, indexC++);
							}

							if ((px.targetLeft[i] != 0) && (!(block.elementTag == -1))) {
								applyStereoCoupling(px, infoA, infoA2, indexC++);
							}

							if ((px.targetRight[i] != 0) && (!(block.elementTag == -1))) {
								applyStereoCoupling(px, infoA, infoB2, indexC++);
							}
						}
					}
				}
			}

			channelLen[px.elementTag] = px.stream.setup.windowShape;
		}

		// Each stream is filtered only if it has filter data and coupling has not filtered it
		// already, then transformed with the previous frame's window shape for its tag as the
		// shape of the first half.
		for (int i = 0; i < channelCount; i++) {
			SingleChannelElement px = singleChannels[i];

			if (!(px.elementTag == -1)) {
				if ((!(px.stream.tnsDataPresent == 0))
						&& (px.stream.tnsApplied == 0))
					applyEnvelope(px.stream, px.stream.setup);

				synthesizeChannel(px.stream, px.stream.setup, channelIndex2[px.elementTag]);
				// Stored after synthesis so the next frame's first half matches this frame's
				// second half.
				channelIndex2[px.elementTag] = px.stream.setup.windowShape;
			}
		}

		for (int i = 0; i < blockCount; i++) {
			ChannelPairElement px = channelPairs[i];

			if (!(px.elementTag == -1)) {
				if ((!(px.leftStream.tnsDataPresent == 0))
						&& (px.leftStream.tnsApplied == 0))
					applyEnvelope(px.leftStream, px.leftStream.setup);

				if ((!(px.rightStream.tnsDataPresent == 0))
						&& (px.rightStream.tnsApplied == 0)) {
					applyEnvelope(px.rightStream, px.rightStream.setup);
				}

				synthesizeChannel(px.leftStream, px.leftStream.setup, channelGain[px.elementTag]);
				synthesizeChannel(px.rightStream, px.rightStream.setup, channelPhase[px.elementTag]);

				channelGain[px.elementTag] = px.leftStream.setup.windowShape;
				channelPhase[px.elementTag] = px.rightStream.setup.windowShape;
			}
		}

		for (int i = 0; i < extraCount; i++) {
			LowFrequencyElement px = lfeChannels[i];

			if (!(px.elementTag == -1)) {
				if ((!(px.stream.tnsDataPresent == 0))
						&& (px.stream.tnsApplied == 0))
					applyEnvelope(px.stream, px.stream.setup);

				synthesizeChannel(px.stream, px.stream.setup, channelPos[px.elementTag]);
				channelPos[px.elementTag] = px.stream.setup.windowShape;
			}
		}

		// Overlap-add happens only after all synthesis; every single-channel element adds into
		// blockListA[0], and each pair adds into blockListB[0] and blockListC[0].
		for (int i = 0; i < channelCount; i++) {
			SingleChannelElement px = singleChannels[i];

			if (!(px.elementTag == -1)) {
				Block block = blockListA[0];
				outputFrame(px.stream.timeSamples, block);
			}
		}

		for (int i = 0; i < blockCount; i++) {
			ChannelPairElement px = channelPairs[i];

			if (!(px.elementTag == -1)) {
				Block block = blockListB[0];
				outputFrame(px.leftStream.timeSamples, block);

				block = blockListC[0];
				outputFrame(px.rightStream.timeSamples, block);
			}
		}

		// Later checks override earlier ones: one single element gives mode 1, one pair 2, one of
		// each 3, and two pairs with one single 5. Only modes 1 and 2 copy samples below.
		if (channelCount == 1) {
			outputMode = 1;
		}

		if (blockCount == 1) {
			outputMode = 2;
		}

		if ((blockCount == 1) && (channelCount == 1)) {
			outputMode = 3;
		}

		if ((blockCount == 2) && (channelCount == 1)) {
			outputMode = 5;
		}

		// Mode 1 copies 1024 mono samples; mode 2 interleaves left and right, so
		// output[loc..loc+2047] holds L0, R0, L1, R1 and so on.
		if (outputMode == 1) {
			short[] data = blockListA[0].samples;

			int index = loc;

			for (int index2 = 0; index2 < 1024; index2++) {
				output[index++] = data[index2];
			}
		} else if (outputMode == 2) {
			short[] data1 = blockListB[0].samples;
			short[] data2 = blockListC[0].samples;

			int index = loc;

			for (int index2 = 0; index2 < 1024; index2++) {
				output[index++] = data1[index2];
				output[index++] = data2[index2];
			}
		}
	}

	/**
	 * Decodes one frame and returns 1024 when outputMode is 1 and 2048 for any other mode. The
	 * element readers throw ArrayIndexOutOfBoundsException when a frame holds more elements of one
	 * kind than the pools have room for.
	 */
	public int decode(byte[] input, int off, int len, short[] output, int loc, int step)
			throws ArrayIndexOutOfBoundsException {
		decodeFrame(input, off, len, output, loc, step);

		return outputMode == 1 ? 1024 : 2048;
	}

	/**
	 * Reads an escape magnitude: N leading 1 bits and a 0, then N + 4 bits added to 2^(N+4).
	 * Example: bits 1 0 followed by 00011 give N = 1 and 32 + 3 = 35; a leading 0 gives a value
	 * from 16 to 31.
	 */
	private final int readLength() {
		int unary = 0;

		int zero = readBit();

		while (zero != 0) {
			zero = readBit();
			unary++;
		}

		return (1 << (unary + 4)) + readBits(unary + 4);
	}

	/**
	 * Decodes one symbol of code table tableIndex. The 8-bit peek indexes the lookup from
	 * buildLookup, and a code ending within those bits consumes only its own length; longer codes
	 * consume all 8 bits and continue one bit at a time from the node the lookup stored.
	 */
	private final int decodeHuffman(int tableIndex) {
		int width = 8;

		int bits = peekBits(width);
		HuffmanTable table = huffmanTables[tableIndex];

		// An entry of -1 in codeLengths means the 8 bits end on an inner node; otherwise it is the
		// decoded value and codeValues holds its code length.
		if (!(codeLengths[tableIndex][bits] == -1)) {
			// consumeBits suffices here because peekBits has just ensured at least 8 unread bits.
			consumeBits(codeValues[tableIndex][bits]);

			return (codeLengths[tableIndex][bits]);
		}

		consumeBits(width);
		table = codeTables[tableIndex][bits];

		while (true) {
			int b = readBits(1);

			table = table.children[b];

			if (table.value != -1)
				break;
		}

		return (table.value);
	}

	/**
	 * Adds the coupling stream infoA, scaled per band, into the spectrum of target infoB using
	 * gain list index. Each gain is doubleTable[gainScale] raised to minus the gain code, taken
	 * from floatTable.
	 */
	private final void applyStereoCoupling(CouplingElement state, ChannelStream infoA, ChannelStream infoB, int index) {
		int level = 0;
		float d19 = (float) doubleTable[state.gainScale];

		// The codes of gain list 0 are cleared before use.
		if (index == 0) {
			for (int partIndex = 0; partIndex < state.stream.setup.groupCount; partIndex++) {
				for (int j = 0; j < state.stream.setup.bandCount; j++) {
					state.gainCodes[0][partIndex][j] = 0;
				}
			}
		}

		int baseIndex = 0;

		for (int partIndex = 0; partIndex < state.stream.setup.groupCount; partIndex++) {
			// With a common gain, every band takes commonGains[index] with a positive sign.
			// Otherwise the codes accumulate the band deltas in level, which is not reset between
			// groups.
			if (state.commonGainPresent[index] != 0) {
				for (int j = 0; j < state.stream.setup.bandCount; j++) {
					state.gainSigns[index][partIndex][j] = 1;
					state.gainCodes[index][partIndex][j] = state.commonGains[index];
				}
			} else {
				for (int j = 0; j < state.stream.setup.bandCount; j++) {
					if (state.stream.bandCodebooks[partIndex][j] != 0) {
						// With gainSign set, the low bit of each delta is the sign (1 gives -1)
						// and delta >> 1 is added to the level. Example: delta 5 adds 2 with sign
						// -1.
						if (state.gainSign != 0) {
							state.gainSigns[index][partIndex][j] = 1 - 2
									* (state.gainDeltas[index][partIndex][j] & 1);
							level += state.gainDeltas[index][partIndex][j] >> 1;
							state.gainCodes[index][partIndex][j] = level;
						} else {
							state.gainSigns[index][partIndex][j] = 1;
							level += state.gainDeltas[index][partIndex][j];
							state.gainCodes[index][partIndex][j] = level;
						}
					}
				}
			}

			int t = baseIndex * 128;

			for (int j = 0; j < state.stream.setup.bandCount; j++) {
				if (state.stream.bandCodebooks[partIndex][j] != 0) {
					// The code is clamped so that the table index 100 - code stays within 0..255:
					// codes above 100 become 100, and codes below -155 become -155. Example with
					// gainScale 3 (base 2.0): code 2 gives index 98 and a gain of 2^-2 = 0.25.
					if (-state.gainCodes[index][partIndex][j] + 100 < 0) {
						state.gainCodes[index][partIndex][j] = 100;
					}

					if (-state.gainCodes[index][partIndex][j] + 100 > 255) {
						state.gainCodes[index][partIndex][j] = -155;
					}

					float aux = floatTable[state.gainScale][(-state.gainCodes[index][partIndex][j] + 100)];

					float aux2 = (state.gainSigns[index][partIndex][j] == -1 ? -aux : aux);

					// Only bands with a nonzero codebook in the coupling stream are added, and
					// always to every window of the group.
					for (int i = state.stream.setup.bandStarts[j]; i < state.stream.setup.bandStarts[j + 1]; i++) {
						for (int k = baseIndex; k < (baseIndex + state.stream.setup.groupLengths[partIndex]); k++) {
							infoB.windowSpectra[k][i] += aux2 * infoA.windowSpectra[k][i];
						}
					}
				}
			}

			baseIndex += state.stream.setup.groupLengths[partIndex];
		}
	}

	/**
	 * Inverse transform of mode/2 coefficients into mode output samples, where mode is 2048 or
	 * 256. The input is weighted by butterflyCoefs[log2 mode] and passed through the half-length
	 * cosine transform, then turned into the needed sums by a running difference, scaled by 4/mode
	 * and unfolded with sign flips to full length.
	 */
	private final void imdct(float[] in, float[] out, int mode) {
		int nn = mode;
		int n = nn / 2;
		int n2 = n / 2;

		float[] work1 = mdctInput; // 2048
		float[] work2 = mdctOutput; // 2048
		int log2n = 0;

		// log2n ends as the position of the highest set bit of mode: 11 for 2048 and 8 for 256.
		while (true) {
			if ((mode >> log2n) == 1)
				break;
			else
				log2n++;
		}

		float[] bfly = butterflyCoefs[log2n];

		for (int i = 0; i < n; i++) {
			work1[i] = in[i] * bfly[i];
		}

		butterflyIdct(work1, work2, log2n - 1);

		// The first value is halved, and each later value then has the already updated previous
		// one subtracted; this is a recurrence, so the loop must run upward.
		work2[0] *= 0.5f;

		for (int i = 1; i < n; i++) {
			work2[i] -= work2[i - 1];
		}

		float scale = 4.0f / nn;

		for (int i = 0; i < n; i++) {
			work2[i] *= scale;
		}

		// Unfolding for mode 256 (n 128, n2 64): out[0..63] = w[64..127], out[64..191] = -w[127]
		// down to -w[0], and out[192..255] = -w[0..63].
		int n3_4 = 3 * n2;

		for (int i = 0; i < n2; i++) {
			out[i] = work2[i + n2];
			out[i + n3_4] = -work2[i];
		}

		for (int i = 0; i < n; i++) {
			out[n2 + i] = -work2[n - i - 1];
		}
	}

	// Shifts the next 32 input bits into the bit buffer; past the end of input it fills with ones.
	private final void refillBits() {
		int n = (bitCount - bitOffset);

		// Shifting by 32 keeps the unread bits, which number fewer than 32 whenever a refill
		// happens, just above the new word.
		bitBuffer <<= 32;

		int addition = 0;

		// With four or more bytes left, they are read big-endian; with one to three left, they
		// fill the top bytes of the word and the low bytes stay zero.
		if (n >= 4) {
			addition = ((((inputBytes[bitOffset++]) << 24))
					| ((((inputBytes[bitOffset++]) & 0xff) << 16))
					| ((((inputBytes[bitOffset++]) & 0xff) << 8)) |
			(((inputBytes[bitOffset++]) & 0xff)));
		} else if (n > 0) {
			for (int i = 0; i < 4; i++) {
				addition <<= 8;

				if (!(n == 0)) {
					addition |= (inputBytes[bitOffset++]) & 0xff;
					n--;
				}
			}
		} else {
			addition |= 0xffffffff;
		}

		bitBuffer |= (((long) addition) & 0xffffffffL);
		// After an overdraft in consumeBits, bitsAvailable is negative, so adding 32 also drops
		// the overdrawn bits from the top of the new word. Example: -5 becomes 27.
		bitsAvailable += 32;
	}

	/**
	 * Skips an extension payload of count bytes. count is 4 bits, and when it is 15 an 8-bit value
	 * minus one is added. Example: 15 then 10 skips 24 bytes.
	 */
	private final void skipExtension() {
		int count = readBits(4);
		if (count == 0xf)
			count += readBits(8) - 1;

		for (int i = 0; i < count; i++) {
			readBits(8);
		}
	}

	/**
	 * Reads gain-control data: gainMaxBand (2 bits) bands numbered from 1, each with a 3-bit
	 * adjustment count per window followed by that many 4-bit levels and location fields. Widths
	 * depend on window type: type 0 has one window with 5 bits, type 1 two windows with 4 then 2,
	 * type 2 eight windows with 2, and type 3 two windows with 4 then 5.
	 */
	private final void readCodebookParams(ChannelStream item, ChannelSetup setup) {
		item.gainMaxBand = readBits(2);

		if (setup.windowType == 0) {
			for (int group = 1; group <= item.gainMaxBand; group++) {
				for (int chan = 0; chan < 1; chan++) {
					item.gainAdjustCounts[group][chan] = readBits(3);

					for (int e = 0; e < item.gainAdjustCounts[group][chan]; e++) {
						item.gainLevels[group][chan][e] = readBits(4);
						item.gainLocations[group][chan][e] = readBits(5);
					}
				}
			}
		} else if (setup.windowType == 1) {
			for (int group = 1; group <= item.gainMaxBand; group++) {
				for (int chan = 0; chan < 2; chan++) {
					item.gainAdjustCounts[group][chan] = readBits(3);

					for (int entry = 0; entry < item.gainAdjustCounts[group][chan]; entry++) {
						item.gainLevels[group][chan][entry] = readBits(4);
						if (chan == 0) {
							item.gainLocations[group][chan][entry] = readBits(4);
						} else {
							item.gainLocations[group][chan][entry] = readBits(2);
						}
					}
				}
			}
		} else if (setup.windowType == 2) {
			for (int group = 1; group <= item.gainMaxBand; group++) {
				for (int chan = 0; chan < 8; chan++) {
					item.gainAdjustCounts[group][chan] = readBits(3);

					for (int e = 0; e < item.gainAdjustCounts[group][chan]; e++) {
						item.gainLevels[group][chan][e] = readBits(4);
						item.gainLocations[group][chan][e] = readBits(2);
					}
				}
			}
		} else if (setup.windowType == 3) {
			for (int group = 1; group <= item.gainMaxBand; group++) {
				for (int chan = 0; chan < 2; chan++) {
					item.gainAdjustCounts[group][chan] = readBits(3);

					for (int e = 0; e < item.gainAdjustCounts[group][chan]; e++) {
						item.gainLevels[group][chan][e] = readBits(4);
						if (chan == 0) {
							item.gainLocations[group][chan][e] = readBits(4);
						} else {
							item.gainLocations[group][chan][e] = readBits(5);
						}
					}
				}
			}
		}
	}

	/**
	 * Reads a stream's window info: one bit stored in blockSize, the window type and shape, then
	 * for short windows (type 2) a 4-bit band count and the 7 grouping bits, or for the other
	 * types a 6-bit band count and the hasSub branch. valid stays 0 until setupFloor builds the
	 * layout.
	 */
	private final void readFloorHeader(ChannelSetup setup) {
		setup.valid = 0;

		setup.blockSize = readBits(1);
		setup.windowType = readBits(2);
		setup.windowShape = readBits(1);
		setup.hasPlan = 0;

		// This condition is true exactly when windowType is 2.
		if (!(setup.windowType != 2) == true) {
			setup.bandCount = readBits(4);
			setup.floorBits = readBits(7);
			setup.sizeHint = 128;
		} else {
			setup.sizeHint = 1024;
			setup.bandCount = readBits(6);
			setup.hasSub = readBits(1);

			// True exactly when hasSub is nonzero; the same pattern below tests hasSub2.
			if (!(!(setup.hasSub != 0) == true)) {
				setup.hasSub2 = readBits(1);

				if (!(!(setup.hasSub2 != 0) == true)) {
					setup.subBits = readBits(5);
				}

				setup.codeLenA = codeLengthsA[channelIndex];
				setup.codeLenB = codeLengthsB[channelIndex];
				setup.hasPlan = 1;
				int n = Math.min(setup.bandCount, setup.codeLenA);

				for (int i = 0; i < n; i++) {
					setup.flags[i] = readBits(1);
				}
			}
		}
	}

    /**
     * Parses one channel stream in bitstream order: global gain, window info, sections, scale
     * data, optional pulse, filter and gain-control data, then the spectrum. Window info is read
     * when ch is 0 and copied from the pair's shared setup otherwise, so setup may be null only
     * with ch 0. The pulse flag is passed on so decodeSpectrum adds the pulses.
     */
    private final void decodeChannel(ChannelStream bandInfo, int ch, ChannelSetup setup) {
        bandInfo.globalGain = readBits(8);
        frameCount++;
        if (ch == 0) {
            readFloorHeader(bandInfo.setup);
            setupFloor(bandInfo.setup);
        } else {
            ChannelSetup.copyFrom(bandInfo.setup, setup);
        }

        readRunLengths(bandInfo, bandInfo.setup);
        computeOffsets(bandInfo, bandInfo.setup, bandInfo.globalGain);
        bandInfo.pulseDataPresent = readBit();
        if (bandInfo.pulseDataPresent != 0) {
            readScaleParams(bandInfo);
        }
        bandInfo.tnsDataPresent = readBit();
        if (bandInfo.tnsDataPresent != 0) {
            readCodebookSelect(bandInfo, bandInfo.setup);
        }
        bandInfo.gainControlDataPresent = readBit();
        if (bandInfo.gainControlDataPresent != 0) {
            readCodebookParams(bandInfo, bandInfo.setup);
        }
        decodeSpectrum(bandInfo, bandInfo.setup, bandInfo.pulseDataPresent);
    }

    /**
     * Reads pulse data: pulseCount (2 bits) gives pulseCount + 1 pulses, at most 4 as the arrays
     * hold, then a 6-bit start band and, per pulse, a 5-bit offset and a 4-bit amplitude.
     */
    private final void readScaleParams(ChannelStream bandInfo) {
        bandInfo.pulseCount = readBits(2);
        bandInfo.pulseStartBand = readBits(6);
        for (int i = 0; i < bandInfo.pulseCount + 1; i++) {
            bandInfo.pulseOffsets[i] = readBits(5);
            bandInfo.pulseAmplitudes[i] = readBits(4);
        }
    }

    /**
     * Decodes per-band scale data for every group in three running chains: scale factors starting
     * at bandShape (the global gain), intensity positions starting at 0, and noise energies whose
     * first value is 9 raw bits and whose later values are stored as deltas. Each Huffman value
     * minus 60 is a signed step. Example: gain 100 and codes 62 then 57 give 102 then 99.
     */
    private final void computeOffsets(ChannelStream bandInfo, ChannelSetup setup, int bandShape) {
        boolean isFirst = true;
        int prevLow = bandShape;
        int prevHigh = 0;
        for (int w = 0; w < setup.groupCount; w++) {
            for (int k = 0; k < setup.bandCount; k++) {
                if (bandInfo.bandCodebooks[w][k] != 0) {
                    if (signForCode(bandInfo.bandCodebooks[w][k]) != 0) {
                        bandInfo.bandStartA[w][k] = decodeHuffman(0) - 60;
                        bandInfo.intensityPositions[w][k] = bandInfo.bandStartA[w][k] + prevHigh;
                        prevHigh = bandInfo.intensityPositions[w][k];
                    } else if (bandInfo.bandCodebooks[w][k] == 13) {
                        bandInfo.scaleFactors[w][k] = -1000;
                        if (isFirst) {
                            isFirst = false;
                            bandInfo.noiseEnergies[w][k] = readBits(9);
                        } else {
                            bandInfo.noiseEnergies[w][k] = decodeHuffman(0) - 60;
                        }
                    } else {
                        bandInfo.lowOffsets[w][k] = decodeHuffman(0) - 60;
                        bandInfo.scaleFactors[w][k] = bandInfo.lowOffsets[w][k] + prevLow;
                        prevLow = bandInfo.scaleFactors[w][k];
                    }
                } else {
                    bandInfo.scaleFactors[w][k] = 0;
                    bandInfo.lowOffsets[w][k] = 0;
                }
            }
        }
        // maxOffset is each group's largest scale factor over the bandCount coded bands.
        for (int w = 0; w < setup.groupCount; w++) {
            bandInfo.maxOffset[w] = bandInfo.scaleFactors[w][0];
            for (int b = 1; b < setup.bandCount; b++) {
                if (bandInfo.scaleFactors[w][b] > bandInfo.maxOffset[w]) {
                    bandInfo.maxOffset[w] = bandInfo.scaleFactors[w][b];
                }
            }
            // round up to a multiple of 4
            if ((bandInfo.maxOffset[w] & 3) != 0) {
                // & 65532 clears the two low bits, and any bits above bit 15, before 4 is added.
                // Example: 101 becomes 100 + 4 = 104.
                bandInfo.maxOffset[w] = (bandInfo.maxOffset[w] & 65532) + 4;
            }
        }
    }

    /**
     * Reads section data per group until bandCount bands are covered. Each section has a 4-bit
     * codebook, then a length in 3-bit (short windows) or 5-bit pieces, where the all-ones value 7
     * or 31 adds itself and asks for another piece. Example for long windows: 31 then 4 give 35
     * bands.
     */
    private final void readRunLengths(ChannelStream bandInfo, ChannelSetup setup) {
        int codeMax;
        if (setup.windowType == 2) {
            codeMax = 7;
        } else {
            codeMax = 31;
        }
        for (int w = 0; w < setup.groupCount; w++) {
            int b = 0;
            int i = 0;
            while (b < setup.bandCount) {
                int code = readBits(4);
                bandInfo.sectionCodebooks[w][i] = code;
                int count = 0;
                int len;
                if (setup.windowType == 2) {
                    len = readBits(3);
                } else {
                    len = readBits(5);
                }
                while (len == codeMax) {
                    count += codeMax;
                    if (setup.windowType == 2) {
                        len = readBits(3);
                    } else {
                        len = readBits(5);
                    }
                }
                count += len;
                bandInfo.sectionStarts[w][i] = b;
                bandInfo.sectionEnds[w][i] = b + count;
                for (int k = b; k < b + count; k++) {
                    bandInfo.bandCodebooks[w][k] = bandInfo.sectionCodebooks[w][i];
                }
                b += count;
                i++;
            }
            // The closing section spans bandCount to maxBand with codebook 0, and bands beyond
            // bandCount are cleared, so later loops up to maxBand treat uncoded bands as codebook
            // 0.
            bandInfo.sectionStarts[w][i] = setup.bandCount;
            bandInfo.sectionEnds[w][i] = setup.maxBand;
            bandInfo.sectionCodebooks[w][i] = 0;
            for (int k = setup.bandCount; k < setup.maxBand; k++) {
                bandInfo.bandCodebooks[w][k] = 0;
            }
            bandInfo.sectionCounts[w] = i + 1;
        }
    }

    /**
     * Decodes the quantized spectrum section by section into quantizedSpectrum in the interleaved
     * order of bandPositions, adds pulses, then dequantizes into windowSpectra per window. Here
     * windowShape is the pulse flag passed by decodeChannel.
     */
    private final void decodeSpectrum(ChannelStream bandInfo, ChannelSetup setup, int windowShape) {
        int index = 0;
        granuleCount++;
        for (int w = 0; w < setup.groupCount; w++) {
            for (int i = 0; i < bandInfo.sectionCounts[w]; i++) {
                int codeType = bandInfo.sectionCodebooks[w][i];
                // Codebooks 0, 13 and above 11 carry no values, so their span is zero-filled to
                // keep index aligned with bandPositions.
                if (codeType == 0 || codeType == 13 || codeType > 11) {
                    for (int k = setup.bandPositions[w][bandInfo.sectionStarts[w][i]]; k < setup.bandPositions[w][bandInfo.sectionEnds[w][i]]; k++) {
                        bandInfo.quantizedSpectrum[index++] = 0;
                    }
                } else {
                    for (int b = setup.bandPositions[w][bandInfo.sectionStarts[w][i]]; b < setup.bandPositions[w][bandInfo.sectionEnds[w][i]]; ) {
                        int val0;
                        int val1;
                        int val2;
                        int val3;
                        // Codebooks 1 to 4 decode four values per symbol and 5 to 11 two; the
                        // tuple tables split the symbol into its components.
                        if (codeType < 5) {
                            int v = decodeHuffman(codeType);
                            val0 = indexTableC[codeType - 1][v];
                            val1 = indexTableD[codeType - 1][v];
                            val2 = indexTableE[codeType - 1][v];
                            val3 = huffmanTableC[codeType - 1][v];
                            // Unsigned codebooks are followed by one sign bit per nonzero value,
                            // in order, and a set bit negates that value.
                            if (bandLimits[codeType] != 0) {
                                if (val0 != 0 && readBits(1) != 0) {
                                    val0 = -val0;
                                }
                                if (val1 != 0 && readBits(1) != 0) {
                                    val1 = -val1;
                                }
                                if (val2 != 0 && readBits(1) != 0) {
                                    val2 = -val2;
                                }
                                if (val3 != 0 && readBits(1) != 0) {
                                    val3 = -val3;
                                }
                            }
                            bandInfo.quantizedSpectrum[index] = val0;
                            bandInfo.quantizedSpectrum[index + 1] = val1;
                            bandInfo.quantizedSpectrum[index + 2] = val2;
                            bandInfo.quantizedSpectrum[index + 3] = val3;
                            b += 4;
                            index += 4;
                        } else {
                            int v = decodeHuffman(codeType);
                            val0 = huffmanTableD[codeType - 5][v];
                            val1 = huffmanTableE[codeType - 5][v];
                            int sign0 = 1;
                            int sign1 = 1;
                            if (bandLimits[codeType] != 0) {
                                if (val0 != 0 && readBits(1) != 0) {
                                    sign0 = -1;
                                }
                                if (val1 != 0 && readBits(1) != 0) {
                                    sign1 = -1;
                                }
                            }
                            // escape value: the real magnitude follows in the stream
                            if (codeType == 11) {
                                // The escape value 16 is replaced only after both sign bits have
                                // been read, matching the order of fields in the stream.
                                if (val0 == 16) {
                                    val0 = readLength();
                                }
                                if (val1 == 16) {
                                    val1 = readLength();
                                }
                            }
                            bandInfo.quantizedSpectrum[index] = sign0 == -1 ? -val0 : val0;
                            bandInfo.quantizedSpectrum[index + 1] = sign1 == -1 ? -val1 : val1;
                            b += 2;
                            index += 2;
                        }
                    }
                }
            }
        }

        // Each pulse moves its offset further from the first bin of the start band and adds its
        // amplitude away from zero, with zero treated as non-positive. Example: 3 with amplitude 2
        // becomes 5, -1 becomes -3 and 0 becomes -2.
        if (windowShape != 0) {
            int tnsIndex = setup.bandStarts[bandInfo.pulseStartBand];
            for (int t = 0; t < bandInfo.pulseCount + 1; t++) {
                tnsIndex += bandInfo.pulseOffsets[t];
                if (bandInfo.quantizedSpectrum[tnsIndex] > 0) {
                    bandInfo.quantizedSpectrum[tnsIndex] += bandInfo.pulseAmplitudes[t];
                } else {
                    bandInfo.quantizedSpectrum[tnsIndex] -= bandInfo.pulseAmplitudes[t];
                }
            }
        }

        // De-interleaves: within each group, band by band, the width values of each window follow
        // one another, and every value is dequantized to sign * |q|^(4/3).
        index = 0;
        int rowStart = 0;
        for (int w = 0; w < setup.groupCount; w++) {
            int colStart = 0;
            for (int b = 0; b < setup.maxBand; b++) {
                int width = setup.bandStarts[b + 1] - setup.bandStarts[b];
                for (int r = 0; r < setup.groupLengths[w]; r++) {
                    for (int c = 0; c < width; c++) {
                        bandInfo.windowSpectra[r + rowStart][c + colStart] = signedLookup(bandInfo.quantizedSpectrum[index]);
                        index++;
                    }
                }
                colStart += width;
            }
            rowStart += setup.groupLengths[w];
        }
    }

    /**
     * Reads filter data per window and sets its limits. The maximum order is 7 for short windows
     * and, for long windows, 20 when blockSize is 0 or 12 when it is 1 or 2, with other values
     * keeping the previous limit. The band limit comes from bitReservoirs, chosen by blockSize
     * group, window length and channelIndex.
     */
    private final void readCodebookSelect(ChannelStream bandInfo, ChannelSetup setup) {
        bandInfo.tnsApplied = 0;
        if (setup.windowType != 2) {
            switch (blockSize) {
                case 0:
                    bandInfo.tnsMaxOrder = 20;
                    break;
                case 1:
                case 2:
                    bandInfo.tnsMaxOrder = 12;
                    break;
                default:
                    break;
            }
        } else {
            bandInfo.tnsMaxOrder = 7;
        }
        if (blockSize != 0 && blockSize != 1) {
            if (setup.windowType != 2) {
                bandInfo.tnsMaxBands = bitReservoirs[2][channelIndex];
            } else {
                bandInfo.tnsMaxBands = bitReservoirs[3][channelIndex];
            }
        } else if (setup.windowType != 2) {
            bandInfo.tnsMaxBands = bitReservoirs[0][channelIndex];
        } else {
            bandInfo.tnsMaxBands = bitReservoirs[1][channelIndex];
        }
        // Field widths shrink for short windows: filter count 1 bit instead of 2, length 4 instead
        // of 6, order 3 instead of 5. Each coefficient has 3 + resolution - compress bits; for
        // example, resolution 1 with compress 0 gives 4-bit coefficients.
        for (int w = 0; w < setup.windowCount; w++) {
            if (setup.windowType == 2) {
                bandInfo.tnsFilterCounts[w] = readBits(1);
            } else {
                bandInfo.tnsFilterCounts[w] = readBits(2);
            }
            if (bandInfo.tnsFilterCounts[w] != 0) {
                bandInfo.tnsCoefResolutions[w] = readBits(1);
            }
            for (int g = 0; g < bandInfo.tnsFilterCounts[w]; g++) {
                if (setup.windowType == 2) {
                    bandInfo.tnsLengths[w][g] = readBits(4);
                    bandInfo.tnsOrders[w][g] = readBits(3);
                } else {
                    bandInfo.tnsLengths[w][g] = readBits(6);
                    bandInfo.tnsOrders[w][g] = readBits(5);
                }
                if (bandInfo.tnsOrders[w][g] != 0) {
                    bandInfo.tnsDirections[w][g] = readBits(1);
                    bandInfo.tnsCoefCompress[w][g] = readBits(1);
                    for (int i = 0; i < bandInfo.tnsOrders[w][g]; i++) {
                        bandInfo.tnsCoefficients[w][g][i] = readBits(3 + bandInfo.tnsCoefResolutions[w] - bandInfo.tnsCoefCompress[w][g]);
                    }
                }
            }
        }
    }

    /**
     * Fills result[start..shape) with values from the state's generator and divides them by the
     * square root of their sum of squares, so the caller's gain alone sets the band level; an
     * empty range writes nothing.
     */
    private final void fillNormalized(float[] result, int start, int shape, long[] state) {
        float sumSq = 0.0f;
        float norm;
        if (start != shape) {
            norm = (float) (1.0 / (Math.sqrt(shape - start) * 1239850262));
        }
        for (int i = start; i < shape; i++) {
            result[i] = nextRandom(state);
            sumSq += result[i] * result[i];
        }
        norm = (float) (1.0 / Math.sqrt(sumSq));
        for (int i = start; i < shape; i++) {
            result[i] *= norm;
        }
    }

    /**
     * Does what fillNormalized does, on one row of a two-dimensional array.
     */
    private final void fillNormalizedRow(float[][] result, int row, int start, int shape, long[] state) {
        float sumSq = 0.0f;
        float norm;
        if (start != shape) {
            norm = (float) (1.0 / (Math.sqrt(shape - start) * 1239850262));
        }
        for (int i = start; i < shape; i++) {
            result[row][i] = nextRandom(state);
            sumSq += result[row][i] * result[row][i];
        }
        norm = (float) (1.0 / Math.sqrt(sumSq));
        for (int i = start; i < shape; i++) {
            result[row][i] *= norm;
        }
    }

    /**
     * Returns the band-start table for channelIndex value shape, the long one when base is true
     * and the short one otherwise. Several indexes share a table, index 5 uses the C short table,
     * and an index outside 0..11 returns null.
     */
    private static final int[] selectHuffTable(int shape, boolean base) {
        int[] table = null;
        switch (shape) {
            case 0:
            case 1:
                table = base ? huffTableA0 : huffTableA1;
                break;
            case 2:
                table = base ? huffTableB0 : huffTableB1;
                break;
            case 3:
            case 4:
                table = base ? huffTableC0 : huffTableC1;
                break;
            case 5:
                table = base ? huffTableD0 : huffTableC1;
                break;
            case 6:
            case 7:
                table = base ? huffTableE0 : huffTableE1;
                break;
            case 8:
            case 9:
            case 10:
                table = base ? huffTableF0 : huffTableF1;
                break;
            case 11:
                table = base ? huffTableG0 : huffTableG1;
                break;
        }
        return table;
    }

    // reads a length-prefixed run of chars starting at offset[0] and advances offset[0] past it
    private static final int[] readIntArray(String data, int[] offset) {
        int idx = offset[0];
        int[] result = new int[data.charAt(idx++)];
        for (int i = 0; i < result.length; i++) {
            result[i] = data.charAt(idx++);
        }
        offset[0] = idx;
        return result;
    }

    /**
     * Copies target.length chars starting at idx into target and returns the index after the last
     * one, so calls can chain through one string.
     */
    private static final int readCharsInto(int[] target, String data, int idx) {
        for (int i = 0; i < target.length; i++) {
            target[i] = data.charAt(idx++);
        }
        return idx;
    }

    /**
     * Example: a = 3 (base 2.0) and b = 98 give 0.25.
     */
    private static final void initPowTable() {
        for (int a = 0; a < 4; a++) {
            for (int b = 0; b < 256; b++) {
                floatTable[a][b] = (float) Math.pow(doubleTable[a], b - 100 * 1.0f);
            }
        }
    }

    /**
     * Points the bit reader at a new buffer and empties it, so no bits from the previous frame
     * remain.
     */
    private final void setInput(byte[] data, int offset, int len) {
        inputBytes = data;
        bitOffset = offset;
        bitCount = len;
        bitsAvailable = 0;
        bitBuffer = 0;
    }

    /**
     * Splits a code string into entries of two chars, code length and code bits; the entry index
     * becomes the decoded value.
     */
    private static final int[][] parsePairTable(String data) {
        int pos = 0;
        int[][] table = new int[data.length() / 2][3];
        for (int i = 0; i < table.length; i++) {
            table[i][0] = i;
            table[i][1] = data.charAt(pos++);
            table[i][2] = data.charAt(pos++);
        }
        return table;
    }

    /**
     * Like parsePairTable with three chars per entry: the code bits come as a high and a low
     * 16-bit char, so codes up to 32 bits fit.
     */
    private static final int[][] parseTripleTable(String data) {
        int pos = 0;
        int[][] table = new int[data.length() / 3][3];
        for (int i = 0; i < table.length; i++) {
            table[i][0] = i;
            table[i][1] = data.charAt(pos++);
            table[i][2] = (data.charAt(pos++) << 16) + data.charAt(pos++);
        }
        return table;
    }

    /**
     * Sets the parameters used by later frames: blockSize and channelIndex as given, where
     * channelIndex stays 0 until this is called. channelMode 1 sets shiftCount 0 and gainLevel 1,
     * 2 or above sets 1 and 5, and other modes keep the previous pair.
     */
    public void configure(int blockSize, int channelMode, int granuleCount, int channelIndex) {
        this.blockSize = blockSize;
        this.channelIndex = channelIndex;
        if (channelMode == 1) {
            shiftCount = 0;
            gainLevel = 1;
        } else if (channelMode >= 2) {
            shiftCount = 1;
            gainLevel = 5;
        }
    }

	
	

	

	// Fills the twelve tables, then builds the lookup for each of them.
	private static final void initEntries() {
		// Table 0, read as triples, is the one decodeHuffman(0) uses for scale factors, noise
		// deltas and coupling gains; tables 1 to 11 serve the spectral codebooks. The lookups are
		// built only after every tree exists.
		huffmanTables[0] = buildHuffmanTable(parseTripleTable(""), offsets[0]);
		huffmanTables[1] = buildHuffmanTable(parsePairTable(""), offsets[1]);
		huffmanTables[2] = buildHuffmanTable(parsePairTable(""), offsets[2]);
		huffmanTables[3] = buildHuffmanTable(parsePairTable(""), offsets[3]);
		huffmanTables[4] = buildHuffmanTable(parsePairTable(""), offsets[4]);
		huffmanTables[5] = buildHuffmanTable(parsePairTable(""), offsets[5]);
		huffmanTables[6] = buildHuffmanTable(parsePairTable(""), offsets[6]);
		huffmanTables[7] = buildHuffmanTable(parsePairTable(""), offsets[7]);
		huffmanTables[8] = buildHuffmanTable(parsePairTable(""), offsets[8]);
		huffmanTables[9] = buildHuffmanTable(parsePairTable(""), offsets[9]);
		huffmanTables[10] = buildHuffmanTable(parsePairTable(""), offsets[10]);
		huffmanTables[11] = buildHuffmanTable(parsePairTable(""), offsets[11]);
		
		for (int i = 0; i < 12; i++) {
			buildLookup(i);
		}
	}

    /**
     * For every 8-bit pattern, walks the tree from the most significant bit. A leaf reached at
     * depth d stores its value and d + 1 bits; a pattern that ends on an inner node stores value
     * -1 and that node, from which decodeHuffman continues. Example: a 2-bit code 01 fills
     * patterns 0x40 to 0x7F with length 2.
     */
    private static final void buildLookup(int tableIndex)// Convert tree to faster lookup tables
    {
        for(int dataIdx = 0; dataIdx < 256; dataIdx++) {
            HuffmanTable resultNode = huffmanTables[tableIndex];

            int bitDepth;
            for(bitDepth = 0; bitDepth < 8; ++bitDepth) {
                resultNode = resultNode.children[(dataIdx >> 7 - bitDepth) & 1];
                if(resultNode.value != -1) {
                    break;
                }
            }
            codeLengths[tableIndex][dataIdx] = resultNode.value;
            codeValues[tableIndex][dataIdx] = bitDepth + 1;
            codeTables[tableIndex][dataIdx] = resultNode;
        }
    }

    // pre-computes window functions and twiddle factors
    private static final void initWindows() {
        float[] longKbdWin = new float[2048];
        float[] longSineWin = new float[2048];
        float[] shortKbdWin = new float[256];
        float[] shortSineWin = new float[256];

        //Build Kaiser-Bessel windows
        int longWinLen = 2048;
        // The rising half of the derived window is the square root of the running kernel sum
        // divided by its total over nn/2 + 1 points, mirrored for the falling half; the sine
        // window is sin(pi/N * (i + 0.5)).
        double windowSum = 0.0D;
        for(int idx = 0; idx <= longWinLen / 2; ++idx) {
            windowSum += kaiserBesselWindow(idx, longWinLen);
        }

        double cumulativeSum = 0.0D;
        for(int idx = 0; idx < longWinLen / 2; ++idx) {
            cumulativeSum += kaiserBesselWindow(idx, longWinLen);
            longKbdWin[idx] = (float)Math.sqrt(cumulativeSum / windowSum);
            longKbdWin[longWinLen - idx - 1] = longKbdWin[idx];
        }

        for(int idx = 0; idx < longWinLen; ++idx) {
            longSineWin[idx] = (float)Math.sin(Math.PI / (double)longWinLen * ((double)((float)(idx + 1)) - 0.5D));
        }

        //Build Short Kaiser-Bessel windows
        int shortWinLen = 256;
        double windowSumShort = 0.0D;
        for(int idx = 0; idx <= shortWinLen / 2; ++idx) {
            windowSumShort += kaiserBesselWindow(idx, shortWinLen);
        }

        double cumulativeSumShort = 0.0D;
        for(int idx = 0; idx < shortWinLen / 2; ++idx) {
            cumulativeSumShort += kaiserBesselWindow(idx, shortWinLen);
            shortKbdWin[idx] = (float)Math.sqrt(cumulativeSumShort / windowSumShort);
            shortKbdWin[shortWinLen - idx - 1] = shortKbdWin[idx];
        }

        for(int idx = 0; idx < shortWinLen; ++idx) {
            shortSineWin[idx] = (float)Math.sin(Math.PI / (double)shortWinLen * ((double)((float)(idx + 1)) - 0.5D));
        }

        //Long block Sine-Kbd window application
        float[] win00 = cosTableA[0][0];
        float[] win01 = cosTableA[0][1];
        float[] win10 = cosTableA[1][0];
        float[] win11 = cosTableA[1][1];

        int i;
        // For long windows the first index picks the shape of the first half and the second index
        // that of the second half.
        for(i = 0; i < 1024; ++i) {
            win00[i] = longSineWin[i];
            win01[i] = longSineWin[i];
            win10[i] = longKbdWin[i];
            win11[i] = longKbdWin[i];
        }

        for(i = 1024; i < 2048; ++i) {
            win00[i] = longSineWin[i];
            win10[i] = longSineWin[i];
            win01[i] = longKbdWin[i];
            win11[i] = longKbdWin[i];
        }

        //Short transition window transformations
        win00 = cosTableB[0][0];
        win01 = cosTableB[0][1];
        win10 = cosTableB[1][0];
        win11 = cosTableB[1][1];

        // The start window keeps the long rising half, stays at 1 up to 1472, falls with the
        // second half of a short window over 1472..1599 and is 0 after that, which lines up with
        // the end of the eighth short window in synthesizeChannel.
        for(i = 1024; i < 1472; ++i) {
            win00[i] = 1.0F;
            win01[i] = 1.0F;
            win10[i] = 1.0F;
            win11[i] = 1.0F;
        }

        for(i = 1600; i < 2048; ++i) {
            win00[i] = 0.0F;
            win01[i] = 0.0F;
            win10[i] = 0.0F;
            win11[i] = 0.0F;
        }

        for(i = 0; i < 1024; ++i) {
            win00[i] = longSineWin[i];
            win01[i] = longSineWin[i];
            win10[i] = longKbdWin[i];
            win11[i] = longKbdWin[i];
        }

        for(i = 1472; i < 1600; ++i) {
            win00[i] = shortSineWin[i + 128 - 1472];
            win10[i] = shortSineWin[i + 128 - 1472];
            win01[i] = shortKbdWin[i + 128 - 1472];
            win11[i] = shortKbdWin[i + 128 - 1472];
        }

        win00 = cosTableC[0][0];
        win01 = cosTableC[0][1];
        win10 = cosTableC[1][0];
        win11 = cosTableC[1][1];

        // The stop window mirrors it: 0 before 448, a short rise over 448..575, 1 up to 1024, and
        // the long fall after that.
        for(i = 0; i < 448; ++i) {
            win00[i] = 0.0F;
            win01[i] = 0.0F;
            win10[i] = 0.0F;
            win11[i] = 0.0F;
        }

        for(i = 576; i < 1024; ++i) {
            win00[i] = 1.0F;
            win01[i] = 1.0F;
            win10[i] = 1.0F;
            win11[i] = 1.0F;
        }

        for(i = 448; i < 576; ++i) {
            win00[i] = shortSineWin[i - 448];
            win01[i] = shortSineWin[i - 448];
            win10[i] = shortKbdWin[i - 448];
            win11[i] = shortKbdWin[i - 448];
        }

        for(i = 1024; i < 2048; ++i) {
            win00[i] = longSineWin[i];
            win10[i] = longSineWin[i];
            win01[i] = longKbdWin[i];
            win11[i] = longKbdWin[i];
        }

        //Short block windows
        win00 = cosTableD[0][0];
        win01 = cosTableD[0][1];
        win10 = cosTableD[1][0];
        win11 = cosTableD[1][1];

        // The short tables take their first 128 values from the shape of the first index and the
        // rest from the second; cosTable holds the plain short window by shape for windows 2 to 8.
        for(i = 0; i < 128; ++i) {
            win00[i] = shortSineWin[i];
            win01[i] = shortSineWin[i];
            win10[i] = shortKbdWin[i];
            win11[i] = shortKbdWin[i];
        }

        for(i = 128; i < shortWinLen; ++i) {
            win00[i] = shortSineWin[i];
            win10[i] = shortSineWin[i];
            win01[i] = shortKbdWin[i];
            win11[i] = shortKbdWin[i];
        }

        //Write short windows to cosTable
        for(i = 0; i < shortWinLen; ++i) {
            cosTable[0][i] = shortSineWin[i];
            cosTable[1][i] = shortKbdWin[i];
        }

        //Precompute butterfly operations
        for(int order = 1; order < 12; ++order) {
            for(i = 0; i < 1 << order; ++i) {
                butterflyCoefs[order][i] = (float)Math.cos(Math.PI / (2.0D * (double)((float)(1 << order))) * (2.0D * (double)((float)i) + 1.0D));
            }
        }
        return;
    }

    // Precompute TupleTables
    private static final void initTupleTables() {
        String stringVec = "";
        int[] inputValues = new int[stringVec.length()];
        readCharsInto(inputValues, stringVec, 0);

        int currentBlock;
        int numBits;
        int baseIdx;
        // Each symbol index is split into base-numBits digits, most significant first: unsigned
        // codebooks use digits 0..max, and signed ones use 2*max+1 digits offset by -max, where
        // max is the codebook's value read from the string. Example for a signed codebook with max
        // 1: index 80 gives (1, 1, 1, 1) and index 0 gives (-1, -1, -1, -1).
        for(currentBlock = 1; currentBlock < 5; ++currentBlock) {
            if (bandLimits[currentBlock] != 0) {
                numBits = inputValues[currentBlock] + 1;
                baseIdx = 0;
            } else {
                numBits = 2 * inputValues[currentBlock] + 1;
                baseIdx = inputValues[currentBlock];
            }

            for(int globalIdx = 0; globalIdx <= offsets[currentBlock]; ++globalIdx) {
                int remainingBits = globalIdx;
                indexTableC[currentBlock - 1][globalIdx] = remainingBits / (numBits * (numBits * numBits)) - baseIdx;
                remainingBits -= (indexTableC[currentBlock - 1][globalIdx] + baseIdx) * (numBits * (numBits * numBits));
                indexTableD[currentBlock - 1][globalIdx] = remainingBits / (numBits * numBits) - baseIdx;
                remainingBits -= (indexTableD[currentBlock - 1][globalIdx] + baseIdx) * (numBits * numBits);
                indexTableE[currentBlock - 1][globalIdx] = remainingBits / numBits - baseIdx;
                remainingBits -= (indexTableE[currentBlock - 1][globalIdx] + baseIdx) * numBits;
                huffmanTableC[currentBlock - 1][globalIdx] = remainingBits - baseIdx;
            }
        }

        for(currentBlock = 5; currentBlock <= 11; ++currentBlock) {
            if (bandLimits[currentBlock] != 0) {
                numBits = inputValues[currentBlock] + 1;
                baseIdx = 0;
            } else {
                numBits = 2 * inputValues[currentBlock] + 1;
                baseIdx = inputValues[currentBlock];
            }

            for(int globalIdx = 0; globalIdx <= offsets[currentBlock]; ++globalIdx) {
                int remainingBits = globalIdx;
                huffmanTableD[currentBlock - 5][globalIdx] = remainingBits / numBits - baseIdx;
                remainingBits -= (huffmanTableD[currentBlock - 5][globalIdx] + baseIdx) * numBits;
                huffmanTableE[currentBlock - 5][globalIdx] = remainingBits - baseIdx;
            }
        }
        return;
    }

    /**
     * Example: index 8 gives 8^(4/3) = 16.
     */
    private static final void initPowerTable()// Precompute power table (floatVecA)
    {
        for(int idx = 0; idx < 8192; ++idx) {
            floatVecA[idx] = (float)Math.pow((float)idx, 1.3333333333333333D);
        }
        return;
    }

    private static final void initGainTable()
    {
        for(int idx = 0; idx < 256; ++idx) {
            gainTable[idx] = (float)Math.pow(2.0D, 0.25D * (double)((float)(idx - 100)));
        }
        return;
    }

    /**
     * For resolution row r, values v >= 0 map to sin(v / ((2^(r+2) - 0.5) / (pi/2))), and negative
     * ones use 2^(r+2) + 0.5 instead. The shift binds looser than + and -, so 1 << idx1 + 3 - 1 is
     * 1 << (idx1 + 2). Example for row 0: v = 1 gives sin(1/2.228), about 0.434.
     */
    private static final void initScaleTable()
    {
        for(int idx1 = 0; idx1 <= 1; ++idx1) {
            float startVal = (float)(((1 << idx1 + 3 - 1) - 0.5D) / 1.5707963267948966D);
            float endVal = (float)(((1 << idx1 + 3 - 1) + 0.5D) / 1.5707963267948966D);

            for(int idx2 = 0; idx2 < 16; ++idx2) {
                floatGrid[idx1][idx2] =
                    (float)Math.sin((idx2 - 8) / (idx2 - 8 < 0 ? endVal : startVal));
            }
        }
        return;
    }

    /**
     * Returns the next numBits without consuming them: shifting left by 64 - bitsAvailable puts
     * the oldest unread bit at the top, and the unsigned shift keeps numBits of them. Example:
     * with 10 unread bits and numBits 3, the value is shifted left 54, then right 61.
     */
    private final int peekBits(int numBits)
    {
        if(bitsAvailable < numBits)// If insufficient bits for read - read new
        {
            refillBits();
        }

        return (int)(bitBuffer << 64 - bitsAvailable >>> 64 - numBits);
    }

    /**
     * Overlap-adds a 2048-sample frame into 1024 PCM samples: the first half of samples is added
     * to the overlap kept from the last frame, and the second half is saved. The halves of buffer
     * swap roles by state, so the saved half never has to be moved.
     */
    private final void outputFrame(float[] samples, Block block)
    {
        float[] overlap = block.buffer;
        short[] pcm = block.samples;

        int roundTemp;
        int idx;
        if(block.state == 0) {
            for(idx = 0; idx < 1024; idx += 2) {
                // Adding 32768.5 before the cast rounds to nearest for inputs above -32768.5,
                // since the cast then truncates a positive sum. Example: -1.6 gives 32766.9, then
                // 32766, then -2.
                roundTemp = (int)(overlap[idx] + samples[idx] + 32768.5D) - 32768;
                int nextSample = (int)(overlap[idx + 1] + samples[idx + 1] + 32768.5D) - 32768;
                pcm[idx] = clampToShort(roundTemp);
                pcm[idx + 1] = clampToShort(nextSample);
                overlap[idx + 1024] = samples[idx + 1024];
                overlap[idx + 1025] = samples[idx + 1025];
            }

            block.state = 1;
        } else {
            for(idx = 0; idx < 1024; idx += 2) {
                roundTemp = (int)(overlap[idx + 1024] + samples[idx] + 32768.5D) - 32768;
                int nextSample = (int)(overlap[idx + 1025] + samples[idx + 1] + 32768.5D) - 32768;
                pcm[idx] = clampToShort(roundTemp);
                pcm[idx + 1] = clampToShort(nextSample);
                overlap[idx] = samples[idx + 1024];
                overlap[idx + 1] = samples[idx + 1025];
            }

            block.state = 0;
        }
        return;
    }

    // Reconstruct Huffman tree from bit table
    private static final HuffmanTable buildHuffmanTable(int[][] codes, int lastIndex) {
        HuffmanTable curNode = new HuffmanTable();

        // Inserts entries 0..lastIndex by walking each code most significant bit first and
        // creating nodes as needed; the final node gets the entry index as value and the code
        // length as key.
        for(int outerIdx = 0; outerIdx <= lastIndex; ++outerIdx) {
            int[] innerArr = codes[outerIdx];
            HuffmanTable innerNode = curNode;

            for(int valIdx = 0; valIdx < innerArr[1]; ++valIdx) {
                int bit = 1 & innerArr[2] >> innerArr[1] - valIdx - 1;
                if(innerNode.children[bit] == null) {
                    HuffmanTable child = new HuffmanTable();
                    innerNode.children[bit] = child;
                }

                innerNode = innerNode.children[bit];
                if(valIdx == innerArr[1] - 1) {
                    innerNode.value = innerArr[0];
                    innerNode.key = innerArr[1];
                }
            }
        }
        return curNode;
    }

    /**
     * Turns windowSpectra into 2048 windowed time samples: one inverse transform per window into
     * history, then the long, start or stop window for types 0, 1 and 3. tableIndex, the previous
     * frame's shape, chooses the first half of the window and windowShape the second.
     */
    private final void synthesizeChannel(ChannelStream band, ChannelSetup setup, int tableIndex)
    {
        float[][] codeLenArr = history;
        float[] output = band.timeSamples;
        float[] window;
        float[] shortWindow;
        int length;
        if(setup.windowType == 2)
            length = 256;
        else {
            length = 2048;
        }

        int idx;
        for(idx = 0; idx < setup.windowCount; ++idx) {
            imdct(band.windowSpectra[idx], codeLenArr[idx], length);
        }

        switch(setup.windowType) {
            case 0:
                window = cosTableA[tableIndex][setup.windowShape];

                for(idx = 0; idx < length; ++idx) {
                    output[idx] = window[idx] * codeLenArr[0][idx];
                }

                return;
            case 1:
                window = cosTableB[tableIndex][setup.windowShape];

                for(idx = 0; idx < length; ++idx) {
                    output[idx] = window[idx] * codeLenArr[0][idx];
                }

                return;
            // Eight short windows overlap by half at a spacing of 128, from 448 to 1600. The first
            // uses cosTableD so its rising half follows the previous frame's shape, and the rest
            // use the plain short window; outside 448..1599 the output is zero.
            case 2:
                window = cosTableD[tableIndex][setup.windowShape];
                shortWindow = cosTable[setup.windowShape];

                for(idx = 0; idx < 448; ++idx) {
                    output[idx] = 0.0F;
                }

                for(idx = 448; idx < 576; ++idx) {
                    output[idx] = codeLenArr[0][idx - 448] * window[idx - 448];
                }

                for(idx = 576; idx < 704; ++idx) {
                    output[idx] = codeLenArr[0][idx - 448] * window[idx - 448] + codeLenArr[1][idx - 576] * shortWindow[idx - 576];
                }

                for(idx = 704; idx < 832; ++idx) {
                    output[idx] = codeLenArr[1][idx - 576] * shortWindow[idx - 576] + codeLenArr[2][idx - 704] * shortWindow[idx - 704];
                }

                for(idx = 832; idx < 960; ++idx) {
                    output[idx] = codeLenArr[2][idx - 704] * shortWindow[idx - 704] + codeLenArr[3][idx - 832] * shortWindow[idx - 832];
                }

                for(idx = 960; idx < 1088; ++idx) {
                    output[idx] = codeLenArr[3][idx - 832] * shortWindow[idx - 832] + codeLenArr[4][idx - 960] * shortWindow[idx - 960];
                }

                for(idx = 1088; idx < 1216; ++idx) {
                    output[idx] = codeLenArr[4][idx - 960] * shortWindow[idx - 960] + codeLenArr[5][idx - 1088] * shortWindow[idx - 1088];
                }

                for(idx = 1216; idx < 1344; ++idx) {
                    output[idx] = codeLenArr[5][idx - 1088] * shortWindow[idx - 1088] + codeLenArr[6][idx - 1216] * shortWindow[idx - 1216];
                }

                for(idx = 1344; idx < 1472; ++idx) {
                    output[idx] = codeLenArr[6][idx - 1216] * shortWindow[idx - 1216] + codeLenArr[7][idx - 1344] * shortWindow[idx - 1344];
                }

                for(idx = 1472; idx < 1600; ++idx) {
                    output[idx] = codeLenArr[7][idx - 1344] * shortWindow[idx - 1344];
                }

                for(idx = 1600; idx < 2048; ++idx) {
                    output[idx] = 0.0F;
                }
            break;
            case 3:
                window = cosTableC[tableIndex][setup.windowShape];

                for(idx = 0; idx < length; ++idx) {
                    output[idx] = window[idx] * codeLenArr[0][idx];
                }

                return;
            default:
                return;
        }
        return;
    }

    /**
     * Linear congruential step x = 1103515245x + 12345 on a long, which wraps modulo 2^64; the
     * state lives in a one-element array so callers keep it across calls.
     */
    private final long nextRandom(long[] numRand)
    {
        numRand[0] = 1103515245L * numRand[0] + 12345L;
        return numRand[0];
    }

    //Read block header from bit stream
    private final void readFrameHeader()
    {
        // Reads a coupling element: 4-bit tag and slot, targets, domain, sign and scale fields, a
        // full channel stream scaled by applyGains, then the gain lists. A second one in a frame
        // throws.
        int frameSize = readBits(4);
        channelSlots[frameSize] = mixFlag;
        ++mixFlag;
        if(mixFlag > 1) {
            throw new ArrayIndexOutOfBoundsException();
        } else {
            CouplingElement curHeader = couplingChannels[channelSlots[frameSize]];
            int bandMode = 0;
            curHeader.elementTag = frameSize;
            curHeader.independentlySwitched = readBit();
            curHeader.coupledCount = readBits(3);
            curHeader.gainCount = 0;

            int outerIdx;
            // coupledCount has 3 bits, so up to eight targets fit the target arrays; pair targets
            // also read a left and a right flag.
            for(outerIdx = 0; outerIdx < curHeader.coupledCount + 1; outerIdx++) {
                curHeader.gainCount++;
                curHeader.targetIsPair[outerIdx] = readBit();
                curHeader.targetTags[outerIdx] = readBits(4);
                if(curHeader.targetIsPair[outerIdx] != 0) {
                    curHeader.targetLeft[outerIdx] = readBit();
                    curHeader.targetRight[outerIdx] = readBit();
                }

                if(curHeader.targetIsPair[outerIdx] != 0 && curHeader.targetLeft[outerIdx] != 0 && curHeader.targetRight[outerIdx] != 0) {
                    curHeader.gainCount++;
                }
            }

            curHeader.domain = readBit();
            curHeader.gainSign = readBit();
            curHeader.gainScale = readBits(2);
            decodeChannel(curHeader.stream, 0, null);
            applyGains(curHeader.stream);

            // With independentlySwitched set, every list takes a common gain. Otherwise list 0
            // reads no bits and gets delta or common gain 0, and each later list reads a flag
            // choosing one common value or one delta per coded band, each a Huffman value minus
            // 60.
            for(outerIdx = 0; outerIdx < curHeader.gainCount; outerIdx++) {
                if(curHeader.independentlySwitched != 0) {
                    curHeader.commonGainPresent[outerIdx] = 1;
                    bandMode = 1;
                } else {
                    if(outerIdx == 0) {
                        curHeader.commonGainPresent[0] = 0;
                        bandMode = 0;
                    } else {
                        curHeader.commonGainPresent[outerIdx] = readBit();
                        bandMode = curHeader.commonGainPresent[outerIdx];
                    }
                }

                if(bandMode == 0) {
                    for(int i1 = 0; i1 < curHeader.stream.setup.groupCount; i1++) {
                        for(int innerIdx = 0; innerIdx < curHeader.stream.setup.bandCount; innerIdx++) {
                            if(curHeader.stream.bandCodebooks[i1][innerIdx] != 0) {
                                if(outerIdx == 0) {
                                    curHeader.gainDeltas[0][i1][innerIdx] = 0;
                                } else {
                                    curHeader.gainDeltas[outerIdx][i1][innerIdx] = decodeHuffman(0) - 60;
                                }
                            }
                        }
                    }
                } else
                {
                    if(outerIdx == 0) {
                        curHeader.commonGains[0] = 0;
                    } else {
                        curHeader.commonGains[outerIdx] = decodeHuffman(0) - 60;
                    }
                }
            }
        }
    }

	/**
	 * Reads a channel pair element: tag and slot (a third pair in a frame throws), the
	 * common-window flag with shared window info and stereo mask, and both channel streams. It
	 * then dequantizes and scales both spectra band by band, choosing mid/side, intensity or
	 * separate scaling for each band.
	 */
	private final void readBlockPair() {
		int[][] levelA = new int[8][53];
		int[][] levelB = new int[8][53];
		frameCount2++;
		int slot = readBits(4);

		this.blockOrder[slot] = blockCount;
		blockCount += 1;

		if (blockCount > 2) {
			throw new ArrayIndexOutOfBoundsException();
		}
		ChannelPairElement header = this.channelPairs[blockOrder[slot]];

		ChannelStream secondary = header.rightStream;
		ChannelStream primary = header.leftStream;
		ChannelSetup setup = header.sharedSetup;
		header.elementTag = slot;
		header.commonWindow = readBit();
		header.msMaskPresent = 0;

		if (header.commonWindow != 0) {
			readFloorHeader(setup);
			setupFloor(setup);
			// Mask mode 1 reads one bit per group and coded band; mode 2 applies the stereo sum
			// and difference to every band.
			header.msMaskPresent = readBits(2);

			if (header.msMaskPresent == 1) {
				for (int i = 0; i < setup.groupCount; i++) {
					for (int i1 = 0; i1 < setup.bandCount; i1++) {
						header.msUsed[i][i1] = readBit();
					}
				}
			}
		}
		decodeChannel(primary, header.commonWindow, setup);
		decodeChannel(secondary, header.commonWindow, setup);
		// Noise level chains start at globalGain - 346 for each channel, as in applyGains.
		int levelAcc = (primary.globalGain - 90) - 256;
		int levelAccB = (secondary.globalGain - 90) - 256;
		if (header.commonWindow != 0) {
			int i2 = 0;
			int i3 = 0;
			int i4 = 0;
			for (int i5 = 0; i5 < setup.groupCount; i5++) {
				for (int i6 = 0; i6 < setup.maxBand; i6++) {
					for (int i7 = i4; i7 < i4 + setup.groupLengths[i5]; i7++) {
						int sign = signForCode(secondary.bandCodebooks[i5][i6]);

						// The sum and difference path runs when the mask allows it and the right
						// band is not an intensity band.
						if (header.msMaskPresent >= 1 && sign == 0
								&& (header.msUsed[i5][i6] != 0 || header.msMaskPresent == 2)) {
							// A noise band in the left channel gives both channels the same noise
							// pattern: the right copies the left's unscaled noise times its own
							// level, and only then is the left scaled in the same iteration.
							if (primary.bandCodebooks[i5][i6] == 13) {
								if (i7 == i4)
									levelAcc += primary.noiseEnergies[i5][i6];
								levelA[i5][i6] = levelAcc;
								if (i7 == i4)
									levelAccB += secondary.noiseEnergies[i5][i6];
								levelB[i5][i6] = levelAccB;
								int width = setup.bandStarts[i6 + 1]
										- setup.bandStarts[i6];
								fillNormalized(
										primary.windowSpectra[i7],
										primary.setup.bandStarts[i6],
										primary.setup.bandStarts[i6 + 1],
										bitBufferA);
								float gainA = (float) Math
										.pow(2.0D, 0.25D
												* (float) levelA[i5][i6]);
								float gainB = (float) Math
										.pow(2.0D, 0.25D
												* (float) levelB[i5][i6]);
								for (int i9 = setup.bandStarts[i6]; i9 < setup.bandStarts[i6 + 1]; i9++) {
									secondary.windowSpectra[i7][i9] = gainB
											* primary.windowSpectra[i7][i9];
									primary.windowSpectra[i7][i9] *= gainA;
								}
							} else {
								// mid/side to left/right
								for (int i8 = setup.bandStarts[i6]; i8 < setup.bandStarts[i6 + 1]; i8++) {
									// Both values are dequantized by their own scale factors
									// first, then left becomes mid + side and right becomes mid -
									// side.
									primary.windowSpectra[i7][i8] *= gainTable[primary.scaleFactors[i5][i6]];
									secondary.windowSpectra[i7][i8] *= gainTable[secondary.scaleFactors[i5][i6]];
									float tmp = primary.windowSpectra[i7][i8]
											- secondary.windowSpectra[i7][i8];
									primary.windowSpectra[i7][i8] = primary.windowSpectra[i7][i8]
											+ secondary.windowSpectra[i7][i8];
									secondary.windowSpectra[i7][i8] = tmp;
								}
							}
						} else {
							// Intensity band: the right channel copies the left's unscaled
							// spectrum with the gain of the left scale factor minus the intensity
							// position, clamped to 0..255, and its sign is flipped where mask mode
							// 1 sets the band's bit. Example: scale factor 120 and position 8 give
							// 112, a gain of 2^3.
							if (sign != 0) {
								if (header.msMaskPresent == 1) {
									sign *= 1 - 2
											* header.msUsed[i5][i6];
								}
								secondary.scaleFactors[i5][i6] = primary.scaleFactors[i5][i6] - secondary.intensityPositions[i5][i6];
								if (secondary.scaleFactors[i5][i6] < 0) {
									secondary.scaleFactors[i5][i6] = 0;
								}
								if (secondary.scaleFactors[i5][i6] > 255) {
									secondary.scaleFactors[i5][i6] = 255;
								}
								if (primary.scaleFactors[i5][i6] < 0) {
									primary.scaleFactors[i5][i6] = 0;
								}
								if (primary.scaleFactors[i5][i6] > 255) {
									primary.scaleFactors[i5][i6] = 255;
								}
								if (primary.bandCodebooks[i5][i6] == 13) {
									if (i7 == i4)
										levelAcc += primary.noiseEnergies[i5][i6];
									levelA[i5][i6] = levelAcc;
									int width = setup.bandStarts[i6 + 1]
											- setup.bandStarts[i6];
									fillNormalized(
											primary.windowSpectra[i7],
											primary.setup.bandStarts[i6],
											primary.setup.bandStarts[i6 + 1],
											bitBufferA);
									float gainA = (float) Math
											.pow(2.0D, 0.25D
													* (float) levelA[i5][i6]);
									for (int i10 = setup.bandStarts[i6]; i10 < setup.bandStarts[i6 + 1]; i10++) {
										// The right value is computed before the left is scaled in
										// the same iteration, so swapping these two statements
										// would scale the copy twice.
										secondary.windowSpectra[i7][i10] = sign
												* gainTable[secondary.scaleFactors[i5][i6]]
												* primary.windowSpectra[i7][i10];
										primary.windowSpectra[i7][i10] *= gainA;
									}
								} else {
									for (int i9 = setup.bandStarts[i6]; i9 < setup.bandStarts[i6 + 1]; i9++) {
										secondary.windowSpectra[i7][i9] = sign
												* gainTable[secondary.scaleFactors[i5][i6]]
												* primary.windowSpectra[i7][i9];
										primary.windowSpectra[i7][i9] *= gainTable[primary.scaleFactors[i5][i6]];
									}
								}
							} else {
								// With neither stereo tool, each channel is scaled on its own, and
								// noise bands use the separate generators bitBufferA and
								// bitBufferB.
								if (primary.bandCodebooks[i5][i6] == 13) {
									if (i7 == i4)
										levelAcc += primary.noiseEnergies[i5][i6];
									levelA[i5][i6] = levelAcc;
									int width = setup.bandStarts[i6 + 1]
											- setup.bandStarts[i6];
									fillNormalized(
											primary.windowSpectra[i7],
											primary.setup.bandStarts[i6],
											primary.setup.bandStarts[i6 + 1],
											bitBufferA);
									float gainA = (float) Math
											.pow(2.0D, 0.25D
													* (float) levelA[i5][i6]);
									for (int i9 = setup.bandStarts[i6]; i9 < setup.bandStarts[i6 + 1]; i9++) {
										primary.windowSpectra[i7][i9] *= gainA;
									}
								} else {
									for (int i8 = setup.bandStarts[i6]; i8 < setup.bandStarts[i6 + 1]; i8++) {
										primary.windowSpectra[i7][i8] *= gainTable[primary.scaleFactors[i5][i6]];
									}
								}
								if (secondary.bandCodebooks[i5][i6] == 13) {
									if (i7 == i4)
										levelAccB += secondary.noiseEnergies[i5][i6];
									levelB[i5][i6] = levelAccB;
									int width = setup.bandStarts[i6 + 1]
											- setup.bandStarts[i6];
									fillNormalized(
											secondary.windowSpectra[i7],
											setup.bandStarts[i6],
											setup.bandStarts[i6 + 1],
											bitBufferB);
									float gainB = (float) Math
											.pow(2.0D, 0.25D
													* (float) levelB[i5][i6]);
									for (int i9 = setup.bandStarts[i6]; i9 < setup.bandStarts[i6 + 1]; i9++) {
										secondary.windowSpectra[i7][i9] *= gainB;
									}
								} else {
									for (int i8 = setup.bandStarts[i6]; i8 < setup.bandStarts[i6 + 1]; i8++) {
										secondary.windowSpectra[i7][i8] *= gainTable[secondary.scaleFactors[i5][i6]];
									}
								}
							}
						}
					}
				}
				i4 += setup.groupLengths[i5];
			}
		} else {
			// Without a common window the two streams may have different layouts, so each is
			// processed with its own setup.
			int i2 = 0;
			for (int i3 = 0; i3 < primary.setup.groupCount; i3++) {
				for (int i4 = 0; i4 < primary.setup.maxBand; i4++) {
					for (int i5 = i2; i5 < i2 + primary.setup.groupLengths[i3]; i5++) {
						if (primary.bandCodebooks[i3][i4] == 13) {
							if (i5 == i2)
								levelAcc += primary.noiseEnergies[i3][i4];
							levelA[i3][i4] = levelAcc;
							int i6 = primary.setup.bandStarts[i4 + 1]
									- primary.setup.bandStarts[i4];
							fillNormalized(primary.windowSpectra[i5],
									primary.setup.bandStarts[i4],
									primary.setup.bandStarts[i4 + 1], bitBufferA);
							float gainA = (float) Math.pow(2.0D, 0.25D
									* (float) levelA[i3][i4]);
							for (int i7 = primary.setup.bandStarts[i4]; i7 < primary.setup.bandStarts[i4 + 1]; i7++) {
								primary.windowSpectra[i5][i7] *= gainA;
							}
						} else {
							for (int i6 = primary.setup.bandStarts[i4]; i6 < primary.setup.bandStarts[i4 + 1]; i6++) {
								primary.windowSpectra[i5][i6] *= gainTable[primary.scaleFactors[i3][i4]];
							}
						}
					}
				}
				i2 += primary.setup.groupLengths[i3];
			}

			int i3 = 0;
			for (int i4 = 0; i4 < secondary.setup.groupCount; i4++) {
				for (int i5 = 0; i5 < secondary.setup.maxBand; i5++) {
					for (int i6 = i3; i6 < i3 + secondary.setup.groupLengths[i4]; i6++) {
						if (secondary.bandCodebooks[i4][i5] == 13) {
							if (i6 == i3)
								levelAccB += secondary.noiseEnergies[i4][i5];
							levelB[i4][i5] = levelAccB;
							int i7 = secondary.setup.bandStarts[i5 + 1]
									- secondary.setup.bandStarts[i5];
							fillNormalized(secondary.windowSpectra[i6],
									secondary.setup.bandStarts[i5], secondary.setup.bandStarts[i5 + 1], bitBufferB);
							float gainB = (float) Math.pow(2.0D, 0.25D
									* (float) levelB[i4][i5]);
							for (int i8 = secondary.setup.bandStarts[i5]; i8 < secondary.setup.bandStarts[i5 + 1]; i8++) {
								secondary.windowSpectra[i6][i8] *= gainB;
							}
						} else {
							for (int i7 = secondary.setup.bandStarts[i5]; i7 < secondary.setup.bandStarts[i5 + 1]; i7++) {
								secondary.windowSpectra[i6][i7] *= gainTable[secondary.scaleFactors[i4][i5]];
							}
						}
					}
				}
				i3 += secondary.setup.groupLengths[i4];
			}
		}
	}

	/**
	 * Reads a raw data element only to move past it: a 4-bit tag, an align flag, an 8-bit count
	 * where 255 adds another 8 bits, optional byte alignment, then count bytes into a local
	 * buffer.
	 */
	private final void readRawData() {
		byte[] rawData = new byte[4000];
		readBits(4);
		int flag = readBit();
		int length = readBits(8);
		if (length == 255) {
			length += readBits(8);
		}

		if (flag != 0) {
			advanceBlock();
		}
		for (int i = 0; i < length; i++)
			rawData[i] = (byte) readBits(8);
	}

	/**
	 * Reads a low-frequency element into the one slot of lfeChannels (a second one throws), then
	 * scales it.
	 */
	private final void readSideBlock() {
		int slot = readBits(4);
		indexC[slot] = extraCount;
		extraCount += 1;
		if (extraCount > 1) {
			throw new ArrayIndexOutOfBoundsException();
		}
		LowFrequencyElement extra = lfeChannels[indexC[slot]];
		extra.elementTag = slot;
		decodeChannel(extra.stream, 0, null);
		applyGains(extra.stream);
	}

	/**
	 * Reads a single-channel element into one of the two slots of singleChannels (a third one
	 * throws), then scales it.
	 */
	private final void readDualBlock() {
		int slot = readBits(4);
		dualOrder[slot] = channelCount;
		channelCount += 1;
		if (channelCount > 2) {
			throw new ArrayIndexOutOfBoundsException();
		}
		SingleChannelElement channel = singleChannels[dualOrder[slot]];
		channel.elementTag = slot;
		decodeChannel(channel.stream, 0, null);
		applyGains(channel.stream);
	}

	/**
	 * Drops i bits; when that overdraws the buffer, refillBits adds a word and the overdraft comes
	 * off its top, so i may exceed bitsAvailable by at most 32. Example: 3 unread bits and i = 8
	 * leave 27.
	 */
	private final void consumeBits(int i) {
		bitsAvailable -= i;
		if (bitsAvailable < 0) {
			refillBits();
		}
	}

	/**
	 * Builds all static tables once; the static initializer calls it, so later calls return at
	 * once. initEntries builds the trees and their lookups, and the other steps each fill their
	 * own tables.
	 */
	public static void initTables() {
		if (initialized)
			return;
		initialized = true;
		initEntries();
		initTupleTables();
		initPowerTable();
		initGainTable();
		initPowTable();
		initWindows();
		initScaleTable();
	}

	// All-pole filter over one band, run forward (direction > 0) or backward (direction < 0)
	private final void filterSignal(float[][] buffer, int offset, int startIdx,
			int length, int direction, float[] coefficients, int order) {
		// Runs in place, so each sample subtracts coefficients times samples already filtered, and
		// only samples inside the band feed it: the first order samples use fewer taps. A backward
		// run starts at the top bin and draws on higher bins.
		if (direction > 0) {
			for (int i0 = 0; i0 < length; i0++) {
				for (int iA = 1; iA <= order; iA++) {
					if (i0 - iA >= 0) {
						buffer[offset][startIdx + i0] -= coefficients[iA]
								* buffer[offset][startIdx + i0 - iA];
					}
				}
			}
		}
		if (direction < 0) {
			for (int i0 = 0; i0 < length; i0++) {
				for (int iA = 1; iA <= order; iA++) {
					if (i0 - iA >= 0) {
						buffer[offset][(startIdx + length - 1 - i0)] -= coefficients[iA]
								* buffer[offset][(startIdx + length - 1 - i0 + iA)];
					}
				}
			}
		}
	}

	// Sign-extends the coded reflection indices and converts them to direct-form coefficients
	private final void computeLpcCoefficients(int order, int posA, int negA,
			int[] input, float[] coefficients) {
		int[] signed = new int[33];
		float[] workspace = new float[34];
		// shift is the coded bit width 3 + resolution - compress, from 2 to 4, and picks the mask
		// and extension in orMasks and orValues.
		int shift = posA - negA;
		int mask = orMasks[shift - 2];
		int extend = orValues[shift - 2];
		for (int iU = 0; iU < order; iU++) {
			signed[iU] = (input[iU] & mask) != 0 ? input[iU] | extend
					: input[iU];
		}
		coefficients[0] = 1.0F;
		for (int iU = 1; iU <= order; iU++) {
			coefficients[iU] = 0.0F;
		}
		// posA - 3 picks the 3- or 4-bit resolution row, and the signed value + 8 indexes it.
		float[] table = floatGrid[(posA - 3)];
		for (int i = 1; i <= order; i++) {
			workspace[0] = 1.0F;
			workspace[(i + 1)] = 0.0F;
			float r = table[(signed[(i - 1)] + 8)];
			// Step-up recursion: a[j] = a[j] + r * a[i - j] for j < i, then a[i] = r, written
			// through workspace so the old values are read. Example: r1 then r2 give a = (1, r1 +
			// r2*r1, r2).
			for (int j = 1; j < i; j++) {
				workspace[j] = coefficients[j] + r * coefficients[(i - j)];
			}
			for (int j = 0; j < i; j++) {
				coefficients[j] = workspace[j];
			}
			coefficients[i] = r;
		}
	}

	/**
	 * Applies each window's filters from the top band down: the first covers tnsLengths bands
	 * below maxBand, and each next one ends where the previous began, bounded by tnsMaxBands and
	 * bandCount before conversion to bins. Capping the order by tnsMaxOrder keeps it within the 21
	 * coefficients, and a zero order still moves the boundary. Example: maxBand 49 with lengths 20
	 * then 29 covers bands 29..49, then 0..29.
	 */
	private final void applyEnvelope(ChannelStream band, ChannelSetup setup) {

		float[] coefficients = new float[21];
		do {
			for (int i = 0; i < setup.windowCount; i++) {
				int n = setup.maxBand;
				for (int i4 = 0; i4 < band.tnsFilterCounts[i]; i4++) {
					int iS1 = n;
					int iS2 = Math.max(iS1 - band.tnsLengths[i][i4], 0);
					n = iS2;
					int order = Math.min(band.tnsOrders[i][i4], band.tnsMaxOrder);
					if (order == 0) {
						continue;
					}
					computeLpcCoefficients(order, band.tnsCoefResolutions[i] + 3,
							band.tnsCoefCompress[i][i4], band.tnsCoefficients[i][i4], coefficients);
					int iSt = setup.bandStarts[Math.min(Math.min(iS2, band.tnsMaxBands), setup.bandCount)];
					int length = setup.bandStarts[Math.min(Math.min(iS1, band.tnsMaxBands),
							setup.bandCount)]
							- iSt;
					if (length > 0) {
						// Direction bit 1 filters from the top bin of the range downward.
						int direction = band.tnsDirections[i][i4] != 0 ? -1 : 1;
						filterSignal(band.windowSpectra, i, iSt, length, direction,
								coefficients, order);
					}
				}
			}
		} while (posY != 0);
		// Marks the stream so decodeFrame does not filter it again before synthesis.
		band.tnsApplied = 1;
	}
}
