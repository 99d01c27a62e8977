/*
 * Timing entry tying a Behaviour node to an AnimationManager: it keeps a begin offset and lower
 * and upper bounds relative to offset. resolve, given a base time, takes a resolved time from the
 * fastest resolved sibling in parentGroup, keeps it within the bounds and gives the node the ratio
 * of begin offset to it as speed. setTime restarts the node and collapses both bounds to the new
 * time; tryBegin and tryEnd compare a time with the upper bound and shifted begin once resolved.
 */
package unnamed;

import java.util.Vector;

public class MotionNode extends MotionSource {
	private double time;
	public double offset;
	public double beginOffset;
	public double resolvedTime;
	public boolean resolved;
	private boolean ready;
	private boolean dirty;
	public IntervalGroup endGroup;
	public IntervalGroup parentGroup;
	private AnimationManager manager;
	public float speed;
	public Behaviour node;
	private Vector containers = new Vector();

	public MotionNode(AnimationManager mgr, Behaviour n) {
		this.manager = mgr;
		this.node = n;
		n.setValue(this);
		this.time = (double)-1.0F;
		this.speed = -1.0F;
		if (n instanceof ScriptableNode) {
			// A ScriptableNode gets a 0 to 1000000 range with its begin at the top, and starts
			// unresolved and dirty.
			this.setLower((double)0.0F);
			this.setUpper(1000000.0);
			this.beginOffset = 1000000.0;
			this.markUnresolved();
			this.markDirty();
		} else if (n instanceof SceneAware) {
			SceneAware snode = (SceneAware)n;
			if (!snode.hasValidChild()) {
				this.markUnresolved();
			}

			double scale = snode.optimalDuration.getValue();
			float[] bounds = snode.scalability.getValues();
			double lower = (double)bounds[0];
			double upper = (double)bounds[1];
			// With a positive duration and bounds around 1 the bounds scale by it, so duration 10
			// with scalability 0.5 and 2 gives 5 to 20; otherwise the begin offset is 0 and the
			// bounds stay as given.
			if (!(scale <= (double)0.0F) && !(lower > (double)1.0F) && !(upper < (double)1.0F)) {
				lower *= scale;
				upper *= scale;
			} else {
				scale = (double)0.0F;
			}

			this.setBeginOffset(scale);
			this.setLower(lower);
			this.setUpper(upper);
		}

		this.resolvedTime = this.beginOffset;
	}

	public void addContainer(ScriptableNode c) {
		this.containers.addElement(c);
	}

	public void setTime(double value) {
		this.resolved = false;
		this.time = value;
		if (this.node != null) {
			if (this.node instanceof SceneAware) {
				((SceneAware)this.node).restart();
			} else if (this.node instanceof ScriptableNode) {
				((ScriptableNode)this.node).deactivate();
			}
		}

		// Begin and both bounds move to value minus offset, so offset 2 and value 5 set all three
		// to 3.
		this.setBeginOffset(value - this.offset);
		double t = value - this.offset;
		this.setLower(t);
		this.setUpper(t);
	}

	private double upperBound() {
		return this.offset + super.max;
	}

	private double lowerBound() {
		return this.offset + super.min;
	}

	private double shiftedBegin() {
		return this.offset + this.beginOffset;
	}

	public boolean isBeginAt(double o) {
		return this.resolved && o >= this.lowerBound();
	}

	public boolean isResolved() {
		// ready is cached once true; a SceneAware node is asked isParentActive until it says yes,
		// and other nodes count as resolved.
		if (this.ready) {
			return true;
		} else if (this.node instanceof SceneAware) {
			this.ready = ((SceneAware)this.node).isParentActive();
			return this.ready;
		} else {
			return true;
		}
	}

	public boolean tryBegin(double t, double[] v) {
		// Once resolved and t reaches offset plus max, v[0] receives that crossing time.
		boolean crossed = this.resolved && t >= this.upperBound();
		if (crossed) {
			v[0] = this.upperBound();
		}

		return crossed;
	}

	public boolean tryEnd(double t, double[] v) {
		return this.resolved && t >= this.shiftedBegin();
	}

	public void markDirty() {
		this.dirty = true;
	}

	public void markUnresolved() {
		this.ready = false;
	}

	public void setParentGroup(IntervalGroup l) {
		this.parentGroup = l;
		if (l != null) {
			super.toId = l.id;
		} else {
			super.toId = -1;
		}

	}

	public double setBeginOffset(double value) {
		this.beginOffset = value;
		return this.beginOffset;
	}

	public void updateSpeed(float value) {
		// speed only grows; a lower value is ignored.
		if (this.speed < value) {
			this.speed = value;
		}

	}

	public void setEndGroup(IntervalGroup l) {
		this.endGroup = l;
		if (l != null) {
			super.fromId = l.id;
		} else {
			super.fromId = -1;
		}

	}

	public void finish() {
	}

	public void resolve(double base) {
		this.offset = base;
		float speed_scale = 1.0F;
		float speed = this.speed;
		double t = this.beginOffset;
		this.resolvedTime = t;
		double lower = super.min;
		double upper = super.max;
		// parentGroup must be set before resolve, or this throws NullPointerException.
		int end = this.parentGroup.dependentCount();

		int i;
		for(i = 0; i < end; ++i) {
			MotionNode sib = this.parentGroup.getDependent(i);
			// The last resolved sibling whose speed is at least the running maximum wins, and its
			// resolved time is moved from its own offset onto this base.
			if (sib.resolved && sib.speed >= speed) {
				speed = sib.speed;
				this.resolvedTime = sib.resolvedTime + sib.offset - base;
			}
		}

		// Out-of-range times are pulled in by a tenth of the range: with bounds 5 and 20, a time
		// of 2 becomes about 6.5 and 30 about 18.5.
		if (this.resolvedTime < lower) {
			this.resolvedTime = lower;
			if (lower < upper) {
				this.resolvedTime += (double)0.1F * (upper - lower);
			}
		} else if (this.resolvedTime > upper) {
			this.resolvedTime = upper;
			if (lower < upper) {
				this.resolvedTime -= (double)0.1F * (upper - lower);
			}
		}

		if (this.resolvedTime != (double)0.0F) {
			// The speed scale is begin offset over resolved time, so begin 10 resolved at 6.5
			// gives about 1.54; a resolved time of 0 leaves it at 1.
			speed_scale = (float)(t / this.resolvedTime);
		}

		if (this.node != null) {
			if (this.node instanceof SceneAware) {
				((SceneAware)this.node).setSpeed(speed_scale);
			} else if (this.node instanceof ScriptableNode) {
				((ScriptableNode)this.node).onSpeedChanged(speed_scale);
			}

			// Each registered container then activates the node.
			for(i = 0; i < this.containers.size(); ++i) {
				((ScriptableNode)this.containers.elementAt(i)).activateChild(this.node);
			}
		}

		this.resolved = true;
	}
}
