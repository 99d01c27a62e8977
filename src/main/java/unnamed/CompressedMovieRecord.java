package unnamed;

public class CompressedMovieRecord extends TimedRecord {

	public int uncompressedSize;

	public int compressedSize;

	public CharQuad compressionType;

	public byte data[];

	public CompressedMovieRecord() {
		super();
	}

	public void init() {
		uncompressedSize = 0;
		compressedSize = 0;
		compressionType = new CharQuad();
		compressionType.init();
		data = null;
	}
}
