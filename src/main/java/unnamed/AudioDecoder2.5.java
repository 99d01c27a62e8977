package unnamed;

public class AudioDecoder2 extends AudioDecoder {

    private final void decodeChannel(BandInfo bandInfo, int ch, ChannelSetup setup) {
        bandInfo.windowShape = readBits(8);
        frameCount++;
        if (ch == 0) {
            readFloorHeader(bandInfo.setup);
            setupFloor(bandInfo.setup);
        } else {
            ChannelSetup.copyFrom(bandInfo.setup, setup);
        }

        readRunLengths(bandInfo, bandInfo.setup);
        computeOffsets(bandInfo, bandInfo.setup, bandInfo.windowShape);
        bandInfo.hasTns = readBit();
        if (bandInfo.hasTns != 0) {
            readScaleParams(bandInfo);
        }
        bandInfo.hasCodebooks = readBit();
        if (bandInfo.hasCodebooks != 0) {
            readCodebookSelect(bandInfo, bandInfo.setup);
        }
        bandInfo.hasOffsets = readBit();
        if (bandInfo.hasOffsets != 0) {
            readOffsetData(bandInfo, bandInfo.setup);
        }
        decodeSpectrum(bandInfo, bandInfo.setup, bandInfo.hasTns);
    }

    private final static int[] scaleTableA = { 41, 41, 47, 49, 49, 51, 47, 47, 43, 43, 43, 40 };
    private final static int[] bandLimits;

    private final void readScaleParams(BandInfo bandInfo) {
        bandInfo.tnsCount = readBits(2);
        bandInfo.tnsStart = readBits(6);
        for (int i = 0; i < bandInfo.tnsCount + 1; i++) {
            bandInfo.tnsLengths[i] = readBits(5);
            bandInfo.tnsCoefs[i] = readBits(4);
        }
    }

    private final void computeOffsets(BandInfo bandInfo, ChannelSetup setup, int bandShape) {
        boolean isFirst = true;
        int prevLow = bandShape;
        int prevHigh = 0;
        for (int w = 0; w < setup.groupCount; w++) {
            for (int k = 0; k < setup.bandCount; k++) {
                if (bandInfo.bandCodes[w][k] != 0) {
                    if (signForCode(bandInfo.bandCodes[w][k]) != 0) {
                        bandInfo.bandStartA[w][k] = decodeHuffman(0) - 60;
                        bandInfo.bandStartB[w][k] = bandInfo.bandStartA[w][k] + prevHigh;
                        prevHigh = bandInfo.bandStartB[w][k];
                    } else if (bandInfo.bandCodes[w][k] == 13) {
                        bandInfo.highOffsets[w][k] = -1000;
                        if (isFirst) {
                            isFirst = false;
                            bandInfo.initialOffsets[w][k] = readBits(9);
                        } else {
                            bandInfo.initialOffsets[w][k] = decodeHuffman(0) - 60;
                        }
                    } else {
                        bandInfo.lowOffsets[w][k] = decodeHuffman(0) - 60;
                        bandInfo.highOffsets[w][k] = bandInfo.lowOffsets[w][k] + prevLow;
                        prevLow = bandInfo.highOffsets[w][k];
                    }
                } else {
                    bandInfo.highOffsets[w][k] = 0;
                    bandInfo.lowOffsets[w][k] = 0;
                }
            }
        }
        for (int w = 0; w < setup.groupCount; w++) {
            bandInfo.maxOffset[w] = bandInfo.highOffsets[w][0];
            for (int b = 1; b < setup.bandCount; b++) {
                if (bandInfo.highOffsets[w][b] > bandInfo.maxOffset[w]) {
                    bandInfo.maxOffset[w] = bandInfo.highOffsets[w][b];
                }
            }
            // round up to a multiple of 4
            if ((bandInfo.maxOffset[w] & 3) != 0) {
                bandInfo.maxOffset[w] = (bandInfo.maxOffset[w] & 65532) + 4;
            }
        }
    }

