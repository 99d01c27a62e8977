package unnamed;

// Boundaries record with min/max values
public class BoundsRecord extends TimedRecord {
	public int minX;
    public int minY;
    public int maxX;
    public int maxY;
    public int flags2;
}
