/*
 * Ties a TrackIndex value to a track id. Restoring takes the value as state and sets a flag from
 * the id's successor.
 */
package unnamed;

public class TrackReferenceE
    extends TrackBaseE implements TrackEntry {
    public static final long serialVersionUID = 2310613872100393425L;

    public transient int trackId;

    public TrackReferenceE(TrackIndex owner, int trackId) {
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
        this.state = owner.getValue(trackId);
        // The flag is true only when getNext returns exactly 1; 0 or 2 give false.
        setFlag(owner.getNext(trackId) == 1);
    }

}
