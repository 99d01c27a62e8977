package unnamed;

import java.io.IOException;

/**
 *  Windows Metafile placeable header that records the bounds and
 *  resolution of the metafile. This structure is not present in
 *  every WMF file.
 *
 */
public class PlaceableHeader {
	private int magic;
	private int handle;
	public int left;
	public int top;
	public int right;
	public int bottom;
	public int inch;
	private int reserved;
	private int checksum;

	/**
	 *  Builds and sets up a Windows metafile placeable header
	 *  structure.
	 */
	public PlaceableHeader(LittleEndianReader bin,
	                        int low) throws IOException {
		this.magic = low;
		read(bin);
	}

	private void read(LittleEndianReader bin) throws IOException {
		if (magic != 0x9AC6CDD7) {
			throw new IOException("WMF placeable header magic error 0x" +
				Integer.toHexString(magic));
		}

		this.handle = bin.readBits(2);
		this.left = (int)((short)(bin.readBits(2)));
		this.top = (int)((short)(bin.readBits(2)));
		this.right = (int)((short)(bin.readBits(2)));
		this.bottom = (int)((short)(bin.readBits(2)));
		this.inch = (int)((short)(bin.readBits(2)));
		this.reserved = bin.readBits(4);
		this.checksum = bin.readBits(2);
	}

	/**
	 *  Outputs the information recorded in the placeable header
	 *  structure.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("PlaceableMetaHeader\r\n");
		sb.append("  magic    = 0x" + Integer.toHexString(magic)); sb.append("\r\n");
		sb.append("  handle   = " + handle); sb.append("\r\n");
		sb.append("  left     = " + left); sb.append("\r\n");
		sb.append("  top      = " + top); sb.append("\r\n");
		sb.append("  right    = " + right); sb.append("\r\n");
		sb.append("  bottom   = " + bottom); sb.append("\r\n");
		sb.append("  inch     = " + inch); sb.append("\r\n");
		sb.append("  reserved = " + reserved); sb.append("\r\n");
		sb.append("  checksum = " + checksum);

		return sb.toString();
	}
}
