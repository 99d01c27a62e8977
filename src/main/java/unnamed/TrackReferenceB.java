/*
 * Ties a TrackIndex entry to a track id, and restoring reads that id's entry and offset from the
 * owner. Only restore starts pending; saveState stores the object under its id and commits.
 */
package unnamed;

public class TrackReferenceB
    extends TrackBaseB
    implements TrackEntry {
    public static final long serialVersionUID = 390319091370032223L;

    /**
     * Transient, so Java serialization leaves it out.
     */
    public transient int trackId;

    public TrackReferenceB(TrackIndex owner, int trackId) {
        super(owner, null);
        this.trackId = trackId;

        setRestoreNeeded(true);
    }

    public int getId() {
        return trackId;
    }

    public void restoreState() {
        setRestoreNeeded(false);
        TrackIndex owner = (TrackIndex) container;
        this.entry = owner.getEntry(trackId);
        this.st = owner.getOffset(trackId);
    }

    public void saveState() {
        setSaveNeeded(false);
        setDirty(false);
        ((TrackIndex)getOwner()).store(this, trackId);
        commit(true, true);
    }

}
