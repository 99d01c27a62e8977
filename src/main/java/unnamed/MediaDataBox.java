/*
 * Holds the payload of an "mdat" box in one of two modes. In buffered mode, addBytes and addAtom
 * queue byte arrays and SampleTable objects in chunks until write() emits them after the header.
 * In streamed mode, the file constructor writes the header at once, writeBytes and writeAtom
 * append straight to that file, and updateSizeField must run after the last append to patch the
 * header size. dataSize counts payload bytes in both modes and feeds getPayloadSize, while
 * readBoxes loads an existing payload as one chunk for readBytes and hasRange.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

public class MediaDataBox extends AbstractBox {
    private long dataSize = 0;

    private Vector chunks = new Vector();

    /**
     * Its value is set by write() to the file position of the first payload byte.
     */
    public LongValue offsetBox = new LongValue(0);
    /**
     * Start offset given to readBoxes; subtracted from start in readBytes and hasRange when
     * absoluteOffs is false.
     */
    private long baseOffset;
    private RandomAccessFile file;
    /**
     * File position where the header begins, taken before writeHeader moves the pointer, so
     * updateSizeField can rewrite the size there.
     */
    private long sizePosition;

    /** Creates a new media data box
     */        
    public MediaDataBox() throws DataIOException {    
        init(null, "mdat", null);
    }
    
    public MediaDataBox(RandomAccessFile file) throws IOException, DataIOException{
        init(null, "mdat", null);
        this.file = file;
        sizePosition = file.getFilePointer();
        super.writeHeader(file);
    }


    /** Add a SampleTable to this mdat box.  The table is kept until write() is called,
     *  which writes it out together with the other chunks.
     *  @param atom Table that should be coded when the file is finally written
     *  @return offset of that table within the data of this box.
     *
     */
    public long addAtom(SampleTable atom) throws IOException {
        chunks.addElement(atom);
        // Returns the offset before growth: with dataSize 100, a non-fixed 40-byte table returns
        // 100 and leaves 140, while a fixed-size table adds nothing.
        long offset = dataSize;
        if( ! atom.isFixedSize() )
            dataSize += atom.computeSize(true);
        return offset;
    }
    public long addBytes(byte[] samples, int len) throws IOException {
        // Copying the first len bytes lets the caller reuse its buffer; with dataSize 10 and len 5
        // the result is 10.
        byte[] sampleData = new byte[len];
        System.arraycopy(samples,0,sampleData,0,len);
        chunks.addElement(sampleData);
        dataSize += len;
        return dataSize - len;
    }
    public long writeBytes(byte[] samples, int len) throws IOException{
        dataSize += len;
        // Unlike addBytes, the returned offset is an absolute file position.
        long offset = file.getFilePointer();
        file.write(samples, 0, len);
        return offset;
        
    }
    public boolean hasRange( boolean absoluteOffs, long start, int len )
    {
        if( !absoluteOffs )
        {
            start -= baseOffset;
        }
        // With baseOffset 1000, start 1010, len 20 and dataSize 40, start becomes 10 and 30 <= 40
        // gives true.
        return start + len <= dataSize;
    }
    public byte[] readBytes( boolean absoluteOffs, long start, int len ) throws DataIOException {
        if( !absoluteOffs )
        {
            start -= baseOffset;
        }        
        if( start + len > dataSize )
        {
            throw new DataIOException();
        }
        
        // Skips whole chunks until the one holding start, then copies across chunk ends; with
        // chunks of 10 and 10, start 8 and len 5, it takes 2 bytes from the first chunk and 3 from
        // the second.
        int idx = 0;
        byte data[] = (byte[]) chunks.elementAt(idx);
        long off = start;
        
        while( off >= data.length )
        {
            off -= data.length;
            idx++;
            data = (byte[]) chunks.elementAt(idx);
        }

        byte ret[] = new byte[len];
        int totRead = 0;
        int toRead = data.length-(int)off;
        
        if( len <= toRead )
            toRead = len;
        
        System.arraycopy(data,(int)off,ret,totRead,toRead);
        len -= toRead;
        totRead += toRead;

        while( len > 0 )
        {
            idx++;
            data = (byte[]) chunks.elementAt(idx);
            
            toRead = data.length;
            
            if( len <= toRead )
                toRead = len;
            
            System.arraycopy(data,0,ret,totRead,toRead);
            len -= toRead;
            totRead += toRead;
        }
        
        return ret;
    }
    public long getPayloadSize() {
            return super.getPayloadSize() + dataSize;
    }

    /** Reads the whole payload of this mdat into memory as a single chunk.
     *  
     *  @throws DataIOException If the length of the atom is more than a 32-bit signed integer.
     *  @return The size of this mdat.
     *
     */        
    public long readBoxes(DataInput in, long start, long length) throws IOException, DataIOException {
        // The whole payload goes into one byte array, whose length must fit an int.
        if( length > 2147483647) {
            throw new DataIOException();
        }
        byte data[] = new byte[(int)length];
        in.readFully(data);
        chunks.addElement(data);
        baseOffset = start;
        dataSize = length;
        return dataSize;
    }
    public String toString() {
        return new StringBuffer("MediaData size: ").append(dataSize).toString();
    }
    public void write(RandomAccessFile out) throws IOException {
        writeHeader(out);
        offsetBox.value =  out.getFilePointer();
        for ( int i = 0; i < chunks.size(); i++ ) { 
            Object o = chunks.elementAt(i);
            if( o instanceof byte[] ) {
                byte[] iD = (byte[]) o;
                out.write(iD, 0, iD.length);
            }
            if( o instanceof SampleTable ) {
                ((SampleTable)o).writeTable(out,true, i+1);
            }
        }    
    }
    public void updateSizeField() throws IOException{
        long eof = file.getFilePointer();
        file.seek(sizePosition);
        // Writes getSize() as a 4-byte int, then seeks back to eof so later appends continue at
        // the end.
        file.writeInt((int)getSize());
        file.seek(eof);
    }
    public long writeAtom(SampleTable atom, boolean keyFrame, int length) throws IOException {
        long offset = file.getFilePointer();
        atom.writeTable(file,keyFrame,length);
        if( ! atom.isFixedSize() ) {
            // Counted with the same keyFrame flag that was passed to writeTable.
            dataSize += atom.computeSize(keyFrame);
        }
        return offset;
    }
}
