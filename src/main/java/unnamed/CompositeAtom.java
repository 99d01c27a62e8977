/*
 * Parses a container block that starts with a tag byte and a flags byte. Bit 5 of the flags
 * chooses between two forms: a bulk form, carrying a one-byte length and that many raw bytes, and
 * a nested form, carrying child blocks followed by any leftover bytes kept verbatim. writeBody and
 * computeBodySize mirror whichever form parse chose, and resolve walks the nested children.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public class CompositeAtom extends BlockBase {
	
	private int tag;
	private int flags;
	private boolean isBulk;
	
	private int payloadSize;
	private byte[] payload;
	
	private Vector children;
	private int childrenSize;
	private byte[] childrenBytes;
	
	public CompositeAtom(byte[] source, int start, int size, int type) {
		super(source,start,size,type);
	}
	
	private BlockBase readChild() {
		BlockBase result = null;
		if (this.offset < this.end) {
			int type = readUnsignedByte();
			int size = readVarLength();
			if (size < 0 || size > this.end - this.offset) {
				return null;
			}
			switch (type) {
				case 1:
				case 17:
					result = new CompositeAtom(this.source, this.offset, size, type);
					break;
				
				default:
					result = new LeafAtom(this.source, this.offset, size, type);
			}
			
			this.offset += size;
		}
		return result;
	}
	
	public Vector countLengthBytes() {
		Vector result = new Vector();
		
		while (true) {
			BlockBase element = readChild();
			if (element != null) result.addElement(element);
			else break;
		}
		return result;
	}
	
	public void parse() {
		// read tag
		this.tag = readUnsignedByte();
		this.flags = readUnsignedByte();
		this.isBulk = ((flags>>5) & 1) == 1;
		
		if (isBulk) {
			// The length is a single unsigned byte, so a bulk payload holds at most 255 bytes.
			this.payloadSize = readUnsignedByte(); // payload length
			this.payload = readBytes(payloadSize); // payload data

			this.children = null; // no children
			this.childrenSize = 0;
			this.childrenBytes = null;
		
		} else {
			this.payloadSize = 0;
			this.payload = null;

			this.children = countLengthBytes();
			// Parsing of children stops at the block end or at the first bad size; whatever bytes
			// remain are stored raw so that writeBody reproduces them after the children.
			this.childrenSize = remaining();
			this.childrenBytes = readBytes(this.childrenSize);
			
		}
	}
	
	public void writeBody() {
		writeByte(this.tag);
		writeByte(this.flags);
		
		if (!isBulk) {
			for (int i=0; i<children.size(); i++) {
				this.outputOffset += ((BlockBase)children.elementAt(i)).writeTo(this.output, this.outputOffset);
			}

			writeBytes(this.childrenBytes, this.childrenBytes.length);
		} else {
			writeByte(this.payloadSize);
			writeBytes(this.payload, this.payloadSize);
		}
	}
	
	public int computeBodySize() {
		// Two bytes for tag and flags.
		int size = 2;
		if (!this.isBulk) {
			for (int i=0; i<this.children.size(); i++) {
				size += ((BlockBase)this.children.elementAt(i)).getEncodedSize();
			}
			size += this.childrenSize;
		} else {
			size += 1; // payload size indicator
			size += this.payloadSize;
		}
		
		return size;
	}
	
	public void resolve(int syncSampleIndex, Mpeg4FileOutput file) throws DataIOException, IOException {
		// Marks this block with type 17, one of the two types readChild parses as a container;
		// bulk blocks have null children and just skip the loop.
		this.type = 17;
		
		for (int i=0; this.children != null && i<this.children.size(); i++) {
			if (this.children.elementAt(i) instanceof CompositeAtom) ((CompositeAtom)this.children.elementAt(i)).resolve(syncSampleIndex,file);
			else ((LeafAtom)this.children.elementAt(i)).resolve(syncSampleIndex,file);
		}
	}
}