    private final void readRunLengths(BandInfo bandInfo, ChannelSetup setup) {
        int codeMax;
        if (setup.channelMode == 2) {
            codeMax = 7;
        } else {
            codeMax = 31;
        }
        for (int w = 0; w < setup.groupCount; w++) {
            int b = 0;
            int i = 0;
            while (b < setup.bandCount) {
                int code = readBits(4);
                bandInfo.codeTypes[w][i] = code;
                int count = 0;
                int len;
                if (setup.channelMode == 2) {
                    len = readBits(3);
                } else {
                    len = readBits(5);
                }
                while (len == codeMax) {
                    count += codeMax;
                    if (setup.channelMode == 2) {
                        len = readBits(3);
                    } else {
                        len = readBits(5);
                    }
                }
                count += len;
                bandInfo.rangeStarts[w][i] = b;
                bandInfo.rangeEnds[w][i] = b + count;
                for (int k = b; k < b + count; k++) {
                    bandInfo.bandCodes[w][k] = bandInfo.codeTypes[w][i];
                }
                b += count;
                i++;
            }
            bandInfo.rangeStarts[w][i] = setup.bandCount;
            bandInfo.rangeEnds[w][i] = setup.totalCoefs;
            bandInfo.codeTypes[w][i] = 0;
            for (int k = setup.bandCount; k < setup.totalCoefs; k++) {
                bandInfo.bandCodes[w][k] = 0;
            }
            bandInfo.rangeCounts[w] = i + 1;
        }
    }

    private int granuleCount;

    private final void decodeSpectrum(BandInfo bandInfo, ChannelSetup setup, int windowShape) {
        int index = 0;
        granuleCount++;
        for (int w = 0; w < setup.groupCount; w++) {
            for (int i = 0; i < bandInfo.rangeCounts[w]; i++) {
                int codeType = bandInfo.codeTypes[w][i];
                if (codeType == 0 || codeType == 13 || codeType > 11) {
                    for (int k = setup.bandPositions[w][bandInfo.rangeStarts[w][i]]; k < setup.bandPositions[w][bandInfo.rangeEnds[w][i]]; k++) {
                        bandInfo.values[index++] = 0;
                    }
                } else {
                    for (int b = setup.bandPositions[w][bandInfo.rangeStarts[w][i]]; b < setup.bandPositions[w][bandInfo.rangeEnds[w][i]]; ) {
                        int val0;
                        int val1;
                        int val2;
                        int val3;
                        if (codeType < 5) {
                            int v = decodeHuffman(codeType);
                            val0 = indexTableC[codeType - 1][v];
                            val1 = indexTableD[codeType - 1][v];
                            val2 = indexTableE[codeType - 1][v];
                            val3 = huffmanTableC[codeType - 1][v];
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
                            bandInfo.values[index] = val0;
                            bandInfo.values[index + 1] = val1;
                            bandInfo.values[index + 2] = val2;
                            bandInfo.values[index + 3] = val3;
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
                                if (val0 == 16) {
                                    val0 = readLength();
                                }
                                if (val1 == 16) {
                                    val1 = readLength();
                                }
                            }
                            bandInfo.values[index] = sign0 == -1 ? -val0 : val0;
                            bandInfo.values[index + 1] = sign1 == -1 ? -val1 : val1;
                            b += 2;
                            index += 2;
                        }
                    }
                }
            }
        }

        if (windowShape != 0) {
            int tnsIndex = setup.bandStart[bandInfo.tnsStart];
            for (int t = 0; t < bandInfo.tnsCount + 1; t++) {
                tnsIndex += bandInfo.tnsLengths[t];
                if (bandInfo.values[tnsIndex] > 0) {
                    bandInfo.values[tnsIndex] += bandInfo.tnsCoefs[t];
                } else {
                    bandInfo.values[tnsIndex] -= bandInfo.tnsCoefs[t];
                }
            }
        }

