/*
 * Time interval that owns an ordered Vector of child intervals and keeps each child's cycle field
 * pointing at this container; addChild ignores null, and setChildren adopts the given Vector
 * itself and re-points every element.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public class TimeContainer extends TimeInterval {
    public TimingNode group = null;

    public Vector children = new Vector();

    public ElasId syncBase = null;

    public TimeContainer() {
    }

    public TimeContainer(TimeValue tv,
			 TimeValue tv2) {
	super(tv, tv2);
    }

    public void addChild(Interval i) {
	if(i == null) {
	    return;
	}

	i.cycle = this;
	children.add(i);
    }

    public Enumeration getChildren() {
	return(children.elements());
    }

    public void removeChild(int i) {
	// Removal does not reset the removed child's cycle.
	children.removeElementAt(i);
    }

    private void updateChildParents() {
	Enumeration e = children.elements();
	Interval i = null;

	while(e.hasMoreElements() == true) {
	    i = (Interval)e.nextElement();
	    i.cycle = this;
	}
    }

    public void setChildren(Vector v) {
	if(v != null) {
	    children = v;

	    updateChildParents();
	}
    }

    public int getChildCount() {
	return(children.size());
    }
}
