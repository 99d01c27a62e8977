/*
 * Base class for the audio tracks. A worker thread (run) decodes packets until one yields samples,
 * then hands this stream to the sink and clock and starts output. After that the sink pulls PCM
 * through write, which refills pcm from readFrame one frame at a time. readFrame keeps position
 * and mediaTime in track ticks, drops packets already played and pads gaps with silence. It also
 * applies the correction that setTimestamp derives from the clock as pendingAdjust. Subclasses
 * supply decodePacket, which fills pcm and sets pcmPos and pcmAvailable, and getBufferSize, the
 * length of a silent frame.
 */
package unnamed;

import java.io.IOException;

public abstract class AbstractMediaStream implements AudioOutput, Runnable,
        TrackHandler, RateListener {
    public RingBufferStream source;
    public AudioFormat format;
    public PayloadBox config;
    public StreamSyncManager clock;
    public int streamId;

    public Playable sink;
    /**
     * stop() writes this flag from another thread while the worker and readFrame loops read it, so
     * it is volatile.
     */
    public volatile boolean stopped;
    public boolean ended = false;
    public short[] pcm;
    /**
     * pcmPos is the read cursor in pcm and pcmAvailable the number of samples left after it. When
     * pcmAvailable reaches 0, write calls readFrame.
     */
    public int pcmPos;
    public int pcmAvailable;
    private boolean silenced;
    /**
     * rate is the frame length as a float. setRate derives frameTicks (the rounded value) and
     * tolerance (half of frameTicks) from it.
     */
    private float rate = 0.0F;
    public int frameTicks = 0;
    /**
     * position is the time where the next frame is expected to start. mediaTime is the start of
     * the current frame, and it is -1 until the first frame.
     */
    public long position = 0L;
    public long mediaTime = -1L;
    private int tolerance = 0;
    private boolean paused = false;
    
    private Thread worker;
    
    private long packetTime;
    private long seekBase;
    private final boolean timed;
    /**
     * drift is the correction applied so far, in ticks. setTimestamp subtracts it so that a
     * correction is not counted twice.
     */
    private float drift;
    /**
     * A positive pendingAdjust is a number of silent frames still to insert. A negative one is a
     * number of frames to skip.
     */
    private int pendingAdjust;
    /**
     * -1 means no target. Otherwise packets before this time are decoded and discarded by
     * readFrame.
     */
    private long pendingTarget = -1L;
    private boolean variableRate;

    public AbstractMediaStream(RingBufferStream source, PayloadBox config,
            StreamSyncManager clock, Playable sink) throws IOException {
        this.source = source;
        this.config = config;
        this.clock = clock;
        this.sink = sink;
        this.streamId = source.streamId;

        if (sink != null) {
            sink.setListener(this);
        }

        // Fixed at construction. It decides which branch setTimestamp uses.
        this.timed = clock.isChannelReady(this.streamId);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * If the channel was ready at construction and no rate other than 1 or 0 has been seen, the
     * time goes straight to the clock. Otherwise, when nothing is pending, the clock's offset is
     * turned into whole frames. For example, a correction of 230 at rate 23.2 gives pendingAdjust
     * 9 (230/23.2 = 9.9, truncated). Corrections below 60 in magnitude, or of 1000000 and above,
     * are ignored.
     */
    public void setTimestamp(long present) {
        if ((this.timed) && (!this.variableRate)) {
            this.clock.updateChannel(this.streamId, present, 60L);
        } else if (this.pendingAdjust == 0) {
            long offset = present + this.packetTime - (int) this.drift;
            long correction = this.clock.convertTime(offset, this.streamId);
            if ((correction < 1000000L) && (Math.abs(correction) >= 60L))
                this.pendingAdjust = (int) (correction / this.rate);
        }
    }

    public abstract int decodePacket(MediaSample fp);

    /**
     * Returns the number of samples now in pcm. It returns -1 when the source reports a negative
     * chunk count, has no packet to peek, the stream is stopped or an IOException occurs; write
     * then marks the stream ended.
     */
    private final int readFrame() {
        int result = -1;
        int nsamples = 0;
        int silent = 0;
        boolean ready = false;
        int bufLevel = 0;

        // A positive adjustment makes this call emit one silent frame without moving position. For
        // a negative adjustment, say -10 at rate 23.2, skipTo = 232, which is over 120, so
        // position jumps 232 ahead. A skip of 120 or less instead sets pendingTarget, and the loop
        // decodes and discards packets until that time.
        if (this.pendingAdjust != 0) {
            if (this.pendingAdjust > 0) {
                ready = true;
                silent = 1;
                this.pendingAdjust -= 1;
                this.drift += this.rate;
            } else {
                int skipTo = (int) (-this.pendingAdjust * this.rate);
                if (skipTo > 120L) {
                    this.position += skipTo;
                    this.mediaTime = (this.position - this.frameTicks);
                } else {
                    this.pendingTarget = (this.position + skipTo);
                }
                this.drift += this.pendingAdjust * this.rate;
                this.pendingAdjust = 0;
            }
        }

        try {
            while ((ready == false) && (!this.stopped)) {
                int n = this.source.chunkCount();
                if (n < 0) break;
                // With no chunk buffered, the loop sleeps 10 ms and polls again while the clock
                // puts position more than 50 ahead. Otherwise it produces a silent frame so that
                // time keeps advancing.
                if (n == 0) {
                    long current = clock.convertTime(this.position, source.streamId);
                    if (current > 50) {
                        try {
                            Thread.sleep(10L);
                        } catch (InterruptedException ignored) {}
                        continue;
                    }

                    bufLevel = 1;
                    break;
                } else {
                    MediaSample fp = this.source.peekPacket();
                    if (fp != null) {
                        // A packet starting at or before mediaTime plus half the tolerance is
                        // already covered. It is dropped, and the subclass is told through
                        // onDiscontinuity.
                        if (fp.startTime <= (this.mediaTime + tolerance / 2)) {
                            this.source.takePacket();
                            onDiscontinuity();
                        } else {
                            if (pendingTarget == -1L) {
                                ready = true;
                            } else if (fp.startTime >= (pendingTarget - tolerance / 2)) {
                                ready = true;
                                pendingTarget = -1L;
                            } else {
                                // Packets before pendingTarget still go through the decoder and
                                // move position forward. Their samples are not returned by this
                                // call.
                                fp = this.source.takePacket();
                                if (fp != null) {
                                    this.mediaTime = fp.startTime;
                                    this.position = (fp.startTime + this.frameTicks);
                                    nsamples = decodePacket(fp);
                                    silenced = false;
                                }
                            }
                        }
                    } else {
                        break;
                    }
                }
            }

            if ((ready != false) || (silent != 0) || (bufLevel != 0)) {
                // Inserted silence (silent) leaves position unchanged. Silence for an empty buffer
                // (bufLevel) advances position by one frame.
                if (silent != 0 || bufLevel != 0) {
                    result = fillSilence();
                    if (bufLevel != 0) {
                        this.mediaTime = this.position;
                        this.position += this.frameTicks;
                    }
                } else {
                    MediaSample fp = this.source.peekPacket();
                    if (fp != null) {
                        long startTime = fp.startTime;
                        // The next packet is decoded only if it starts no later than position plus
                        // tolerance. A decode with no samples, or a packet further ahead, yields
                        // one silent frame and advances position by frameTicks. A gap is therefore
                        // filled one frame per call until the packet is due.
                        if (startTime <= this.position + tolerance) {
                            nsamples = decodePacket(this.source.takePacket());
                            if (nsamples > 0) {
                                this.mediaTime = startTime;
                                this.position = (startTime + frameTicks);
                                result = nsamples;
                                silenced = false;
                            } else {
                                result = fillSilence();
                                mediaTime = position;
                                position += frameTicks;
                            }
                        } else {
                            onDiscontinuity();
                            result = fillSilence();
                            mediaTime = position;
                            position += frameTicks;
                        }
                    }
                }
            }
        } catch (IOException ignored) {}
        return result;
    }

    /**
     * Zeroes the first getBufferSize samples only when the previous frame was not silence; any
     * decode clears silenced. getBufferSize must not exceed pcm.length.
     */
    private final int fillSilence() {
        int nsamples = getBufferSize();

        if (!this.silenced) {
            for (int i = 0; i < nsamples; i++) this.pcm[i] = 0;
            this.silenced = true;
        }
        this.pcmPos = 0;
        this.pcmAvailable = nsamples;
        return nsamples;
    }

    public static final String simpleNameOf(Object obj) {
        Class cls = obj.getClass();
        String cname = cls.getName();
        // 46 is the character code of '.', so this keeps the text after the last dot of the
        // qualified class name.
        return cname
                .substring(cname.lastIndexOf(46) + 1);
    }

    public abstract int getBufferSize();

    public AudioFormat getFormat() {
        return this.format;
    }

    public void onDiscontinuity() {
    }

    /**
     * Copies up to need samples into dest starting at off and returns how many were copied. It
     * returns -1 once ended and nothing was copied. Example: with pcmAvailable 1024 and need 300,
     * 300 samples are copied, pcmPos becomes 300 and 724 remain for the next call.
     */
    public int write(short[] dest, int off, int need) throws IOException {
        if (this.ended) return -1;
        int o = off;
        while (need > 0) {
            if ((this.pcmAvailable == 0) && (readFrame() == -1)) {
                this.ended = true;
                break;
            }

            try {
                if (this.pcmAvailable <= need) {
                    System.arraycopy(this.pcm, this.pcmPos, dest, off,
                            this.pcmAvailable);
                    need -= this.pcmAvailable;
                    off += this.pcmAvailable;
                    this.pcmPos = 0;
                    this.pcmAvailable = 0;
                } else {
                    System.arraycopy(this.pcm, this.pcmPos, dest, off, need);
                    this.pcmPos += need;
                    this.pcmAvailable -= need;
                    off += need;
                    need = 0;
                }
            } catch (Exception e) {
            }
        }

        int written = off - o;

        if (this.ended && written == 0) return -1;
        else return written;
    }

    /**
     * Skips leading packets that decode to no samples and aborts if a decode returns -1. At the
     * first packet with samples, it sets position and mediaTime, gives this stream to the sink,
     * registers with the clock and starts the sink, rechecking stopped before each step.
     */
    public final void run() {
        try {
            MediaSample sample = null;
            int result = 0;

            for (; (sample = this.source.takePacket()) != null;) {
                this.packetTime = sample.startTime;
                result = decodePacket(sample);
                if (result == -1) throw new IOException();
                if (this.stopped) {
                    sample = null;
                    break;
                }
                if (result > 0) break;
            }
            if (sample != null) {
                this.position = (sample.startTime + this.frameTicks);
                this.mediaTime = sample.startTime;
                this.sink.handle(null, this);
                this.sink.resume();

                if (!this.stopped) {
                    this.clock.setChannelBuffer(this, this.source.streamId);
                    // The start is reported to the clock relative to seekBase, which setDelay
                    // sets.
                    this.clock.advanceChannel(sample.startTime - this.seekBase,
                            this.source.streamId);

                    if (!this.stopped) this.sink.start();
                }
            }
        } catch (Exception e) {}
        finally {
            // Cleared on every exit, so stop() sees whether a worker is still running.
            this.worker = null;
        }
    }

    public final void startWorker(String name) {
        this.worker = new Thread(this, name);
        this.worker.start();
        try {
            // Failure to raise the priority by one is ignored.
            this.worker.setPriority(this.worker.getPriority() + 1);
        } catch (Exception ignored) {}
    }

    /**
     * Example: rate 23.22 gives frameTicks 23 and tolerance 11.
     */
    public final void setRate(float rate) {
        this.rate = rate;
        this.frameTicks = Math.round(rate);
        this.tolerance = (this.frameTicks / 2);
    }

    public final boolean onRateChange(double newRate) {
        // Any rate other than 1 or 0 switches setTimestamp permanently to the frame-based
        // correction.
        if ((newRate != 1.0D) && (newRate != 0.0D)) {
            this.variableRate = true;
        }
        return true;
    }

    public void setDelay(long offs) {
        this.seekBase = offs;
    }

    /**
     * Closes the source, then sets stopped. If a worker is set, stop waits for it in 50 ms joins,
     * marking the clock channel active on each round, and finally stops the channel.
     */
    public final void stop() {
        try {
            this.source.close();
        } catch (Exception ignored) {}

        Thread worker = this.worker;
        this.stopped = true;
        if (worker != null) {
            while (worker.isAlive()) {
                this.clock.markChannelActive(this.streamId);
                try {
                    worker.join(50);
                } catch (InterruptedException ignored) {} 
            }
            this.clock.stopChannel(this.streamId);
        }
    }

    public void seek(Mapping track, int seekTime) {
        this.clock.applyToChannels(track, seekTime);
    }
}
