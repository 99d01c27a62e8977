/*
 * Allocates one full-size Y plane and two quarter-size U and V planes, and fills every byte of all
 * three with -128.
 */
package unnamed;

public class FrameHeader {
	
	public long timestamp = 0L;
	public int frameIndex = 0;
	public int decodeState = 0;
	public int sampleCount = 0;
	public int errorCount = 0;

	public byte[] yPlane;
	public byte[] uPlane;
	public byte[] vPlane;
	
	public FrameHeader(int width, int height) {
		yPlane = new byte[width * height];
		// Halving floors odd sizes: a 5 by 3 frame gives 2 by 1, so 2 bytes per U and V plane.
		uPlane = new byte[(width>>1)*(height>>1)];
		vPlane = new byte[(width>>1)*(height>>1)];
		int i;
		for(i = 0; i < uPlane.length; i++) {
			vPlane[i] = -128;
			uPlane[i] = -128;
		}
		for(i = 0; i < (width * height); i++) {
			yPlane[i] = -128;
		}
	}
}
