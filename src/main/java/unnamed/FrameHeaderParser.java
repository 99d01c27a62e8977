package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class analyzes packet headers.
 * Given an array of bytes or an input stream, the parser
 * parses the timing information and updates its fields
 * accordingly.
 */
public class FrameHeaderParser {
    private CodecConfig config;
    private int rMask;
    private int qMask;
    /**
     * Timing information extracted from the packet.
     */
    public long durationMs;

    /**
     * The value of the secondary-flag bit
     */
    public boolean currentFlag;

    /**
     * The value of the primary-flag bit
     */
    public boolean primaryFlag = false;

    private boolean secondaryFlag = false;

    /**
     * Was there a count field in the packet?
     */
    public boolean hasCountField = false;

    private boolean shortForm = false;

    private boolean extended = false;

    private int extraBits = 0;

    /**
     * The short field content
     */
    private int shortValue = 0;

    private boolean hasIndex = false;

    /**
     * The value in the count field
     */
    public int countValue = 0;

    /**
     * The value of the extra-flag bit
     */
    public boolean extraFlag = false;

    /**
     * The value extracted from the sequence field
     */
    public int seqValue = 0;

    private boolean hasTimeA = false;
    private boolean hasTimeB = false;
    private boolean hasTimeC = false;
    private long timeA = 0;
    private long timeB = 0;
    private int countV = 0;
    private int valueW = 0;
    private int indexValue = 0;
    private long lUnit;
    private boolean firstA = true;
    private boolean firstB = true;
    private long wrapsA;
    private long wrapsB;
    private long seqRange;
    private boolean firstSeq = true;
    private long seqWraps;

    /**
     * Creates a new <code>FrameHeaderParser</code> from CodecConfig.
     */
    public FrameHeaderParser(CodecConfig conf) {
        config = conf;
        rMask = (1 << config.shortBits) - 1;
        qMask = (1 << config.seqBits) - 1;
        lUnit = 1L << config.timeBits;
        seqRange = 1 << config.seqBits;
    }

    private int parseStream(InputStream is) throws IOException {
        RecordReader reader;
        reader = new RecordReader(is);
        return parseReader(reader);
    }

    /**
     * Parses the packet header from a input stream and updates thes fields accordingly.
     * <p/>
     * If the <code>timestamp</code> parameter is non-zero, it will be used as a prior
     * value for the duration of the streem.  If <code>timestamp</code> parameter is 0,
     * then the new duration value will be computed from the timing information found
     * within the packet; if the current configuration says that there is no timing
     * information in the packet, the value will not be changed.
     */
    public int parseFrom(InputStream is, long ts, boolean flag) throws IOException {
        if (ts != 0)
            durationMs = ts;
        currentFlag = flag;
        return parseStream(is);
    }

