/*
 * Resolves timing values from public fields that callers set before calling. resolveOffset gives
 * begin minus offset, resolveBegin may cap begin at offset plus duration, and resolveEnd picks the
 * later of offset and the parent's first child. Nothing is cached, so each call recomputes from
 * the current fields.
 */
package unnamed;

import java.util.Vector;

//	------------------------------------------------------------------------
//	----------------------------- Timing Resolver --------------------------
//	------------------------------------------------------------------------

public class TimingResolver {

    public TimingAttribute offset = null;
    public TimingAttribute begin = null;
    public int flags = 0;
    public ElasId beginRef = null;
    public ElasId endRef = null;
    public TimingAttribute parent = null;
    public TimingAttribute endValue = null;
    public TimingAttribute duration = null;

    public TimingResolver() {
	// do nothing
    }

    public TimingAttribute resolveOffset() {
	return begin.subtract(offset);
    }

    public TimingAttribute resolveBegin() {
	// Begin is adjusted only when endValue is set and parent is null; otherwise it is returned as
	// is, possibly null.
	if ( isUnresolved() ) {

	    return begin;

	} else if ( !hasNoParent() ) {

	    return begin;

	} else  {

	    TimingAttribute beginValue = begin;
	    TimingAttribute parentOffset = offset;
	    TimingAttribute duration = this.duration;
	    
	    
	    if ((parentOffset == null) || (duration == null)) {
		if ( beginValue == null ) {
		    // With no begin and no offset or duration there is nothing to compare, so a new
		    // TimingAttribute(9) is returned rather than null.
		    return new TimingAttribute(9);
		} else {
		    return beginValue;
		}
	    }

	    if ( beginValue == null ) {

		return parentOffset.add(duration);

	    } else {

		// earlier of beginValue and parentOffset + duration
		TimingAttribute nextOffset = parentOffset.add(duration);
		
		// Example: offset 2000 plus duration 500 gives 2500, which is earlier than begin 3000, so
		// 2500 is returned; on a tie begin is kept.
		if ( nextOffset.isEarlierThan(beginValue) ) {
		    return nextOffset;
		} else {
		    return beginValue;
		}
		
	    }
	    
	}
    }

    public TimingAttribute resolveEnd() {
	if ( hasNoParent() ) {
	    return offset;
	} else if ( parent == null ) {
	    return null;
	} else {
	    Vector children = parent.getChildren();
	    // A parent with fewer than three children yields null, though only element 0 is compared.
	    if ( children.size() < 3 ) {
		return null;
	    }
	    TimingAttribute duration = (TimingAttribute)children.elementAt(0);
	    if ( duration == null ) {
		return null;
	    }

	    TimingAttribute nextOffset = offset;

	    // On a tie the child value is returned.
	    if ( nextOffset.isLaterThan(duration) ) {
		return nextOffset;
	    } else {
		return duration;
	    }

	}
    }
    
    public boolean hasNoParent() {
	return parent == null;
    }

    public boolean isUnresolved() {
	return endValue == null;
    }

}
