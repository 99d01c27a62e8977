/*
 * Base for records with a time and an index. setTimeAndIndex and setRange set both; setTime resets
 * the index to -1.
 */
package unnamed;

public abstract class TimedRecord {

    public long index;

    private long time;
    
    public int flags;

    public TimedRecord() {
	index = -1L;
	time = 0L;
	flags = 0;
    }

    public int getTime() {
	// The time is returned only if it lies in 0 to 2^31-1; a negative time or 2147483648 gives -1.
	if ((time >> 31) == 0L)
	    return (int) time;
	else
	    return -1;
    }

    public void setTime(int time) {
	this.time = time;
	index = -1L;
    }

    public void setTimeAndIndex(int time, long index) {
	this.time = time;
	this.index = index;
    }

    public void setRange(long index, long index2) {
	time = index;
	this.index = index2;
    }
}
