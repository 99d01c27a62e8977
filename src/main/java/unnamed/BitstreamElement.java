/*
 * Reads and writes tag-length-value elements over a BitBuffer: one tag byte, a body size in 7-bit
 * groups, then a body handled by each subclass's parseBody and writeBody. Parsing records in end
 * where the body stops, and peekTag returns -1 there, so the child readers stop at the body's
 * edge. Children are built by tag in createNode and gathered into arrays typed by newNodeArray,
 * while unknown tags have their bodies skipped. Writing computes bodySize before the size field is
 * emitted.
 */
package unnamed;

import java.util.Vector;

public abstract class BitstreamElement {

    public int tag;
    public int bodySize;
    public BitBuffer stream;
    /**
     * Byte index just past the body; reaching it makes peekTag return -1, which ends the child
     * loops.
     */
    public int end;

    public BitstreamElement(int tag) {
        this.tag = tag;
    }

    public BitstreamElement(BitBuffer stream, int tag) throws Mp4FormatException {
        this.tag = tag;
        parse(stream);
    }

    public BitstreamElement(byte[] bytes, int end, int tag) throws Mp4FormatException {
        stream = new BitBuffer(bytes);
        this.end = end;

        // end is set before this call because peekTag compares the stream index with it; a first
        // byte other than the expected tag throws.
        this.tag = peekTag();
        if (this.tag != tag) {
            throw new Mp4FormatException();
        }

        parse(stream);
    }

    public void parse(BitBuffer stream) throws Mp4FormatException {
        this.stream = stream;

        bodySize = readVarInt(this.stream);
        // This replaces any end given to the byte-array constructor; for example, a size of 5 read
        // with the index then at 2 gives end 7.
        end = this.stream.getByteIndex() + bodySize;
        // readVarInt caps bodySize at 28 bits, so bodySize * 8 stays below 2^31 and cannot
        // overflow.
        if (bodySize * 8 > this.stream.getRemainingBits()) {
            throw new Mp4FormatException();
        }

        parseBody();

        // Aligning and then seeking to end leaves the stream at the next sibling's tag, whatever
        // parseBody consumed.
        this.stream.alignToByte();

        if (end != this.stream.getByteIndex()) {
            this.stream.seekToByte(end);
        }
    }

    public abstract void parseBody() throws Mp4FormatException;

    /**
     * peekTag consumes the tag byte, so on a match the child starts at its size field; on a
     * mismatch the byte is stepped back, and at end (-1) nothing was read.
     */
    public AbstractRecord readChild(int tag) throws Mp4FormatException {
        int peekTag;
        if ((peekTag = peekTag()) == tag) {
            return createNode(tag, stream);
        }
        if (peekTag != -1) {
            stream.skipBytes(-1); // Unread the tag
        }
        return null;
    }

    /**
     * Children whose tag createNode does not know are skipped and not counted; the result is null
     * when newNodeArray has no array type for the tag.
     */
    public AbstractRecord[] readChildren(int tag, int minNodes, int maxNodes) throws Mp4FormatException {
        Vector nodes = new Vector(8, 16);

        int peekTag;
        while ((peekTag = peekTag()) == tag) {
            // The check runs before each read, so exactly maxNodes are accepted: with maxNodes 2,
            // the third matching tag throws.
            if (nodes.size() == maxNodes) {
                throw new Mp4FormatException();
            }
            AbstractRecord node = createNode(tag, stream);
            if (node != null) {
                nodes.addElement(node);
            }
        }

        int nodesRead = nodes.size();

        if (peekTag != -1) {
            stream.skipBytes(-1); // Unread the tag
        }

        AbstractRecord[] result = newNodeArray(tag, nodesRead);
        if (result != null) {
            nodes.copyInto(result);
        }
        return result;
    }

    /**
     * Works like readChildren, but each child is built from its own peeked tag; the array type
     * follows tag[0], so tag must be non-empty and its nodes must fit that type for copyInto.
     */
    public AbstractRecord[] readChildrenByTags(int[] tag, int minNodes, int maxNodes) throws Mp4FormatException {
        Vector nodes = new Vector(8, 16);

        int peekTag;
        while (true) {
            peekTag = peekTag();
            if (containsTag(peekTag, tag, tag.length)) {
                if (nodes.size() == maxNodes) {
                    throw new Mp4FormatException();
                }
                AbstractRecord node = createNode(peekTag, stream);
                if (node != null) {
                    nodes.addElement(node);
                }
            } else {
                break;
            }
        }

        int nodesRead = nodes.size();

        if (peekTag != -1) {
            stream.skipBytes(-1); // Unread the tag
        }

        AbstractRecord[] result = newNodeArray(tag[0], nodesRead);
        if (result != null) {
            nodes.copyInto(result);
        }
        return result;
    }

