/*
 * Buffers incoming media packets and releases them to a BufferSink on a playout schedule. A
 * PacketSequencer thread fills the shared packetQueue from the first socket. A worker thread
 * running run() drains that queue under its lock about every 50 ms. Each packet is held until 500
 * ms after its media time falls due, judged from the earliest-arriving packet, and deliver() then
 * passes each sample on with a presentation time in milliseconds. An optional RtcpSession feeds
 * sender reports back through onFeedback, which either passes an end time to the sink or smooths
 * the clock offset used by computeDelay; drain does nothing until a sink is connected, and reset()
 * stops all threads.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Vector;

public class JitterBuffer implements Runnable, StreamSink, FeedbackListener {
	private int sampleCount = 0;

	private long clockRate;

	private int payloadType;

	private BufferSink listener;

	private PacketSequencer receiver;

	private RtcpSession rtcpSender;

	/**
	 * Shared with the PacketSequencer, which appends arriving packets; the worker removes them
	 * from the head.
	 */
	private Vector packetQueue;

	public boolean ready;

	private Thread worker;

	private volatile boolean stopped;

	/**
	 * -1 means no override; any other value stops onFeedback from estimating an offset.
	 */
	private int overrideIndex = -1;

	/**
	 * When not -1, used instead of the first timestamp as the zero point for presentation times.
	 */
	private long overrideTime = -1;

	private boolean baseSet = false;

	private long baseTime;

	/**
	 * Smallest wall-clock time minus media time seen, in ms, so the earliest-arriving packet
	 * anchors the playout timeline.
	 */
	private long minTime = Long.MAX_VALUE;

	private long targetTime;

	/**
	 * Target at which draining last stopped; packets older than it are discarded instead of
	 * delivered.
	 */
	private long maxTime = Long.MIN_VALUE;

	private boolean useTimestamp;

	/**
	 * 0 before any sender report, 1 after the first, 2 once estimate is seeded.
	 */
	private int estimateState;

	/**
	 * Offset estimate scaled by 16 for fixed-point averaging.
	 */
	private long estimate;

	private long offset;

	/**
	 * Set when one report jumped by more than 100 ms; the next report is then accepted whatever
	 * its value.
	 */
	private boolean jumping;

	private long lastEstimate;

	private TrackSource lastBuffer;

	/**
	 * Last value returned by extendTimestamp; its upper bits extend the next value.
	 */
	private long pending;

	public JitterBuffer(MediaDescription format, boolean hasSender,
			boolean useTimestamp) throws IOException {
		this.clockRate = format.clockRate;
		this.payloadType = format.getFormat();
		this.packetQueue = new Vector(100);
		this.useTimestamp = useTimestamp;
		if (hasSender) {
			this.rtcpSender = new RtcpSession(this);
		}
		// The RTCP session, if any, is created first so the sequencer can report reception
		// statistics to it; without a sender the sequencer gets null.
		this.receiver = new PacketSequencer(format, this.packetQueue,
				this.rtcpSender);
	}

	// Converts a media timestamp to milliseconds since the first timestamp,
	// corrected by the estimated clock offset.
	private long computeDelay(long time) {
		if (!this.baseSet) {
			this.baseSet = true;
			// The first converted timestamp fixes the zero point, unless setOverride supplied one.
			this.baseTime = ((this.overrideTime != -1) ? this.overrideTime
					: time);
			if (this.useTimestamp) {
				long delay = (1000 * (time - this.baseTime) / this.clockRate);
				this.listener.notifyStart(delay);
			}
		}
		// Example: clockRate 90000, baseTime 0, time 180000 and offset 20 give 2000 - 20 = 1980
		// ms.
		return (1000 * (time - this.baseTime) / this.clockRate - this.offset);
	}

	/**
	 * Aborts the sink first, then stops the receiving threads and waits, in 50 ms slices and
	 * ignoring interrupts, until the worker exits; the worker's finally block calls finish() on
	 * the sink.
	 */
	public void reset() {
		if (this.listener != null) {
			this.listener.abort();
		}

		this.receiver.stop();
		if (this.rtcpSender != null) {
			this.rtcpSender.stop();
		}
		this.stopped = true;
		Thread thread = this.worker;
		if (thread != null) {
			while (thread.isAlive()) {
				try {
					thread.join(50);
				} catch (InterruptedException ex) {
				}
			}
		}
	}

	// Handles a frame whose first queued packet is not marked: delivers the
	// frame when it is complete, otherwise drops it.
	private void trimQueue(PacketHeader frame) {
		long time = frame.timestamp;
		// Walks the packets after the first one while they share its timestamp; if neither a new
		// timestamp nor a marked packet appears, nothing is removed and the frame waits for more
		// packets.
		for (int i = 1; i < this.packetQueue.size(); i++) {
			PacketHeader next = (PacketHeader) this.packetQueue.elementAt(i);
			// A new timestamp before any marked packet means the frame's end was lost, so its i
			// packets are discarded.
			if (next.timestamp != time) {
				for (int j = 0; j < i; j++) {
					this.packetQueue.removeElementAt(0);
				}
				break;
			}
			if (next.isEncrypted()) {
				// Complete only if no sequence numbers are missing: first packet 10 and marked
				// packet 13 at index 3 delivers all four packets.
				if (next.sequence - frame.sequence == i) {
					int i2 = 0;
					while (i2 <= i) {
						PacketHeader nextInQueue = (PacketHeader) this.packetQueue
								.firstElement();
						this.packetQueue.removeElementAt(0);
						deliver(nextInQueue);
						i2++;
					}
					break;
				}

				// A frame with gaps is removed only when later packets follow it; if it ends the
				// queue, it stays for the next pass.
				if (this.packetQueue.size() > i + 1) {
					for (int i3 = 0; i3 <= i; i3++) {
						this.packetQueue.removeElementAt(0);
					}
				}
				break;
			}
		}
	}

	public void onFeedback(IndexEntryTable rtcpPacket) {
		if (this.listener != null) {
			// The report's timestamp minus the ms from baseTime to the media time it carries;
			// before the first delivery, baseTime is still 0.
			long reportTime = rtcpPacket.getTimestamp()
					- (1000 * (rtcpPacket.checksum - this.baseTime) / this.clockRate);
			if (this.useTimestamp) {
				if (this.baseSet) {
					this.listener.notifyEnd(reportTime);
				}
			} else if (this.overrideIndex == -1) {
				long time = this.listener.getClockTime(reportTime);
				// The first report is skipped; the second seeds the estimate.
				if (this.estimateState == 0) {
					this.estimateState++;
				} else {
					if (this.estimateState == 1) {
						this.estimate = (time * 16);
						this.estimateState++;
					} else if (this.jumping
							|| Math.abs(time - this.lastEstimate) <= 100) {
						this.jumping = false;
						// Blends a quarter of the new value into the x16 estimate: estimate 1600
						// (100 ms) and time 120 give 1200 + 480 = 1680, an offset of 105 ms.
						this.estimate = (this.estimate * 12 / 16 + 4 * time);
					} else {
						// A single jump of more than 100 ms is ignored; the following report is
						// blended in regardless.
						this.jumping = true;
					}
					this.lastEstimate = time;
					this.offset = (this.estimate / 16);
					// The offset applied to presentation times stays within plus or minus 1500 ms.
					if (Math.abs(this.offset) > 1500) {
						this.offset = ((this.offset < 0) ? -1500 : 1500);
					}
				}
			}
		}
	}

	public void run() {
		// With startTime 0, the first computed sleep is negative, so the first pass sleeps the 10
		// ms minimum.
		long startTime = 0;
		try {
			while (!this.stopped) {
				synchronized (this.packetQueue) {
					drain();
				}
				long endTime = System.currentTimeMillis();
				// Aim for one pass every 50 ms
				long initialDelay = (50 - (endTime - startTime));
				startTime = endTime;
				// Sleep at least 10 ms
				if (initialDelay < 10) {
					initialDelay = 10;
				}
				try {
					Thread.sleep(initialDelay);
				} catch (InterruptedException ex) {
				}
			}
		} catch (Exception ex) {
		} finally {
			// An exception also ends the loop; finish() is still sent and worker is cleared, which
			// ends the join loop in reset().
			if (this.listener != null) {
				this.listener.finish();
			}
			this.worker = null;
		}
	}

	private void deliver(PacketHeader frame) {
		// An IOException from the sink abandons the rest of this frame's samples without notice.
		try {
			TrackSource source = frame.handler;
			// Chains this frame's TrackSource to the previous one, passing the marked flag, before
			// its samples are read.
			source.link(this.lastBuffer, frame.isEncrypted());
			this.lastBuffer = source;
			for (int i = 0; i < source.getOffset(); i++) {
				SampleEntry sampleEntry = source.getSampleEntry(i);
				long sampleTime = sampleEntry.time;
				long sampleClockRate = sampleEntry.timescale;
				if (sampleClockRate > 0) {
					// Rescales to the media clock: sample time 40 at timescale 1000 with clockRate
					// 90000 gives 3600. A timescale of 0 or less leaves the value unchanged.
					sampleTime = (sampleTime * this.clockRate / sampleClockRate);
				}
				long presentationTime = computeDelay(frame.timestamp
						+ sampleTime);
				if (sampleEntry.hasExtra) {
					long extra = sampleEntry.extra;
					int extraBits = sampleEntry.extraSize;
					this.listener.writePacketAt(sampleEntry.data, 0,
							sampleEntry.length, presentationTime,
							frame.isEncrypted(), extendTimestamp(extra,
									extraBits));
				} else {
					this.listener.writePacket(sampleEntry.data, 0,
							sampleEntry.length, presentationTime,
							frame.isEncrypted());
				}
			}
		} catch (IOException ex) {
		}
	}

	private void drain() {
		if (this.listener == null) {
			return;
		}
		while (!this.packetQueue.isEmpty()) {
			PacketHeader next = (PacketHeader) this.packetQueue.firstElement();
			long mediaTime = next.timestamp;
			long now = System.currentTimeMillis();
			long computedMinTime = now - ((mediaTime * 1000) / this.clockRate);
			if (computedMinTime < this.minTime) {
				this.minTime = computedMinTime;
			}
			// Example with clockRate 90000: a first packet at media time 900000 (10 s) arriving at
			// wall time N sets minTime to N - 10000; the target reaches 900000 only at N + 500, so
			// the packet waits 500 ms.
			this.targetTime = (now - this.minTime - 500) * this.clockRate / 1000;
			if (mediaTime > this.targetTime) {
				this.maxTime = this.targetTime;
				break;
			}
			// An unmarked head starts a multi-packet frame, which trimQueue handles; the pass ends
			// either way.
			if (!next.isEncrypted()) {
				trimQueue(next);
				break;
			}
			this.packetQueue.removeElementAt(0);
			if (mediaTime >= this.maxTime) {
				deliver(next);
			}
		}
	}

	public void connect(BufferSink listener) {
		this.listener = listener;
		if (this.rtcpSender != null) {
			this.rtcpSender.listener = listener;
		}
	}

	public void setPacketLoss(boolean dropVideo, boolean dropAudio,
			int percentLoss) {
		if (this.receiver != null) {
			this.receiver.setPacketLoss(dropVideo, dropAudio, percentLoss);
		}
	}

	public void setOverride(int index, long time) {
		this.overrideIndex = index;
		this.overrideTime = time;
	}

	/**
	 * sockets[0] carries media. A second socket, when given, carries RTCP; without it the RTCP
	 * session is dropped, so start() will not run it.
	 */
	public void connect(UdpChannel[] sockets, InetAddress remoteAddress,
			int port1, int port2) throws SocketException {
		this.ready = true;
		this.receiver.connect(sockets[0], remoteAddress, port1);
		if (sockets.length > 1 && this.rtcpSender != null) {
			this.rtcpSender.connect(sockets[1], remoteAddress, port2);
		} else if (this.rtcpSender != null) {
			this.rtcpSender = null;
		}
	}

	public void setOffset(long offset) {
		this.receiver.baseTime = offset;
		if (this.rtcpSender != null) {
			this.rtcpSender.estimate = offset;
		}
	}

	/**
	 * stopped is cleared before the worker is created so its loop runs.
	 */
	public void start() {
		this.receiver.start();
		if (this.rtcpSender != null) {
			this.rtcpSender.start();
		}
		this.stopped = false;
		this.worker = new Thread(this);
		this.worker.start();
	}

	// Extends a timestamp of the given bit length with the upper bits of the
	// previous one, counting a wrap-around when it goes backwards.
	private long extendTimestamp(long timestamp, int length) {
		int shift = length;
		long timeMask = (1L << shift) - 1L;
		long lower = this.pending & timeMask;
		long upper = this.pending >>> shift;
		// A value below the previous lower bits counts as a wrap: with length 16, pending 0x1FFF0
		// and timestamp 0x0005, upper becomes 2 and the result is 0x20005.
		if (timestamp < lower) {
			upper++;
		}
		timestamp = timestamp | upper << shift;
		this.pending = timestamp;
		return timestamp;
	}
}
