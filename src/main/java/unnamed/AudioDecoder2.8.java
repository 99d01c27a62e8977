package unnamed;

public class AudioDecoder2 extends AudioDecoder {
	private SlotEntry[] entryTable = new SlotEntry[16];
	private SlotEntry[] secondEntryTable = new SlotEntry[16];
	private SlotEntry[] thirdEntryTable = new SlotEntry[16];
	private int bytePosition;
	private int byteLimit;
	private int bitsAvailable;
	private byte[] inputData;
	private long bitWord;
	private static final int[] scaleTableA = { 41, 41, 47, 49, 49, 51, 47,
			47, 43, 43, 43, 40 };
	private static final int[] scaleTableB = { 12, 12, 12, 14, 14, 14, 15,
			15, 15, 15, 15, 15 };
	private static final int[] bandLimits;
	public int[] orMasks = { 2, 4, 8 };
	public int[] orValues = { -4, -8, -16 };
	private static float[][][] cosTableA;
	private static float[][][] cosTableB;
	private static float[][][] cosTableC;
	private static float[][][] cosTableD;
	private static float[][] butterflyCoefs;
	private float[][] bufferA = new float[12][1024];
	private float[][] bufferB = new float[12][1024];
	private float[][] bufferC = new float[12][1024];
	private ChannelContext[] channelHeaders = new ChannelContext[2];
	private BlockHeader[] blockSlots = new BlockHeader[2];
	private ExtraHeader[] extraHeaders = new ExtraHeader[1];
	private int[] dualOrder = new int[16];
	private int[] blockOrder = new int[16];
	private int[] indexC = new int[16];
	private int channelCount;
	private int blockCount;
	private int extraCount;
	private long[] bitBufferA = new long[1];
	private long[] bitBufferB = new long[1];
	private int frameCount2;
	private static float[] gainTable;
	private int posY;
	private static float[][] floatGrid;
	private static boolean initialized;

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
		BlockHeader header = this.blockSlots[blockOrder[slot]];

		BandInfo secondary = header.g;
		BandInfo primary = header.f;
		ChannelSetup setup = header.h;
		header.b = slot;
		header.c = readBit();
		header.d = 0;

