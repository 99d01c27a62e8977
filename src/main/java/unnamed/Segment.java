package unnamed;

// Listener with numeric and text properties
public interface Segment extends Listener2 {

	public int getOffset();
    public int getLength();
    public String getName();
    public String getDescription();
    public void setLength(int length);
    public void setName(String name);
}
