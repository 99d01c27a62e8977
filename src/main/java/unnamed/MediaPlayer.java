package unnamed;

import java.awt.Dimension;

/**
 * MediaPlayer defines an interface for decoders that convert
 * a compressed byte stream to one or more raw images.
 */
public abstract class MediaPlayer 
    extends Codec
{
    
    /** 
     * passes a part of a data buffer to the decoder.
     * @param data the byte array containing the data to be decoded.
     * @param dataOffset the start offset in the buffer for data to begin.
     * @param length the number of bytes to use.
     * @return true if the data was accepted.
     * @exception Exception
     */
    public abstract boolean pushData(byte[] data, int dataOffset, int length)
        throws Exception;
        
    
    /** 
     * decodes a frame from the given buffer.
     * @param buffer the byte array holding the encoded data.
     * @return the decoder's result code.
     */
    public abstract int decodeFrame(byte[] buffer, int frameIndex, int maxTime);
    
    
    /**
     * returns the planes of the current decoded frame.
     * @return the object containing the pixel data the decoder generated.
     */
    public abstract FrameBuffer getFrameData();
    
    
    /**
     * fills an array of pixels with the current frame.
     * @param pixels the array to place pixels into.
     * @return true if new data was placed in the array.
     */
    public abstract boolean fillPixels(int[] pixels);
    
    
    /**
     * returns the preferred size of the decoded images.
     * @return the preferred size.
     */
    public abstract Dimension getSize();
    
    
    /**
     * returns the maximum size of the decoded images.
     * @return the maximum size.
     */
    public abstract Dimension getMaxSize();
    
    
    /**
     * returns the current frame index this player is rendering.
     * @return the current frame index.
     */
    public abstract int getFrameIndex();
    
    
    /**
     * pauses or resumes the player.
     * @param pause true if the player's state is now paused.
     */
    public abstract void setPaused(boolean pause);
    
    
    /**
     * passes the stream's video object layer header before decoding starts;
     * decoders that read the header from pushData need nothing more.
     * @param header the header from the decoder configuration.
     */
    public void configure(VideoHeader header) {
    }
    
    
    /**
     * readies the decoder for the first frame, once the headers are passed.
     */
    public void prepare() {
    }
    
}