		if (header.c != 0) {
			readFloorHeader(setup);
			setupFloor(setup);
			header.d = readBits(2);

			if (header.d == 1) {
				for (int i = 0; i < setup.l; i++) {
					for (int i1 = 0; i1 < setup.e; i1++) {
						header.e[i][i1] = readBit();
					}
				}
			}
		}
		decodeChannel(primary, header.c, setup);
		decodeChannel(secondary, header.c, setup);
		int levelAcc = (primary.b - 90) - 256;
		int levelAccB = (secondary.b - 90) - 256;
		if (header.c != 0) {
			int i2 = 0;
			int i3 = 0;
			int i4 = 0;
			for (int i5 = 0; i5 < setup.l; i5++) {
				for (int i6 = 0; i6 < setup.n; i6++) {
					for (int i7 = i4; i7 < i4 + setup.m[i5]; i7++) {
						int sign = signForCode(secondary.j[i5][i6]);

						if (header.d >= 1 && sign == 0
								&& (header.e[i5][i6] != 0 || header.d == 2)) {
							if (primary.j[i5][i6] == 13) {
								levelAcc += primary.q[i5][i6];
								levelA[i5][i6] = levelAcc;
								levelAccB += secondary.q[i5][i6];
								levelB[i5][i6] = levelAccB;
								int width = setup.o[i6 + 1]
										- setup.o[i6];
								fillNormalized(
										primary.al[i7],
										primary.f.o[i6],
										primary.f.o[i6 + 1],
										bitBufferA);
								float gainA = (float) Math
										.pow(2.0D, 0.25D
												* (float) levelA[i5][i6]);
								float gainB = (float) Math
										.pow(2.0D, 0.25D
												* (float) levelB[i5][i6]);
								for (int i9 = setup.o[i6]; i9 < setup.o[i6 + 1]; i9++) {
									secondary.al[i7][i9] = gainB
											* primary.al[i7][i9];
									primary.al[i7][i9] *= gainA;
								}
							} else {
								// mid/side to left/right
								for (int i8 = setup.o[i6]; i8 < setup.o[i6 + 1]; i8++) {
									primary.al[i7][i8] *= gainTable[primary.m[i5][i6]];
									secondary.al[i7][i8] *= gainTable[secondary.m[i5][i6]];
									float tmp = primary.al[i7][i8]
											- secondary.al[i7][i8];
									primary.al[i7][i8] = primary.al[i7][i8]
											+ secondary.al[i7][i8];
									secondary.al[i7][i8] = tmp;
								}
							}
						} else {
							if (sign != 0) {
								if (header.d == 1) {
									sign *= 1 - 2
											* header.e[i5][i6];
								}
								secondary.m[i5][i6] = primary.m[i5][i6] - secondary.o[i5][i6];
								if (secondary.m[i5][i6] < 0) {
									secondary.m[i5][i6] = 0;
								}
								if (secondary.m[i5][i6] > 255) {
									secondary.m[i5][i6] = 255;
								}
								if (primary.m[i5][i6] < 0) {
									primary.m[i5][i6] = 0;
								}
								if (primary.m[i5][i6] > 255) {
									primary.m[i5][i6] = 255;
								}
								if (primary.j[i5][i6] == 13) {
									levelAcc += primary.q[i5][i6];
									levelA[i5][i6] = levelAcc;
									int width = setup.o[i6 + 1]
											- setup.o[i6];
									fillNormalized(
											primary.al[i7],
											primary.f.o[i6],
											primary.f.o[i6 + 1],
											bitBufferA);
									float gainA = (float) Math
											.pow(2.0D, 0.25D
													* (float) levelA[i5][i6]);
									for (int i10 = setup.o[i6]; i10 < setup.o[i6 + 1]; i10++) {
										secondary.al[i7][i10] = sign
												* gainTable[secondary.m[i5][i6]]
												* primary.al[i7][i10];
										primary.al[i7][i10] *= gainA;
									}
								} else {
									for (int i9 = setup.o[i6]; i9 < setup.o[i6 + 1]; i9++) {
										secondary.al[i7][i9] = sign
												* gainTable[secondary.m[i5][i6]]
												* primary.al[i7][i9];
										primary.al[i7][i9] *= gainTable[primary.m[i5][i6]];
									}
								}
							} else {
								if (primary.j[i5][i6] == 13) {
									levelAcc += primary.q[i5][i6];
									levelA[i5][i6] = levelAcc;
									int width = setup.o[i6 + 1]
											- setup.o[i6];
									fillNormalized(
											primary.al[i7],
											primary.f.o[i6],
											primary.f.o[i6 + 1],
											bitBufferA);
									float gainA = (float) Math
											.pow(2.0D, 0.25D
													* (float) levelA[i5][i6]);
									for (int i9 = setup.o[i6]; i9 < setup.o[i6 + 1]; i9++) {
										primary.al[i7][i9] *= gainA;
									}
								} else {
									for (int i8 = setup.o[i6]; i8 < setup.o[i6 + 1]; i8++) {
										primary.al[i7][i8] *= gainTable[primary.m[i5][i6]];
									}
								}
								if (secondary.j[i5][i6] == 13) {
									levelAccB += secondary.q[i5][i6];
									levelB[i5][i6] = levelAccB;
									int width = setup.o[i6 + 1]
											- setup.o[i6];
									fillNormalized(
											secondary.al[i7],
											setup.o[i6],
											setup.o[i6 + 1],
											bitBufferB);
									float gainB = (float) Math
											.pow(2.0D, 0.25D
													* (float) levelB[i5][i6]);
									for (int i9 = setup.o[i6]; i9 < setup.o[i6 + 1]; i9++) {
										secondary.al[i7][i9] *= gainB;
									}
								} else {
									for (int i8 = setup.o[i6]; i8 < setup.o[i6 + 1]; i8++) {
										secondary.al[i7][i8] *= gainTable[secondary.m[i5][i6]];
									}
								}
							}
						}
					}
				}
				i4 += setup.m[i5];
			}
		} else {
			int i2 = 0;
			for (int i3 = 0; i3 < primary.f.l; i3++) {
				for (int i4 = 0; i4 < primary.f.n; i4++) {
					for (int i5 = i2; i5 < i2 + primary.f.m[i3]; i5++) {
						if (primary.j[i3][i4] == 13) {
							levelAcc += primary.q[i3][i4];
							levelA[i3][i4] = levelAcc;
							int i6 = primary.f.o[i4 + 1]
									- primary.f.o[i4];
							fillNormalized(primary.al[i5],
									primary.f.o[i4],
									primary.f.o[i4 + 1], bitBufferA);
							float gainA = (float) Math.pow(2.0D, 0.25D
									* (float) levelA[i3][i4]);
							for (int i7 = primary.f.o[i4]; i7 < primary.f.o[i4 + 1]; i7++) {
								primary.al[i5][i7] *= gainA;
							}
						} else {
							for (int i6 = primary.f.o[i4]; i6 < primary.f.o[i4 + 1]; i6++) {
								primary.al[i5][i6] *= gainTable[primary.m[i3][i4]];
							}
						}
					}
				}
				i2 += primary.f.m[i3];
			}

			int i3 = 0;
			for (int i4 = 0; i4 < secondary.f.l; i4++) {
				for (int i5 = 0; i5 < secondary.f.n; i5++) {
					for (int i6 = i3; i6 < i3 + secondary.f.m[i4]; i6++) {
						if (secondary.j[i4][i5] == 13) {
							levelAccB += secondary.q[i4][i5];
							levelB[i4][i5] = levelAccB;
							int i7 = secondary.f.o[i5 + 1]
									- secondary.f.o[i5];
							fillNormalized(secondary.al[i6],
									setup.o[i5], setup.o[i5 + 1], bitBufferB);
							float gainB = (float) Math.pow(2.0D, 0.25D
									* (float) levelB[i4][i5]);
							for (int i8 = secondary.f.o[i5]; i8 < secondary.f.o[i5 + 1]; i8++) {
								secondary.al[i6][i8] *= gainB;
							}
						} else {
							for (int i7 = secondary.f.o[i5]; i7 < secondary.f.o[i5 + 1]; i7++) {
								secondary.al[i6][i7] *= gainTable[secondary.m[i4][i5]];
							}
						}
					}
				}
				i3 += secondary.f.m[i4];
			}
		}
	}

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

	private final void readSideBlock() {
		int slot = readBits(4);
		indexC[slot] = extraCount;
		extraCount += 1;
		if (extraCount > 1) {
			throw new ArrayIndexOutOfBoundsException();
		}
		ExtraHeader extra = extraHeaders[indexC[slot]];
		extra.b = slot;
		decodeChannel(extra.c, 0, null);
		processChannel(extra.c);
	}

	private final void readDualBlock() {
		int slot = readBits(4);
		dualOrder[slot] = channelCount;
		channelCount += 1;
		if (channelCount > 2) {
			throw new ArrayIndexOutOfBoundsException();
		}
		ChannelContext channel = channelHeaders[dualOrder[slot]];
		channel.b = slot;
		decodeChannel(channel.c, 0, null);
		processChannel(channel.c);
	}

	private final void consumeBits(int i) {
		bitsAvailable -= i;
		if (bitsAvailable < 0) {
			refillBits();
		}
	}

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
		float[] table = floatGrid[(posA - 3)];
		for (int i = 1; i <= order; i++) {
			workspace[0] = 1.0F;
			workspace[(i + 1)] = 0.0F;
			float r = table[(signed[(i - 1)] + 8)];
			for (int j = 1; j < i; j++) {
				workspace[j] = coefficients[j] + r * coefficients[(i - j)];
			}
			for (int j = 0; j < i; j++) {
				coefficients[j] = workspace[j];
			}
			coefficients[i] = r;
		}
	}

	private final void applyEnvelope(BandInfo band, ChannelSetup setup) {

		float[] coefficients = new float[21];
		do {
			for (int i = 0; i < setup.k; i++) {
				int n = setup.n;
				for (int i4 = 0; i4 < band.v[i]; i4++) {
					int iS1 = n;
					int iS2 = Math.max(iS1 - band.x[i][i4], 0);
					n = iS2;
					int order = Math.min(band.y[i][i4], band.ac);
					if (order == 0) {
						continue;
					}
					computeLpcCoefficients(order, band.w[i] + 3,
							band.aa[i][i4], band.ab[i][i4], coefficients);
					int iSt = setup.o[Math.min(Math.min(iS2, band.ad), setup.e)];
					int length = setup.o[Math.min(Math.min(iS1, band.ad),
							setup.e)]
							- iSt;
					if (length > 0) {
						int direction = band.z[i][i4] != 0 ? -1 : 1;
						filterSignal(band.al, i, iSt, length, direction,
								coefficients, order);
					}
				}
			}
		} while (posY != 0);
		band.ae = 1;
	}
}
