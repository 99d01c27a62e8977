/*
 * Groups motion nodes that must share one resolved time: dependents begin or end at it, and
 * sources are resolved by it. resolveAt tries to settle the group at a time. On success it
 * commits, which freezes the group, pushes the time to every dependent, notifies the manager and
 * resolves every source. A frozen group rejects further resolution attempts, though update still
 * commits directly.
 */
package unnamed;

import java.util.Vector;

public class IntervalGroup {
    private boolean first;
    private double initialValue;
    private double currentValue;
    private boolean frozen;
    private Vector sources = new Vector();
    private Vector dependents = new Vector();
    private AnimationManager manager;
    public int id;

    public IntervalGroup(int d, AnimationManager mgr) {
        this.manager = mgr;
        this.id = d;
        this.frozen = false;
        this.first = true;
        this.currentValue = (double)-1.0F;
    }

    /**
     * The back-reference check keeps a node from being added twice to the same group.
     */
    public void addDependent(MotionNode o) {
        if (o.parentGroup != this) {
            o.setParentGroup(this);
            this.dependents.addElement(o);
        }
    }

    public void addSource(MotionNode dep) {
        if (dep.endGroup != this) {
            dep.setEndGroup(this);
            this.sources.addElement(dep);
        }
    }

    /**
     * Commits whatever value tryResolve leaves in the one-element buffer, which starts out as the
     * requested time.
     */
    public boolean resolveAt(double time) {
        double[] val = new double[]{time};
        if (this.tryResolve(time, val)) {
            this.commit(val[0]);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Order matters. The first dependent that can begin at the time wins outright. Otherwise all
     * sources must be resolved and all dependents must begin at the time, and then only dependents
     * sharing the top speed are offered the end. The first call also records the initial time.
     */
    private boolean tryResolve(double time, double[] out) {
        if (this.frozen) {
            return false;
        } else {
            if (this.first) {
                this.first = false;
                this.initialValue = time;
            }

            this.currentValue = time;
            if (out == null) {
                out = new double[1];
            }

            out[0] = time;
            int depCount = this.dependentCount();

            int j;
            for(j = 0; j < depCount; ++j) {
                if (this.getDependent(j).tryBegin(time, out)) {
                    this.getDependent(j).finish();
                    return true;
                }
            }

            j = this.sourceCount();

            int i;
            for(i = 0; i < j; ++i) {
                if (!this.getSource(i).isResolved()) {
                    return false;
                }
            }

            i = this.dependentCount();

            for(j = 0; j < i; ++j) {
                if (!this.getDependent(j).isBeginAt(time)) {
                    return false;
                }
            }

            // Starting at -1 lets any non-negative speed replace it, and >= keeps ties at the
            // maximum.
            float maxSpeed = -1.0F;
            int maxIndex = 0;
            j = this.dependentCount();

            for(i = 0; i < j; ++i) {
                if (this.getDependent(i).speed >= maxSpeed) {
                    maxSpeed = this.getDependent(i).speed;
                    int slowIndex = i;
                }
            }

            for(i = 0; i < j; ++i) {
                if (this.getDependent(i).speed >= maxSpeed && this.getDependent(i).tryEnd(time, out)) {
                    return true;
                }
            }

            return false;
        }
    }

    private void commit(double time) {
        this.frozen = true;
        int depCount = this.dependentCount();

        int j;
        for(j = 0; j < depCount; ++j) {
            this.getDependent(j).setTime(time);
        }

        // The manager is told after the dependents are timed but before the sources resolve.
        this.manager.finishSolve();
        j = this.sourceCount();

        for(int i = 0; i < j; ++i) {
            this.getSource(i).resolve(time);
        }

    }

    public void update(double time) {
        this.commit(time);
    }

    public MotionNode getDependent(int i) {
        return (MotionNode)this.dependents.elementAt(i);
    }

    public int dependentCount() {
        return this.dependents.size();
    }

    public int sourceCount() {
        return this.sources.size();
    }

    public MotionNode getSource(int i) {
        return (MotionNode)this.sources.elementAt(i);
    }
}
