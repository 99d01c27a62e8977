/*
 * Converts 16-bit PCM sample arrays: nearest-sample rate conversion, mu-law byte encoding,
 * little-endian byte packing and stereo-to-mono downmixing. All methods are static and write into
 * caller-supplied arrays, so callers must size out and target in advance.
 */
package unnamed;

public class PcmCodec {

    /**
     * For each output position, copies the input sample at floor(n / scale), dropping or repeating
     * samples rather than interpolating; with scale 0.5 and 100 mono inputs it writes 50 outputs,
     * out[n] = in[2n].
     */
    private static int resampleInto(
    		final short[] in,
            final short[] out,
            final int targetLength,
            final double scale,
            final boolean stereo) {
        double index = 0;
        final int targetLength1;
        if (stereo) {
            targetLength1 = (int) Math.floor(scale * (targetLength) / 2);
            for (int n = 0; n < targetLength1; n++) {
                index = 2 * n / scale;
                // Clearing the low bit rounds to an even index, so each output frame copies a
                // whole interleaved pair; in this branch the returned count is frames, not shorts.
                final int i = (int) Math.floor(index) & ~1;
                out[2 * n] = in[i];
                out[2 * n + 1] = in[i + 1];
            }
        } else {
            targetLength1 = (int) Math.floor(targetLength * scale);
            for (int n = 0; n < targetLength1; n++) {
                index = n / scale;
                final int i = (int) Math.floor(index);
                out[n] = in[i];
            }
        }
        return targetLength1;
    }

	public static int encodeMuLaw(
            final short[] source,
            final int count,
            final byte[] target,
            int targetIndex) {
        for (int n = 0; n < count; ++n) {
            int sign;
            int max;
            // Adding 132 biases the magnitude so the segment comes from its highest set bit; for
            // sample 100, max is 232, segment 0, mantissa 232 >> 3 & 0xf = 13, and XOR with 0xFF
            // gives 0xF2.
            if (source[n] < 0) {
                sign = 0x7F;
                max = 132 - source[n];
            } else {
                sign = 0xFF;
                max = 132 + source[n];
            }
            final int segment;
            if (max <= 2047) {
                if (max <= 511) {
                    if (max <= 255) {
                        segment = 0;
                    }else{
						segment = 1;
                    }
				}else{
					if (max <= 1023) {
						segment = 2;
					}else{
						segment = 3;
					}
                }
			}else{
				if (max <= 8191) {
					if (max <= 4095) {
						segment = 4;
					}else{
						segment = 5;
					}
				}else{
					if (max <= 32767) {
						if (max <= 16383) {
							segment = 6;
						}else{
							segment = 7;
						}
					}else{
						segment = 8;
					}
				}
            }
            // segment 8 means the biased magnitude overflowed: clip to the largest code
            target[targetIndex++] = (byte) ((segment >= 8) ? (0x7f ^ sign) : ((segment << 4 | max >> segment + 3 & 0xf) ^ sign));
        }
        // The advanced targetIndex is local, so the caller must add count to its own offset.
        return count;
    }

    public static int resample(
    		final short[] in,
            final int inSize,
            final short[] out,
            final int outSize,
            final int inLen,
            final boolean stereo) {
        final double scale = outSize / (double) inSize;
        return resampleInto(in, out, inLen, scale, stereo);
    }

    public static int toBytes(
    		final short[] in,
    		int inPos,
            final byte[] out,
            int outPos,
            int inLen) {
        final int start = outPos;
        while (inLen > 0) {
            final short sample = in[inPos++];
            out[outPos++] = (byte) (sample & 0xFF);
            out[outPos++] = (byte) (sample >> 8 & 0xFF);
            --inLen;
        }
        return outPos - start;
    }

    public static int toLittleEndianBytes(
    		final short[] in,
            final byte[] out,
            final int inLen) {
        int outPos = 0;
        int i = 0;
        while (i < inLen) {
            final short sample = in[i];
            out[outPos++] = (byte) (sample & 0xFF);
            out[outPos++] = (byte) (sample >> 8 & 0xFF);
            ++i;
        }
        return outPos;
    }

    public static int downmixStereo(final short[] in, final short[] out, int inLen) {
        inLen += inLen;
        for (int i = 0; i < inLen; i += 2) {
            // inLen counts frames and was doubled to a sample count above; each pair is summed as
            // an int, so it cannot overflow, then shifted right, which rounds down: -3 and 0 give
            // -2.
            out[i / 2] = (short) (in[i] + in[i + 1] >> 1);
        }
        return inLen / 2;
    }
}
