/*
 * Ties one entry of a TrackIndex to a track id. On restore it loads that id's entry, offset and
 * length, plus details of the following two ids. On save it stores itself back under the id.
 */
package unnamed;

public class TrackReferenceA
    extends TrackBaseA
    implements TrackEntry {
    public static final long serialVersionUID = 4760180431078941638L;

    /**
     * Transient, so Java serialization skips it and a deserialized object holds 0 until the field
     * is set again.
     */
    public transient int trackId;

    public TrackReferenceA(TrackIndex owner, int trackId) {
        super(owner, null);
        this.trackId = trackId;

        // Both flags start set, so the first restore and the first save are both pending.
        setRestoreNeeded(true);
        setSaveNeeded(true);
    }


    public int getId() {
        return trackId;
    }


    public void restoreState() {
        setRestoreNeeded(false);
        TrackIndex trackIndex = (TrackIndex) container;
        this.entry = trackIndex.getEntry(trackId);
        this.of = trackIndex.getOffset(trackId);
        this.l = trackIndex.getLength(trackId);
        // Follows getNext twice, but only the immediate successor is marked used, not trackId or
        // the id after the successor.
        int next = trackIndex.getNext(trackId);
        trackIndex.markUsed(next);
        this.nextEntry = trackIndex.getEntry(next);
        this.nextOffset = trackIndex.getOffset(next);
        this.nextLength = trackIndex.getLength(next);
        int nextNext = trackIndex.getNext(next);
        this.nextNextEntry = trackIndex.getEntry(nextNext);
        this.nextNextOffset = trackIndex.getOffset(nextNext);
    }

    public void saveState() {
        setSaveNeeded(false);
        setDirty(false);
        ((TrackIndex) getOwner()).store(this, trackId);
        commit(true, true);
    }

}
