/*
 * Reads and checks the fixed header that comes before the records of a metafile. Both constructors
 * end in read, which throws an IOException for any type other than 1 or any header size other than
 * 9 before it reads the remaining fields. The first constructor reads type and size from the
 * stream itself. The second takes values that a caller has already read.
 */
package unnamed;

import java.io.IOException;

/**
 *  Windows Metatype header structure.
 */
public class MetaHeader {
	private int fileType;
	private int headerSize;
	private int version;
	private long fileSize;
	/**
	 * Public because WmfReader passes it to setup as the size of the object table.
	 */
	public int numOfObjects;
	private long maxRecordSize;
	private int numOfParams;

	/**
	 *  Builds and sets up Windows metatype header structure.
	 */
	public MetaHeader(LittleEndianReader bin) throws IOException {
		this.fileType = bin.readBits(2);
		this.headerSize = bin.readBits(2);
		read(bin);
	}

	/**
	 *  Builds and sets up Windows metatype header structure.
	 */
	public MetaHeader(LittleEndianReader bin,
	                        int ftype,
	                        int headerSizeIn) throws IOException {
		// Used when the caller has already consumed the first two fields, as WmfReader does to
		// tell a placeable header from a plain one.
		this.fileType = ftype;
		this.headerSize = headerSizeIn;
		read(bin);
	}

	private void read(LittleEndianReader bin) throws IOException {
		if (fileType != 1) {
			throw new IOException("WMF metaheader type error " +
				fileType);
		}

		if (headerSize != 9) {
			throw new IOException("WMF metaheader size error. 9 expected got " +
				headerSize);
		}

		// Remaining fields are read in this fixed order with widths 2, 4, 2, 4, 2 passed to
		// readBits, so reordering these lines shifts every later value.
		this.version = bin.readBits(2);
		this.fileSize = bin.readBits(4);
		this.numOfObjects = bin.readBits(2);
		this.maxRecordSize = bin.readBits(4);
		this.numOfParams = bin.readBits(2);
	}

	/**
	 *  Outputs the information recorded in the metatype header
	 *  structure.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("WindowsMetaHeader\r\n");
		sb.append("  fileType       = " + fileType); sb.append("\r\n");
		sb.append("  headerSize     = " + headerSize); sb.append("\r\n");
		sb.append("  version        = 0x" + Integer.toHexString(version)); sb.append("\r\n");
		sb.append("  fileSize       = " + fileSize); sb.append("\r\n");
		sb.append("  numOfObjects   = " + numOfObjects); sb.append("\r\n");
		sb.append("  maxRecordSize  = " + maxRecordSize); sb.append("\r\n");
		sb.append("  numOfParams    = " + numOfParams);

		return sb.toString();
	}
}
