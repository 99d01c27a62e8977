/*
 * Three CharQuad objects and a label; reset calls setTimeAndIndex and gives each quad a new
 * instance after init, leaving label as it was.
 */
package unnamed;

// Triple record with three quads
public class TripleRecord extends TimedRecord {
	public CharQuad first;
    public CharQuad second;
    public CharQuad third;
    public String label;
    
    public void reset(int index, long ts) {
        setTimeAndIndex(index, ts);
        this.first = new CharQuad();
        this.first.init();
        this.second = new CharQuad();
        this.second.init();
        this.third = new CharQuad();
        this.third.init();
    }
}
