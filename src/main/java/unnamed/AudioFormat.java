/*
 * Describes an audio sample layout and also hands out the bytes of its header array. readHeaderBytes copies
 * those bytes into a caller's buffer from a running offset until they are used up.
 */
package unnamed;

/**
 * This class provides a platform-independent audio format
 * representation.
 *
 */
public class AudioFormat {

	private static boolean debugRead = false;
	private static boolean debugWrite = false;

	// sample size and channel layout
	private int sampleSize;
	private boolean stereo, sixteenBit;

	public byte[] header;
	private int offset;

	public String mediaType = "Audio";

	public String codecName;

	public AudioFormat(int sampleSize, boolean sixteenBit, boolean stereo) {
		this.sampleSize = sampleSize;
		this.stereo = stereo;
		this.sixteenBit = sixteenBit;
		offset = 0;
	}

	public int frameSize() {
		// Bytes per frame: sampleSize 1 with 16-bit stereo gives 1*2*2 = 4.
		return sampleSize * (sixteenBit ? 2 : 1) * (stereo ? 2 : 1);
	}

	public int getSampleSize() {
		return sampleSize;
	}

	public boolean isStereo() {
		return stereo;
	}

	public boolean isExhausted() {
		// No data.
		if (header == null) return true;

		// At end of data.
		return offset >= header.length;
	}

	public boolean is16Bit() {
		return sixteenBit;
	}

	public int readHeaderBytes(byte[] buffer, int pos, int len) {
		if (debugWrite)
			System.out.println(hashCode()+ " AudioHeader: write() len=" + len);
		

		if (debugRead) {
			System.out.println(hashCode() + " AudioHeader: headerLength = " + header.length +
					" currentOffset = " + offset);
		}

		// Returns -1 when there is no header or all of it has already been copied. Otherwise it
		// copies up to len bytes and returns how many it copied. A 10-byte header at offset 8 with
		// len 5 copies 2 bytes and returns 2, and the next call returns -1.
		if (isExhausted())
			return -1;

		int offset0 = pos;

		while (len > 0 && this.offset < header.length) {
			if (debugRead) {
				System.out.print(" " + Integer.toHexString(((int) header[this.offset] & 0xff)));
			}

			buffer[pos++] = header[this.offset++];
			len--;
		}

		if (debugRead) {
			System.out.println();
		}

		return (pos - offset0);
	}

}
