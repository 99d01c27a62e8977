/*
 * Callbacks receiving per-channel packet data and end-of-channel notices.
 */
package unnamed;

public interface FrameInfo {
    void onData(int channelId, byte[] s, byte[] pkt);

    void onChannelEnd(int channelId);

    /** Selects the plug-in's mode for a track: 0 or 1 after the track's cipher type. */
    void setKind(int kind);

    /** Hands the plug-in a track's key (from the SDP k= line) and salt. */
    void configure(int kind, byte[] key, byte[] salt);
}
