/*
 * Holds one access-unit header of an MPEG-4 generic RTP payload and reads or writes it bit by bit
 * through a BitBuffer, with every field width taken from a shared Mpeg4GenericParams. readFrom and
 * writeTo follow the same field order and both take the previous header of the packet, or null for
 * the first one. That argument chooses between absolute fields (indexLength, initialIvSize) and
 * fields coded relative to the previous header (indexDeltaLength, deltaIvSize). getHeaderBits sums
 * the same widths without touching a buffer, so all three methods must change together.
 */
package unnamed;

public class AccessUnitHeader {
    public Mpeg4GenericParams params;
    public int index;
    public int sequence;
    public boolean hasSize;
    public int size;
    public boolean hasDelta;
    public int delta;
    public boolean hasRandomAccess;
    public int streamState;
    public boolean hasIv;
    public long timeStamp;
    public long duration;

    /**
     * Builds a header directly rather than from bits; a negative l means no timestamp, giving
     * hasIv false and timeStamp 0.
     */
    public AccessUnitHeader(int i, int i2, long l, Mpeg4GenericParams mg4p) {
        params = mg4p;
        index = i;
        sequence = i2;
        if (l < 0) {
        	hasIv = false;
            timeStamp = 0;
        } else {
        	hasIv = true;
            timeStamp = l;
        }
    }

    /**
     * hasSize and hasDelta are preset from whether the params give those fields any width, then
     * readFrom overwrites them with the flag bits it actually reads.
     */
    public AccessUnitHeader(BitBuffer bitB, AccessUnitHeader auh, Mpeg4GenericParams mg4p) {
        params = mg4p;
        if (params.ctsDeltaLength > 0) {
        	hasSize = true;
        } else {
        	hasSize = false;
        }
        if (params.dtsDeltaLength > 0) {
        	hasDelta = true;
        } else {
        	hasDelta = false;
        }
        readFrom(bitB, auh);
    }

    public void readFrom(BitBuffer bitB, AccessUnitHeader auh) {
        // The first field is sizeLength bits wide and is stored in index, which later feeds the
        // timestamp of the following header.
        index = bitB.readBits(params.sizeLength);
        if (auh == null) {
            sequence = bitB.readBits(params.indexLength);
        } else {
            // A following header stores its sequence as the gap minus one, so consecutive units
            // cost a zero value: previous sequence 4 and a read value of 0 give 5.
            sequence = auh.sequence + 1 + bitB.readBits(params.indexDeltaLength);
        }
        // Each optional field has a one-bit presence flag only when its width is non-zero; with
        // zero width neither flag nor value is read and the field keeps its current value.
        if (params.ctsDeltaLength > 0) {
            hasSize = bitB.readBoolean();
            if (hasSize) {
                size = bitB.readBits(params.ctsDeltaLength);
            }
        }
        if (params.dtsDeltaLength > 0) {
            hasDelta = bitB.readBoolean();
            if (hasDelta) {
                delta = bitB.readBits(params.dtsDeltaLength);
            }
        }
        if (params.randomAccessIndication > 0) {
            hasRandomAccess = bitB.readBoolean();
        }
        if (params.streamStateIndication > 0) {
            streamState = bitB.readBits(params.streamStateIndication);
        }
        // hasIv defaults to true and is taken from the stream only when selective encryption is
        // on.
        hasIv = true;
        if (params.selectiveEncryption > 0) {
        	hasIv = bitB.readBoolean();
        }
        if (auh == null) {
            timeStamp = bitB.readLongBits(params.initialIvSize);
            if (params.keyIndicatorLength > 0) {
                duration = bitB.readLongBits(params.keyIndicatorLength);
            }
        } else {
            // A following header's timestamp is the previous timeStamp plus the previous index
            // plus an optional signed delta: 1000, 24 and -2 give 1022.
            timeStamp = auh.timeStamp + ((long) auh.index);
            if (params.deltaIvSize > 0) {
                timeStamp += bitB.readSignedLongBits(params.deltaIvSize);
            }
            // For later headers duration is read only when keyIndicatorPerAU is set; otherwise it
            // keeps its current value, 0 on a new object.
            if (params.keyIndicatorPerAU > 0 && params.keyIndicatorLength > 0) {
                duration = bitB.readLongBits(params.keyIndicatorLength);
            }
        }
    }

