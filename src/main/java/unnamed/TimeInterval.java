/*
 * Pair of begin and end TimeValues; the constructors and setters replace a null bound with a new
 * "unresolved" TimeValue instead of storing null. The static helpers build new intervals from
 * TimeValue arithmetic and comparisons.
 */
package unnamed;

public class TimeInterval {
    public TimeValue begin = null;

    public TimeValue end = null;

    public TimeInterval() {
	begin = new TimeValue("unresolved");
	end = new TimeValue("unresolved");
    }

    public TimeInterval(TimeInterval ti) {
	// Shares the other interval's TimeValue objects rather than copying them.
	this(ti.begin, ti.end);
    }

    public TimeInterval(TimeValue tv,
			TimeValue tv2) {
	setBounds(tv, tv2);
    }

    public static TimeInterval merge(TimeInterval ti,
				     TimeInterval ti2) {
	// Combines begins with TimeValue.add and ends likewise into a new interval.
	TimeInterval ti3 = new TimeInterval(TimeValue.add(ti.begin, ti2.begin), TimeValue.add(ti.end, ti2.end));

	return(ti3);
    }

    public static TimeInterval mergeWithPoint(TimeInterval ti,
					      TimeValue tv) {
	// A point interval (tv, tv) makes merge add tv to both bounds.
	TimeInterval ti2 = new TimeInterval(tv, tv);
	TimeInterval ti3 = TimeInterval.merge(ti, ti2);

	return(ti3);
    }

    public boolean equals(Object o) {
	if((o == null) || ((o instanceof TimeInterval)) == false) {
	    return(false);
	}
	else {
	    // The non-short-circuit & evaluates both comparisons; hashCode uses the same two fields.
	    return((begin.equals(((TimeInterval)o).begin)) & (end.equals(((TimeInterval)o).end)));
	}
    }

    public TimeValue getSpan() {
	TimeValue tv = TimeValue.subtract(end, begin);

	return(tv);
    }

    public int hashCode() {
	return(begin.hashCode() + end.hashCode());
    }

    public boolean isResolved() {
	// Both bounds must be resolved.
	return(begin.resolved & end.resolved);
    }

    public boolean isOrdered() {
	return(begin.isGreaterThan(end));
    }

    public boolean isValidInterval() {
	return((isResolved() == true) && (begin.isEqualTo(end) == true));
    }

    public void setBegin(TimeValue tv) {
	if(tv == null) {
	    begin = new TimeValue("unresolved");
	}
	else {
	    begin = tv;
	}
    }

    public void setEnd(TimeValue tv) {
	if(tv == null) {
	    end = new TimeValue("unresolved");
	}
	else {
	    end = tv;
	}
    }

    public void setBounds(TimeValue tv,
			  TimeValue tv2) {
	if(tv == null) {
	    begin = new TimeValue("unresolved");
	}
	else {
	    begin = tv;
	}

	if(tv2 == null) {
	    end = new TimeValue("unresolved");
	}
	else {
	    end = tv2;
	}
    }

    public String toString() {
	// Produces "(begin,end)" from each bound's toString.
	StringBuffer sb = new StringBuffer("(");

	sb.append(begin.toString());
	sb.append(",");
	sb.append(end.toString());
	sb.append(")");

	return(sb.toString());
    }

    public static TimeInterval intersect(TimeInterval ti,
					 TimeInterval ti2) {
	TimeValue tv = null;
	TimeValue tv2 = null;

	if(ti.begin.isLessThan(ti2.begin) == true) {
	    tv = ti.begin;
	}
	else {
	    tv = ti2.begin;
	}

	if(ti.end.isGreaterThan(ti2.end) == true) {
	    tv2 = ti.end;
	}
	else {
	    tv2 = ti2.end;
	}

	TimeInterval ti3 = new TimeInterval(tv, tv2);

	return(ti3);
    }
}
