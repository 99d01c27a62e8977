/*
 * Scale filter effect with a 2D scale vector, default (-1, -1), and type code 14. Each change
 * marks the listener's measure dirty.
 */
package unnamed;

public final class ScaleEffect extends FilterEffect 
{

	public final SFVec2fField scaleParameter = new SFVec2fField(this, 0, 0, 0, "scale", new Vec2(-1.0F, -1.0F));


	public boolean onAction(int idx, RuntimeField val) 
	{
		if (listener != null)
			listener.markMeasureDirty();
		return true;
	}

	public int getTypeCode() 
	{
		return 14;
	}
}
