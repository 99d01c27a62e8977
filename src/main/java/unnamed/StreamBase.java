/*
 * Runs a decode loop on its own thread. run polls the input ring buffer and sleeps delayMillis
 * while it is empty. For each packet it calls the subclass decodeUnit, resumes the filter,
 * advances the output channel to the sample's start time and starts the filter. startWorker must
 * be called to launch the thread. stop closes the input, sets stopRequested, joins the thread in
 * 50 ms steps until it exits, and then stops the output channel.
 */
package unnamed;

public abstract class StreamBase 
    extends DecoderBase
    implements Runnable {
    
    // fields
    public long delayMillis = 0x32L; // 50
    private boolean running = true;
    private final RingBufferStream input2;
    private final StreamSyncManager output2;
    private final Playable filter2;
    private final int bufferSize2;
    /**
     * Volatile, so the worker sees a stop request made on another thread without locking.
     */
    public volatile boolean stopRequested;
    private int lateCount;
    private int onTimeCount;
    private Thread worker;
    
    // init
    public StreamBase(RingBufferStream input, StreamSyncManager output, Playable filter) {
        super(input, output, filter);
        this.input2 = input;
        this.output2 = output;
        this.filter2 = filter;
        // The input's streamId, used as the channel id in every output channel call.
        this.bufferSize2 = input.streamId;
    }
    
    // abstract
    public abstract void decodeUnit(MediaSample sample) throws Mp4Exception;
    
    public boolean isActive() {return true;}    
    
    public void run() {
        int counter = 1;
        
        try {
            long defaultDelay = 0L; 
            while (true) {             
                int count;
                // Zero chunks with no stop pending means sleep and poll again; a count of -1 ends
                // the loop like a stop request.
                if (((count = this.input2.chunkCount()) == 0) && !this.stopRequested) {                    
                    Thread.sleep(this.delayMillis);
                } else if (this.stopRequested || (count == -1)) {
                    break;
                } else {
                    MediaSample sample = this.input2.takePacket();
                    // Rechecked after takePacket, so a stop requested meanwhile skips decoding
                    // this sample.
                    if (this.stopRequested)
                        break;
                    try {                        
                        // An Mp4Exception from one sample is swallowed and the loop moves to the
                        // next sample. Other exceptions, including an interrupt during sleep, end
                        // the loop through the outer catch.
                        this.decodeUnit(sample);
                        if (this.isActive()) {
                            this.filter2.resume();
                            // The steps run in order: resume the filter, advance the channel, then
                            // start the filter. A stop arriving between the advance and the start
                            // skips the start.
                            this.output2.advanceChannel(sample.startTime, this.bufferSize2);
                            if (this.stopRequested)
                                break;
                            this.filter2.start();
                        }
                        
                        if (this.running) {
                            this.running = false;
                        }
                    } catch ( Mp4Exception e) {}
                    finally {
                        int done = 0;
                    }
                }
            }            
        } catch ( Exception e) {}
        
        finally {
            try {
                // The input is closed however the loop ended, and worker is cleared so a later
                // stop finds no thread to join.
                this.input2.close();
            } catch ( Exception e ) {}

            this.worker = null;                                
        }                        

        if (this.lateCount <= 0) {
        }
        if (0 != 0) {
            System.out.println(new StringBuffer(String.valueOf(this.hashCode())).append(" AUStreamDecoder: Late AUs now ").append(this.lateCount).append(", AUs on time ").append(this.onTimeCount).append(" (").append((this.onTimeCount * 100) / (this.lateCount + this.onTimeCount)).append("%)").toString());
        }        
    }

    public final void startWorker(String name) {
        this.stopRequested = false;
        // The thread is named only when a name is given.
        this.worker = (name == null) ? new Thread(this) : new Thread(this, name);
        this.worker.start();
    }

    public void stop() {        
        try {
            this.input2.close();
        } catch ( Exception e ) {}
        
        // worker is read before the flag is raised, because the worker thread sets it to null as
        // it exits.
        Thread thread = this.worker;
        this.stopRequested = true;
        if (thread != null) {
            boolean interrupted = false;
            while ( thread.isAlive() ) {
                // While the worker is still alive, the channel is marked active again every 50 ms.
                this.output2.markChannelActive(this.bufferSize2);
                try {
                    thread.join(0x32L);
                } catch ( InterruptedException e ) {
                    // An interrupt during join is remembered and restored after waiting, so stop
                    // still waits for the thread to end.
                    interrupted = true;
                }
            }
            // Called only when a worker thread existed.
            this.output2.stopChannel(this.bufferSize2);
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }        
    }
}
