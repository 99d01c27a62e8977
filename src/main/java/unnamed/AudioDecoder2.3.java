package unnamed;

public class AudioDecoder2 extends AudioDecoder {
    private Block[] blockListA = new Block[16];
    private Block[] blockListB = new Block[16];
    private Block[] blockListC = new Block[16];
    private Block[] activeChannels = new Block[16];

    private int bitOffset;
    private int bitCount;
    private int bitsAvailable;
    private byte[] inputBytes;
    private long bitBuffer;

    private static final int[] longWindowBandCounts = {41, 41, 47, 49, 49, 51, 47, 47, 43, 43, 43, 40};
    private static final int[] shortWindowBandCounts = {12, 12, 12, 14, 14, 14, 15, 15, 15, 15, 15, 15};
    private static final int[] bandLimits;

    private static float[][][] cosTableA;
    private static float[][][] cosTableB;
    private static float[][][] cosTableC;
    private static float[][][] cosTableD;
    private static float[][] cosTable;
    private static float[][] butterflyCoefs;

    private float[][] bufferA = new float[12][1024];
    private float[][] bufferB = new float[12][1024];
    private float[][] bufferC = new float[12][1024];
    private float[][] overlapD = new float[12][1024];
    private float[] mdctOutput = new float[2048];
    private float[] mdctInput = new float[2048];
    private float[][] history = new float[8][2048];

    private static HuffmanTable[] huffmanTables;
    private static int[][] longBandOffsets;
    private static int[][] shortBandOffsets;
    private static int[][] codebookLengths;
    private static int[][] codebookCodes;
    private static int[][] codebookValues;
    private static final int[] sampleRates;
    private static final int[] longTnsBands;
    private static final int[] shortTnsBands;

    private SingleChannelElement[] singleChannels = new SingleChannelElement[2];
    private ChannelPairElement[] channelPairs = new ChannelPairElement[2];
    private CouplingElement[] couplingChannels = new CouplingElement[1];
    private LowFrequencyElement[] lfeChannels = new LowFrequencyElement[1];

    /**
     * Decoding state of a single channel stream.
     */
    private final class ChannelStream {
        public int globalGain;
        public int pulseDataPresent;
        public int tnsDataPresent;
        public int gainControlDataPresent;
        public ChannelSetup info;
        public int[][] sectionCodebooks;
        public int[][] sectionStarts;
        public int[][] sectionEnds;
        public int[][] bandCodebooks;
        public int[] sectionCounts;
        public int[][] scaleFactors;
        public int[][] intensityPositions;
        public int[][] noiseEnergies;
        public int[][] bandExponents;
        public int[] groupLengths;
        public int[][] bandFlags;
        public int pulseCount;
        public int pulseStartBand;
        public int[] pulseOffsets;
        public int[] pulseAmplitudes;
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
        public int[] quantizedSpectrum;
        public float[] overlap;
        public float[][] windowSpectra;

        private ChannelStream() {
            info = new ChannelSetup(AudioDecoder2.this);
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
            overlap = new float[2048];
            windowSpectra = new float[8][1024];
        }
    }

    private final class SingleChannelElement {
        public int elementTag;
        public ChannelStream stream;

        private SingleChannelElement() {
            stream = new ChannelStream();
        }
    }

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
            sharedSetup = new ChannelSetup(AudioDecoder2.this);
        }
    }

    private final class LowFrequencyElement {
        public int elementTag;
        public ChannelStream stream;

        private LowFrequencyElement() {
            stream = new ChannelStream();
        }
    }

    private final class CouplingElement {
        public int elementTag;
        public int independentlySwitched;
        public int coupledCount;
        public int[] targetIsPair;
        public int[] targetTags;
        public int[] targetLeft;
        public int[] targetRight;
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
        }
    }

    public AudioDecoder2() {
        for (int i = 0; i < 2; i++) {
            blockListA[i] = new Block(this);
            singleChannels[i] = new SingleChannelElement();
        }
        for (int i = 0; i < 2; i++) {
            blockListB[i] = new Block(this);
            blockListC[i] = new Block(this);
            channelPairs[i] = new ChannelPairElement();
        }
        for (int i = 0; i < 1; i++) {
            activeChannels[i] = new Block(this);
            lfeChannels[i] = new LowFrequencyElement();
        }
        for (int i = 0; i < 1; i++) {
            couplingChannels[i] = new CouplingElement();
        }
    }

    private static final int getBit(int value, int bit) {
        return value >> bit & 1;
    }

    private final void advanceBlock() {
        consumeBits(bitsAvailable % 8);
    }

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

            butterflyIdct(sums, sumsOut, level - 1);
            butterflyIdct(diffs, diffsOut, level - 1);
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
}
