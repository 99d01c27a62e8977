/*
 * Holds the computed times for one TimingNode inside a ContainerTree. initFrom rejects nodes the
 * mapping cannot express and derives the duration settings. update(source) recomputes begin, end
 * condition and end from the container that triggered it, then clips them against constraints.
 * When anything changed, it pushes constraints to its children and to the previous sequence
 * sibling and records a resolved active Interval in its life cycle. It then updates its children,
 * start dependents and end dependents, so propagation stops where values no longer change.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public class TimeContainer2 extends ContainerBase {
	private static boolean debug = false;
	public TimingNode spec = null;
	public TimeValue timeValue = new TimeValue();
	public int durType = 0;
	public TimeValue simpleDur = new TimeValue();
	private TimeValue cachedDur = new TimeValue();
	public TimeInterval begin = new TimeInterval();
	public TimeInterval end = new TimeInterval();
	public TimeInterval endCondition = new TimeInterval();
	public Vector lifeCycles = new Vector();
	/**
	 * The single life cycle created by initLifeCycle; it is also the element in lifeCycles.
	 */
	private TimeContainer currentCycle = null;
	public ElasId parentId = null;
	public MediaTiming inheritedBegin = null;
	public MediaTiming inheritedEnd = null;
	/**
	 * Both constraints start indefinite and are narrowed by the parent's constrainChildren or by
	 * the next sibling's constrainParent.
	 */
	public TimeValue beginConstraint = new TimeValue("indefinite");
	public TimeValue endConstraint = new TimeValue("indefinite");

	public TimeContainer2() { 
		this(null, new Integer(-1), null);
	}
	
	public TimeContainer2(ContainerTree tree, Integer id, TreeNode parent) { 
		super(tree, id, parent);
		initLifeCycle();
	}
	
	public TimeContainer2(ContainerTree tree, TreeNode parent, TimingNode node) throws MapperException {
		// The id is the node's depth, so it matches the key under which ContainerTree stores this
		// container.
		super(tree, ((TreeNode)node).depth, parent);
		this.spec = node;
		// spec is assigned before initLifeCycle so the cycle's group refers to this node.
		initLifeCycle();
		initFrom(node);
	}
	
	// clips begin and end to the end constraint; returns true when either changed
	private boolean adjustTimes() {
		boolean changed = false;
		TimeInterval oldBegin = new TimeInterval(begin);
		TimeInterval oldEnd = new TimeInterval(end);
		// A begin interval reaching past the end constraint is clipped; if the clipped interval
		// then reports isOrdered, begin is reset to an empty interval.
		if(begin.end.isGreaterThan(endConstraint)) {
			begin.setEnd(endConstraint);
			if(begin.isOrdered()) begin = new TimeInterval();
		}
		if(end.end.isGreaterThan(endConstraint)) {
			end.setEnd(endConstraint);
			if(end.isOrdered()) end = new TimeInterval(endConstraint, endConstraint);
		}
		// An end that lies wholly before the begin clears both intervals.
		if(end.end.isLessThan(begin.begin)) {
			begin = new TimeInterval();
			end = new TimeInterval();
		}
		// Compares against the copies taken on entry, because begin and end may have been replaced
		// or changed in place.
		if(begin.equals(oldBegin) != true || end.equals(oldEnd) != true) changed = true;
		if(changed) {
			if(debug) out.println(this.depth + " adjusted begin=" + begin);
			if(debug) out.println(this.depth + " adjusted end=" + end);
		}
		return changed;
	}
	
	private TimeInterval computeBegin(TimeContainer2 source) { return beginFrom(source); }
	
	private TimeInterval computeEndCondition(TimeContainer2 source) { return endConditionFrom(source); }
	
	private TimeInterval computeEnd() {
		TimeInterval end = new TimeInterval();
		// An inherited end takes the end condition as is; otherwise begin is combined with the
		// simple duration through mergeWithPoint.
		if(hasInheritedEnd()) end = endCondition;
		else
			end = TimeInterval.mergeWithPoint(begin, computeSimpleDur());
		if(debug) out.println(this.depth + " end time=" + end);
		return end;
	}
	
	private TimeValue computeIntrinsicDur() {
		if(debug) out.println(this.depth + " computing intrinsic dur");
		if(spec instanceof MediaNode) return ((MediaNode)spec).getIntrinsicDur();
		else
			return new TimeValue();
	}
	
	private TimeValue computeSimpleDur() {
		// A resolved simple duration is reused, so it is computed at most once after it resolves.
		if(simpleDur.resolved) return simpleDur;
		if(debug) out.println(this.depth + " computing simple dur");
		// Type 0 is indefinite under an inherited end and intrinsic otherwise, type 1 uses
		// timeValue, and type 2 uses the intrinsic duration; other types leave simpleDur
		// unchanged.
		if(durType == 0x0) {
			if(hasInheritedEnd()) {
				simpleDur = new TimeValue("indefinite");
				if(debug) out.println(this.depth + " simple dur = indefinite");
			} else {
				simpleDur = computeIntrinsicDur();
				if(debug) out.println(this.depth + " simple dur = implicit dur =" + simpleDur);
			}
		} else if(durType == 0x1) {
			simpleDur = timeValue;
			if(debug) out.println(this.depth + " simple dur = time value = " + simpleDur);
		} else if(durType == 0x2) {
			simpleDur = computeIntrinsicDur();
			if(debug) out.println(this.depth + " simple dur = media (implicit) = " + simpleDur);
		} else {
			if(debug) out.println(this.depth + " invalid durtype=" + durType);
		}
		return simpleDur;
	}
	
	public void setConstraints(TimeValue beginValue, TimeValue endValue) {
		if(beginValue != null) beginConstraint = beginValue;
		if(endValue != null) endConstraint = endValue;
	}
	
	private void constrainChildren() {
		if(debug) out.println(this.depth + " constraining children times");
		for(Enumeration children = getChildren(); children.hasMoreElements(); ) {
			TimeContainer2 child = (TimeContainer2)children.nextElement();
			// A child with this container's own depth is skipped, so a container never constrains
			// itself.
			if(!((TreeNode)child).depth.equals(this.depth)) child.setConstraints(begin.begin, end.end);
		}
	}
	
	// inside a sequence the previous sibling must end by this container's begin
	private void constrainParent() {
		// Nothing is done without a valid begin or a parent.
		if(begin.isValidInterval() != true || ((TreeNode)this).parent == null) return;
		TimeContainer2 parentContainer = (TimeContainer2)((TreeNode)this).parent;
		if((parentContainer.spec instanceof SeqContainer) == true) {
			TimeContainer2 previous = (TimeContainer2)parentContainer.getPreviousSibling((TreeNode)this);
			if(previous != null) previous.setConstraints(null, begin.begin);
		}
	}
	
	private void initLifeCycle() {
		// The cycle spans 0 to indefinite until update records an active interval in it.
		currentCycle = new TimeContainer(new TimeValue(0L), new TimeValue("indefinite"));
		currentCycle.group = spec;
		parentId = new ElasId(this.depth, new Integer(0), new Integer(0), new Integer(0));
		// The sync base is the parent's parentId, which exists because parents are built before
		// their children.
		if(((TreeNode)this).parent != null) currentCycle.syncBase = ((TimeContainer2)((TreeNode)this).parent).parentId;
		lifeCycles.add(currentCycle);
	}
	
	public boolean hasInheritedEnd() { return inheritedEnd != null; }
	
	private TimeInterval beginFrom(TimeContainer2 source) {
		TimeInterval t = begin;
		// Only the first begin link is used; initFrom allows at most one.
		MediaTiming link = (MediaTiming)getBeginLinks().elementAt(0);
		TreeNode base = (TreeNode)getChild((TimingNode)link.baseElement);
		// Begin is recomputed only when the update comes from the link's base container; otherwise
		// the current begin is kept.
		if(((TreeNode)source).depth.equals(base.depth)) t = timesFrom(link, true);
		return t;
	}
	
	private TimeInterval timesFrom(MediaTiming link, boolean forBegin) {
		TimeInterval result = new TimeInterval();
		TimeContainer2 base = getChild((TimingNode)link.baseElement);
		if(link.isDeterministic()) {
			// Link type 1 follows the base's begin and type 2 its end; a valid result is merged
			// with the link offset.
			if(link.type == 0x1) result = base.begin;
			else if(link.type == 0x2) result = base.end;
			if(result.isValidInterval()) {
				result = TimeInterval.mergeWithPoint(result, new TimeValue(link.offset));
			} else {
				if(forBegin) {
					// An unresolved base passes on its inherited timing, and the offsets add up;
					// for example, link offset 2 and inherited offset 3 give 5.
					inheritedBegin = base.inheritedBegin;
					if(inheritedBegin != null) 
						inheritedBegin.offset = ((MediaTiming)getBeginLinks().elementAt(0)).offset + inheritedBegin.offset;
				} else {
					inheritedEnd = base.inheritedEnd;
					if(inheritedEnd != null && getEndLinks().size() > 0) 
						inheritedEnd.offset = ((MediaTiming)getEndLinks().elementAt(0)).offset + inheritedEnd.offset;
				}
			}
		} else if(link.type == 0x3 || link.type == 0x4 || link.type == 0x5 || link.type == 0x7 || link.type == 0x8) {
			// For the event-style types, an invalid base begin or end is merged with the offset of
			// the base's first link, and the two are then intersected.
			TimeInterval baseBegin = base.begin;
			TimeInterval baseEnd = base.end;
			if(baseBegin.isValidInterval() != true)
				baseBegin = TimeInterval.mergeWithPoint(baseBegin, new TimeValue(((MediaTiming)base.getBeginLinks().elementAt(0)).offset));
			if(baseEnd.isValidInterval() != true)
				baseEnd = TimeInterval.mergeWithPoint(baseEnd, new TimeValue(((MediaTiming)base.getEndLinks().elementAt(0)).offset));
			result = TimeInterval.intersect(baseBegin, baseEnd);
		}
		return result;
	}
	
	private TimeInterval endConditionFrom(TimeContainer2 source) {
		TimeInterval result = endCondition;
		// Without end links the end condition stays as it is.
		if(getEndLinks().size() > 0) {
			MediaTiming link = (MediaTiming)getEndLinks().elementAt(0);
			TreeNode base = (TreeNode)getChild((TimingNode)link.baseElement);
			if(((TreeNode)source).depth.equals(base.depth)) result = timesFrom(link, false);
		}
		return result;
	}
	
	public Vector getBeginLinks() { return spec.getBeginDependencies(); }
	
	public Vector getEndLinks() { return spec.getEndDependencies(); }
	
	public Vector getEventDependents() { return spec.endDependents; }
	
	public TimeValue getIntrinsicDur() { return spec.intrinsicDur; }
	
	public TimeValue getMaxValue() { return spec.maxValue; }
	
	public int getMaxType() { return spec.maxType; }
	
	public TimeValue getMinValue() { return spec.minValue; }
	
	public int getMinType() { return spec.minType; }
	
	public TimeContainer2 getChild(TimingNode node) {
		return (TimeContainer2)super.tree.getContainer(((TreeNode)node).depth);
	}
	
	/**
	 * Returns the spec's start dependents, which update and the dump treat as syncbase dependents.
	 */
	public Vector getLifeCycles() { return spec.startDependents; }
	
	public boolean hasIndefiniteLinks() {
		// True if any begin or end link is event-based.
		for(Enumeration beginLinks = getBeginLinks().elements(); beginLinks.hasMoreElements(); ) {
			MediaTiming link = (MediaTiming)beginLinks.nextElement();
			if(link.isEventBased()) return true;
		}
		for(Enumeration endLinks = getEndLinks().elements(); endLinks.hasMoreElements(); ) {
			MediaTiming link = (MediaTiming)endLinks.nextElement();
			if(link.isEventBased()) return true;
		}
		return false;
	}
	
	private void initFrom(TimingNode node) throws MapperException {
		// Rejects a null node, more than one begin or end dependency, duration types other than 0
		// and 1, and any repeat settings.
		if(node == null) throw new MapperException();
		if(node.getBeginDependencies().size() > 0x1) throw new MapperException();
		if(node.getEndDependencies().size() > 0x1) throw new MapperException();
		durType = node.durationType;
		if(durType != 0x1 && durType != 0x0) throw new MapperException();
		timeValue = node.durationValue;
		// A non-media node with duration type 0 becomes type 1 with an indefinite value.
		if(durType == 0x0 && (node instanceof MediaNode) != true) {
			durType = 0x1;
			timeValue = new TimeValue("indefinite");
		}
		if(node.repeatCountSet || node.repeatDurSet) throw new MapperException();
		spec = node;
		// The first begin dependency must exist; its type, and the end dependency's type when
		// there is one, must be 1, 2, 5, 7 or 8.
		inheritedBegin = (MediaTiming)node.getBeginDependencies().elementAt(0);
		switch(inheritedBegin.type) {
		case 0x1:
		case 0x2:
		case 0x5:
		case 0x7:
		case 0x8:
			if(node.getEndDependencies().size() > 0) {
				inheritedEnd = (MediaTiming)node.getEndDependencies().elementAt(0);
				switch(inheritedEnd.type) {
				case 0x1:
				case 0x2:
				case 0x5:
				case 0x7:
				case 0x8:
					break;
				default:
					throw new MapperException();
				}
			}
			// Non-media nodes with event-based links are rejected; for all others, the simple
			// duration is computed now.
			if((node instanceof MediaNode) != true) if(hasIndefiniteLinks()) throw new MapperException();
			simpleDur = computeSimpleDur();
			break;
		default:
			throw new MapperException();
		}
	}
	
	public void update(TimeContainer2 source) {
		boolean changed = false;
		// A null source marks the start of propagation and always counts as a change.
		if(source == null) {
			if(debug) out.println(this.depth + " start");
			changed = true;
		} else {
			if(debug) out.println(this.depth + " update from " + ((TreeNode)source).depth);
			// The order matters: computeEnd reads the freshly computed begin and endCondition, and
			// adjustTimes then clips them.
			TimeInterval candidate = computeBegin(source);
			if(!candidate.equals(begin)) {
				begin = candidate;
				changed = true;
				if(debug) out.println(this.depth + " new begin time=" + begin);
			}
			candidate = computeEndCondition(source);
			if(!candidate.equals(endCondition)) {
				endCondition = candidate;
				changed = true;
				if(debug) out.println(this.depth + " new end condition time=" + endCondition);
			}
			candidate = computeEnd();
			if(!candidate.equals(end)) {
				end = candidate;
				changed = true;
			}
			if(adjustTimes()) {
				changed = true;
			}
		}
		if(changed) {
			// Constraints are pushed before the children are updated, so the children use the new
			// bounds.
			constrainChildren();
			constrainParent();
			// record the resolved active interval as the only interval of the current life cycle
			if(!hasIndefiniteLinks() && begin.isValidInterval() && end.isValidInterval() && begin.begin.isDefinite()) {
				Interval active = new Interval(begin.begin, end.begin);
				active.elasIds.add(parentId);
				active.observedBegin = begin.begin;
				active.intrinsicDur = spec.intrinsicDur;
				TimeValue dur = TimeValue.subtract(end.begin, begin.begin);
				active.simpleDurs.add(dur);
				active.lastDur = dur;
				currentCycle.setChildren(new Vector());
				currentCycle.addChild(active);
			}
			if(debug) out.println(this.depth + " calling children update() ");
			// Children are updated with this container as source, then start dependents, then end
			// dependents.
			for(Enumeration children = getChildren(); children.hasMoreElements(); ) {
				TimeContainer2 child = (TimeContainer2)children.nextElement();
				if(!((TreeNode)child).depth.equals(this.depth)) child.update(this);
			}
			if(debug) out.println(this.depth + " calling dependents update() ");
			for(Enumeration dependents = getLifeCycles().elements(); dependents.hasMoreElements(); ) {
				getChild((TimingNode)dependents.nextElement()).update(this);
			}
			for(Enumeration eventDependents = getEventDependents().elements(); eventDependents.hasMoreElements(); ) {
				getChild((TimingNode)eventDependents.nextElement()).update(this);
			}
		}
	}

}
