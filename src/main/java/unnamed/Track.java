/*
 * A named track that exposes its channel count, its index and a parent track, so tracks can be
 * linked in a chain.
 */
package unnamed;

public interface Track extends Nameable {
    public short getChannelCountValue();

    public Track getParentTrack();

    public short getTrackIndex();
}
