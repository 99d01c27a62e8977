/*
 * Reads a block made of a version byte, a flags byte and then one of two bodies chosen by bit 5 of
 * the flags, and writes it back in the same shape. parse must run first, since writeBody,
 * computeBodySize and promoteChildren all rely on the fields it sets. The non-block body is five
 * fixed bytes, a run of tagged child atoms, then trailing bytes.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public class DescriptorBlock extends BlockBase {
	public DescriptorBlock(byte[] data, int start, int length) {
		super(data, start, length);
	}

	private BlockBase nextChild() {
		BlockBase child = null;

		// Returns null once the read offset reaches end, which ends the loop in countLengthBytes.
		if (this.offset < this.end) {
			int tag = readUnsignedByte();
			int length = readVarLength();

			// Tags 1 and 17 become CompositeAtom and any other tag a LeafAtom, each built over
			// source at the current offset.
			switch (tag) {
			case 1:
			case 17:
				child = new CompositeAtom(source, offset, length, tag);
				break;
			default:
				child = new LeafAtom(source, offset, length, tag);
			}

			// Skips past the child's length so the next tag is read after it.
			this.offset += length;
		}

		return child;
	}

	private int version;
	private int flags;
	private boolean hasBlock;
	private int blockLength;
	private byte[] blockData;
	private byte[] fieldData;
	private Vector children;
	private int childCount;
	private byte[] tail;

	public Vector countLengthBytes() {
		Vector list = new Vector();

		BlockBase child;

		while ((child = nextChild()) != null) {
			list.addElement(child);
		}
		return list;
	}

	public void parse() {
		this.version = readUnsignedByte();
		this.flags = readUnsignedByte();
		// For example, flags 0x20 select the block form and 0x00 the child form.
		this.hasBlock = ((this.flags >> 5 & 0x1) == 1);

		if (this.hasBlock) {
			this.blockLength = readUnsignedByte();
			this.blockData = readBytes(this.blockLength);
			this.fieldData = null;
			this.children = null;
			this.childCount = 0;
			this.tail = null;

		} else {
			this.blockLength = 0;
			this.blockData = null;
			this.fieldData = readBytes(5);
			this.children = countLengthBytes();
			this.childCount = remaining();
			this.tail = readBytes(this.childCount);
		}
	}

	public void writeBody() {
		writeByte(this.version);
		writeByte(this.flags);
		if (!this.hasBlock) {
			writeBytes(this.fieldData, 5);
			for (int i = 0; i < this.children.size(); i++) {
				this.outputOffset += ((LeafAtom) this.children.elementAt(i)).writeTo(this.output, this.outputOffset);
			}
			writeBytes(this.tail, this.tail.length);
		} else {

			writeByte(this.blockLength);
			writeBytes(this.blockData, this.blockLength);
		}
	}

	public int computeBodySize() {
		int j = 2;

		if (!this.hasBlock) {
			j += 5;
			for (int i = 0; i < this.children.size(); i++) {
				j += ((LeafAtom) this.children.elementAt(i)).getEncodedSize();
			}
			j += this.childCount;
		} else {
			// Example: the block form with blockLength 10 gives 2 + 1 + 10 = 13 bytes.
			j += (1 + this.blockLength);
		}
		return j;
	}

	public byte[] promoteChildren(Mpeg4FileOutput fileOutput) throws DataIOException, IOException {
		// Needs the child form from parse, because children is null after the block form.
		this.type = 16;
		for (int i = 0; i < this.children.size(); i++) {
			LeafAtom leafAtom = (LeafAtom) this.children.elementAt(i);
			leafAtom.promote(fileOutput);
		}

		byte[] buffer = new byte[getEncodedSize()];
		writeTo(buffer, 0);

		return buffer;
	}
}
