package unnamed;

// Metrics record with dimensions
public class MetricsRecord extends TimedRecord {
	public int width;
    public int height;
    public int depth;
    public int pitch;
    public int stride;
}
