/*
 * Keeps a block's body as opaque bytes and can rewrite type 3 blocks into shorter forms. promote
 * turns one into a 4-byte type 14 block holding two zero bytes and the original first two bytes.
 * resolve registers the first two bytes as a 16-bit id with the output file and stores the 2-byte
 * result as a type 15 block.
 */
package unnamed;

import java.io.IOException;

public class LeafAtom extends BlockBase {

	private int length;
	private byte[] data;

	public LeafAtom(byte[] source, int offset, int size, int type) {
		super(source, offset, size, type);
	}

	public void parse() {
		this.length = remaining();
		this.data = readBytes(this.length);
	}
	
	public void writeBody() {
		writeBytes(this.data, length);
	}

	public int computeBodySize() {
		return length;
	}

	public void promote(Mpeg4FileOutput file) throws DataIOException, IOException {
		if (this.type == 0x03) {	// rewrites a type 3 atom as a 4 byte type 14 atom
			int otherType = (data[0]<<8&0xFF00) + (data[1]&0xFF);
			
			this.type = 0x0E;
			this.size = 4;
	
			this.length = 4;
			this.data = new byte[length];

			int profile = (otherType >> 8)&0xFF;
			if (profile > 127) profile = profile - 256;
			int level = (otherType)&0xFF;
			if (level > 127) level = level - 256;

			this.data[0] = 0x00;
			this.data[1] = 0x00;
			this.data[2] = (byte)profile;
			this.data[3] = (byte)level;
			
		}
	}


	public void resolve(int syncSampleIndex, Mpeg4FileOutput file) throws DataIOException, IOException {
		// A type 3 body needs at least three bytes here; when bit 6 of the third byte is set, the
		// block is left unchanged.
		if (this.type == 0x03 && (data[2]>>6 & 0x01) != 1) {

			// get profileLevel descriptor
			int flc = file.addObjectDescriptorRef(syncSampleIndex, (data[0]<<8&0xFF00)+(data[1]&0xFF));

			this.type = 0x0F;
			this.size = 2;
	
			this.length = 2;
			this.data = new byte[length];
			
			int s1 = (flc >> 8)&0xFF;
			if (s1 > 127) s1 = s1 - 256;
			this.data[0] = (byte)s1;
			
			int s2 = flc&0xFF;
			if (s2 > 127) s2 = s2 - 256;
			this.data[1] = (byte)s2;
		}
	}
}
