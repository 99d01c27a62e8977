/*
 * Blur filter effect with one radius value, default 1.0, and type code 16.
 */
package unnamed;

public final class BlurEffect extends FilterEffect 
{
    /**
     * Blur radius
     */
    public final SFFloatNode radiusParameter = new SFFloatNode(this, 0, 0, 0, "radius", 1.0F);

    public boolean onAction(int idx, RuntimeField val) 
    {
        // Any change asks for a new measure; the method always returns true.
        if (listener != null)
            listener.markMeasureDirty();
        return true;
    }

    public int getTypeCode() 
    {
        return 16;
    }
}
