package unnamed;

/**
 * interface for transformations that copy bytes from one buffer to another.
 */
public interface ByteTransform
{
    /**
     * copies data from one buffer to another, transforming the result in
     * some manner.
     * @param srcData the source from which to read the content to be copied.
     * @param srcOffset the location in the buffer to start copying from.
     * @param destData the receiver of the transformed data.
     * @param destOffset the location in the target buffer to write the result.
     * @param maxBytes the maximum number of bytes to process.
     * @param streamPosition the index in the overall stream where these bytes
     * are stored.
     */
    public abstract void copyBytes(byte[] srcData, 
        int srcOffset,
        byte[] destData, int destOffset,
        int maxBytes, long streamPosition)
        throws SecurityException;
}
