/*
 * Callbacks receiving per-channel packet data and end-of-channel notices.
 */
package unnamed;

public interface FrameInfo {
    void onData(int channelId, byte[] s, byte[] pkt);

    void onChannelEnd(int channelId);
}
