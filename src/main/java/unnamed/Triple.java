package unnamed;

// Triple with three values
public class Triple {
	public int start;
    public int end;
    public int step;
    
    public Triple() { }
}
