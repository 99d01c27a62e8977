package unnamed;

public class ReceptionStats {
		
	//sequence number management.
	private int baseSequence;
	private int highestSeq = 0;
	
	private int wrapCount = 0;
	private int firstSeq = 0;
	
	private int minimumSeq = 65535;
	private int maxDropout = 2;
	
	//Packet Management
	private int receivedCount = 0;
	private int expectedPrior = 0;
	private int lastReceived = 0;
	
	// Jitter Management
	private long transit = 0;
	private double jitter = 0;
	
	private boolean firstPacket = true;
	
	// Loss fraction
	private int lostPrior = 0;
	private int fractionLost = 0;
	private int totalLost = 0;
	private int expectedCount = 0;
	
	// Signal when a report was received. We simply use the middle bits of an
	// NTP timestamp.
	private int ntpFraction = 0;
	private long lastSenderReportTime = 0;

	public synchronized void updateJitter(long rtpPacketTimestamp, long incomingPacketTimestamp) {
		// Update the transit time
		if (this.firstPacket) {
			this.firstPacket = false;
			this.transit = incomingPacketTimestamp - rtpPacketTimestamp;
		} else {
			long newTransit = incomingPacketTimestamp - rtpPacketTimestamp;
			long d = newTransit - this.transit;
			this.transit = newTransit;
			if (d < 0) d = -d; // d is the absolute change in transit time
			this.jitter += (1.0 / 16.0) * ((double) d - this.jitter);
		}
	}

	public synchronized void updateReceived(boolean encrypted, int firstSequence,
			int source, int sampleCount, int sequence) {
		if (encrypted) {
			reset(0);
			this.firstSeq = firstSequence;
			this.baseSequence = source;
		}

		// Increase received packets by the reported count
		this.receivedCount += sampleCount;
		
		// Check if we have wrapped around the sequence
		if (sequence < this.highestSeq) this.wrapCount++;
		this.highestSeq = sequence;
	}

	/** Constructs a RTCP report based on the last received RTP 
	 * packets since the previous report */
	public synchronized IndexTable buildReport(int sessionId) {
		// Compute expected and lost packets
		this.expectedCount = (this.wrapCount << 16) + this.highestSeq;
		int expected = this.expectedCount - this.firstSeq + 1;
		if (this.totalLost < 0x0FFFFFF) {
			this.totalLost = expected - this.receivedCount;
			if (this.totalLost > 0x0FFFFFF) { 
				this.totalLost = 0x0FFFFFF;
			}
		}
		
		// Compute the lost fraction
		int expectedInterval = expected - this.expectedPrior;
		this.expectedPrior = expected;
		int receivedInterval = this.receivedCount - this.lastReceived;
		this.lastReceived = this.receivedCount;
		int lostInterval = expectedInterval - receivedInterval;
		if (expectedInterval == 0 || lostInterval <= 0) {
			this.fractionLost = 0;
		} else {
			this.fractionLost = ((lostInterval << 8) / expectedInterval);
		}
		
		// Compute the delay since the last sender report
		int dlsr = 0;
		if (this.lastSenderReportTime != 0) {
			dlsr = (int)((System.currentTimeMillis() - this.lastSenderReportTime) * 65.536);
		}
		
		return new IndexTable(sessionId, this.baseSequence, this.fractionLost, this.totalLost, this.expectedCount, (int)this.jitter, this.ntpFraction, dlsr);
	}

	private void reset(int sequence) {
		this.highestSeq = sequence;
		this.wrapCount = 0;
		this.firstSeq = sequence - 1;
		this.minimumSeq = 65535;

		this.receivedCount = 0;
		this.lastReceived = 0;
		this.expectedPrior = 0;
		this.lostPrior = 0;

		this.transit = 0;
		this.jitter = 0.0;
		this.firstPacket = true;
		
		this.fractionLost = 0;
		this.totalLost = 0;
		this.expectedCount = 0;
		
		this.ntpFraction = 0;
		this.lastSenderReportTime = 0;
	}

	public synchronized void setSenderReport(long ntpTimestamp) {
		this.ntpFraction = TimeUtil.toShortFormat(ntpTimestamp);
		this.lastSenderReportTime = System.currentTimeMillis();
	}

}
