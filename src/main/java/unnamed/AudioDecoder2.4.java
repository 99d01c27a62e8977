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
	private static final int[] bandLimits;
	private static float[][][] cosTableB;
	private static float[][][] cosTableC;
	private static float[][] cosTable;
	private static float[][] butterflyCoefs;
	private float[][] bufferA = new float[12][1024];
	private float[][] bufferB = new float[12][1024];
	private float[][] bufferC = new float[12][1024];
	private float[] mdctInput = new float[2048];
	private float[] mdctOutput = new float[2048];
	private static HuffmanTable[] huffmanTables;
	private static int[][] codeLengths;
	private static int[][] codeValues;
	private static HuffmanTable[][] codeTables;
	private static final int[] codeLengthsA;
	private static final int[] codeLengthsB;
	private int[] channelIndex2 = new int[16];
	private int[] channelGain = new int[16];
	private int[] channelPhase = new int[16];
	private int[] channelPos = new int[16];
	private int[] channelLen = new int[16];
	private int channelIndex;

	private int outputMode;
	private ChannelContext[] channelHeaders = new ChannelContext[2];
	private BlockHeader[] blockSlots = new BlockHeader[2];
	private BandState[] channelInfos = new BandState[1];
	private ExtraHeader[] extraHeaders = new ExtraHeader[1];
	private int[] dualOrder = new int[16];
	private int[] blockOrder = new int[16];
	private int[] indexC = new int[16];
	private int[] channelSlots = new int[16];
	private int channelCount;
	private int blockCount;
	private int extraCount;
	private int mixFlag;
	private static float[][] floatTable;
	private static final double[] doubleTable;
	private long[] bitBufferA = new long[1];
	private long[] longsC = new long[1];
	private static float[] floatVecA;
	private static float[] gainTable;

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

	private final float signedLookup(int i) {
		return (i >= 0 ? floatVecA[i] : -floatVecA[-i]);
	}

	public static final int signForCode(int c) {
		return c == 0xf ? 1 : c == 0xe ? -1 : 0;
	}

	private static final double kaiserBesselWindow(int i, int nn) {
		double alpha = nn == 2048 ? 4 : 6;

		double n = 2.0 * i - nn / 2.0;
		double result = 3.141592653589793 * alpha * Math.sqrt(1.0 - Math.pow(n / (nn / 2.0), 2.0));
		result = besselI0(result);

		double d18 = besselI0(3.141592653589793 * alpha);

		return result / d18;
	}

	private final int readBits(int num) {
		int result = readBits2(num);
		bitsAvailable -= num;

		return result;
	}

	private final int readBit() {
		return readBits(1);
	}

	private final void applyGains(BandInfo item) {
		int[][] levels = new int[8][53];

		ChannelSetup setup = item.setup;

		int bitstreamLevel = (item.globalGain - 90 - 256);
		int baseIndex = 0;

		for (int partIndex = 0; partIndex < setup.partCount; partIndex++) {
			for (int band = 0; band < setup.maxBand; band++) {
				for (int chan = baseIndex; chan < baseIndex + setup.partClass[partIndex]; chan++) {
					int level = item.scales[partIndex][band];

					if (level != -1000) {
						if (item.scales[partIndex][band] < 0)
							level = 0;
						if (item.scales[partIndex][band] > 255)
							level = 255;

						for (int linear = setup.bandStarts[band]; linear < setup.bandStarts[band + 1]; linear++) {
							item.coeffs[chan][linear] = item.coeffs[chan][linear] * gainTable[level];
						}
					} else {
						bitstreamLevel += item.deltas[partIndex][band];

						levels[partIndex][band] = bitstreamLevel;

						int nn = setup.bandStarts[band + 1] - setup.bandStarts[band];

						fillNormalizedRow(item.coeffs, chan, setup.bandStarts[band],
								setup.bandStarts[band + 1], longsC);

						float level2 = (float) Math.pow(2.0, 0.25 * (float) levels[partIndex][band]);

						for (int linear = setup.bandStarts[band]; linear < setup.bandStarts[band + 1]; linear++) {
							item.coeffs[chan][linear] = item.coeffs[chan][linear] * level2;
						}
					}
				}
			}

			baseIndex += setup.partClass[partIndex];
		}
	}

	private final void setupFloor(ChannelSetup channel) {
		channel.valid = 1;
		switch (channel.type) {
		case 0:
		case 1:
		case 3:
			channel.typeCount = 1;
			channel.partCount = 1;

			channel.partClass[0] = 1;
			channel.bandStarts = selectHuffTable(channelIndex, true);
			channel.maxBand = channel.bandStarts.length - 1;

			for (int i = 0; i <= channel.maxBand; i++) {
				channel.partOffsets[0][i] = channel.bandStarts[i];
			}
			break;

		case 2:
			channel.typeCount = 8;
			channel.partCount = 1;

			channel.partClass[0] = 1;
			channel.bandStarts = selectHuffTable(channelIndex, false);
			channel.maxBand = channel.bandStarts.length - 1;

			for (int index = 0; index < 7; index++) {
				int flag = extractBit(channel.floorBits, 6 - index);

				if (flag == 0) {
					channel.partCount++;
					channel.partClass[channel.partCount - 1] = 1;
				} else {
					channel.partClass[channel.partCount - 1]++;
				}
			}

			for (int partIndex = 0; partIndex < channel.partCount; partIndex++) {
				int sum = 0;

				for (int band = 0; band < channel.maxBand; band++) {
					int width = (channel.bandStarts[band + 1] - channel.bandStarts[band])
							* channel.partClass[partIndex];

					channel.partOffsets[partIndex][band] = sum;
					sum += width;
				}
				channel.partOffsets[partIndex][channel.maxBand] = sum;
			}
			break;
		}
	}

	private final void decodeFrame(byte[] input, int off, int len, short[] output, int loc, int step) {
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
			channelHeaders[index].slot = -1;
		}

		for (int index = 0; index < 2; index++) {
			blockSlots[index].slot = -1;
		}

		for (int index = 0; index < 1; index++) {
			extraHeaders[index].slot = -1;
		}

		for (int index = 0; index < 1; index++) {
			channelInfos[index].slot = -1;
		}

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
		for (int k = 0; k < mixFlag; k++) {
			BandState px = channelInfos[k];

			if (px.slot != -1) {
				int indexC = 0;

				BandInfo infoB;
				BandInfo infoA = px.info;

				if ((px.info.active != 0))
					applyEnvelope(px.info, px.info.setup);

				for (int i = 0; i < px.bandCount + 1; i++) {
					if (px.primaryFlags[i] == 0) {
						if (!(dualOrder[px.primaryChans[i]] == -1)) {
							ChannelContext cx = channelHeaders[dualOrder[px.primaryChans[i]]];

							infoB = cx.info;

							if (!(cx.slot == -1)) {
								if ((!(px.mixed == 0)) && (!(cx.info.active == 0)))
									applyEnvelope(cx.info, cx.info.setup);

								applyStereoCoupling(px, infoA, infoB, indexC);
							}
						}
					}

					if (px.primaryFlags[i] != 0) {
						if (!(blockOrder[px.primaryChans[i]] == -1)) {
							BlockHeader block = blockSlots[blockOrder[px.primaryChans[i]]];

							BandInfo infoA2 = block.infoA;
							BandInfo infoB2 = block.infoB;

							if ((!(px.mixed == 0)) && (!(block.infoA.active == 0)))
								applyEnvelope(block.infoA, block.infoA.setup);

							if ((!(px.mixed == 0)) && (!(block.infoB.active == 0))) {
								applyEnvelope(block.infoB, block.infoB.setup);
							}

							if ((px.firstFlags[i] == 0) && (px.secondFlags[i] == 0)
									&& (!(block.slot == -1))) {
								applyStereoCoupling(px, infoA, infoA2, indexC);
								applyStereoCoupling(px, infoA, infoB2, indexC++);
							}

							if ((px.firstFlags[i] != 0) && (!(block.slot == -1))) {
								applyStereoCoupling(px, infoA, infoA2, indexC++);
							}

							if ((px.secondFlags[i] != 0) && (!(block.slot == -1))) {
								applyStereoCoupling(px, infoA, infoB2, indexC++);
							}
						}
					}
				}
			}

			channelLen[px.slot] = px.info.setup.windowShape;
		}

		for (int i = 0; i < channelCount; i++) {
			ChannelContext px = channelHeaders[i];

			if (!(px.slot == -1)) {
				if ((!(px.info.active == 0))
						&& (px.info.zeroFlag == 0))
					applyEnvelope(px.info, px.info.setup);

				synthesizeChannel(px.info, px.info.setup, channelIndex2[px.slot]);
				channelIndex2[px.slot] = px.info.setup.windowShape;
			}
		}

		for (int i = 0; i < blockCount; i++) {
			BlockHeader px = blockSlots[i];

			if (!(px.slot == -1)) {
				if ((!(px.infoA.active == 0))
						&& (px.infoA.zeroFlag == 0))
					applyEnvelope(px.infoA, px.infoA.setup);

				if ((!(px.infoB.active == 0))
						&& (px.infoB.zeroFlag == 0)) {
					applyEnvelope(px.infoB, px.infoB.setup);
				}

				synthesizeChannel(px.infoA, px.infoA.setup, channelGain[px.slot]);
				synthesizeChannel(px.infoB, px.infoB.setup, channelPhase[px.slot]);

				channelGain[px.slot] = px.infoA.setup.windowShape;
				channelPhase[px.slot] = px.infoB.setup.windowShape;
			}
		}

		for (int i = 0; i < extraCount; i++) {
			ExtraHeader px = extraHeaders[i];

			if (!(px.slot == -1)) {
				if ((!(px.info.active == 0))
						&& (px.info.zeroFlag == 0))
					applyEnvelope(px.info, px.info.setup);

				synthesizeChannel(px.info, px.info.setup, channelPos[px.slot]);
				channelPos[px.slot] = px.info.setup.windowShape;
			}
		}

		for (int i = 0; i < channelCount; i++) {
			ChannelContext px = channelHeaders[i];

			if (!(px.slot == -1)) {
				Block block = blockListA[0];
				applyBlock(px.info.tmp, block);
			}
		}

		for (int i = 0; i < blockCount; i++) {
			BlockHeader px = blockSlots[i];

			if (!(px.slot == -1)) {
				Block block = blockListB[0];
				applyBlock(px.infoA.tmp, block);

				block = blockListC[0];
				applyBlock(px.infoB.tmp, block);
			}
		}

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

	public int decode(byte[] input, int off, int len, short[] output, int loc, int step)
			throws ArrayIndexOutOfBoundsException {
		decodeFrame(input, off, len, output, loc, step);

		return outputMode == 1 ? 1024 : 2048;
	}

	private final int readLength() {
		int unary = 0;

		int zero = readBit();

		while (zero != 0) {
			zero = readBit();
			unary++;
		}

		return (1 << (unary + 4)) + readBits(unary + 4);
	}

	private final int decodeHuffman(int tableIndex) {
		int width = 8;

		int bits = readBits2(width);
		HuffmanTable table = huffmanTables[tableIndex];

		if (!(codeLengths[tableIndex][bits] == -1)) {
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

	private final void applyStereoCoupling(BandState state, BandInfo infoA, BandInfo infoB, int index) {
		int level = 0;
		float d19 = (float) doubleTable[state.tableIndex];

		if (index == 0) {
			for (int partIndex = 0; partIndex < state.info.setup.partCount; partIndex++) {
				for (int j = 0; j < state.info.setup.count; j++) {
					state.levels3[0][partIndex][j] = 0;
				}
			}
		}

		int baseIndex = 0;

		for (int partIndex = 0; partIndex < state.info.setup.partCount; partIndex++) {
			if (state.useFlags[index] != 0) {
				for (int j = 0; j < state.info.setup.count; j++) {
					state.signs[index][partIndex][j] = 1;
					state.levels3[index][partIndex][j] = state.levelBase[index];
				}
			} else {
				for (int j = 0; j < state.info.setup.count; j++) {
					if (state.info.present[partIndex][j] != 0) {
						if (state.signedMode != 0) {
							state.signs[index][partIndex][j] = 1 - 2
									* (state.rawValues[index][partIndex][j] & 1);
							level += state.rawValues[index][partIndex][j] >> 1;
							state.levels3[index][partIndex][j] = level;
						} else {
							state.signs[index][partIndex][j] = 1;
							level += state.rawValues[index][partIndex][j];
							state.levels3[index][partIndex][j] = level;
						}
					}
				}
			}

			int t = baseIndex * 128;

			for (int j = 0; j < state.info.setup.count; j++) {
				if (state.info.present[partIndex][j] != 0) {
					if (-state.levels3[index][partIndex][j] + 100 < 0) {
						state.levels3[index][partIndex][j] = 100;
					}

					if (-state.levels3[index][partIndex][j] + 100 > 255) {
						state.levels3[index][partIndex][j] = -155;
					}

					float aux = floatTable[state.tableIndex][(-state.levels3[index][partIndex][j] + 100)];

					float aux2 = (state.signs[index][partIndex][j] == -1 ? -aux : aux);

					for (int i = state.info.setup.bandStarts[j]; i < state.info.setup.bandStarts[j + 1]; i++) {
						for (int k = baseIndex; k < (baseIndex + state.info.setup.partClass[partIndex]); k++) {
							infoB.coeffs[k][i] += aux2 * infoA.coeffs[k][i];
						}
					}
				}
			}

			baseIndex += state.info.setup.partClass[partIndex];
		}
	}

	private final void imdct(float[] in, float[] out, int mode) {
		int nn = mode;
		int n = nn / 2;
		int n2 = n / 2;

		float[] work1 = mdctInput; // 2048
		float[] work2 = mdctOutput; // 2048
		int log2n = 0;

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

		work2[0] *= 0.5f;

		for (int i = 1; i < n; i++) {
			work2[i] -= work2[i - 1];
		}

		float scale = 4.0f / nn;

		for (int i = 0; i < n; i++) {
			work2[i] *= scale;
		}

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

		bitBuffer <<= 32;

		int addition = 0;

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
		bitsAvailable += 32;
	}

	private final void skipExtension() {
		int count = readBits(4);
		if (count == 0xf)
			count += readBits(8) - 1;

		for (int i = 0; i < count; i++) {
			readBits(8);
		}
	}

	private final void readCodebookParams(BandInfo item, ChannelSetup setup) {
		item.groupCount = readBits(2);

		if (setup.type == 0) {
			for (int group = 1; group <= item.groupCount; group++) {
				for (int chan = 0; chan < 1; chan++) {
					item.codeCounts[group][chan] = readBits(3);

					for (int e = 0; e < item.codeCounts[group][chan]; e++) {
						item.codeValuesA[group][chan][e] = readBits(4);
						item.codeValuesB[group][chan][e] = readBits(5);
					}
				}
			}
		} else if (setup.type == 1) {
			for (int group = 1; group <= item.groupCount; group++) {
				for (int chan = 0; chan < 2; chan++) {
					item.codeCounts[group][chan] = readBits(3);

					for (int entry = 0; entry < item.codeCounts[group][chan]; entry++) {
						item.codeValuesA[group][chan][entry] = readBits(4);
						if (chan == 0) {
							item.codeValuesB[group][chan][entry] = readBits(4);
						} else {
							item.codeValuesB[group][chan][entry] = readBits(2);
						}
					}
				}
			}
		} else if (setup.type == 2) {
			for (int group = 1; group <= item.groupCount; group++) {
				for (int chan = 0; chan < 8; chan++) {
					item.codeCounts[group][chan] = readBits(3);

					for (int e = 0; e < item.codeCounts[group][chan]; e++) {
						item.codeValuesA[group][chan][e] = readBits(4);
						item.codeValuesB[group][chan][e] = readBits(2);
					}
				}
			}
		} else if (setup.type == 3) {
			for (int group = 1; group <= item.groupCount; group++) {
				for (int chan = 0; chan < 2; chan++) {
					item.codeCounts[group][chan] = readBits(3);

					for (int e = 0; e < item.codeCounts[group][chan]; e++) {
						item.codeValuesA[group][chan][e] = readBits(4);
						if (chan == 0) {
							item.codeValuesB[group][chan][e] = readBits(4);
						} else {
							item.codeValuesB[group][chan][e] = readBits(5);
						}
					}
				}
			}
		}
	}

	private final void readFloorHeader(ChannelSetup setup) {
		setup.valid = 0;

		setup.blockSize = readBits(1);
		setup.type = readBits(2);
		setup.windowShape = readBits(1);
		setup.hasPlan = 0;

		if (!(setup.type != 2) == true) {
			setup.count = readBits(4);
			setup.floorBits = readBits(7);
			setup.sizeHint = 128;
		} else {
			setup.sizeHint = 1024;
			setup.count = readBits(6);
			setup.hasSub = readBits(1);

			if (!(!(setup.hasSub != 0) == true)) {
				setup.hasSub2 = readBits(1);

				if (!(!(setup.hasSub2 != 0) == true)) {
					setup.subBits = readBits(5);
				}

				setup.codeLenA = codeLengthsA[channelIndex];
				setup.codeLenB = codeLengthsB[channelIndex];
				setup.hasPlan = 1;
				int n = Math.min(setup.count, setup.codeLenA);

				for (int i = 0; i < n; i++) {
					setup.flags[i] = readBits(1);
				}
			}
		}
	}

}
