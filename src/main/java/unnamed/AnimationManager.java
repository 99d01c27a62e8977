/*
 * Turns queued animation entries into a timing graph and drives it over time. Each Behaviour is
 * wrapped in a MotionNode, and applyEntry ties a container's node and its children's nodes to
 * shared IntervalGroup tracks. A node is registered as a source on the track that holds its start
 * and as a dependent on the track that holds its end. Entries arrive through add but are only
 * applied on the next setVolume call, which starts the ConstraintSolver once and on later calls
 * advances every track to the current time. Managers form a static chain: the constructor makes
 * the new one current and flush removes it.
 */
package unnamed;

import java.util.Vector;

public class AnimationManager implements ScriptHandler
{
    /**
     * Most recently constructed manager that has not been flushed, shared by every instance
     * through current().
     */
    private static AnimationManager instance;
    /**
     * Manager that was current when this one was built; flush restores or relinks to it, so the
     * chain behaves like a stack.
     */
    public AnimationManager parent;
    private ConstraintSolver solver;
    private Vector tracks;
    private Vector nodes;
    /**
     * Entries queued by add, applied in arrival order and then cleared by setVolume.
     */
    private Vector pendingEntries;
    /**
     * Set only by a successful startSolver; until then setVolume keeps retrying the start instead
     * of advancing tracks.
     */
    private boolean running;
    private double lastTime;
    /**
     * Source of track ids: each new track takes the next value, starting from zero, and findTrack
     * matches on these ids.
     */
    private int nextId;
    /**
     * Last time passed to setVolume; it is divided by 1000 to get the seconds handed to the
     * tracks.
     */
    public double time;
    
    static {
        AnimationManager.instance = null;
    }
    
    public AnimationManager() {
        this.tracks = new Vector();
        this.nodes = new Vector();
        this.pendingEntries = new Vector();
        this.running = false;
        this.nextId = 0;
        // The previous current manager is kept before being replaced, so flush can later hand
        // control back to it.
        this.parent = current();
        this.setCurrent(this);
    }
    
    /**
     * Puts the node's end side into the track held in slot[0]; parentGroup is that track and the
     * node is a dependent on it. An empty slot adopts the node's existing group or gets a new
     * track. A filled slot is joined, or merged with the node's own track when it has one, so
     * every node sharing the slot ends up on one track.
     */
    private void assignPrimary(IntervalGroup[] slot, final MotionNode motionNode) {
        if (slot == null) {
            slot = new IntervalGroup[1];
        }
        if (slot[0] == null) {
            if (motionNode.parentGroup == null) {
                slot[0] = this.newTrack();
                slot[0].addDependent(motionNode);
            }
            else {
                slot[0] = motionNode.parentGroup;
            }
        }
        else if (motionNode.parentGroup == null) {
            slot[0].addDependent(motionNode);
        }
        else {
            final IntervalGroup mergeTracks = this.mergeTracks(slot[0], motionNode.parentGroup);
            slot[0] = mergeTracks;
            motionNode.setParentGroup(mergeTracks);
        }
    }
    
    /**
     * Same scheme as assignPrimary but for the node's start side: endGroup is the track field and
     * the node is added as a source.
     */
    private void assignSecondary(IntervalGroup[] slot, final MotionNode motionNode) {
        if (slot == null) {
            slot = new IntervalGroup[1];
        }
        if (slot[0] == null) {
            if (motionNode.endGroup == null) {
                slot[0] = this.newTrack();
                slot[0].addSource(motionNode);
            }
            else {
                slot[0] = motionNode.endGroup;
            }
        }
        else if (motionNode.endGroup == null) {
            slot[0].addSource(motionNode);
        }
        else {
            final IntervalGroup mergeTracks = this.mergeTracks(slot[0], motionNode.endGroup);
            slot[0] = mergeTracks;
            motionNode.setEndGroup(mergeTracks);
        }
    }
    
    /**
     * Order matters for chaining: the start joins the slot carried over from the previous child
     * before a fresh end track is assigned.
     */
    private void assignBoth(final IntervalGroup[] startSlot, final IntervalGroup[] endSlot, final MotionNode motionNode) {
        this.assignSecondary(startSlot, motionNode);
        this.assignPrimary(endSlot, motionNode);
    }
    
