/*
 * Receives per-packet timing and reception counts for RTCP statistics.
 */
package unnamed;

public interface RtcpStatsListener {
	public void onTiming(long rtpTimestamp, long arrivalTime);

	public void onFrame(boolean encrypted, int firstSequence, int source,
			int packetCount, int sequence);
}
