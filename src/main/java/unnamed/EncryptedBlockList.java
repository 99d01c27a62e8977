/*
 * Parses a byte range as a bare run of type-length-body records with no outer header, turning each
 * one into a group, an atom group or a leaf. It can rebuild the bytes after decrypt has let every
 * group and atom group resolve its contents against the output movie. Because the list has no
 * header of its own, writeTo and getEncodedSize cover only the children laid end to end.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public class EncryptedBlockList extends BlockBase {
    private Vector blocks;

    public EncryptedBlockList(byte[] source, int offset, int length) {
        // Type 0 is only a placeholder; this list never writes a type or length of its own.
        super(source, offset, length, 0);
    }

    /**
     * Returns null once offset reaches end, which stops readBlocks. Types 1 and 3 get container
     * classes and every other type is kept as a leaf. offset is moved past the body here, because
     * each child constructor works on its own copy of the cursor value.
     */
    private BlockBase readNextBlock() {
        BlockBase block = null;
        if (this.offset < this.end) {
            int type = this.readUnsignedByte();
            int length = this.readVarLength();
            switch(type) {
                case 1:
                    block = new GroupBlock(this.source, this.offset, length);
                    break;
                case 3:
                    block = new AtomGroup(this.source, this.offset, length);
                    break;
                default:
                    block = new LeafAtom(this.source, this.offset, length, type);
            }

            this.offset += length;
        }

        return block;
    }

    public Vector readBlocks() {
        Vector result = new Vector();

        BlockBase block;
        while((block = this.readNextBlock()) != null) {
            result.addElement(block);
        }

        return result;
    }

    public void parse() {
        this.blocks = this.readBlocks();
    }

    /**
     * Unlike the base version, no type byte or length is written before the children.
     */
    public int writeTo(byte[] output, int outputOffset) {
        this.output = output;
        this.outputOffset = outputOffset;
        this.writeBody();
        return this.outputOffset - outputOffset;
    }

    public void writeBody() {
        for(int i = 0; i < this.blocks.size(); ++i) {
            BlockBase block = (BlockBase)this.blocks.elementAt(i);
            // Each child writes with its own cursor and returns its length, which moves this
            // list's cursor on.
            this.outputOffset += block.writeTo(this.output, this.outputOffset);
        }

    }

    public int getEncodedSize() {
        return this.computeBodySize();
    }

    public int computeBodySize() {
        int size = 0;

        for(int i = 0; i < this.blocks.size(); ++i) {
            BlockBase block = (BlockBase)this.blocks.elementAt(i);
            // getEncodedSize also refreshes each child's stored size, so a later writeTo emits the
            // current lengths.
            size += block.getEncodedSize();
        }

        return size;
    }

    public byte[] decrypt(int trackId, Mpeg4FileOutput movie) throws DataIOException, IOException {
        Object result = null;

        for(int i = 0; i < this.blocks.size(); ++i) {
            BlockBase block = (BlockBase)this.blocks.elementAt(i);
            if (block instanceof GroupBlock) {
                GroupBlock group = (GroupBlock)block;
                group.decrypt(trackId, movie);
            }

            if (block instanceof AtomGroup) {
                AtomGroup atoms = (AtomGroup)block;
                atoms.resolve(trackId, movie);
            }
        }

        // Sizing comes after every child has been resolved, so both the array length and the sizes
        // that writeTo emits reflect the changed bodies.
        byte[] data = new byte[this.getEncodedSize()];
        this.writeTo(data, 0);
        return data;
    }
}