    public int parseReader(RecordReader reader) throws IOException {
        if (config.hasPrimaryFlag) {
            if (config.hasSecondaryFlag) {
                primaryFlag = reader.readBit();
                secondaryFlag = reader.readBit();
                currentFlag = secondaryFlag;
            } else {
                secondaryFlag = primaryFlag;
                primaryFlag = reader.readBit();
                currentFlag = secondaryFlag;
            }
        } else {
            if (config.hasSecondaryFlag) {
                primaryFlag = secondaryFlag;
                secondaryFlag = reader.readBit();
                currentFlag = secondaryFlag;
            } else {
                primaryFlag = true;
                secondaryFlag = true;
                currentFlag = true;
            }
        }
        if (config.countBits > 0) {
            hasCountField = reader.readBit();
        }
        if (config.hasShortForm) {
            shortForm = reader.readBit();
        }
        if (config.hasExtended) {
            extended = reader.readBit();
        }
        if (extended) {
            extraBits = reader.readBits(3);
        }
        if (!shortForm) {
            if (!extended || extraBits != 0) {
                if (config.shortBits > 0) {
                    shortValue = reader.readBits(config.shortBits);
                }
                if (config.indexBits > 0) {
                    hasIndex = reader.readBit();
                }
                if (hasIndex) {
                    indexValue = reader.readBits(config.indexBits);
                }
                if (hasCountField) {
                    countValue = reader.readBits(config.countBits);
                }
                if (primaryFlag) {
                    if (config.hasExtraFlag) {
                        extraFlag = reader.readBit();
                    }
                    if (config.seqBits > 0) {
                        int s = reader.readBits(config.seqBits);
                        if (firstSeq) {
                            firstSeq = false;
                        } else if (s <= seqValue) {
                            seqWraps++;
                        }
                        seqValue = s;
                    }
                    if (config.hasTimeFields) {
                        hasTimeA = reader.readBit();
                        hasTimeB = reader.readBit();
                    } else {
                        durationMs = (long) (1000.0 * ((float) config.timeOffset / config.timeScale
                                + (float) (seqWraps * seqRange + seqValue) * config.seqScale / config.seqRate));
                    }
                    if (config.valueWBits > 0) {
                        hasTimeC = reader.readBit();
                    }
                    if (hasTimeA) {
                        long t = reader.readLongBits(config.timeBits);
                        if (firstA) {
                            firstA = false;
                        } else if (t <= timeA) {
                            wrapsA++;
                        }
                        timeA = t;
                    }
                    if (hasTimeB) {
                        long t = reader.readLongBits(config.timeBits);
                        if (firstB) {
                            firstB = false;
                        } else if (t <= timeB) {
                            wrapsB++;
                        }
                        timeB = t;
                        durationMs = (1000 * timeB) / config.timeScale + (1000 * (wrapsB * lUnit)) / config.timeScale;
                    }
                    if (config.countVBits > 0) {
                        countV = reader.readBits(config.countVBits);
                    }
                    if (hasTimeC) {
                        valueW = reader.readBits(config.valueWBits);
                    }
                }
            }
        }
        reader.align();
        return reader.bytesRead;
    }

    /**
     * Parses the packet header from a byte array and updates thes fields accordingly.
     * <p/>
     * If the <code>timestamp</code> parameter is non-zero, it will be used as a prior
     * value for the duration of the streem.  If <code>timestamp</code> parameter is 0,
     * then the new duration value will be computed from the timing information found
     * within the packet; if the current configuration says that there is no timing
     * information in the packet, the value will not be changed.
     */
    public int parseBytes(byte[] data, int offset, int size, long ts, boolean flag) throws IOException {
        return parseFrom(new ByteArrayInputStream(data, offset, size), ts, flag);
    }

    /**
     * Returns the header size in bytes implied by the configuration.
     */
    public int headerSize() {
        int size = 0;
        boolean fl = false;
        boolean fi = false;
        boolean fs = false;
        boolean fe = false;
        int ex = 0;
        boolean ta = false;
        boolean tb = false;
        boolean tc = false;
        if (config.hasPrimaryFlag) {
            size++;
            fl = true;
        }
        if (config.hasSecondaryFlag) {
            size++;
        }
        if (config.countBits > 0) {
            size++;
            fi = true;
        }
        if (config.hasShortForm) {
            size++;
            fs = true;
        }
        if (config.hasExtended) {
            size++;
            fe = true;
        }
        if (fe) {
            size += 3;
            ex = 3;
        }
        if (!fs && (!fe || ex != 0)) {
            if (config.shortBits > 0) {
                size += config.shortBits;
            }
            if (config.indexBits > 0) {
                size += config.indexBits + 1;
            }
            if (fi) {
                size += config.countBits;
            }
            if (fl) {
                if (config.hasExtraFlag) {
                    size++;
                }
                if (config.seqBits > 0) {
                    size += config.seqBits;
                }
                if (config.hasTimeFields) {
                    size++;
                    ta = true;
                    size++;
                    tb = true;
                }
                if (config.valueWBits > 0) {
                    size++;
                    tc = true;
                }
                if (ta) {
                    size += config.timeBits;
                }
                if (tb) {
                    size += config.timeBits;
                }
                if (config.countVBits > 0) {
                    size += config.countVBits;
                }
                if (tc) {
                    size += config.valueWBits;
                }
            }
        }
        return (size + 7) / 8;
    }
}
