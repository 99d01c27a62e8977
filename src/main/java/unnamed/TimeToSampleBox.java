package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TimeToSampleBox extends Header {
    private int entryCount = 0;
    private int[] sampleCounts = new int[64];
    private int[] sampleDeltas = new int[64];
    private int sampleTotal = 0;
    private int[] sampleDurations = new int[64];

    /** This is the standard time to sample box
     */
    public TimeToSampleBox() throws DataIOException {
        init(null, "stts", null);
    }
    /** Adds a sample to the time to sample box.  A run of equal durations is kept
     *  as a single entry.
     * 
     *  @param q duration of the new sample
     *  @return index of the new sample
     */    
    public int addSample(int q) {
        while (sampleDurations.length <= sampleTotal)
        {
            sampleDurations = ArrayUtils.growIntArray(sampleDurations);
        }
        sampleDurations[sampleTotal] = q;
        sampleTotal++;
        if (entryCount == 0)
        {
            while (sampleDeltas.length <= entryCount)
            {
                sampleCounts = ArrayUtils.growIntArray(sampleCounts);
                sampleDeltas = ArrayUtils.growIntArray(sampleDeltas);
            }
            sampleCounts[entryCount] = 1;
            sampleDeltas[entryCount] = q;
            entryCount++;
        }
        else if (sampleDeltas[entryCount -1] != q)
        {
            while (sampleDeltas.length <= entryCount)
            {
                sampleCounts = ArrayUtils.growIntArray(sampleCounts);
                sampleDeltas = ArrayUtils.growIntArray(sampleDeltas);
            }
            sampleCounts[entryCount] = 1;
            sampleDeltas[entryCount] = q;
            entryCount++;
        }
        else
        {
            sampleCounts[entryCount-1] ++;
        }    
        return sampleTotal - 1;
    }    
    
    
    /** Return the duration of the sample at index i.
     *  
     */
    public int getSampleDuration(int i) throws DataIOException {
        if(i >= sampleDurations.length) {
            throw new DataIOException();
        } else {
            return sampleDurations[i];
        }
    }
    
    /** Get the size of the payload portion of this atom
     *  @return Payload size, including the entry count and all entries
     */    
    public long getPayloadSize() {
        return super.getPayloadSize() + 4 + entryCount * (4 + 4);
    }
    /** Read the atom entries from the `input' stream and expand them into per-sample durations.
     *  @param input Stream to take the input from.
     *  @param length Number of bytes to read
     *  @return Number of bytes read.
     */        
    public long readBoxes(DataInput input, long offset, long length) throws IOException, DataIOException {
        long bytesRead = super.readBoxes(input, offset, length);
        int count = input.readInt();
        if (count < 0 || (long) count * (4 + 4) > length) {
            throw new DataIOException();
        }
        entryCount = count;
        sampleCounts = new int[entryCount];
        sampleDeltas = new int[entryCount];
        sampleTotal = 0;
        long total = 0;
        for( int i = 0; i < entryCount; i++) {
            sampleCounts[i] = input.readInt();
            if (sampleCounts[i] < 0) {
                throw new DataIOException();
            }
            total += sampleCounts[i];
            if (total > Integer.MAX_VALUE) {
                throw new DataIOException();
            }
            sampleDeltas[i] = input.readInt();
        }
        sampleTotal = (int) total;
        sampleDurations = new int [sampleTotal];
        int k =0;
        for(int i =0; i < entryCount; i++) {
            for(int j =0; j < sampleCounts[i]; j++) {
                sampleDurations[k++] = sampleDeltas[i];
            }
        }
        return bytesRead + 4 + entryCount*(4+4);
    }
    public void setSampleDuration(int i, int duration) throws DataIOException{
        if(i < 0 || i >= sampleTotal) {
            throw new DataIOException();
        }
        if(duration == sampleDurations[i]){
            return;
        }
        if (sampleTotal == 1){
            sampleDurations[i] = duration;
            sampleDeltas[i] = duration;
            return;
        }
        while (sampleDeltas.length < sampleTotal) {
            sampleCounts = ArrayUtils.growIntArray(sampleCounts);
            sampleDeltas = ArrayUtils.growIntArray(sampleDeltas);
        }
        sampleDurations[i] = duration;
        sampleCounts[0] = 1;
        sampleDeltas[0] =sampleDurations[0];
        entryCount = 1;
        for(int k =1; k < sampleTotal; k++) {
            if (sampleDeltas[entryCount -1] !=sampleDurations[k]) {
                 sampleCounts[entryCount] = 1;
                 sampleDeltas[entryCount] =sampleDurations[k];
                entryCount++;
            } else {
                sampleCounts[entryCount-1] ++;
            }
        }
    }    
    
    public String toString() {
        return new StringBuffer("TimeToSample ").append(super.toString())
                .append(" Time2Sample count: ").append(entryCount).toString();
    }
    public void write(RandomAccessFile out) throws IOException, DataIOException {
        super.write(out);
        out.writeInt(entryCount);
        for( int i = 0; i < entryCount; i++) {
            out.writeInt(sampleCounts[i]);
            out.writeInt(sampleDeltas[i]);
        }        
    }
}
