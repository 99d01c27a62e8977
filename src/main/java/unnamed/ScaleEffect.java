package unnamed;

public final class ScaleEffect extends FilterEffect 
{

	public final IntField2 scaleParameter = new IntField2(this, 0, 0, 0, "scale", new Vec2(-1.0F, -1.0F));


	public boolean onAction(int idx, Field2 val) 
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
