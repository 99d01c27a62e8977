/*
 * Two corner points and a scale; reset zeroes the points and sets scale to 65536.
 */
package unnamed;

// Range entry with bounds
public class RangeEntry {
	public int x0;
    public int y0;
    public int x1;
    public int y1;
    public int scale;
    
    public void reset() {
        this.x0 = 0;
        this.y0 = 0;
        this.x1 = 0;
        this.y1 = 0;
        this.scale = 65536;
    }
}