    /**
     * Tags 1 and 17 both yield NodeCommand; any other tag, including 2 and 5, has its size read
     * and its body skipped, and null tells callers to store nothing.
     */
    private AbstractRecord createNode(int tag, BitBuffer stream) throws Mp4FormatException {
        switch (tag) {
            case 1:
                return new NodeCommand(stream);
            case 3:
                return new ByteSource(stream);
            case 4:
                return new MediaHandler(stream);
            case 6:
                return new CodecConfig(stream);
            case 10:
                return new BitValueBox(stream);
            case 11:
                return new StringBox(stream);
            case 13:
                return new RawDataBox(stream);
            case 14:
                return new TrackRefSource(stream);
            case 15:
                return new ShortValueRecord(stream);
            case 17:
                return new NodeCommand(stream);
            case 64:
                return new ContentClassificationDescriptor(stream);
            case 65:
                return new NameTableBox(stream);
            case 66:
                return new RatingDescriptor(stream);
            case 67:
                return new FlagBox(stream);
            case 68:
                return new TwoStringBox(stream);
            case 69:
                return new MultiStringBox(stream);
            case 70:
                return new IndexedStringTable(stream);
            case 71:
                return new ContentCreationDateDescriptor(stream);
            case 72:
                return new OciCreatorNameDescriptor(stream);
            case 73:
                return new OciCreationDateDescriptor(stream);
            default:
                // Unknown tag: skip its body
                stream.skipBytes(readVarInt(stream));
                return null;
        }
    }

    /**
     * Tags 64 through 73 share ExtendedBox; unlisted tags give null.
     */
    private AbstractRecord[] newNodeArray(int tag, int nodesRead) {
        switch (tag) {
            case 1:
                return new NodeCommand[nodesRead];
            case 2:
                return new InitialObjectDescriptor[nodesRead];
            case 3:
                return new ByteSource[nodesRead];
            case 4:
                return new MediaHandler[nodesRead];
            case 5:
                return new PayloadBox[nodesRead];
            case 6:
                return new CodecConfig[nodesRead];
            case 10:
                return new BitValueBox[nodesRead];
            case 11:
                return new StringBox[nodesRead];
            case 13:
                return new RawDataBox[nodesRead];
            case 14:
                return new ByteSource[nodesRead];
            case 15:
                return new ByteSource[nodesRead];
            case 17:
                return new NodeCommand[nodesRead];
            case 64:
                return new ExtendedBox[nodesRead];
            case 65:
                return new ExtendedBox[nodesRead];
            case 66:
                return new ExtendedBox[nodesRead];
            case 67:
                return new ExtendedBox[nodesRead];
            case 68:
                return new ExtendedBox[nodesRead];
            case 69:
                return new ExtendedBox[nodesRead];
            case 70:
                return new ExtendedBox[nodesRead];
            case 71:
                return new ExtendedBox[nodesRead];
            case 72:
                return new ExtendedBox[nodesRead];
            case 73:
                return new ExtendedBox[nodesRead];
            default:
                return null;
        }
    }

    // Size field: up to four 7-bit groups, the leading bit is set while more groups follow
    public int readVarInt(BitBuffer stream) throws Mp4FormatException {
        // Groups arrive most significant first: bytes 0x81 0x00 give value 1 with more to follow,
        // then (1 << 7) | 0 = 128.
        int value = 0;
        int groups = 0;
        boolean hasNext = true;
        while (hasNext) {
            // A fifth group throws, which caps the result at 268435455.
            if (groups++ == 4) {
                throw new Mp4FormatException();
            }
            hasNext = stream.readBoolean();
            value = (value << 7) | stream.readBits(7);
        }
        return value;
    }

    /**
     * Consumes the tag byte, so callers that do not use it step back one byte; it returns -1 only
     * when the index equals end exactly.
     */
    public int peekTag() throws Mp4FormatException {
        if (stream.getByteIndex() == end) {
            return -1;
        }
        return stream.readBits(8);
    }

    public abstract void writeBody();

    /**
     * computeSize fixes bodySize and the buffer length; write stores that buffer in stream, whose
     * array is returned.
     */
    public byte[] toBytes() {
        write(new BitBuffer(computeSize()));
        return stream.buffer;
    }

    public void write(BitBuffer stream) {
        this.stream = stream;
        this.stream.alignToByte();
        this.stream.writeUnsignedBits(tag, 8);
        bodySize = computeBodySize();
        writeVarInt();
        writeBody();
    }

    /**
     * Pieces are taken least significant first and written in reverse, with a continuation bit on
     * all but the last: 300 gives 44 and 2, written as 0x82 0x2C. Four slots fit sizes below 2^28,
     * the limit readVarInt accepts, and the do-while keeps one group for a size of 0.
     */
    private void writeVarInt() {
        int[] pieces = new int[4];
        int pieceCount = 0;
        int value = bodySize;
        do {
            pieces[pieceCount++] = value & 0x7F;
            value >>= 7;
        } while (value != 0);

        for (int i = pieceCount - 1; i > 0; i--) {
            stream.writeBoolean(true);
            stream.writeUnsignedBits(pieces[i], 7);
        }
        stream.writeBoolean(false);
        stream.writeUnsignedBits(pieces[0], 7);
    }

    private boolean containsTag(int peekTag, int[] tag, int tagLength) {
        for (int i = 0; i < tagLength; i++) {
            if (tag[i] == peekTag) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tag byte plus size field plus body: a 300-byte body needs two size bytes, giving 303.
     */
    public int computeSize() {
        bodySize = computeBodySize();
        return bodySize + varIntSize() + 1;
    }

    public abstract int computeBodySize();

    /**
     * Reads the bodySize field, so computeBodySize must run first, and its count must agree with
     * the number of groups writeVarInt emits.
     */
    public int varIntSize() {
        int size = 0;
        int temp = bodySize;
        do {
            size++;
            temp >>= 7;
        } while (temp != 0);
        return size;
    }
}
