/*
 * Holds a sample's buffer and offset, start and end time, sync flag and flags. Constructors that
 * take a timescale convert raw ticks to milliseconds and keep the raw ticks in rawStart and
 * rawEnd, which otherwise stay -1.
 */
package unnamed;

public class MediaSample {
    public byte[] data;
    public int offset;
    public long startTime;
    public long endTime;
    public boolean isSync;
    public int flags;
    public long rawStart = -1;
    public long rawEnd = -1;

    public MediaSample(byte[] db, int i, long l) { 
        this(db, i, l, l, false, 0);
    }

    public MediaSample(byte[] db, int i, long l, int i2, boolean z) {
        this(db, i, l, l, i2, z, 0);
    }

    /**
     * Ticks become milliseconds with integer division, so 90000 ticks at timescale 90000 give
     * 1000; a timescale of 0 throws ArithmeticException.
     */
    public MediaSample(byte[] db, int i, long l, long l2, int i2, boolean z, int i3) {
        this(db, i, (1000 * l) / ((long) i2), (1000 * l2) / ((long) i2), z, i3);
        this.rawStart = l;
        this.rawEnd = l2;
    }

    public MediaSample(byte[] db, int i, long l, long l2, boolean z) {
        this(db, i, l, l2, z, 0);
    }

    public MediaSample(byte[] db, int i, long l, long l2, boolean z, int i2) {
        this.data = db;
        this.offset = i;
        this.startTime = l;
        this.endTime = l2;
        this.isSync = z;
        this.flags = i2;
    }
}