    /**
     * Links the children of a container entry. With costart or coend, the children share one start
     * and/or one end track with the container, and duration is the largest child beginOffset. With
     * meet, the children are chained and duration is the sum of their offsets, so offsets 2 and 3
     * give 5. Every child then records the container.
     */
    public void applyEntry(final ScriptableNode animConfig) {
        MotionNode child = null;
        final MotionNode motionNode = this.nodeFor((Behaviour)animConfig);
        final boolean syncStart = animConfig.costart.getValue();
        final boolean syncEnd = animConfig.coend.getValue();
        final boolean sequential = animConfig.meet.getValue();
        final Behaviour[] behaviours = animConfig.getChildNodes();
        double duration = 0.0;
        final IntervalGroup[] startSlot = new IntervalGroup[1];
        final IntervalGroup[] endSlot = new IntervalGroup[1];
        // costart and coend take precedence over meet. A child not joined on one side gets a track
        // of its own there if it has none yet. The container is then added to the shared tracks,
        // or to new ones when there were no children.
        if (syncStart || syncEnd) {
            for (int i = 0; i < behaviours.length; ++i) {
                final MotionNode nodeFor = this.nodeFor(behaviours[i]);
                if (nodeFor.beginOffset > duration) {
                    duration = nodeFor.beginOffset;
                }
                if (syncStart) {
                    this.assignSecondary(startSlot, nodeFor);
                }
                else if (nodeFor.endGroup == null) {
                    this.newTrack().addSource(nodeFor);
                }
                if (syncEnd) {
                    this.assignPrimary(endSlot, nodeFor);
                }
                else if (nodeFor.parentGroup == null) {
                    this.newTrack().addDependent(nodeFor);
                }
            }
            ((startSlot[0] != null) ? startSlot[0] : this.newTrack()).addSource(motionNode);
            ((endSlot[0] != null) ? endSlot[0] : this.newTrack()).addDependent(motionNode);
        }
        else if (sequential) {
            // Chain the children: each one starts on the track where the previous one ends
            for (int j = 0; j < behaviours.length; ++j) {
                child = this.nodeFor(behaviours[j]);
                duration += child.beginOffset;
                this.assignBoth(startSlot, endSlot, child);
                // The end track just assigned becomes the next child's start slot, so child B
                // starts where child A ends. Clearing endSlot forces a new end track for B.
                startSlot[0] = endSlot[0];
                endSlot[0] = null;
            }
            // child stays null when there are no children, so an empty sequence links nothing.
            // Otherwise the container ends where the last child ends and starts where the first
            // child starts.
            if (child != null) {
                child.parentGroup.addDependent(motionNode);
                this.nodeFor(behaviours[0]).endGroup.addSource(motionNode);
            }
        }
        motionNode.setBeginOffset(duration);
        final float[] shares = animConfig.priority.getFloats();
        // Shares are applied only when the priority list has exactly one value per child; any
        // other count ignores them all.
        final boolean hasShares = behaviours.length == shares.length;
        for (int k = 0; k < behaviours.length; ++k) {
            final MotionNode nodeFor2 = this.nodeFor(behaviours[k]);
            nodeFor2.addContainer(animConfig);
            if (hasShares) {
                nodeFor2.updateSpeed(shares[k]);
            }
        }
    }
    
    private IntervalGroup newTrack() {
        final IntervalGroup track = new IntervalGroup(this.nextId++, this);
        this.tracks.addElement(track);
        return track;
    }
    
    /**
     * Returns false when the track was not in this manager's list.
     */
    public boolean removeTrack(final IntervalGroup track) {
        return this.tracks.removeElement(track);
    }
    
    /**
     * If this manager is current, the current pointer moves back to its parent.
     */
    public void flush() {
        final AnimationManager current = current();
        if (current == this) {
            this.setCurrent(this.parent);
            return;
        }
        // When not current, the chain is walked from the current manager along parent links and
        // this manager is spliced out, keeping the others in order. If it is not found, nothing
        // changes.
        AnimationManager parent = current;
        while (parent != null) {
            if (parent.parent == this) {
                parent.parent = this.parent;
                return;
            }
            else {
                parent = parent.parent;
            }
        }
    }
    
    private void advanceTracks(final double seconds) {
        for (int trackCount = this.trackCount(), i = 0; i < trackCount; ++i) {
            ((IntervalGroup)this.tracks.elementAt(i)).resolveAt(seconds);
        }
    }
    
    /**
     * Queued entries are applied first so the solver sees the new graph. The call then either
     * tries to start the solver or advances every track; a call that starts the solver does not
     * also advance the tracks.
     */
    public void setVolume(final double time) {
        this.time = time;
        final int size = this.pendingEntries.size();
        if (size > 0) {
            for (int i = 0; i < size; ++i) {
                this.applyEntry((ScriptableNode)this.pendingEntries.elementAt(i));
            }
            this.pendingEntries.removeAllElements();
            if (this.solver != null) {
                // The solver is refreshed only if it already exists; before the first start,
                // startSolver builds its interval list itself.
                this.solver.setIntervals(this.collectMotionNodes());
            }
        }
        if (!this.running) {
            this.startSolver();
            return;
        }
        this.advanceTracks(this.time / 1000.0);
    }
    