        index = 0;
        int rowStart = 0;
        for (int w = 0; w < setup.groupCount; w++) {
            int colStart = 0;
            for (int b = 0; b < setup.totalCoefs; b++) {
                int width = setup.bandStart[b + 1] - setup.bandStart[b];
                for (int r = 0; r < setup.groupLengths[w]; r++) {
                    for (int c = 0; c < width; c++) {
                        bandInfo.spectrum[r + rowStart][c + colStart] = signedLookup(bandInfo.values[index]);
                        index++;
                    }
                }
                colStart += width;
            }
            rowStart += setup.groupLengths[w];
        }
    }

    private final void readCodebookSelect(BandInfo bandInfo, ChannelSetup setup) {
        bandInfo.tableFlag = 0;
        if (setup.channelMode != 2) {
            switch (blockSize) {
                case 0:
                    bandInfo.codebookA = 20;
                    break;
                case 1:
                case 2:
                    bandInfo.codebookA = 12;
                    break;
                default:
                    break;
            }
        } else {
            bandInfo.codebookA = 7;
        }
        if (blockSize != 0 && blockSize != 1) {
            if (setup.channelMode != 2) {
                bandInfo.codebookB = bitReservoirs[2][channelIndex];
            } else {
                bandInfo.codebookB = bitReservoirs[3][channelIndex];
            }
        } else if (setup.channelMode != 2) {
            bandInfo.codebookB = bitReservoirs[0][channelIndex];
        } else {
            bandInfo.codebookB = bitReservoirs[1][channelIndex];
        }
        for (int w = 0; w < setup.windowGroups; w++) {
            if (setup.channelMode == 2) {
                bandInfo.numGroups[w] = readBits(1);
            } else {
                bandInfo.numGroups[w] = readBits(2);
            }
            if (bandInfo.numGroups[w] != 0) {
                bandInfo.groupFlags[w] = readBits(1);
            }
            for (int g = 0; g < bandInfo.numGroups[w]; g++) {
                if (setup.channelMode == 2) {
                    bandInfo.groupParamA[w][g] = readBits(4);
                    bandInfo.groupParamB[w][g] = readBits(3);
                } else {
                    bandInfo.groupParamA[w][g] = readBits(6);
                    bandInfo.groupParamB[w][g] = readBits(5);
                }
                if (bandInfo.groupParamB[w][g] != 0) {
                    bandInfo.extraA[w][g] = readBits(1);
                    bandInfo.extraB[w][g] = readBits(1);
                    for (int i = 0; i < bandInfo.groupParamB[w][g]; i++) {
                        bandInfo.groupValues[w][g][i] = readBits(3 + bandInfo.groupFlags[w] - bandInfo.extraB[w][g]);
                    }
                }
            }
        }
    }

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

    private static int[][] indexTableC, indexTableD, indexTableE;
    private static int[][] huffmanTableC, huffmanTableD, huffmanTableE;
    private static int[] huffTableA0, huffTableA1, huffTableB0, huffTableB1, huffTableC0, huffTableC1, huffTableD0;
    private static int[] huffTableE0, huffTableE1, huffTableF0, huffTableF1, huffTableG0, huffTableG1;
    private Block[] blockListA = new Block[16];
    private Block[] blockListB = new Block[16];
    private Block[] blockListC = new Block[16];
    private Block[] activeChannels = new Block[16];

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

    private static final int readCharsInto(int[] target, String data, int idx) {
        for (int i = 0; i < target.length; i++) {
            target[i] = data.charAt(idx++);
        }
        return idx;
    }

    private int bitOffset;
    private int bitCount;
    private int bitsAvailable;
    private byte[] inputBytes;
    private long bitBuffer;
    private int channelIndex;
    private int blockSize;
    private int shiftCount;
    private int gainLevel;
    private static float[][] floatTable;
    private static final double[] doubleTable;
    private int frameCount;

    private static final void initPowTable() {
        for (int a = 0; a < 4; a++) {
            for (int b = 0; b < 256; b++) {
                floatTable[a][b] = (float) Math.pow(doubleTable[a], b - 100 * 1.0f);
            }
        }
    }

    private final void setInput(byte[] data, int offset, int len) {
        inputBytes = data;
        bitOffset = offset;
        bitCount = len;
        bitsAvailable = 0;
        bitBuffer = 0;
    }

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

    private static int[][] bitReservoirs;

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
}
