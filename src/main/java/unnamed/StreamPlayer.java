package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class StreamPlayer extends Panel implements PlayerControl,
		PlayerInfo,
		SizeListener,
		LinkListener, Runnable,
		ComponentListener {

	static {
		// failures during static setup are ignored
		try {
			ProviderLoader.initialize();
		} catch (Throwable e) {
		}
		try {
			Bootstrap.init();
		} catch (Throwable e) {
		}
		try {
			Settings.apply(Settings.getDefault());
		} catch (Throwable e) {
		}
	}

	public static void pushPosition(StreamPlayer player, long position) {
		player.notifyPosition(position);
	}

	public static void pushRate(StreamPlayer player, float rate) {
		player.notifyRate(rate);
	}

	public static void pushStatus(StreamPlayer player, String status) {
		player.notifyStatus(status);
	}

	private InitialObjectDescriptor buffer; 	// buffer built from the initial object descriptor

	/** This is the list of listeners */
	public final Vector listeners = new Vector();

	/** The player state. */
	private int state;
	
	private String	mediaUrl = "";
	
	/** The session factory */
	private SessionFactory config;

	/** Media source and clock. */
	private EngineContext clock;

	/** The media renderer. */
	private MediaRenderer renderer;
	
	/** A session manager. */
	private DmifClient session;

	private StreamSyncManager timer;
	private BifsStreamHandler scheduler;
	private DefaultTrackManager playbackControl;

	private int videoWidth = -1;
	private int videoHeight = -1;

	private boolean autoResize = true;

	private boolean displayEnabled = true;

	private int preferredWidth;

	private int preferredHeight;

	private static StreamPlayer currentPlayer;
	
	private Thread worker;
	private volatile boolean stopRequested = false;
	private volatile int mode = 0;
	private volatile boolean suspended = false;

	private long resumePosition;	
	private PositionThread positionThread;
	
	/** Create a new player */
	public StreamPlayer() {
		initialize(new FileUtil());
	}

	
	private synchronized void notifyRate(float rate) {
		Enumeration iter = listeners.elements();
		while (iter.hasMoreElements()) {
			// notify the listener
			StateListener l = (StateListener) iter.nextElement();
			l.setFloat(rate);
		}
	}	

	private synchronized void notifyStatus(String status) {
		Enumeration iter = listeners.elements();
		while (iter.hasMoreElements()) {
			// notify the listener
			StateListener l = (StateListener) iter.nextElement();
			l.setStatus(status);
		}
	}
	
	/** Add a listener */
	public synchronized void addListener(StateListener l) {
		if (l != null && !listeners.contains(l)) {
			// add this listener if it doesn't exist in the list
			listeners.addElement(l);
		}
	}

	public boolean isActive() {
		boolean result = false;
		if (session != null) {
			if (session.isEncrypted())
				result = true;
		}
		return result;
	}

	public void onLink(ResourceField command) {
		Resource link = command.resource;
		if (link.useOd) {
			// local links are ignored
			return;
		}
		boolean html = false;
		String url = link.path;
		if (url != null) {
			String s = url.toLowerCase();
			if (s.startsWith("http://") || s.startsWith("https://")) {
				if (s.endsWith(".htm") || s.endsWith(".html")
						|| s.endsWith(".asp") || s.endsWith(".jsp")) {
					// web page
					html = true;
				} else {
					// no extension
					if (s.lastIndexOf(".") <= url.lastIndexOf("/"))
						html = true;
				}
			}
			new LinkOpenThread(this, url, html);
		}
	}
	
	
	public boolean isPlaying() {
		synchronized (this) {
			if (session == null)
				return false;
			else
				return session.isReady();
		}
	}

	
	private synchronized void notifyState(int state) {
		Enumeration iter = listeners.elements();
		while (iter.hasMoreElements()) {
			// notify the listener
			StateListener l = (StateListener) iter.nextElement();
			l.setInt(state);
		}
	}

	/**
	 * Close a movie and release its session.
	 */
	public synchronized void close() throws IOException {
		// trap multiple close()
		if (state == 0)
			return;

		// stop if playing or paused
		if (state == 2 || state == 3)
			stop();

		// dispose delivery layer
		buffer = null;
		session.close();
		session = null;

		currentPlayer = null;
		
		if (positionThread != null) {
			positionThread.stopThread();
		}

		// dispose current renderer
		renderer.shutdown();
		clock.reset();

		// wait briefly for the position thread to end
		try {
			positionThread.join(120);
		} catch (InterruptedException e) {
		}
		positionThread = null;
		
		resumePosition = 0;

		// reset
		videoWidth = -1;
		videoHeight = -1;

		setState(0);

		ProviderLoader.release();
		
		System.gc();
	}

	public synchronized void componentHidden(ComponentEvent e) {
	}

	public synchronized void componentMoved(ComponentEvent e) {
	}

	public synchronized void componentResized(ComponentEvent e) {
		Dimension size = getSize();
		notifyDisplaySize(size.width, size.height);
	}

	public synchronized void componentShown(ComponentEvent e) {
	}
	
	private synchronized void notifyRateChange(float rate) {
		Enumeration iter = listeners.elements();
		while (iter.hasMoreElements()) {
			// notify the listener
			StateListener l = (StateListener) iter.nextElement();
			l.setFloatValue(rate);
		}
	}

	public synchronized float getRate() {
		return renderer.getCurrentFps();
	}	

	public int getCapabilities() {
		int capabilities = 0;
		capabilities |= 1;	// stream scalability
		capabilities |= 2;	// stream seek
		return capabilities;
	}

	public Hashtable getMetadata() {

		if (playbackControl != null) {
			return playbackControl.getRegistryTable();
		}
		return null;
	}

	
	/** Retrieves the duration of this movie. */
	public synchronized long getDuration() {
		if (session == null)
			return 0;
		else
			return session.getBufferDuration();
	}

	public boolean isDisplayEnabled() {
		return displayEnabled;
	}

	/** Retrieves the mute attribute. */
	public synchronized boolean isMuted() {
		return PlaybackControl.isGloballyEnabled();
	}

	public synchronized Dimension getVideoSize() {
		return new Dimension(videoWidth, videoHeight);
	}

	public synchronized Dimension getPreferredSize() {
		// returns the preferred size
		if (preferredWidth != 0) {
			// return cached dimensions
			return new Dimension(preferredWidth, preferredHeight);
		} else
			return super.getPreferredSize();
	}

	public Component asComponent() {
		return this;
	}
	
	public SceneManager getCurrentFrame() {
		// return the active renderer
		return (SceneManager) getActiveRenderer();
	}	

	public synchronized Dimension getSize() {
		return super.getSize();
	}


	public static SceneAccess getActiveRenderer() {
		if (currentPlayer == null) {
			return null;
		} else {
			return currentPlayer.renderer.getRenderer();
		}
	}	

	/** Retrieves the current state of this player */
	public synchronized int getState() {
		return state;
	}
	

	/**
	 * Retrieves the current time in this player in units of milliseconds.
	 */
	public synchronized long getPosition() {
		// the resume position takes priority
		if (resumePosition != 0)
			return resumePosition;
		// retrieve current media time
		return clock.getTime();
	}

	/** Opens and plays a MPEG-4 clip */
	public synchronized void openAndPlay(String url) {
		// close current resource
		try {
			reset();
			// try to open this movie
			openSession(url, 1);
			// start playing this movie anyway
			play();
		} catch (IOException ex) {
		}
	}	
	
	
	/** Return true if the player is prepared */
	public synchronized boolean isPrepared() {
		if (session == null)
			return false;
		else {
			return session.isLive();
		}
	}	
	
	private synchronized void initialize(FileUtil io) {
		// set up a component listener
		addComponentListener(this);

		// set background
		setBackground(Color.black);

		// init the session factory
		config = new SessionFactory(io);

		// init clock
		clock = new EngineContext();
		clock.initialize();

		// init a renderer
		renderer = new Player(clock);
		renderer.setListener(this);

		setLayout(new BorderLayout());
		add("Center", renderer.getCanvas());

		// reset state
		setState(0);
	}	
	
	
	public boolean canPause() {
		boolean result = true;
		if (session != null) {
			result = !session.isEncrypted();
		}
		return result;
	}	
	

	private synchronized void notifyMuted(boolean muted) {
		Enumeration iter = listeners.elements();
		while (iter.hasMoreElements()) {
			// notify the listener
			StateListener l = (StateListener) iter.nextElement();
			l.setMuted(muted);
		}
	}

	public void open(String url) throws IOException, IllegalStateException {
		openSession(url, 0);
	}

	/**
	 * Creates a new movie session.
	 * 
	 * @param url
	 *            the movie URL.
	 * @param flags
	 *            the movie options
	 */
	private synchronized void openSession(String url, int flags)
			throws IOException, IllegalStateException {
		if (url == null)
			throw new NullPointerException();

		// only a closed player can be opened
		if (state != 0)
			throw new IllegalStateException();

		// reset parameters
		videoWidth = -1;
		videoHeight = -1;

		// open a new delivery component
		session = config.createSession(url, flags);

		// connect the renderer
		renderer.start();

		// try to download the initial object descriptor
		try {
			// startup the new buffer
			byte iod[] = session.getIod();
			buffer = new InitialObjectDescriptor(iod, iod.length);
		} catch (Mp4FormatException ex) {
			// shutdown the renderer
			renderer.shutdown();

			// release the session
			DmifClient failed = session;
			session = null;
			failed.close();

			// pass IOException to caller
			throw new IOException(ex.toString());
		}

		if (startPosition > 0)
			try {
				session.setMaxBandwidth(startPosition);
			} catch (IOException ioEx) {
			}

		if (currentPlayer == null) {
		}

		// warn the user that multiple players do not mix
		if (false)
			System.out.println("Panic: multiple players cause conflict with MPEG-J");
		currentPlayer = this;
		
		// start position thread
		positionThread = new PositionThread();
		
		

		setState(1);

		// store the media url
		if (url != mediaUrl) {
			// warn about this change
			mediaUrl = url;
			notifyUrlChanged(url);
		}

		ProviderLoader.activate();
	}	
	
	/** Pauses the movie */
	public synchronized void pause() throws IOException, IllegalStateException {
		// trap multiple pause calls
		if (state == 3)
			return;

		// you can't pause while not playing
		if (state != 2)
			throw new IllegalStateException();

		if (!isPlaying())
			throw new IllegalStateException();

		renderer.requestRedraw();
		session.pause();
		clock.pause();
		setState(3);
	}	
	
	private synchronized void notifyEnded() {
		Enumeration iter = listeners.elements();
		while (iter.hasMoreElements()) {
			// notify the listener
			StateListener l = (StateListener) iter.nextElement();
			l.clear();
		}
	}

	private final boolean tick() {
		if (suspended) {
			// ignore requests when suspended
			return false;
		}
		return maybeRecover();
	}
	
	private synchronized void notifyDisplaySize(int width, int height) {
		Enumeration iter = listeners.elements();
		while (iter.hasMoreElements()) {
			// notify the listener
			StateListener l = (StateListener) iter.nextElement();
			l.setDisplaySize(width, height);
		}
	}

	private synchronized void notifyPosition(long position) {
		Enumeration iter = listeners.elements();
		while (iter.hasMoreElements()) {
			// notify the listener
			StateListener l = (StateListener) iter.nextElement();
			l.setPosition(position);
		}
	}

	private synchronized void notifyVideoSize(int width, int height) {
		Enumeration iter = listeners.elements();
		while (iter.hasMoreElements()) {
			// notify the listener
			StateListener l = (StateListener) iter.nextElement();
			l.setVideoSize(width, height);
		}
	}
	
	/** Removes a listener */
	public synchronized void removeListener(StateListener l) {
		// remove listener from array
		listeners.removeElement(l);
	}	
	
	public synchronized void resume() throws IOException, IllegalStateException {
		// trap multiple resume calls
		if (state == 2)
			return;

		// you can't resume while not paused
		if (state != 3)
			throw new IllegalStateException();

		// resume
		renderer.cancelRedraw();
		session.resume();
		clock.resume();
		setState(2);
	}

	public void run() {
		while (!stopRequested && worker == Thread.currentThread()) {
			// try playback
			final boolean callerSaysOK = tick();
			if (callerSaysOK == false) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException ex) {
				}
			}
		}
	}

	private synchronized void notifyDisplayChanged(boolean hidden) {
		Enumeration iter = listeners.elements();
		while (iter.hasMoreElements()) {
			// notify the listener
			StateListener l = (StateListener) iter.nextElement();
			l.setVideoVisible(hidden);
		}
	}	
	
	/**
	 * Performs a direct RTSP request to deliver additional information.
	 */
	public synchronized void sendRequest(String param) throws IOException {
		if (session != null) {
			session.sendParameter(param);
		}
	}
	
	
	
	public synchronized void setAutoResize(boolean b) {
		autoResize = b;
	}
	
	/** Modifies the playback state of this session. */
	public synchronized void setPlaybackState(boolean forwards, String scale)
			throws IOException {
		// inform the server
		if (session != null) {
			session.setConnectionState(forwards, scale);
		}

		// change the state
		if (!forwards) {
			pause();
		} else {
			resume();
		}
	}
	
	public void onSizeChanged(int width, int height) {
		// ignore requests when suspended
		if (!suspended) {
			applyVideoSize(width, height);
		}
	}
	
	public synchronized void setRate(float rate) {
		renderer.setFrameRate(rate);
		// warn about this change
		notifyRateChange(rate);
	}	
	
	
	private long startPosition;

	public synchronized void setStartPosition(long pos) throws IOException {
		// set new position
		this.startPosition = pos;
		if (session != null) {
			session.setMaxBandwidth(pos);
		}
	}
	
	public void onDisplayChanged(boolean isDisplayed) {
		// ignore requests when suspended
		if (!suspended) {
			applyDisplayEnabled(isDisplayed);
		}
	}	
	
	
	/** Modifies the mute attribute */
	public synchronized void setMuted(boolean muted) {
		PlaybackControl.setGlobalEnabled(muted);
		notifyMuted(muted);
	}
	
	public synchronized void configureStream(boolean enabled, boolean report,
			int bandwidth) throws IOException {
		if (session != null) {
			session.setPacketLoss(enabled, report, bandwidth);
		}
	}	
	
	
	/** Modifies the RTP/UDP reception strategy. */
	public synchronized void setMode(int value) {
		switch (value) {
		case 0:
			this.mode = value;
			// the worker is redundant
			stopWorker();
			break;
		case 1:
			this.mode = value;
			// start worker if necessary
			startWorker();
			break;
		case 2:
			this.mode = value;
			startWorker();
			break;
		default:
			throw new IllegalArgumentException();
		}
	}
	
	/** Tests if mode is a valid RTSP mode */
	public synchronized boolean isValidRtspMode(int mode) {
		if ((mode < 0) || (mode > 4))
			throw new IllegalArgumentException("Invalid RTSP mode " + mode);
		return DmifClient.enableWithRate(mode);
	}
	
	public synchronized void setStreamParameter(int parameter)
			throws IOException {
		if (session != null) {
			session.setReportRate(parameter);
		}
	}	
	
	
	/**
	 * Sets the visibility attribute.
	 */
	public synchronized void setVideoVisible(boolean b) {
		renderer.setSuspended(b);
		notifyDisplayChanged(b);
	}
	
	public synchronized void setSize(int w, int h) {
		if (w > 0 && h > 0) {
			preferredWidth = w;
			preferredHeight = h;
			super.setSize(w, h);
		}
	}	
	
	
	/** Shows or hides player controls */
	public synchronized void setControlsVisible(boolean b) {
		renderer.setSmoothing(b);
		notifyControlsChanged(b);
	}
	
	/** Modifies the current player state. */
	private synchronized void setState(int state) {
		// change the state
		this.state = state;
		PlaybackControl.dispatchCommand(this.state);
		// warn about this change
		notifyState(state);
	}
	
	private synchronized void notifyControlsChanged(boolean on) {
		Enumeration iter = listeners.elements();
		while (iter.hasMoreElements()) {
			// notify the listener
			StateListener l = (StateListener) iter.nextElement();
			l.setControlsVisible(on);
		}
	}	
	
	/** Plays the movie */
	public synchronized void play() throws IOException, IllegalStateException {
		// you can't play while not running
		if (state == 0) {
			notifyEnded();
			return;
		} else {
			if (state != 1)
				throw new IllegalStateException();
			}

		System.gc();

		clock.reset();
		// reset the resume position
		resumePosition = 0;

		// start the renderer
		renderer.start();

		// start a timer for the media session
		timer = new StreamSyncManager(clock);
		timer.timeScale = session.getTimeout() + 250;

		// start a stream track handler to do SL/Media Processing
		scheduler = new BifsStreamHandler(renderer.getSceneControl(), timer,
				this);

		session.setUseCache(true);

		playbackControl = new DefaultTrackManager(buffer, session, timer,
				scheduler);
		session.play();

		// correct state
		setState(2);

		// run local worker
		startWorker();
	}

	private synchronized void startWorker() {
		if (getState() == 0) {
			// nothing at all
			return;
		}
		if (getState() == 1) {
			// too early
			return;
		}
		if (isPrepared() && getDuration() > 0 && mode != 0
				&& worker == null) {
			// start worker
			stopRequested = false;
			worker = new Thread(this);
			worker.start();
		}
	}	
	
	/** Stops the movie */
	public synchronized void stop() throws IllegalStateException {
		// trap multiple stop calls
		if (state == 1)
			return;

		// you can't stop while closed
		if (state == 0)
			throw new IllegalStateException();

		// ignore size and display requests while stopping
		suspended = true;
		// stop video and audio
		try {
			// retrieve current position (must be done before the renderer goes
			// down)
			resumePosition = getPosition();

			stopWorker();

			try {
				session.teardown();
			} catch (Exception ex) {
			}

			playbackControl.close();

			renderer.pause();
			clock.stop();
		} catch (Exception ex) {
		}

		// pause all renderers
		renderer.pause();

		// no playbackControl manager to speak of
		playbackControl = null;
		scheduler = null;
		timer = null;
		clock.reset();

		setState(1);

		System.gc();

		suspended = false;
	}

	private synchronized void stopWorker() {
		// stop worker if necessary
		stopRequested = true;
		if (worker != null) {
			// force worker to stop
			while (worker.isAlive()) {
				try {
					wait(50);
				} catch (InterruptedException ex) {
				}
			}
			// discard this thread as soon as possible
			worker = null;
		}
	}	
	
	public synchronized boolean reset() {
		try {
			if (state == 3 || state == 2) {
				// stop playback first
				stop();
			}
			if (state == 1) {
				// then close the session
				close();
			}
			return true;
		} catch (IOException ex) {
			return false;
		}
	}	
	
	private synchronized void notifyUrlChanged(String url) {
		Enumeration iter = listeners.elements();
		while (iter.hasMoreElements()) {
			// notify the listener
			StateListener l = (StateListener) iter.nextElement();
			l.setName(url);
		}
	}

	private synchronized void notifyDisplayFlag(boolean on) {
		Enumeration iter = listeners.elements();
		while (iter.hasMoreElements()) {
			// notify the listener
			StateListener l = (StateListener) iter.nextElement();
			l.setDisplayEnabled(on);
		}
	}	
	
	private final synchronized boolean maybeRecover() {
		if (stopRequested) {
			// the worker is being stopped
			return false;
		}
		if (!isPrepared()) {
			// too early for recovery
			return false;
		}
		if (getState() == 0 || getState() == 1) {
			// too early to recover with this application
			return false;
		}
		long currentTime = getPosition();
		if (currentTime >= (getDuration() + 100)) {
			// handle worker auto stop
			if (mode != 0) {
				// auto-stop worker
				worker = null;
				// remember new position
				resumePosition = getDuration();
				// unload clip
				stop();
				if (mode == 2) {
					// restart playback
					try {
						play();
					} catch (Exception ex) {
					}
				}
			}
			// we're in, and we were out of range
			return true;
		}
		// no ranges have expired
		return false;
	}

	private final synchronized void applyVideoSize(int width, int height) {
		// cache values
		videoWidth = width;
		videoHeight = height;

		// warn the outside world
		notifyVideoSize(width, height);

		if (!autoResize) {
			// this feature is turned off
			return;
		}

		if (width < 0 || height < 0) {
			// cannot process invalid dimensions
			return;
		}

		// change current video size
		preferredWidth = width;
		preferredHeight = height;

		// resize owning window
		Container container = getParent();
		if (container instanceof Window) {
			Window window = (Window) container;
			window.hide();
			window.pack();
			window.pack();
			window.show();
			return;
		}

		// cannot resize container if this is null
		if (container != null) {

			// try to resize player
			if (preferredWidth > 0 && preferredHeight > 0) {
				// force resize operation
				setSize(preferredWidth, preferredHeight);
			}

			// force lay out on the parent container
			final Container superContainer = container;
			superContainer.validate();

			// adjust size on the first container
			final Container firstContainer = this;
			firstContainer.validate();
			return;
		}

	}

	private final synchronized void applyDisplayEnabled(boolean enabled) {
		// cache value
		displayEnabled = enabled;
		// warn the outside world
		notifyDisplayFlag(enabled);
	}

	/** Polls position and rate and forwards changes to the listeners. */
	private class PositionThread extends Thread {

		private final StreamPlayer player;

		public volatile boolean running;

		public long lastPosition;

		public float lastRate;

		PositionThread() {
			player = StreamPlayer.this;
			startThread();
		}

		private void startThread() {
			running = true;
			start();
		}

		public void stopThread() {
			running = false;
		}

		public void run() {
			try {
				while (running) {
					long position = player.getPosition();
					if (position != lastPosition) {
						lastPosition = position;
						StreamPlayer.pushPosition(player, position);
					}
					float rate = player.getRate();
					if (rate != this.lastRate) {
						this.lastRate = rate;
						StreamPlayer.pushRate(player, rate);
					}
					Thread.sleep(100);
				}
				StreamPlayer.pushPosition(player, 0L);
				StreamPlayer.pushRate(player, 0.0F);
				return;
			} catch (InterruptedException e) {
			}
		}
	}

}
