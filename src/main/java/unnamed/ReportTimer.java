/*
 * Runs on its own thread and, while RTCP is enabled in RtspRtpDmifService, makes its RtcpSession
 * send a reception report and a buffer report once per interval; stop() ends the loop after the
 * current sleep.
 */
package unnamed;

/**
 * <p>Sends a report with a specified interval</p>
 *
 */
public class ReportTimer implements Runnable {

    private volatile boolean stopped;
    private int intervalMs;
    private RtcpSession target;

    public ReportTimer(RtcpSession target, int intervalMs) {
        this.target = target;
        this.intervalMs = intervalMs;
    }

    public void run() {
        long start = System.currentTimeMillis();
        while (!this.stopped) {
        	// The interval is reread every pass, so the constructor value is replaced before first
        	// use.
        	this.intervalMs = RtspRtpDmifService.getBufferMillis();
			if (RtspRtpDmifService.isRtcpEnabled()) {
				this.target.sendReport();
				this.target.sendBufferReport();
			}
            long end = System.currentTimeMillis();
            long duration = end - start;
            // Sending time is subtracted: with an interval of 1000 ms and 30 ms spent sending, it
            // sleeps 970 ms.
            long waitTime = this.intervalMs - duration;
            if (waitTime <= 0) waitTime = 1; //wait at least 1 ms
            try {
                Thread.sleep(waitTime);
            } catch (InterruptedException ex) {
            }
            start = System.currentTimeMillis();            
        }
    }

    public void start() {
        this.stopped = false;
        new Thread(this).start();
    }

    public void stop() {
        this.stopped = true;
    }

	
}
