/*
 * Parses a block whose body is a 16-bit header, of which the top ten bits are kept as a type,
 * followed by a run of child blocks, each prefixed by a type byte and a variable-length size, and
 * writes it back out. parse must run first, because writeBody, computeBodySize and resolve all
 * walk the children vector it fills, and those three cast every child to LeafAtom.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public class AtomGroup extends BlockBase
{
	private int type;
	private Vector children;
	
	public AtomGroup(byte[] source, int offset, int size) {
		super(source,offset,size,3);
	}
	
	private BlockBase readChild() {
		BlockBase result = null;
		if (this.offset < this.end) {
			int type = readUnsignedByte();
			int size = readVarLength();
			// A negative size, or one running past the block end, stops the child list instead of
			// reading out of range.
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
		this.type = readUnsignedShort() >> 6;
		this.children = countLengthBytes();
	}
	
	public void writeBody() {
		writeShort(this.type << 6);
		for (int i=0; i<children.size(); i++) {
			this.outputOffset += ((LeafAtom)children.elementAt(i)).writeTo(this.output, this.outputOffset);
		}
	}
	
	public int computeBodySize() {
		int size = 2;
		for (int i=0; i<this.children.size(); i++) {
			size += ((LeafAtom)this.children.elementAt(i)).getEncodedSize();
		}
		return size;
	}

	public void resolve(int syncSampleIndex, Mpeg4FileOutput file) throws DataIOException, IOException {
		for (int i=0; i<this.children.size(); i++) {
			((LeafAtom)this.children.elementAt(i)).resolve(syncSampleIndex,file);
		}
	}
}
