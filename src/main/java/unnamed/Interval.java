/*
 * Time interval carrying life-cycle data: type 0 marks an active interval and other types fill
 * intervals, plus observed begin, simple durations, elasIds, inherited bounds and constraints read
 * by SegmentBuilder.
 */
package unnamed;

import java.util.Vector;

public class Interval extends TimeInterval {
	
	public int type = 0;
	public TimeValue observedBegin = new TimeValue();
	public Vector simpleDurs = new Vector();
	public TimeValue intrinsicDur = new TimeValue();
	public TimeContainer cycle = null;
	public Vector elasIds = new Vector();
	public TimeValue lastDur = new TimeValue();
	public TimeValue inheritedBegin = null;
	public TimeValue inheritedEnd = null;
	public FillRule constraint = null;
	public TimeValue endConstrainTime = new TimeValue(0L);
	
	public Interval() {
	}
	
	public Interval(TimeValue b, TimeValue e) {
		super(b, e);
	}
	
	public int getSimpleDurCount() {
		return this.simpleDurs.size();
	}
}
