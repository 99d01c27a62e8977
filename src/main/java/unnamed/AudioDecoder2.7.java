package unnamed;

public class AudioDecoder2 extends AudioDecoder {

    private Block[] blockListA = new Block[16];
    private Block[] blockListB = new Block[16];
    private Block[] blockListC = new Block[16];
    private Block[] activeChannels = new Block[16];

    private int bitOffset;
    private int bitCount;
    private int bitsAvailable; //bits waiting in buffer
    private byte[] inputBytes;
    private long bitBuffer;

    private static final int[] scaleTableB = {12, 12, 12, 14, 14, 14, 15, 15, 15, 15, 15, 15};
    private static final int[] bandLimits;

    private static float[][][] cosTableA;
    private static float[][][] cosTableB;
    private static float[][][] cosTableC;
    private static float[][][] cosTableD;
    private static float[][] cosTable;

    private static float[][] butterflyCoefs;

    private float[][] history = new float[8][2048];

    // Huffman Tree
    private static HuffmanTable[] huffmanTables;

    //8-bit lookup tables derived from the Huffman trees: decoded value, bits used and reached node
    private static int[][] codeLengths;
    private static int[][] codeValues;
    private static HuffmanTable[][] codeTables;

    //Components unpacked from each tuple index of a codebook
    private static int[][] indexTableA;
    private static int[][] indexTableB;
    private static int[][] indexTableC;
    private static int[][] huffmanTableA;
    private static int[][] huffmanTableB;
    private static int[][] huffmanTableC;
    private static final int[] offsets;

    private static final int[] codeLengthsA;
    private static final int[] codeLengthsB;

    private BandState[] blockSlots = new BandState[1]; 
    private int[] channelSlots = new int[16];
    private int mixFlag;

    private static float[] floatVecA;
    private static float[] gainTable;
    private static float[][] floatGrid;

    private static final void buildLookup(int tableIndex)// Convert tree to faster lookup tables
    {
        for(int dataIdx = 0; dataIdx < 256; dataIdx++) {
            HuffmanTable resultNode = huffmanTables[tableIndex];

            int bitDepth;
            for(bitDepth = 0; bitDepth < 8; ++bitDepth) {
                resultNode = resultNode.next[(dataIdx >> 7 - bitDepth) & 1];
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
                indexTableA[currentBlock - 1][globalIdx] = remainingBits / (numBits * (numBits * numBits)) - baseIdx;
                remainingBits -= (indexTableA[currentBlock - 1][globalIdx] + baseIdx) * (numBits * (numBits * numBits));
                indexTableB[currentBlock - 1][globalIdx] = remainingBits / (numBits * numBits) - baseIdx;
                remainingBits -= (indexTableB[currentBlock - 1][globalIdx] + baseIdx) * (numBits * numBits);
                indexTableC[currentBlock - 1][globalIdx] = remainingBits / numBits - baseIdx;
                remainingBits -= (indexTableC[currentBlock - 1][globalIdx] + baseIdx) * numBits;
                huffmanTableA[currentBlock - 1][globalIdx] = remainingBits - baseIdx;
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
                huffmanTableB[currentBlock - 5][globalIdx] = remainingBits / numBits - baseIdx;
                remainingBits -= (huffmanTableB[currentBlock - 5][globalIdx] + baseIdx) * numBits;
                huffmanTableC[currentBlock - 5][globalIdx] = remainingBits - baseIdx;
            }
        }
        return;
    }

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

    private final int readBits2(int numBits)
    {
        if(bitsAvailable < numBits)// If insufficient bits for read - read new
        {
            refillBits();
        }

        return (int)(bitBuffer << 64 - bitsAvailable >>> 64 - numBits);
    }

    private final void outputFrame(float[] samples, Block block)
    {
        float[] overlap = block.buffer;
        short[] pcm = block.pcm;

        int roundTemp;
        int idx;
        if(block.state == 0) {
            for(idx = 0; idx < 1024; idx += 2) {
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

        for(int outerIdx = 0; outerIdx <= lastIndex; ++outerIdx) {
            int[] innerArr = codes[outerIdx];
            HuffmanTable innerNode = curNode;

            for(int valIdx = 0; valIdx < innerArr[1]; ++valIdx) {
                int bit = 1 & innerArr[2] >> innerArr[1] - valIdx - 1;
                if(innerNode.next[bit] == null) {
                    HuffmanTable child = new HuffmanTable();
                    innerNode.next[bit] = child;
                }

                innerNode = innerNode.next[bit];
                if(valIdx == innerArr[1] - 1) {
                    innerNode.value = innerArr[0];
                    innerNode.key = innerArr[1];
                }
            }
        }
        return curNode;
    }

    private final void synthesizeChannel(BandInfo band, ChannelSetup setup, int tableIndex)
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
            imdct(band.coefficients[idx], codeLenArr[idx], length);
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

    private final long nextRandom(long[] numRand)
    {
        numRand[0] = 1103515245L * numRand[0] + 12345L;
        return numRand[0];
    }

    //Read block header from bit stream
    private final void readFrameHeader()
    {
        int frameSize = readBits(4);
        channelSlots[frameSize] = mixFlag;
        ++mixFlag;
        if(mixFlag > 1) {
            throw new ArrayIndexOutOfBoundsException();
        } else {
            BandState curHeader = blockSlots[channelSlots[frameSize]];
            int bandMode = 0;
            curHeader.slot = frameSize;
            curHeader.mode = readBit();
            curHeader.count = readBits(3);
            curHeader.activeBands = 0;

            int outerIdx;
            for(outerIdx = 0; outerIdx < curHeader.count + 1; outerIdx++) {
                curHeader.activeBands++;
                curHeader.hasGain[outerIdx] = readBit();
                curHeader.gain[outerIdx] = readBits(4);
                if(curHeader.hasGain[outerIdx] != 0) {
                    curHeader.hasDelta[outerIdx] = readBit();
                    curHeader.delta[outerIdx] = readBit();
                }

                if(curHeader.hasDelta[outerIdx] != 0 && curHeader.delta[outerIdx] != 0) {
                    curHeader.activeBands++;
                }
            }

            curHeader.globalGain = readBit();
            curHeader.baseGain = readBit();
            curHeader.shift = readBits(2);
            setupCodebook(curHeader.info, 0, null);
            setupFloor(curHeader.info);

            for(outerIdx = 0; outerIdx < curHeader.activeBands; outerIdx++) {
                if(curHeader.mode != 0) {
                    bandMode = 1;
                } else {
                    if(outerIdx == 0) {
                        curHeader.pitchOffset[0] = 0;
                        bandMode = 0;
                    } else {
                        curHeader.pitchOffset[outerIdx] = readBit();
                        bandMode = curHeader.pitchOffset[outerIdx];
                    }
                }

                if(bandMode == 0) {
                    for(int i1 = 0; i1 < curHeader.info.table.rows; i1++) {
                        for(int innerIdx = 0; innerIdx < curHeader.info.table.cols; innerIdx++) {
                            if(curHeader.info.present[i1][innerIdx] != 0) {
                                if(outerIdx == 0) {
                                    curHeader.levels[0][i1][innerIdx] = 0;
                                } else {
                                    curHeader.levels[outerIdx][i1][innerIdx] = decodeHuffman(0) - 60;
                                }
                            }
                        }
                    }
                } else
                {
                    if(outerIdx == 0) {
                        curHeader.pitchValues[0] = 0;
                    } else {
                        curHeader.pitchValues[outerIdx] = decodeHuffman(0) - 60;
                    }
                }
            }
        }
    }
}
