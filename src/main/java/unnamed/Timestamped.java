package unnamed;

// A timestamped value
public interface Timestamped  {
	public long getTime();
}
