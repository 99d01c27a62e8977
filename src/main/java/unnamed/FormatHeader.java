/*
 * Holds a bit-level header record that is parsed from and written to a BitBuffer. The record is a
 * 32-bit code, an optional sub-format pair, a 4-bit format type, optional variant fields for types
 * 1 and 2, any number of user data blocks, and a body record for type 1 only. computeSize has to
 * mirror write field for field, and both have to match readFields, so a change to one needs the
 * same change in the others. A headerless read skips the header fields, fixes the type at 1 and
 * parses only the body, while the OffsetRecord constructor wraps an existing body without reading
 * anything.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class FormatHeader {
    private boolean hasSubFormat;
    private int subFormatIndex;
    private int subFormatMode;
    public int formatType;
    private boolean hasVariant;
    private int variantType;
    private boolean variantFlag;
    private boolean variantHasDetail;
    private int detailWidth;
    private int detailHeight;
    private int detailDepth;
    private UserDataBlock extension;
    /**
     * The first user data block goes in extension and any later ones go here, so write keeps them
     * in their read order.
     */
    private List<UserDataBlock> moreExtensions = new ArrayList<>();
    public OffsetRecord formatBody;

    public FormatHeader(OffsetRecord formatBody) {
        this.hasSubFormat = false;
        this.formatType = 1;
        this.hasVariant = false;
        this.formatBody = formatBody;
    }

    public FormatHeader(BitBuffer stream) {
        this.hasSubFormat = false;
        this.hasVariant = false;
        this.read(stream);
    }

    public FormatHeader(BitBuffer stream, boolean headerless) {
        this.hasSubFormat = false;
        this.hasVariant = false;
        this.readFields(stream, headerless);
    }

    public void read(BitBuffer stream) {
        this.readFields(stream, false);
    }

    private void readFields(BitBuffer stream, boolean headerless) {
        if (!headerless) {
            // Consumes the 32-bit code; its value is not kept, and write emits a fixed code
            // instead.
            stream.readBits(32);
            this.hasSubFormat = stream.readBoolean();
            if (this.hasSubFormat) {
                this.subFormatIndex = stream.readBits(4);
                this.subFormatMode = stream.readBits(3);
            }

            this.formatType = stream.readBits(4);
            if (this.formatType == 1 || this.formatType == 2) {
                this.readVariant(stream);
            }

            // Skips ahead to the next start code prefix so that the loop below can test whole
            // 32-bit codes.
            this.skipToMarker(stream);

            // user data start code 0x000001B2
            while (stream.readBits(32) == 434) {
                // Each match rewinds 32 bits so that UserDataBlock reads its block starting from
                // the start code itself.
                stream.skipBits(-32);
                UserDataBlock block = new UserDataBlock(stream);
                if (this.extension == null) {
                    this.extension = block;
                } else {
                    this.moreExtensions.add(block);
                }
            }

            // The first code that does not match is rewound as well, leaving the stream at that
            // code for the body.
            stream.skipBits(-32);
        } else {
            this.hasSubFormat = false;
            this.formatType = 1;
            this.hasVariant = false;
        }

        // Only type 1 has a body; other types leave formatBody as it was, which is null after a
        // stream constructor.
        switch (this.formatType) {
            case 1:
                this.formatBody = new OffsetRecord(stream);
                break;
            default:
                break;
        }

    }

    private void readVariant(BitBuffer stream) {
        this.hasVariant = stream.readBoolean();
        if (this.hasVariant) {
            this.variantType = stream.readBits(3);
            this.variantFlag = stream.readBoolean();
            this.variantHasDetail = stream.readBoolean();
            if (this.variantHasDetail) {
                this.detailWidth = stream.readBits(8);
                this.detailHeight = stream.readBits(8);
                this.detailDepth = stream.readBits(8);
            }
        }

    }

    public void write(BitBuffer stream) {
        stream.writeInt(437);
        stream.writeBoolean(this.hasSubFormat);
        if (this.hasSubFormat) {
            stream.writeUnsignedBits(this.subFormatIndex, 4);
            stream.writeUnsignedBits(this.subFormatMode, 3);
        }

        stream.writeUnsignedBits(this.formatType, 4);
        if (this.formatType == 1 || this.formatType == 2) {
            this.writeVariant(stream);
        }

        // At this point computeSize counts the header bits rounded up to whole bytes.
        stream.flush();
        if (this.extension != null) {
            this.extension.write(stream);
        }

        for (UserDataBlock block : this.moreExtensions) {
            block.write(stream);
        }

        switch (this.formatType) {
            case 1:
                this.formatBody.write(stream);
                break;
            default:
                break;
        }

    }

    private void writeVariant(BitBuffer stream) {
        stream.writeBoolean(this.hasVariant);
        if (this.hasVariant) {
            stream.writeUnsignedBits(this.variantType, 3);
            stream.writeBoolean(this.variantFlag);
            stream.writeBoolean(this.variantHasDetail);
            if (this.variantHasDetail) {
                stream.writeUnsignedBits(this.detailWidth, 8);
                stream.writeUnsignedBits(this.detailHeight, 8);
                stream.writeUnsignedBits(this.detailDepth, 8);
            }
        }

    }

    /**
     * The 33 bits are the 32-bit code plus the sub-format flag, with 7 more when that flag is set
     * and 4 for the type. E.g. no sub-format and type 1 with a variant but no detail gives 33 + 4
     * + 6 = 43 bits, rounded up to 6 bytes, plus the blocks and the body.
     */
    public int computeSize() {
        int bits = 33 + (this.hasSubFormat ? 7 : 0);
        bits += 4;
        if (this.formatType == 1 || this.formatType == 2) {
            bits += this.getVariantSize();
        }

        int size = (bits + 7) / 8;
        if (this.extension != null) {
            size += this.extension.getSize();
        }

        for (UserDataBlock block : this.moreExtensions) {
            size += block.getSize();
        }

        switch (this.formatType) {
            case 1:
                size += this.formatBody.getSize();
                break;
            default:
                break;
        }

        return size;
    }

    // size of the variant fields in bits
    private int getVariantSize() {
        // One flag bit, plus 3 type bits and two flags when the variant is set, plus three 8-bit
        // values when the detail flag is set: 1, 6 or 30 bits.
        int size = 1;
        size += this.hasVariant ? 5 + (this.variantHasDetail ? 24 : 0) : 0;
        return size;
    }

    // Byte-aligns and moves to the next 0x000001 start code prefix.
    private void skipToMarker(BitBuffer stream) {
        // After aligning, the scan reads 24 bits and steps back 16 on a miss, so it moves on one
        // byte at a time. It stops at a match or when fewer than 32 bits remain, and on a match
        // the final rewind leaves the stream at the prefix.
        for (stream.alignToByte(); stream.getRemainingBits() >= 32 && stream.readBits(24) != 1; stream.skipBits(-16)) {
        }

        stream.skipBits(-24);
    }
}
