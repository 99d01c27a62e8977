/*
 * Converts a TimeContainer life cycle into a Vector of TimingNode2 segments. Each type 0 interval
 * starts a new segment, filled from its begin, observed begin and simple durations. Any following
 * non-zero-type interval sets that segment's timeType and moves its end offset. A segment is added
 * when the next active interval begins or when the loop ends, and every TimeValue goes through
 * toTimeValue.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public class SegmentBuilder {
	public TreeNode owner = null;
	public Vector segments = new Vector();
	public ElasId parentId = null;
	
	public SegmentBuilder() {
	}
	
	public SegmentBuilder(TimeContainer cycle) {
		owner = cycle.group;
		ElasId elasId = cycle.syncBase;
		// parentId is kept only when the sync base's elementKey is positive.
		if(elasId != null && elasId.elementKey.intValue() > 0) parentId = elasId;
		TimingNode2 segment = null;
		Vector beginRefs = new Vector();
		Vector simpleDurs = new Vector();
		TimeValue endOffset = new TimeValue(0L);
		Interval interval = null;
		for(Enumeration intervals = cycle.getChildren(); intervals.hasMoreElements();) {
			interval = (Interval)intervals.nextElement();
			if(interval.type == 0x0) {
				// A new active interval closes the previous segment, which is added with its
				// collected refs, durations and end offset before the accumulators are reset.
				if(segment != null) {
					if(beginRefs.size() > 0) segment.beginRefs = beginRefs;
					segment.simpleDurs = simpleDurs;
					segment.endOffset = toTimeValue(endOffset);
					segments.add(segment);
					beginRefs = new Vector();
					simpleDurs = new Vector();
					endOffset = new TimeValue(0L);
				}
				segment = new TimingNode2(this);
				segment.endTime = toTimeValue(interval.begin);
				segment.beginTime = toTimeValue(interval.observedBegin);
				// offset is the gap between observed and scheduled begin; for example, begin 2 and
				// observedBegin 5 give an offset of 3.
				TimeValue offset = TimeValue.subtract(interval.observedBegin, interval.begin);
				if(interval.intrinsicDur.resolved) segment.cachedBegin = toTimeValue(interval.intrinsicDur);
				else
					segment.cachedBegin = null;
				segment.timeType = 0x0;
				segment.elasIds = interval.elasIds;
				TimeValue time = new TimeValue(interval.begin);
				TimeValue total = new TimeValue(0L);
				TimeValue dur = new TimeValue(0L);
				int count = 0x0;
				// Each simple duration after the first adds a begin ref at the running time; with
				// begin 2, offset 3 and durations [4,6], beginRefs becomes [6], simpleDurs becomes
				// [1,6] and total becomes 10.
				for(Enumeration durs = interval.simpleDurs.elements(); durs.hasMoreElements();) {
					if(count > 0) beginRefs.add(toTimeValue(time));
					TimeValue simpleDur = (TimeValue)durs.nextElement();
					total = TimeValue.add(total, simpleDur);
					time = TimeValue.add(time, simpleDur);
					dur = simpleDur;
					// the first simple duration excludes the observed begin offset
					if(count == 0x0) dur = TimeValue.subtract(simpleDur, offset);
					simpleDurs.add(toTimeValue(dur));
					++count;
					// After the last duration, dur becomes lastDur minus that duration, and
					// cachedEnd adds it to the end time.
					if(count == interval.simpleDurs.size()) dur = TimeValue.subtract(interval.lastDur, simpleDur);
				}
				endOffset = TimeValue.add(interval.begin, total);
				// Continuing the example, endOffset is 2+10=12, baseDuration is 10-3=7 and endTime
				// is 5+7=12.
				total = TimeValue.subtract(total, offset); 
				segment.baseDuration = toTimeValue(total);
				TimeValue endTime = TimeValue.add(interval.observedBegin, total);
				segment.endTimeValue = toTimeValue(endTime);
				segment.cachedEnd = toTimeValue(TimeValue.add(endTime, dur));
				segment.beginRefs = beginRefs;
				TimeValue value = interval.inheritedBegin;
				if(value != null) segment.maxEnd = toTimeValue(value);
				value = interval.inheritedEnd;
				if(value != null) segment.minEnd = toTimeValue(value);
				segment.setRestrictions(interval.constraint);
				value = interval.endConstrainTime;
				if(value != null) segment.defaultDuration = toTimeValue(value);
			} else {
				// A fill interval changes the type of the segment being built and records its own
				// end as the segment's end offset.
				segment.timeType = interval.type;
				endOffset = interval.end;
			}
		}
		// Adds the last open segment, which no later active interval has closed.
		if(segment != null) {
			if(beginRefs.size() > 0) segment.beginRefs = beginRefs;
			segment.simpleDurs = simpleDurs;
			segment.endOffset = toTimeValue(endOffset);
			segments.add(segment);
		}
	}
	
	/**
	 * Returns an attribute of type 9 with value 0 unless the value is definite, in which case it
	 * returns type 1 with that value; an exception from the check leaves the default.
	 */
	public static TimingAttribute toTimeValue(TimeValue value) {
		TimingAttribute attribute = new TimingAttribute(9, 0L);
		try {
		if(value.isDefinite()) attribute = new TimingAttribute(1, value.getValue());
		} catch(Exception e) {
		}
		return attribute;
	}
}