    /**
     * Linear search by id; returns null when no track has it.
     */
    private IntervalGroup findTrack(final int id) {
        for (int trackCount = this.trackCount(), i = 0; i < trackCount; ++i) {
            if (((IntervalGroup)this.tracks.elementAt(i)).id == id) {
                return (IntervalGroup)this.tracks.elementAt(i);
            }
        }
        return null;
    }
    
    public int trackCount() {
        return this.tracks.size();
    }
    
    /**
     * Reuses the node the behaviour returns from getValue; otherwise a new node is created and
     * kept in the node list.
     */
    public MotionNode nodeFor(final Behaviour behaviour) {
        MotionNode motionNode = (MotionNode)behaviour.getValue();
        if (motionNode == null) {
            motionNode = new MotionNode(this, behaviour);
            this.nodes.addElement(motionNode);
        }
        return motionNode;
    }
    
    public int nodeCount() {
        return this.nodes.size();
    }
    
    public static AnimationManager current() {
        return AnimationManager.instance;
    }
    
    /**
     * Two passes: the first counts nodes whose node is SceneAware, the second fills an array of
     * exactly that size. The result can be empty even when nodes exist.
     */
    private MotionSource[] collectMotionNodes() {
        final int nodeCount = this.nodeCount();
        if (nodeCount == 0) {
            return new MotionSource[0];
        }
        int count = 0;
        for (int i = 0; i < nodeCount; ++i) {
            if (((MotionNode)this.nodes.elementAt(i)).node instanceof SceneAware) {
                ++count;
            }
        }
        final MotionSource[] sources = new MotionSource[count];
        int index = 0;
        for (int j = 0; j < nodeCount; ++j) {
            if (((MotionNode)this.nodes.elementAt(j)).node instanceof SceneAware) {
                sources[index++] = (MotionSource)this.nodes.elementAt(j);
            }
        }
        return sources;
    }
    
    /**
     * Moves every source and dependent of the second track into the first and drops the second
     * from the track list. If one argument is null the other is returned, and if both are the same
     * that track is returned. Returns null when the second track was not in this manager's list.
     */
    public IntervalGroup mergeTracks(final IntervalGroup track, final IntervalGroup track2) {
        if (track == track2) {
            return track;
        }
        if (track == null) {
            return track2;
        }
        if (track2 == null) {
            return track;
        }
        for (int i = 0; i < track2.sourceCount(); ++i) {
            track.addSource(track2.getSource(i));
        }
        for (int j = 0; j < track2.dependentCount(); ++j) {
            track.addDependent(track2.getDependent(j));
        }
        if (this.removeTrack(track2)) {
            return track;
        }
        return null;
    }
    
    private void setCurrent(final AnimationManager instance) {
        AnimationManager.instance = instance;
    }
    
    /**
     * Each failed check returns false and leaves running unset, so the next setVolume tries again.
     * On success, the track whose id equals the solver's findNegativeCycleNode result is updated
     * at the current time in seconds.
     */
    private boolean startSolver() {
        if (this.running) {
            return false;
        }
        if (this.trackCount() == 0) {
            return false;
        }
        // Created lazily, then reused by later refreshes in setVolume and by finishSolve.
        if (this.solver == null) {
            this.solver = new ConstraintSolver();
        }
        if (!this.solver.setIntervals(this.collectMotionNodes())) {
            return false;
        }
        if (!this.solver.solve()) {
            return false;
        }
        final IntervalGroup track = this.findTrack(this.solver.findNegativeCycleNode());
        if (track == null) {
            return false;
        }
        this.solver.updateBounds();
        this.lastTime = this.time / 1000.0;
        track.update(this.lastTime);
        return this.running = true;
    }
    
    @Override
    public void add(final ScriptableNode entry) {
        if (entry == null) {
            return;
        }
        this.pendingEntries.addElement(entry);
    }
    
    @Override
    public void remove(final ScriptableNode scriptableNode) {
    }
    
    /**
     * Requires the solver that startSolver creates. If the solve fails, the solver is reset before
     * its bounds are updated.
     */
    public void finishSolve() {
        if (!this.solver.solve()) {
            this.solver.reset();
        }
        this.solver.updateBounds();
    }
}
