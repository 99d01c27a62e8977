package unnamed;

// Quantity record with count
public class CountRecord extends TimedRecord {
	public int count;
}
