package unnamed;

import java.util.Vector;

public class AnimationManager implements EntryListener
{
    private static AnimationManager instance;
    public AnimationManager parent;
    private Solver solver;
    private Vector tracks;
    private Vector nodes;
    private Vector pendingEntries;
    private boolean running;
    private double lastTime;
    private int nextId;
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
        this.parent = current();
        this.setCurrent(this);
    }
    
    private void assignPrimary(Track[] slot, final MotionNode motionNode) {
        if (slot == null) {
            slot = new Track[1];
        }
        if (slot[0] == null) {
            if (motionNode.endTrack == null) {
                slot[0] = this.newTrack();
                slot[0].addEnding(motionNode);
            }
            else {
                slot[0] = motionNode.endTrack;
            }
        }
        else if (motionNode.endTrack == null) {
            slot[0].addEnding(motionNode);
        }
        else {
            final Track mergeTracks = this.mergeTracks(slot[0], motionNode.endTrack);
            slot[0] = mergeTracks;
            motionNode.setEndTrack(mergeTracks);
        }
    }
    
    private void assignSecondary(Track[] slot, final MotionNode motionNode) {
        if (slot == null) {
            slot = new Track[1];
        }
        if (slot[0] == null) {
            if (motionNode.startTrack == null) {
                slot[0] = this.newTrack();
                slot[0].addStarting(motionNode);
            }
            else {
                slot[0] = motionNode.startTrack;
            }
        }
        else if (motionNode.startTrack == null) {
            slot[0].addStarting(motionNode);
        }
        else {
            final Track mergeTracks = this.mergeTracks(slot[0], motionNode.startTrack);
            slot[0] = mergeTracks;
            motionNode.setStartTrack(mergeTracks);
        }
    }
    
    private void assignBoth(final Track[] startSlot, final Track[] endSlot, final MotionNode motionNode) {
        this.assignSecondary(startSlot, motionNode);
        this.assignPrimary(endSlot, motionNode);
    }
    
    public void applyEntry(final ScriptableNode animConfig) {
        MotionNode child = null;
        final MotionNode motionNode = this.nodeFor((Behaviour)animConfig);
        final boolean syncStart = animConfig.syncStart.booleanValue();
        final boolean syncEnd = animConfig.syncEnd.booleanValue();
        final boolean sequential = animConfig.sequential.booleanValue();
        final Behaviour[] behaviours = animConfig.children();
        double duration = 0.0;
        final Track[] startSlot = new Track[1];
        final Track[] endSlot = new Track[1];
        if (syncStart || syncEnd) {
            for (int i = 0; i < behaviours.length; ++i) {
                final MotionNode nodeFor = this.nodeFor(behaviours[i]);
                if (nodeFor.duration > duration) {
                    duration = nodeFor.duration;
                }
                if (syncStart) {
                    this.assignSecondary(startSlot, nodeFor);
                }
                else if (nodeFor.startTrack == null) {
                    this.newTrack().addStarting(nodeFor);
                }
                if (syncEnd) {
                    this.assignPrimary(endSlot, nodeFor);
                }
                else if (nodeFor.endTrack == null) {
                    this.newTrack().addEnding(nodeFor);
                }
            }
            ((startSlot[0] != null) ? startSlot[0] : this.newTrack()).addStarting(motionNode);
            ((endSlot[0] != null) ? endSlot[0] : this.newTrack()).addEnding(motionNode);
        }
        else if (sequential) {
            // Chain the children: each one starts on the track where the previous one ends
            for (int j = 0; j < behaviours.length; ++j) {
                child = this.nodeFor(behaviours[j]);
                duration += child.duration;
                this.assignBoth(startSlot, endSlot, child);
                startSlot[0] = endSlot[0];
                endSlot[0] = null;
            }
            if (child != null) {
                child.endTrack.addEnding(motionNode);
            }
            this.nodeFor(behaviours[0]).startTrack.addStarting(motionNode);
        }
        motionNode.setDuration(duration);
        final float[] shares = animConfig.shares.floatArray();
        final boolean hasShares = behaviours.length == shares.length;
        for (int k = 0; k < behaviours.length; ++k) {
            final MotionNode nodeFor2 = this.nodeFor(behaviours[k]);
            nodeFor2.setParentEntry(animConfig);
            if (hasShares) {
                nodeFor2.setShare(shares[k]);
            }
        }
    }
    
    private Track newTrack() {
        final Track track = new Track(this.nextId++, this);
        this.tracks.addElement(track);
        return track;
    }
    
    public boolean removeTrack(final Track track) {
        return this.tracks.removeElement(track);
    }
    
    public void flush() {
        final AnimationManager current = current();
        if (current == this) {
            this.setCurrent(this.parent);
            return;
        }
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
            ((Track)this.tracks.elementAt(i)).advance(seconds);
        }
    }
    
    public void setVolume(final double time) {
        this.time = time;
        final int size = this.pendingEntries.size();
        if (size > 0) {
            for (int i = 0; i < size; ++i) {
                this.applyEntry((ScriptableNode)this.pendingEntries.elementAt(i));
            }
            this.pendingEntries.removeAllElements();
            if (this.solver != null) {
                this.solver.load(this.collectMotionNodes());
            }
        }
        if (!this.running) {
            this.startSolver();
            return;
        }
        this.advanceTracks(this.time / 1000.0);
    }
    
    private Track findTrack(final int id) {
        for (int trackCount = this.trackCount(), i = 0; i < trackCount; ++i) {
            if (((Track)this.tracks.elementAt(i)).id == id) {
                return (Track)this.tracks.elementAt(i);
            }
        }
        return null;
    }
    
    public int trackCount() {
        return this.tracks.size();
    }
    
    public MotionNode nodeFor(final Behaviour behaviour) {
        MotionNode motionNode = (MotionNode)behaviour.getAttachment();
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
    
    private MotionSource[] collectMotionNodes() {
        final int nodeCount = this.nodeCount();
        if (nodeCount == 0) {
            return new MotionSource[0];
        }
        int count = 0;
        for (int i = 0; i < nodeCount; ++i) {
            if (((MotionNode)this.nodes.elementAt(i)).behaviour instanceof SceneAware) {
                ++count;
            }
        }
        final MotionSource[] sources = new MotionSource[count];
        int index = 0;
        for (int j = 0; j < nodeCount; ++j) {
            if (((MotionNode)this.nodes.elementAt(j)).behaviour instanceof SceneAware) {
                sources[index++] = (MotionSource)this.nodes.elementAt(j);
            }
        }
        return sources;
    }
    
    public Track mergeTracks(final Track track, final Track track2) {
        if (track == track2) {
            return track;
        }
        if (track == null) {
            return track2;
        }
        if (track2 == null) {
            return track;
        }
        for (int i = 0; i < track2.startingCount(); ++i) {
            track.addStarting(track2.startingAt(i));
        }
        for (int j = 0; j < track2.endingCount(); ++j) {
            track.addEnding(track2.endingAt(j));
        }
        if (this.removeTrack(track2)) {
            return track;
        }
        return null;
    }
    
    private void setCurrent(final AnimationManager instance) {
        AnimationManager.instance = instance;
    }
    
    private boolean startSolver() {
        if (this.running) {
            return false;
        }
        if (this.trackCount() == 0) {
            return false;
        }
        if (this.solver == null) {
            this.solver = new Solver();
        }
        if (!this.solver.load(this.collectMotionNodes())) {
            return false;
        }
        if (!this.solver.isSolved()) {
            return false;
        }
        final Track track = this.findTrack(this.solver.startTrackId());
        if (track == null) {
            return false;
        }
        this.solver.apply();
        this.lastTime = this.time / 1000.0;
        track.start(this.lastTime);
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
    
    public void finishSolve() {
        if (!this.solver.isSolved()) {
            this.solver.solve();
        }
        this.solver.apply();
    }
}
