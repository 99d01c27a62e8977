package unnamed;

import java.util.Vector;

//	------------------------------------------------------------------------
//	----------------------------- TimingNode2 ------------------------------
//	------------------------------------------------------------------------

/**
 * This class is used to work out attributes for all the
 * timing elements
 * @see SegmentBuilder
 */
public class TimingNode2 {

    public TimingAttribute endTime = null;
    public TimingAttribute beginTime = null;
    public TimingAttribute baseDuration = null;
    public Vector beginRefs = null;
    public Vector simpleDurs = new Vector();
    public Vector elasIds = new Vector();
    public TimingAttribute endOffset = null;
    public int timeType = 0;

    public TimingAttribute cachedBegin = null;
    public SegmentBuilder builder = null;
    public Vector beginTimes = null;
    public Vector endTimes = null;
    public TimingAttribute endTimeValue = null;

    public TimingAttribute cachedEnd = null;
    public TimingAttribute maxEnd = null;
    public TimingAttribute minEnd = null;
    public FillRule restrictions = new FillRule();
    public TimingAttribute defaultDuration = new TimingAttribute(1, 0L);

    /**
     * constructor
     */
    public TimingNode2 (SegmentBuilder sb){
	builder = sb;
    }

    /**
     * Returns the cached end time value.
     */
    public TimingAttribute getEndTime() {
	return endTimeValue;
    } 

    /**
     * Returns the begin time, computing and caching it if needed.
     * @see #computeBeginTime(boolean)
     */
    public TimingAttribute getBeginTime(){
        return computeBeginTime(false);
    }

    /**
     * Returns the begin time. If cachedOnly is set, only the cached
     * value is returned, or a new attribute when nothing is cached.
     */
    public TimingAttribute computeBeginTime(boolean cachedOnly){
        if (cachedOnly) {
            if (cachedBegin == null) {
                return new TimingAttribute(0);
            } else {
                return cachedBegin;
            }
        } else {
            if (cachedBegin != null) {
                return cachedBegin;
            } else if (builder == null) {
                cachedBegin = new TimingAttribute(0);
            } else if ((builder.owner != null) && (builder.owner instanceof MediaNode)) {
                TreeNode parent = builder.owner;
		TimeValue intrinsicDur = ((TimingNode) parent).getIntrinsicDur();
                if (intrinsicDur.resolved) {
                    cachedBegin = SegmentBuilder.toTimeValue(intrinsicDur);
                } else {
                    cachedBegin = new TimingAttribute(0);
                }
            } else {
                cachedBegin = new TimingAttribute(0);
            }
            return cachedBegin;
        }
    }    

    /**
     * Upper limit on the end time.
     */
    public TimingAttribute getMaxEnd(){
	if (minEnd == null) {
	    if (baseDuration.kind == 1) {
		return baseDuration;
	    }
	    return new TimingAttribute(1, 1000000000L);
	} else {
	    if (minEnd.kind != 1) {
		return new TimingAttribute(1, 1000000000L);
	    } else {
		if ((baseDuration.kind == 1) && minEnd.isEarlierThan(baseDuration)) {
		    return baseDuration;
		} else {
		    return minEnd;
		}
	    }
	}
    }

    /**
     * Lower limit on the end time.
     */
    public TimingAttribute getMinEnd(){
	if (maxEnd == null) {
	    if (baseDuration.kind == 1) {
		return baseDuration;
	    }
	    return new TimingAttribute(1, 0L);
	} else {
	    if (maxEnd.kind != 1) {
		return new TimingAttribute(1, 0L);
	    } else {
		if ((baseDuration.kind == 1) && maxEnd.isLaterThan(baseDuration)) {
		    return baseDuration;
		} else {
		    return maxEnd;
		}
	    }
	}
    }

    /**
     * Returns the end offset minus the begin time.
     */
    public TimingAttribute getDuration() {
	// end - begin
	return endOffset.subtract(beginTime);
    }

    /**
     * This is the begin offset for this element
     */
    public TimingAttribute getOffset(){
        return beginTime;
    }

    /**
     * Returns the end offset.
     */
    public TimingAttribute getRepeatDuration(){
	return endOffset;
    }

    /**
     * This is used to set the restrictions on the duration
     * @see FillRule
     */
    public void setRestrictions(FillRule fr){
	if (fr == null) {
	    restrictions = new FillRule();
	} else {
	    restrictions  = fr;
	}
    }

}
