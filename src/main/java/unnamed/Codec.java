package unnamed;

/**
 * Base class for objects that hold resources which are released on
 * finalization.
 */
public abstract class Codec
{
    /**
     * prepares the object for use.
     */
    public void init() {
    }
    
    /**
     * returns whether this object should be released on finalization.
     * @return true if the object may be released.
     */
    public boolean isReleasable() {
        return (true);
    }
    
    /**
     * releases the resources of this object.
     */
    public void release() {
    }
    
    /**
     * Calls <code>release</code> if the object is releasable.
     */
    public final void finalize() {
        if (isReleasable()) {
            release();
        }
    }
    
}