    public void writeTo(BitBuffer bitB, AccessUnitHeader auh) {
        bitB.writeUnsignedBits(index, params.sizeLength);
        if (auh == null) {
            bitB.writeUnsignedBits(sequence, params.indexLength);
        } else {
            // Inverse of readFrom's sequence rule: a sequence of 5 after 4 writes 0.
            bitB.writeUnsignedBits((sequence - auh.sequence) - 1, params.indexDeltaLength);
        }
        if (params.ctsDeltaLength > 0) {
            bitB.writeBoolean(hasSize);
            if (hasSize) {
                bitB.writeUnsignedBits(size, params.ctsDeltaLength);
            }
        }
        if (params.dtsDeltaLength > 0) {
            bitB.writeBoolean(hasDelta);
            if (hasDelta) {
                bitB.writeUnsignedBits(delta, params.dtsDeltaLength);
            }
        }
        if (params.randomAccessIndication > 0) {
            bitB.writeBoolean(hasRandomAccess);
        }
        if (params.streamStateIndication > 0) {
            bitB.writeUnsignedBits(streamState, params.streamStateIndication);
        }
        // The hasIv flag is written only under selective encryption, matching readFrom.
        if (params.selectiveEncryption > 0) {
            bitB.writeBoolean(hasIv);
        }
        if (auh == null) {
            bitB.writeLongValue(timeStamp, params.initialIvSize);
            if (params.keyIndicatorLength > 0) {
                bitB.writeLongValue(duration, params.keyIndicatorLength);
            }
            // The first header ends here; everything after this point is written only for headers
            // coded relative to a previous one.
            return;
        }
        if (params.deltaIvSize > 0) {
            // Writes the inverse of readFrom's timestamp derivation, the difference from previous
            // timeStamp plus previous index.
            bitB.writeLongBits(timeStamp - (auh.timeStamp + ((long) auh.index)), params.deltaIvSize);
        }
        if (params.keyIndicatorPerAU > 0 && params.keyIndicatorLength > 0) {
            bitB.writeLongValue(duration, params.keyIndicatorLength);
        }
    }

    /**
     * Without a delta the length is sequence times frameLength, so sequence 3 with frameLength
     * 1024 gives 3072.
     */
    public int getDataLength() {
        if (hasDelta) {
            return delta;
        }
        return sequence * params.frameLength;
    }

    /**
     * The unit follows the same switch as getDataLength: clockRate when a delta is present,
     * sampleRate otherwise.
     */
    public int getUnitSize() {
        if (hasDelta) {
            return params.clockRate;
        }
        return params.sampleRate;
    }

    /**
     * z true sizes the first header of a packet. With payload type 14 defaults (sizeLength 13,
     * indexLength 3, indexDeltaLength 3, initialIvSize 32, everything else 0) a first header is
     * 13+3+32 = 48 bits and a following one 13+3 = 16.
     */
    public int getHeaderBits(boolean z) {
        int i;
        int i2 = params.sizeLength + 0;
        if (z) {
            i = params.indexLength;
        } else {
            i = params.indexDeltaLength;
        }
        int i3 = i2 + i;
        if (params.ctsDeltaLength > 0) {
            i3++;
            if (hasSize) {
                i3 += params.ctsDeltaLength;
            }
        }
        if (params.dtsDeltaLength > 0) {
            i3++;
            if (hasDelta) {
                i3 += params.dtsDeltaLength;
            }
        }
        if (params.randomAccessIndication > 0) {
            i3++;
        }
        // streamStateIndication is both the switch and the width, so it is added directly as a bit
        // count.
        i3 += params.streamStateIndication;
        if (params.selectiveEncryption > 0) {
            i3++;
        }
        if (z) {
            return (i3 + params.initialIvSize) + params.keyIndicatorLength;
        }
        i3 += params.deltaIvSize;
        if (params.keyIndicatorPerAU > 0) {
            return i3 + params.keyIndicatorLength;
        }
        return i3;
    }
}
