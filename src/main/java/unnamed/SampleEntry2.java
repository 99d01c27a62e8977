package unnamed;

public class SampleEntry2 extends TimedRecord {

	public int dataReferenceIndex;

	public int frameCount;

	public CharQuad charQuad;

	public byte data[];

	public SampleEntry2() {
		super();
	}

	public void init() {
		dataReferenceIndex = 0;
		frameCount = 0;
		charQuad = new CharQuad();
		charQuad.init();
		data = null;
	}
}
