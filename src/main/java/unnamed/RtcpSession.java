/*
 * Handles the RTCP side of one stream. Its reader thread parses incoming packets and passes sender
 * reports (type 200) to ReceptionStats and to the FeedbackListener, while PacketSequencer feeds
 * timing and reception counts through the RtcpStatsListener methods. A ReportTimer thread
 * periodically sends a report built from those statistics, plus an APP packet describing the
 * sink's buffer.
 */
package unnamed;

import java.io.IOException;

public final class RtcpSession extends SocketReader implements
		RtcpStatsListener {

	private final FeedbackListener feedback;

	private static final int REPORT_INTERVAL = 1000;

	private final ReceptionStats estimator = new ReceptionStats();

	private final ReportTimer ticker;

	public BufferSink listener;

	private int sessionId;

	/**
	 * Set by the first onFrame call; no reports are sent before a packet has been counted.
	 */
	private boolean active;

	public long estimate;

	private int[] pbufValues = new int[1];

	public RtcpSession(FeedbackListener feedback) {
		super(1024, null);
		this.feedback = feedback;
		this.ticker = new ReportTimer(this, REPORT_INTERVAL);
	}

	public void onData(byte[] data, int length) {
		try {
			// Packets that fail to parse are ignored, whether parse returns null or throws.
			RecordTable packet = RecordTable.parse(data, 0, length);
			if (packet != null) {
				switch (packet.type) {
				case 200: // sender report
					this.estimator.setSenderReport(((IndexEntryTable) packet)
							.timestamp);
					this.feedback.onFeedback((IndexEntryTable) packet);
					break;
				default:
					break;
				}
			}
		} catch (IOException ex) {
		}
	}

	public void onTiming(long rtpTimestamp, long arrivalTime) {
		this.estimator.updateJitter(rtpTimestamp, arrivalTime);
	}

	public void onFrame(boolean encrypted, int firstSequence,
			int source, int packetCount, int sequence) {
		this.active = true;
		this.estimator.updateReceived(encrypted, firstSequence, source,
				packetCount, sequence);
	}

	// Reports buffer capacity and free space in KB, packed into one int.
	public void sendBufferReport() {
		if (this.active && this.listener != null) {
			int capacityInKb = this.listener.getCapacity() / 1024;
			int freeInKb = this.listener.getFreeSpace() / 1024;
			// Capacity goes in the upper 16 bits and free space in the lower: 512 KB capacity and
			// 100 KB free pack to 512 << 16 | 100.
			this.pbufValues[0] = capacityInKb << 16 | freeInKb;
			sendPacket(new AppPacket(this.sessionId, "PBUF", this.pbufValues));
		}
	}

	public void sendReport() {
		if (this.active) {

			RecordTable packet = this.estimator.buildReport(this.sessionId);
			sendPacket(packet);
		}
	}

	public synchronized void start() {
		// A random value across the 32-bit range identifies this session in outgoing reports.
		this.sessionId = (int) (long) (Math.random() * 4.294967296E09);
		super.start();
		this.ticker.start();
	}

	public void stop() {
		super.stop();
		this.ticker.stop();
	}
}
