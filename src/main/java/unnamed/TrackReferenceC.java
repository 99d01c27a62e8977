/*
 * Ties a TrackIndex entry to a track id. Restoring reads its entry, offset and length, plus the
 * next id's entry, from the owner.
 */
package unnamed;

public class TrackReferenceC
    extends TrackBaseC
    implements TrackEntry {
    public static final long serialVersionUID = 5705337172887990848L;

    public transient int trackId;

    public TrackReferenceC(TrackIndex owner, int trackId) {
        super(owner, null);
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
        // Both trackId and its successor are marked used during restore.
        owner.markUsed(trackId);
        this.of = owner.getOffset(trackId);
        this.l = owner.getLength(trackId);
        int next = owner.getNext(trackId);
        owner.markUsed(next);
        this.nextEntry = owner.getEntry(next);
    }

}
