/*
 * Reads packets from the media socket on its own thread, can drop some to simulate loss, and
 * places the rest in sequence order in the Vector shared with JitterBuffer. processPacket
 * classifies each packet by its 16-bit distance from the last accepted sequence number. Duplicates
 * are dropped, small forward gaps are appended, medium gaps clear and restart the queue, and
 * near-backward packets are inserted into place; anything else restarts probation. The probation
 * length is one, so the first packet is accepted at once. Each packet that passes the
 * late-timestamp check ends with an onFrame call to the statistics listener, when there is one.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

public class PacketSequencer extends SocketReader {

	private static boolean debug = false;

	private int clockRate;

	private int encType;

	private Vector packetQueue;

	/**
	 * Holds the packets of the probation period, whose length is one.
	 */
	private PacketHeader[] probationBuffer = new PacketHeader[1];

	/**
	 * Below 1 only before the first packet; it is never lowered again.
	 */
	private int probationCount;

	/**
	 * Sequence number of the last packet accepted in order; gapSince is measured from it.
	 */
	private int baseSeq;

	private TrackSource frameBuffer;

	private RtcpStatsListener statsListener;

	public long baseTime;

	/**
	 * Duration of the packet that ended probation, passed on in every onFrame call.
	 */
	private int lastTimestamp;

	private Random random;

	/**
	 * Simulated loss rate in percent; 0 disables dropping.
	 */
	private int lossPercent;

	private int droppedCount;

	private int totalCount;

	/**
	 * Timestamp of the last packet not rejected as late; started records that one exists.
	 */
	private long lastArrival;

	private boolean started;

	public PacketSequencer(MediaDescription format, Vector packetList, RtcpStatsListener statsListener) {
		super(16384, null);
		this.clockRate = format.clockRate;
		this.encType = format.getFormat();
		this.packetQueue = packetList;
		this.statsListener = statsListener;
		this.frameBuffer = TrackSource.createFrom(format);
	}

	/** Compares sequence numbers, allowing for wrap-around **/
	private int compareSeq(int seq1, int seq2) {
		if (seq1 == seq2) {
			return 0;
		}
		// Near the wrap, a number within 100 below 65536 counts as earlier than one below 100:
		// compareSeq(65500, 5) returns -1.
		if (seq1 >= 65436 && seq2 < 100) {
			return -1;
		}
		if (seq2 >= 65436 && seq1 < 100) {
			return 1;
		}
		if (seq1 < seq2) {
			return -1;
		}
		return 1;
	}

	// Simulated packet loss: drops a packet with the configured probability
	private boolean shouldDropPacket() {
		// Counts every packet, whether dropped or not.
		this.totalCount++;
		if (this.lossPercent == 0) {
			return false;
		}
		if (this.random == null) {
			this.random = new Random(System.currentTimeMillis());
		}
		// Drops when the percentage exceeds a random value bounded by 0 and 100.
		boolean shouldDrop = this.lossPercent > HexDump.nextBoundedInt(
				this.random, 0.0, 100.0);
		if (shouldDrop) {
			this.droppedCount++;
		}
		return shouldDrop;
	}

	public void onData(byte[] packet, int length) {
		if (shouldDropPacket()) {
			return;
		}
		processPacket(new PacketHeader(packet, length, this.frameBuffer));
	}

	/* Sets the simulated packet loss rate for video or audio streams. */
	public void setPacketLoss(boolean video, boolean audio,
			int percentLoss) {
		// Profile level 4 is treated as video and 5 as audio; other types keep their current rate.
		// A stream whose kind is not selected gets rate 0, and any change of rate restarts both
		// counters.
		if (RtpPayloadTypes.getProfileLevel(this.encType) == 4)// video type
		{
			if (!video) {
				percentLoss = 0;
			}
			if (this.lossPercent != percentLoss) {
				this.droppedCount = 0;
				this.totalCount = 0;
				System.out
						.println("Setting video packet loss to: "
								+ percentLoss + "%");
			}
			this.lossPercent = percentLoss;
		} else if (RtpPayloadTypes.getProfileLevel(this.encType) == 5)// audio type
		{
			if (!audio) {
				percentLoss = 0;
			}
			if (this.lossPercent != percentLoss) {
				this.droppedCount = 0;
				this.totalCount = 0;
				System.out
						.println("Setting audio packet loss to: "
								+ percentLoss + "%");
			}
			this.lossPercent = percentLoss;
		}
	}

	// //////////////////////////
	// Packet processing
	// //////////////////////////

	private void processPacket(PacketHeader packet) {
		boolean probationComplete = false; // used for RTCP statistics
		int baseSequence = 0; // used for RTCP statistics
		int packetCount = 0; // used for RTCP statistics

		// Wall time in media clock units; with clockRate 90000, 1 ms is 90 units.
		long clock = (long) (System.currentTimeMillis() * (this.clockRate / 1000.0)); // used
		// for
		// RTCP
		// statistics
		long timestamp = packet.timestamp;

		// A timestamp behind the last one by less than 100000 units is discarded without
		// statistics; a larger backward step is accepted.
		if (this.started && timestamp - this.lastArrival < 0
				&& this.lastArrival - timestamp < 100000) {

			return;
		}

		this.lastArrival = timestamp;
		this.started = true;

		if (debug) {
			System.out.println("EncType = " + this.encType
					+ ": Received packet " + packet.sequence
					+ " with time stamp " + packet.timestamp);
		}
		boolean flag = false;

		int seq = packet.sequence;
		// Distance ahead of baseSeq modulo 65536: baseSeq 65530 and seq 4 give 10.
		int gapSince = seq - this.baseSeq;
		if (gapSince < 0) {
			gapSince += 65536;
		}

		if (this.probationCount < 1) { // first packet, start the probation
										// period
			this.baseSeq = seq;
			flag = true;
		}

		if (flag) { // we are in the probation period, so lets see what to do
			if (1 != 0) {
				this.probationBuffer[this.probationCount++] = packet;
				if (debug) {
					System.out
							.println("  probation: count is now "
									+ this.probationCount + " out of " + 1);
				}
				// With a probation length of one, the first packet is queued immediately and
				// reported as the base sequence.
				if (this.probationCount == 1) { // probation complete, lets
												// insert all the packets
					probationComplete = true;
					packetCount++;
					baseSequence = this.probationBuffer[0].sequence;
					this.lastTimestamp = (int) this.probationBuffer[0].duration;
					for (int i = 0; i < 1; i++) {
						this.packetQueue
								.addElement(this.probationBuffer[i]);
					}
				}
			} else { // restart probation
				this.probationBuffer[0] = packet;
				this.probationCount = 1;
				if (debug) {
					System.out
							.println("  probation restart: count is now "
									+ this.probationCount + " out of " + 1);
				}
			}
		} else if (gapSince == 0) {
			if (debug) {
				System.out.println("  repeated latest packet: drop it");
			}
			// A repeat of the last accepted number is not queued, but it is still counted as
			// received.
			packetCount++;
		} else if (gapSince < 100) { // received next packet, but support some
										// gaps in the sequence
			if (debug) {
				if (gapSince == 1) {
					System.out.println("  received next packet: add it to end");
				} else {
					System.out
							.println("  skipped a number of packets within the history range: add it to end");
				}
			}
			if (this.statsListener != null) {
				this.statsListener.onTiming( timestamp, clock); // update
				// the RTCP
				// statistics
			}
			packetCount++;
			this.baseSeq = seq;
			// Gaps up to 99 are tolerated: the packet is appended and becomes the new reference.
			this.packetQueue.addElement(packet);
		} else if (gapSince < 3000) { // skipped some packets, recreate history
			if (debug) {
				System.out
						.println("  skipped more than history range: clear list and add it as the only one");
			}
			if (this.statsListener != null) {
				this.statsListener.onTiming( timestamp, clock); // update
				// the RTCP
				// statistics
			}
			packetCount++;
			this.baseSeq = seq;
			// For gaps from 100 to 2999, the queued packets are discarded and this packet starts a
			// new queue.
			this.packetQueue.removeAllElements();
			this.packetQueue.addElement(packet);
		} else if (gapSince >= 65436) // an earlier packet has arrived
										// out of order
		{
			if (debug) {
				System.out
						.println("  previously skipped: insert somewhere into list");
			}
			if (this.statsListener != null) {
				this.statsListener.onTiming(timestamp, clock);
			}
			packetCount++;
			// The locked scan, from the tail, inserts the packet between neighbours that bracket
			// it; it never inserts at the head, and a packet with no matching slot is not queued.
			synchronized (this.packetQueue) {
				for (int i = this.packetQueue.size() - 1; i > 0; i--) {
					PacketHeader next = (PacketHeader) this.packetQueue
							.elementAt(i);
					PacketHeader prev = (PacketHeader) this.packetQueue
							.elementAt(i - 1);
					if (compareSeq(seq, next.sequence) < 0
							&& compareSeq(seq, prev.sequence) > 0) {
						this.packetQueue.insertElementAt(packet, i);
						break;
					}
				}
			}
		} else { // skipped too many packets,
					// lets clear up the sequence and restart the probation
			if (debug) {
				System.out
						.println("  skipped too many: clear list and restart probation");
			}
			// Gaps from 3000 to 65435 clear the queue and keep this packet only as the probation
			// packet; it is not queued, and later packets are measured from it.
			this.baseSeq = seq;
			this.packetQueue.removeAllElements();
			this.probationCount = 1;
			this.probationBuffer[0] = packet;
		}
		if (debug) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("  sequence is now:");
			for (int y = 0; y < this.packetQueue.size(); y++) {
				buffer.append(" ");
				buffer.append(((PacketHeader) this.packetQueue.elementAt(y)).sequence);
			}
			buffer.append("\r\n");
			System.out.println(buffer.toString());
		}
		// packetCount is 1 for each counted packet, including an out-of-order one that found no
		// slot, and 0 for a packet that restarts probation.
		if (this.statsListener != null) {
			this.statsListener.onFrame(probationComplete, baseSequence,
					this.lastTimestamp, packetCount, this.baseSeq);
		}
	}

}
