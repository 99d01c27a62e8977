/*
 * Ties a TrackIndex entry to a track id. Restore fetches the entry, while save rebuilds a
 * TrackList of every entry chained from firstOf through nextOf.
 */
package unnamed;

public class TrackReferenceF
    extends TrackBaseF
    implements TrackEntry {
    public static final long serialVersionUID = 6703238199538041591L;

    public transient int trackId;

    public TrackReferenceF(TrackIndex owner, int trackId) {
        super(owner, null);
        this.trackId = trackId;

        setRestoreNeeded(true);
        setSaveNeeded(true);
    }

    public int getId() {
        return trackId;
    }

    public void restoreState() {
        setRestoreNeeded(false);
        this.entry = ((TrackIndex) container).getEntry(trackId);
    }

    public void saveState() {
        // The container's lock state is saved and cleared before the list is built, then put back
        // afterwards.
        boolean lock = container.isLocked();
        container.setLocked(false);

        setSaveNeeded(false);
        TrackIndex owner = (TrackIndex) container;
        this.t = new TrackList(owner);
        // The walk ends when firstOf or nextOf gives -1, so a first value of -1 leaves the list
        // empty.
        for (int id = owner.firstOf(trackId); id != -1;
             id = owner.nextOf(id)) {
            TrackEntry entry = owner.entryAt(id);
            this.t.add(entry);
        }

        owner.setLocked(lock);
    }
}
