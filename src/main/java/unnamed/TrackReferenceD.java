/*
 * Ties a TrackIndex entry to a track id. Restoring copies the entry and its stored value from the
 * owner, and only restore starts pending.
 */
package unnamed;

public class TrackReferenceD
    extends TrackBaseD
    implements TrackEntry {
    public static final long serialVersionUID = -4643577954293565388L;

    public transient int trackId;

    public TrackReferenceD(TrackIndex owner, int trackId) {
        super(owner, null, null);
        this.trackId = trackId;
        setRestoreNeeded(true);
    }

    public int getId() {
        return trackId;
    }

    public void restoreState() {
        setRestoreNeeded(false);
        TrackIndex owner = (TrackIndex) getOwner();
        this.entry = owner.getEntry(trackId);
        this.value = owner.getValue(trackId);
    }

}
