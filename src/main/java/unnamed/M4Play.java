/*
 * An AWT frame that hosts an MPEG-4 player. The constructor loads PlayerSettings, creates the
 * player through MediaFactory, builds the menu bar and the location and display panels, and
 * restores the saved window layout. User input arrives through actionPerformed and the item
 * handlers, which compare the event source against the menu items held in fields and forward to
 * player operations. Optional menus are built from BPS.TXT, QOS.TXT and an ARMS configuration,
 * each into parallel vectors or arrays that the handlers later index. The recent-file list lives
 * both in the File menu, starting at index state, and in settings, and addRecentFile keeps the two
 * in step.
 *
 * Builds the main window of an AWT media player: a menu bar whose check items mirror and update
 * the saved settings, a location bar, and a swappable control panel at the bottom of the frame.
 * The frame registers itself as listener on almost every menu item, and separate handler methods
 * deal with frame rate, end-of-duration behaviour, log redirection, control bar visibility, scene
 * dumps and thread dumps. createMenuBar reads settings and bandwidthPlayer, so both must be set
 * before it runs. It may also replace System.out and System.err with file streams under the data
 * directory. quit stores the window geometry, saves the settings, closes those streams and ends
 * the process.
 *
 * Builds an AWT media-player window that routes menu, button and text-field events to a
 * PlayerControl for playback and to a PlayerInfo for stream, bandwidth and packet-loss settings.
 * Every open goes through loadMedia, which swaps the player component in for the placeholder
 * panel, applies the chosen playback rate, starts playback and enables the media menus, or reverts
 * all of that on failure. itemStateChanged dispatches checkbox-menu events by identity to
 * per-group handlers, and most groups behave as radio groups: every item is unchecked, then one is
 * checked. Persistent choices live in the shared PlayerSettings object. Standard output can be
 * redirected to a log file in the data directory or back to the console.
 *
 * A frame holding log streams and player state, with an inner panel that shows a centred image
 * and, when revealing, covers it with growing black shapes. setReveal resets progress and picks
 * the mode, run advances progress on its own thread, and paint draws the shape chosen by
 * transition.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class M4Play extends Frame implements StateListener, ActionListener, TextListener, ItemListener {

	/**
	 * Both log paths are static, so every instance shares the same two files under the data
	 * directory. Both log file names are built once, when the class is initialised, from the data
	 * directory prefix, followed directly by the file name, so that prefix must already end with
	 * a separator.
	 */
	private static final String outputLogPath = DataDirectory.getDataDirectory() + "M4PlayOut.txt";
	private static final String errorLogPath = DataDirectory.getDataDirectory() + "M4PlayErr.txt";

	private transient java.io.PrintStream outStream;
	/**
	 * File stream that System.err is redirected to. It is null while errors go to the console.
	 */
	private transient java.io.PrintStream errStream;
	
	/**
	 * Loaded once in the constructor; view toggles and addRecentFile change it, and addRecentFile
	 * writes it back with save(). Persisted preferences, read when the menus are built and
	 * written back by the handlers and by quit.
	 */
	private PlayerSettings settings;
	private static final String TAG = "M4Play";
	/**
	 * Together with needsRepack, decides whether onOptionChanged calls pack() after showing or
	 * hiding the control bar.
	 */
	private boolean inBrowser;
	/**
	 * Index of the first recent-file item in the File menu: set to 1 plus the number of fixed
	 * File items added before the recent-file entries. With Open, Open URL and Close this is 4.
	 */
	private int state;
	private java.lang. String currentFile; 
	private PlayerControl player;
	private PlayerInfo bandwidthPlayer; // same object as player
	/**
	 * Control panel currently added at "South". It is null until loadUrl gets a non-null result
	 * from ModeRegistry.create.
	 */
	private Panel2 content;
	/**
	 * When set, and the screen is at least 550 pixels wide, the constructor packs the frame
	 * instead of using the saved size; closeMedia sets it again. True while displayPanel, not
	 * the player component, occupies the frame, so the next successful load must remove it
	 * before adding the player.
	 */
	private boolean needsRepack;
	/**
	 * closeMedia removes the player component only when this is set, then clears it. True while
	 * the player component is in the frame's centre; loadMedia adds it only once.
	 */
	private boolean playerAttached;  
	private Container container;
	private Label locationLabel;
	private SizedTextField controlPanel;
	private Button openButton;
	private Vector menuItems = new Vector();
	/**
	 * Wraps the System.out that existed before any redirection, so output can go back to the
	 * console later.
	 */
	private transient PrintStream consoleStream;
	/**
	 * Wraps the original System.err. The console branch of onErrorLogChanged restores it.
	 */
	private transient PrintStream consoleStream2;
	/**
	 * Set after the first automatic resize for the current media and cleared by setName, so
	 * auto-resize runs at most once per file.
	 */
	private boolean dirty;
	private MenuBar menuBar = new MenuBar(); 
	private Menu fileMenu = new Menu("File");
	private MenuItem openItem = new MenuItem("Open...");
	private MenuItem openUrlItem = new MenuItem("Open URL...");
	private MenuItem closeItem = new MenuItem("Close");
	private MenuItem replayItem = new MenuItem("Replay");
	private MenuItem importItem = new MenuItem("Import MPEGlet...");
	private MenuItem exitItem = new MenuItem("Exit");
	private Menu viewMenu = new Menu("View");
	private CheckboxMenuItem sizeToContentItem = new CheckboxMenuItem("Size window to new content");
	private CheckboxMenuItem scaleContentItem = new CheckboxMenuItem("Scale content to window");
	private CheckboxMenuItem scalingSpeedItem = new CheckboxMenuItem("Scaling; speed (vs. quality)");
	private Menu windowSizeMenu = new Menu("Window size");
	private MenuItem size50Item = new MenuItem("50%");
	private MenuItem size100Item = new MenuItem("100%");
	private MenuItem size200Item = new MenuItem("200%");
	private MenuItem halfScaleItem = new MenuItem("x \u00bd");
	private MenuItem doubleScaleItem = new MenuItem("x 2");
	private CheckboxMenuItem locationBarItem = new CheckboxMenuItem("Location Bar");
	private CheckboxMenuItem controlBarItem = new CheckboxMenuItem("Control Bar");
	private Menu controlBarMenu = new Menu("Control Bar");
	/**
	 * Only filled by the per-mode branch in createMenuBar, which never runs, so this stays null.
	 */
	private CheckboxMenuItem[] controlBarItems;
	private Menu playMenu = new Menu("Play");
	private MenuItem playPauseItem = new MenuItem("Play/Pause");
	private MenuItem stopItem = new MenuItem("Stop");
	private Menu atDurationMenu = new Menu("At duration");
	private CheckboxMenuItem continueItem = new CheckboxMenuItem("Continue");
	private CheckboxMenuItem stopAtItem = new CheckboxMenuItem("Stop");
	private CheckboxMenuItem restartItem = new CheckboxMenuItem("Restart");
	private Menu frameRateMenu = new Menu("FrameRate");
	private CheckboxMenuItem autoFrameRateItem = new CheckboxMenuItem("Auto");
	// frameRateItems
	private CheckboxMenuItem frameRate30Item = new CheckboxMenuItem("30");
	private CheckboxMenuItem frameRate25Item = new CheckboxMenuItem("25");
	private CheckboxMenuItem frameRate20Item = new CheckboxMenuItem("20");
	private CheckboxMenuItem frameRate15Item = new CheckboxMenuItem("15");
	private CheckboxMenuItem frameRate10Item = new CheckboxMenuItem("10");
	private CheckboxMenuItem frameRate5Item = new CheckboxMenuItem("5");
	private CheckboxMenuItem frameRate1Item = new CheckboxMenuItem("1");
	private CheckboxMenuItem frameRateHalfItem = new CheckboxMenuItem("0.5");
	private CheckboxMenuItem muteItem = new CheckboxMenuItem("Mute");
	private Menu toolsMenu = new Menu("Tools");
	private Menu loggingMenu = new Menu("Logging");
	private Menu outputMenu = new Menu("Output");
	private CheckboxMenuItem newFileItem = new CheckboxMenuItem("New File");
	private CheckboxMenuItem appendItem = new CheckboxMenuItem("Append");
	private CheckboxMenuItem consoleItem = new CheckboxMenuItem("Console");
	private Menu errorsMenu = new Menu("Errors");
	private CheckboxMenuItem dumpNewFileItem = new CheckboxMenuItem("New File");
	private CheckboxMenuItem dumpAppendItem = new CheckboxMenuItem("Append");
	private CheckboxMenuItem dumpConsoleItem = new CheckboxMenuItem("Console");
	private Menu dumpSceneMenu = new Menu("Dump scene");
	private MenuItem asVrmlItem = new MenuItem("As VRML");
	private MenuItem asXmtItem = new MenuItem("As XMT-A");
	private MenuItem asXmlItem = new MenuItem("As XML");
	private MenuItem odBrowseItem = new MenuItem("OD Browse");
	private MenuItem threadStateItem = new MenuItem("Thread State");
	private Menu optionsMenu = new Menu("Options");
	private Menu rtspModeMenu = new Menu("RTSP/RTP Mode");
	private CheckboxMenuItem automaticItem = new CheckboxMenuItem("Automatic");
	private CheckboxMenuItem udpItem = new CheckboxMenuItem("UDP");
	private CheckboxMenuItem httpTunnelItem = new CheckboxMenuItem("HTTP Tunneling");
	private CheckboxMenuItem tcpInterleaveItem = new CheckboxMenuItem("TCP interleave");
	private CheckboxMenuItem tcpInterleaveUdpItem = new CheckboxMenuItem("TCP interleave and UDP"); 
	private Menu qosMenu = new Menu("QoS");
	/**
	 * qosNames, qosItems and qosValues are parallel: entry i holds a QOS.TXT label, its menu item
	 * and its command. actionPerformed looks up the command by index. qosNames is null until
	 * QOS.TXT has been read.
	 */
	private Vector qosNames;
	private Vector qosItems;
	private Vector qosValues;
	private String linedownLabel;
	private MenuItem linedownItem;
	private String linedownCommand;
	private String lineupLabel;
	private MenuItem lineupItem;
	private String lineupCommand;
	/**
	 * The default of 1000 is replaced by an RRrate entry in QOS.TXT. Passed to
	 * bandwidthPlayer.setStreamParameter on every load.
	 */
	private int bufferTime = 1000;
	private boolean videoAvailable;
	private boolean audioAvailable;
	/**
	 * Only percLoss[0] to percLoss[percCount - 1] are used, one ARMS item each; a value of 5 gives
	 * a "5%" item. percCount is the number of valid entries in percLoss, filled by
	 * loadArmsConfig.
	 */
	private int percCount;
	private int[] percLoss;
	/**
	 * lossVideo, audioEnabled and lossPercent are the ARMS state; updateArmsItems derives every
	 * ARMS checkbox from these three.
	 */
	private boolean lossVideo;
	private boolean audioEnabled;
	private int lossPercent;
	private Menu armsMenu;
	private CheckboxMenuItem videoOnlyItem;
	private CheckboxMenuItem audioOnlyItem;
	private CheckboxMenuItem videoAudioItem;
	private CheckboxMenuItem offItem;
	private CheckboxMenuItem[] percentItems;
	private Menu bpsMenu = new Menu("Bps");
	/**
	 * Parallel like the QoS vectors; index 0 is always "Not limited" with the value 0.
	 * bpsLabels, bpsItems and bpsValues are parallel: index i of each describes the same
	 * bandwidth choice, and bpsValues holds Long values.
	 */
	private Vector bpsLabels;
	private Vector bpsItems;
	private Vector bpsValues;
	private Menu helpMenu = new Menu("Help");
	private MenuItem contentsItem = new MenuItem("Contents");
	private MenuItem webPageItem = new MenuItem("Go to the Web page");
	private MenuItem aboutItem = new MenuItem("About...");
	private BackgroundPanel displayPanel = new BackgroundPanel();
	public String statusText = null;
	/**
	 * Starts on the Auto frame-rate item. Together with playbackRate, remembers the frame-rate
	 * choice so that loadMedia can reapply it to each new media.
	 */
	private CheckboxMenuItem selectedFrameRateItem = autoFrameRateItem;
	private float playbackRate = -1.0F;

public void setFloat(float f) {}

	public M4Play() {
		this.setBackground(Color.white);
		
		Image im = ImageProvider.getBlankImage(true);
		this.setIconImage(im);
		this.settings = PlayerSettings.load();

		player = MediaFactory.createDefault();
		
		// The cast requires the factory's object to implement PlayerInfo, otherwise a
		// ClassCastException ends construction.
		bandwidthPlayer = (PlayerInfo)player;
			
		// Replaces the MenuBar built by the field initializer.
		menuBar = createMenuBar();
		this.setLayout(new BorderLayout());
		this.container = this.createLocationPanel(); 
		this.add("North", this.container);
		boolean doPack = true;
		
		// Small screens get neither the reveal animation nor packing
		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		if (size.width < 550)
		{
			doPack = false;
		}
		displayPanel.setReveal(doPack);
		this.add("Center", displayPanel); // add the content-viewer

		this.needsRepack = true;
		
		this.setMuted(settings.muted);

		if (this.content == null) {
			this.loadUrl("Default"); // nothing loaded: load the default content
		}
		// loadUrl may still leave content null, so it is tested again before use.
		if (this.content != null) {
			this.content.setVisible(settings.autoStart);
		}
		this.setMenuBar(menuBar); // Finally attach the menuBar

		this.locationBarItem.setState(settings.debugMode);
		this.container.setVisible(settings.debugMode);
		this.controlBarItem.setState(settings.autoStart);
		updateTransportItems();
		player.setAutoResize(false);
		player.setVideoVisible(settings.enableVideo);
		player.setControlsVisible(settings.showSplash);
		player.addListener(this);
		this.setTitle("Example MPEG-4 Multimedia Player");
		// The saved position is always applied; a saved width of -1 means no size was stored.
		this.setLocation(settings.leftLevel, settings.rightLevel);
		if (settings.selectedDevice != -1) this.setSize(settings.selectedDevice, settings.windowWidth);
		
		// Packing overrides any saved size. The updater thread runs displayPanel as a Runnable and
		// is started only on this branch.
		if (this.needsRepack && doPack)
		{
			pack();
			pack();
			Thread updater = new Thread(displayPanel);
			updater.start();
			
		} 
		else if (settings.selectedDevice == -1){
			// no saved size: fit the window to small screens
			if (size.width <= 320)
			{
				setLocation(0, 24);
			}
			// For example, on a 320-pixel-wide screen the window goes to (0, 24) and is min(405,
			// 320) = 320 wide, keeping the saved height.
			setSize(Math.min(405, size.width), settings.windowWidth);
		}
		
		this.setVisible(true);
     	// The listener quits only when the closing event's source is this frame.
     	this.addWindowListener(new WindowAdapter() {
     		private final M4Play owner;
     		
	     	{
	     	    owner = M4Play.this;
	     	}
     	    public void windowClosing(WindowEvent e) {
         	    if (e.getSource() == owner) owner.quit();
     	    }
     	    });
     	
			// The evaluation check runs after the window is shown; when it returns true the dialog
			// is opened and quit() follows.
			if (Diagnostics.isHelpAvailable())
			{  
				showDialog("Evaluation period expired",
					"Your license evaluation period has expired",
					"Please contact us if you have further interest in this technology (a contact point can be found on our web site)"
				);
				
				quit();
			}
	}
	
	/**
	 * The message text is normalised before it reaches TextViewer, so the viewer receives only
	 * '\n' line breaks.
	 */
	public static void showMessage(String title,String message) {
		String eol = System.getProperty("line.separator");
		
		// convert platform line separators to '\n'
		if (!eol.equals("\n")) {
		    StringBuffer buf = new StringBuffer(message.length());
		    int s = 0;		    
		    int e;
		    // Each platform separator is replaced by '\n': with "\r\n", "a\r\nb" gives "a" + '\n'
		    // + "b". On platforms whose separator is already "\n" the message passes through
		    // unchanged.
		    while ((e=message.indexOf(eol,s)) != -1) {
				buf.append(message.substring(s,e)); // before eol
				buf.append('\n');
				s = e+eol.length();
		    }
		    buf.append(message.substring(s));
		    message = buf.toString();
		}
	     // The viewer is created and not kept, so nothing here refers to it again.
	     new TextViewer(title,message);
	}
	
	
	/**
	 * Any exception while creating or showing the dialog is caught and ignored, so nothing is
	 * shown in that case.
	 */
	public void showAboutDialog(java.awt.event.ActionEvent evt) {
		
		try {
			new PlayerAboutDialog(this,true).setVisible(true);
		}
		catch (java.lang.Exception e) {
			
		}
	}
	
	/**
	 * Returns the given frame's needsRepack flag as it stands.
	 */
	public static boolean isReady(M4Play m4) {
		return m4.needsRepack;
	}
	
	/**
	 * Dispatches by reference equality with the fixed menu items first. Anything unmatched falls
	 * to the dynamic items: recent files, then the line-down and line-up items, then the QoS
	 * entries.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == this.openItem) {
			this.openFileDialog(e);
		} else if (source == this.openUrlItem) {
			this.openUrlDialog(e);
		} else if (source == this.closeItem) {
			this.closeMedia(e);
		} else if (source == this.replayItem) {
			this.reloadViewer(e);
		} else if (source == this.exitItem) {
			this.onExit(e);
		} else if (source == this.playPauseItem) {
			this.controlPlayback(e);
		} else if (source == this.stopItem) {
			this.stopPlayback(e);
		} else if (source == this.size50Item || source == this.size100Item || source == this.size200Item || source == this.halfScaleItem || source == this.doubleScaleItem) {
			this.onWindowSize(e);
		} else if (source == this.asVrmlItem) {
				this.dumpVrml(e);
		} else if (source == this.asXmtItem) {
			this.dumpXmta(e);
		} else if (source == this.asXmlItem) {
			this.dumpXml(e);
		} else if (source == this.odBrowseItem) {
			this.showStreamInfo(e);
		} else if (source == this.threadStateItem) {
			this.dumpThreads(e);
		} else if (source == this.importItem) {
			this.importMpeglet(e);
		} else if (source == this.openButton) {
			this.loadTypedUrl(e);
		} else if (source == this.controlPanel) {
			this.loadTypedUrl(e);
		} else if (source == this.contentsItem) {
			this.showHelp(e);
		} else if (source == this.webPageItem) {
			this.openWebPage(e);
		} else 	if (source == this.aboutItem) {
	        this.showAboutDialog(e);
		} else {
			
		    // recent files
		    for (int i = this.state; i < this.state + settings.selectedIndex; i++)
		    {
		    	if (source == fileMenu.getItem(i))
		    	{
		    		this.loadFromMenu((MenuItem)source);
		    	}
		    }

		    // These fields stay null when QOS.TXT was not read, and a null never equals a real
		    // source.
		    if (source == this.linedownItem)
        		this.setConnectionState(false, this.linedownCommand);
		    else {
		    if (source == this.lineupItem)
				this.setConnectionState(true, this.lineupCommand);
		    else
		       if (qosNames != null) { // only set if QOS.TXT was loaded
			        // Index i in qosItems pairs with index i in qosValues, so the clicked item's
			        // command is the one applied.
			        for (int i = 0; i < this.qosNames.size(); i++)
			           if (source == this.qosItems.elementAt(i))
				       		 this.setQosParameter((String)this.qosValues.elementAt(i));
		       }
		    }
	    }
	}

	/**
	 * Does nothing when loadArmsConfig returns false, so the ARMS fields stay null;
	 * handleArmsChange and updateArmsItems rely on this method having built the menu.
	 */
	public void buildArmsMenu(MenuBar menuBar) {
		if (!this.loadArmsConfig()) {
			return;
		}
	 	// When video is available the video-only choice starts selected, otherwise audio-only; the
	 	// loss starts at 0 percent, so "off" is checked.
	 	this.lossVideo = this.videoAvailable;
	 	this.audioEnabled = !this.videoAvailable;
	 	this.lossPercent = 0;
		this.armsMenu = new Menu("ARMS");
		menuBar.add(this.armsMenu);
		this.videoOnlyItem = new CheckboxMenuItem("Video Only");
		this.videoOnlyItem.addItemListener(this);
		this.videoOnlyItem.setEnabled(this.videoAvailable);
		this.armsMenu.add(this.videoOnlyItem);
		this.audioOnlyItem = new CheckboxMenuItem("Audio Only");
		this.audioOnlyItem.addItemListener(this);
		this.audioOnlyItem.setEnabled(this.audioAvailable);
		this.armsMenu.add(this.audioOnlyItem);
		this.videoAudioItem = new CheckboxMenuItem("Video + Audio");
		this.videoAudioItem.setState(this.lossVideo && this.audioEnabled);
		this.videoAudioItem.addItemListener(this);
		this.videoAudioItem.setEnabled(this.videoAvailable && this.audioAvailable);
		this.armsMenu.add(this.videoAudioItem);
		this.armsMenu.addSeparator();
		this.offItem = new CheckboxMenuItem("off");
		this.offItem.addItemListener(this);
		this.armsMenu.add(this.offItem);

		// Each entry in percLoss becomes a checkbox labelled with its value and a percent sign.
		this.percentItems = new CheckboxMenuItem[this.percCount];
		for (int i = 0; i < this.percCount; i++) {
			this.percentItems[i] = new CheckboxMenuItem(this.percLoss[i]+"%");
			this.percentItems[i].addItemListener(this);
			this.armsMenu.add(this.percentItems[i]);
		}
		this.updateArmsItems();
	}

	/**
	 * Reads BPS.TXT from the working directory and builds a checkbox per bandwidth limit. When the
	 * file does not exist, no Bps menu is added.
	 */
	public void loadBpsMenu(MenuBar menuBar) {
		File bpsFile = new File("BPS.TXT");
		if (bpsFile.exists() == false) return;
		try {
			BufferedReader br = new BufferedReader(new FileReader(bpsFile));
			try {
				this.bpsLabels = new Vector();
				this.bpsItems = new Vector();
				this.bpsValues = new Vector();

				// Entry 0 is always present, so a file with no usable lines leaves one entry.
				this.bpsLabels.addElement("Not limited");
				this.bpsValues.addElement(new Long(0L));
				try {
					while (true) {
						String rdLine = br.readLine();
						if (rdLine == null) {
							break;
						}
						rdLine = rdLine.trim();
						if (rdLine.length() == 0) {
							continue;
						}
						// Blank lines and lines starting with '#' are skipped.
						if (rdLine.charAt(0) == '#') {
							 continue;
						}
						int kv = rdLine.indexOf(':');
						if (kv == -1 || rdLine.length() < kv + 1) {
							continue;
						}
						String key = rdLine.substring(0, kv);
						key = key.trim();
						String value = rdLine.substring(kv + 1);
						value = value.trim();
						// Lines are "key: value"; only the key Bps counts, in any letter case.
						if (!key.equalsIgnoreCase("Bps")) {
							continue;
						}
						// "64k" stands for 64000
						String processed = value;
						// "Bps: 128k" gives the label "128k" and "128000" to parse; a bare "k" is
						// not expanded and fails to parse.
						if (value.endsWith("k") && value.length() > 1) {
							processed = value.substring(0, value.length() - 1);
							processed = processed + "000";
						}
						long result;
						// A value that does not parse as a long is dropped, with no label added.
						try {
							result = Long.parseLong(processed);
						} catch (NumberFormatException ex) {
							continue;
						}
						this.bpsLabels.addElement(value);
						this.bpsValues.addElement(new Long(result));
					}
				}
				catch(IOException ex) {} // stop reading, keep what was read

				// Checkboxes are made only when at least one value was parsed, yet the menu is
				// added either way, so it may be empty. The first item, "Not limited", starts
				// checked.
				if (this.bpsLabels.size() > 1) {
					for (int i = 0; i < this.bpsLabels.size(); i++) {
						CheckboxMenuItem checkbox = new CheckboxMenuItem((String) this.bpsLabels.elementAt(i));
						if (i == 0) checkbox.setState(true);
						this.bpsItems.addElement(checkbox);
						checkbox.addItemListener(this);
						this.bpsMenu.add(checkbox);
					}
				}
				menuBar.add(this.bpsMenu);
			}
		    finally {
				// The reader is closed on every path; IOExceptions from opening or closing are
				// swallowed.
				br.close();
			}
		} catch (IOException ex) {}
	}

	/**
	 * Reads QOS.TXT from the working directory. RRrate sets bufferTime; Linedown, Lineup and Qos
	 * entries carry "label;command" values that become menu items. When the file does not exist,
	 * no QoS menu is added.
	 */
	public void loadQosMenu(MenuBar menuBar)
	{
		File qosFile = new File("QOS.TXT");
		if (qosFile.exists() == false) return;
		try {
			BufferedReader br = new BufferedReader(new FileReader(qosFile));
			try {
				this.qosNames = new Vector();
				this.qosItems = new Vector();
				this.qosValues = new Vector();
				try {
					while (true) {
						String rdLine = br.readLine();
						if (rdLine == null) {
							break;
						}
						rdLine = rdLine.trim();
						if (rdLine.length() == 0) {
							continue;
						}
						if (rdLine.charAt(0) == '#') {
							 continue;
						}
						int kv = rdLine.indexOf(':');
						if (kv == -1 || rdLine.length() < kv + 1) {
							continue;
						}
						String key = rdLine.substring(0, kv);
						key = key.trim();
						String value = rdLine.substring(kv + 1);
						value = value.trim();
						// An RRrate value that is not an integer is ignored, keeping the previous
						// bufferTime.
						if (key.equalsIgnoreCase("RRrate")) {
							try {
								this.bufferTime = Integer.parseInt(value);
							} catch (NumberFormatException ex) {
								continue;
							}
							continue;
						}
						// other entries read "label;command"
						int kvdesc = value.indexOf(';');
						if (kvdesc == -1 || value.length() < kvdesc + 1) {
							continue;
						}
						String label = value.substring(0, kvdesc);
						label = label.trim();
						String command = value.substring(kvdesc + 1);
						command = command.trim();
						// A later Linedown or Lineup line overwrites an earlier one; only Qos
						// lines accumulate.
						if (key.equalsIgnoreCase("Linedown")) {
							this.linedownLabel = label;
							this.linedownCommand = command;
							continue;
						}
						if (key.equalsIgnoreCase("Lineup")) {
							this.lineupLabel = label;
							this.lineupCommand = command;
							continue;
						}
						if (key.equalsIgnoreCase("Qos")) {
							this.qosNames.addElement(label);
							this.qosValues.addElement(command);
						}
					}
				}
				catch (IOException ex) {} // stop reading, keep what was read

				// The line-down and line-up items are created whether or not the file defined
				// them.
				this.linedownItem = new MenuItem(this.linedownLabel);
				this.linedownItem.addActionListener(this);
				this.qosMenu.add(this.linedownItem);
				this.lineupItem = new MenuItem(this.lineupLabel);
				this.lineupItem.addActionListener(this);
				this.qosMenu.add(this.lineupItem);
				// A separator and the Qos entries follow only when at least one Qos line was read.
				if (this.qosNames.size() > 0) {
					this.qosMenu.addSeparator();
					for (int i = 0; i < this.qosNames.size(); i++) {
						MenuItem menuItem = new MenuItem((String)this.qosNames.elementAt(i));
						this.qosItems.addElement(menuItem);
						menuItem.addActionListener(this);
						this.qosMenu.add(menuItem);
					}
				}
				menuBar.add(this.qosMenu);
			}
		    finally {
				 br.close();
			}
		} catch (IOException ex) {}
	}

	/**
	 * Keeps a most-recent-first list in the File menu, starting at index state, and mirrors it
	 * into settings.recentFiles before saving.
	 */
	private void addRecentFile(String name) {
		int i;
		// The first entry ever added inserts two separators around index state to set the list
		// apart.
		if (settings.selectedIndex == 0) {
			this.fileMenu.insertSeparator(this.state - 1);
			this.fileMenu.insertSeparator(this.state);
		}
		// A name already listed, compared without regard to case, is removed first, so adding it
		// again moves it to the top.
		for (i = this.state; i < this.state + settings.selectedIndex; i++) {
			if (this.fileMenu.getItem(i).getLabel().equalsIgnoreCase(name)) {
				this.fileMenu.remove(i);
				--settings.selectedIndex;
				break;
			}
		}
		// keep at most ten recent files
		if (settings.selectedIndex == 10) {
			// With ten entries and a new name, the last one at state + 9 is removed, leaving nine
			// before the insert. A repeated name was already removed, so nothing else is evicted.
			this.fileMenu.remove(this.state + settings.selectedIndex - 1);
			--settings.selectedIndex;
		}
		MenuItem newItem = new MenuItem(name);
		// New entries always go in at index state, the top of the list.
		this.fileMenu.insert(newItem, this.state);
		newItem.addActionListener(this);
		++settings.selectedIndex;
		// settings.recentFiles is rewritten from the menu order, index 0 being the newest.
		for (i = this.state; i < this.state + settings.selectedIndex; i++) {
			settings.recentFiles[i - this.state] = this.fileMenu.getItem(i).getLabel();
		}
		settings.save();
	}

	/**
	 * Wraps AboutDialog so that a heading and two lines can be shown with this frame as owner.
	 */
	private void showDialog(String heading, String l1,String l2)
	{
		new AboutDialog(this, heading, l1, l2);
	}
	
	/**
	 * Applies an ARMS choice only when a player exists and its state is not 0; otherwise the click
	 * changes nothing.
	 */
	public void handleArmsChange(ItemEvent e) {
		if (this.player != null) {
			if (this.player.getState() != 0) {
				CheckboxMenuItem source = (CheckboxMenuItem)e.getSource();
				if (source == this.videoOnlyItem) {
					this.setLossStreams(source, true, false);
				} else if (source == this.audioOnlyItem) {
					this.setLossStreams(source, false, true);
				} else if (source == this.videoAudioItem) {
					this.setLossStreams(source, true, true);
				} else if (source == this.offItem) {
					this.setPacketLoss(source, 0);
				} else {
					for(int i = 0; i < this.percCount; i++) {
						if (source == this.percentItems[i]) {
							this.setPacketLoss(source, this.percLoss[i]);
							break;
						}
					}
				}
			}
		}
		// Always resyncs, so a checkbox the user toggled while the player was in state 0 flips
		// back to the stored ARMS state.
		this.updateArmsItems();
	}

	/**
	 * Exactly one of the three stream items is checked when exactly one of lossVideo and
	 * audioEnabled is set or both are. "off" matches a loss of 0, and each percent item matches
	 * its own value.
	 */
	public void updateArmsItems() {
		this.videoOnlyItem.setState(this.lossVideo && !this.audioEnabled);
		this.audioOnlyItem.setState(!this.lossVideo && this.audioEnabled);
		this.videoAudioItem.setState(this.lossVideo && this.audioEnabled);
		this.offItem.setState(this.lossPercent == 0);
		for(int i = 0; i < this.percCount; i++) {
			this.percentItems[i].setState(this.lossPercent == this.percLoss[i]);
		}
	}

	/**
	 * Flips the stored setting whatever the event says, then pushes it back to the checkbox so the
	 * two agree.
	 */
	public void toggleSizeWindow(ItemEvent e) {
		settings.enableAudio = !settings.enableAudio;
		this.sizeToContentItem.setState(settings.enableAudio);
	}

	/**
	 * bandwidthPlayer is the player object itself, cast once in the constructor; an IOException is
	 * only printed.
	 */
	public void setMaxBandwidth(final long maxbps) {
		if (this.bandwidthPlayer != null) {
			try {
				this.bandwidthPlayer.setStartPosition(maxbps);
			} catch (IOException ioe) {
				System.out.println("Failed to setMaxBandwidth : " + ioe);
			}
		}
	}

	// Enables the play, stop, close and replay items for the given player state
	public void setInt(int state) {
		// With state 0 everything is disabled; state 1 enables play only; states 2 and 3 enable
		// play and stop. Any other value leaves close and replay enabled but play and stop
		// disabled.
		boolean allowPlay = false;
		boolean allowStop = false;
		boolean allowClose = true;
		boolean allowReplay = true;
		switch (state) {
			case 0: {
				allowPlay = false;
				allowStop = false;
				allowClose = false;
				allowReplay = false;
				break;
			}
			case 1: {
				allowPlay = true;
				allowStop = false;
				break;
			}
			// Empty on purpose, so state 2 falls through to the state 3 settings.
			case 2: {
			}
			case 3: {
				allowPlay = true;
				allowStop = true;
			}
		}
		this.playPauseItem.setEnabled(allowPlay);
		this.stopItem.setEnabled(allowStop);
		this.closeItem.setEnabled(allowClose);
		this.replayItem.setEnabled(allowReplay);
	}

	/**
	 * Stops, then closes the player and resets the title and items. Any exception is printed,
	 * which leaves whatever steps had already run in effect.
	 */
	public void closeMedia(ActionEvent e) {
		try {
			this.player.stop();
			this.player.close();
			this.setTitle("Example MPEG-4 Multimedia Player");
			this.closeItem.setEnabled(false);
			this.replayItem.setEnabled(false);
			// Only an attached player component is swapped back out for the placeholder display
			// panel.
			if (this.playerAttached) {
				this.remove(this.player.asComponent());
				this.windowSizeMenu.setEnabled(false);
				this.playerAttached = false;
				this.displayPanel.setReveal(false);
				// With BorderLayout, adding without a constraint places the panel in the centre,
				// where the player was; validate then re-lays the frame.
				this.add(this.displayPanel);
				this.needsRepack = true;
				this.validate();
			}
		} catch (Exception ex) {
			System.out.println(ex);
		}

	}

    // Returns the last rtsp:// URL in the file, cut at the following quote.
    private static String readRtspUrl(String fileName) throws IOException {
        // Stays null unless some line holds a match followed by a quote. A later matching line
        // overwrites an earlier one, so the last match in the file wins.
        String rtspUrl = null;
        BufferedReader reader =
                new BufferedReader(new FileReader(fileName));
        try {
            String s = reader.readLine();
            while (s != null) {
                int index = s.indexOf("rtsp://");
                if (index == -1) {
                    index = s.indexOf("RTSP://");
                } // end of if ()
                if (index != -1) {
                    s = s.substring(index);
                    index = s.indexOf("'");
                    if (index != -1) {
                        rtspUrl = s.substring(0, index);
                    } // end of if ()
                } // end of if ()
                s = reader.readLine();
            } // end of while ()
        } finally {
            // Closing in finally releases the file even if readLine throws.
            reader.close();
        } // end of try-finally
        // A file with no usable URL is reported as an IOException, the same as a read failure.
        if (rtspUrl == null) {
            throw new IOException("Invalid file " + fileName);
        } // end of if ()
        return rtspUrl;
    }

    public void setFloatValue(float speed) {
    }

    public void onFrameRateChanged(ItemEvent event) {
        // Auto passes -1.0F, which no listed rate uses. A source that is not one of these items
        // leaves the speed unchanged.
        CheckboxMenuItem source = (CheckboxMenuItem) event.getSource();
        if (source == autoFrameRateItem) {
            selectSpeed(source, -1.0F);
        } else if (source == frameRate30Item) {
            selectSpeed(source, 30.0F);
        } else if (source == frameRate25Item) {
            selectSpeed(source, 25.0F);
        } else if (source == frameRate20Item) {
            selectSpeed(source, 20.0F);
        } else if (source == frameRate15Item) {
            selectSpeed(source, 15.0F);
        } else if (source == frameRate10Item) {
            selectSpeed(source, 10.0F);
        } else if (source == frameRate5Item) {
            selectSpeed(source, 5.0F);
        } else if (source == frameRate1Item) {
            selectSpeed(source, 1.0F);
        } else if (source == frameRateHalfItem) {
            selectSpeed(source, 0.5F);
        } // end of if-else
    }

    private MenuBar createMenuBar() {
        // Reads settings for recent files, check states and log modes, and asks bandwidthPlayer
        // for capability bits. Both fields must be assigned before this is called.
        MenuBar menuBar = new MenuBar();

        openItem.setShortcut(new MenuShortcut('O', false));
        fileMenu.add(openItem);

        openUrlItem.setShortcut(new MenuShortcut('U', false));
        fileMenu.add(openUrlItem);

        fileMenu.add(closeItem);

        state = 1;
        state += fileMenu.getItemCount();

        // Recent entries share this frame as their ActionListener, so a click arrives with the
        // file name as the item label. Separators are added only when the list is non-empty.
        if (this.settings.selectedIndex > 0) {
            fileMenu.addSeparator();
            for (int i = 0; i < this.settings.selectedIndex; i++) {
                MenuItem item = new MenuItem(this.settings.recentFiles[i]);
                fileMenu.add(item);
                item.addActionListener(this);
            } // end of for ()
            fileMenu.addSeparator();
        } // end of if ()


        fileMenu.add(replayItem);
        fileMenu.addSeparator();
        fileMenu.add(exitItem);

        // Close, Replay and Import start disabled because nothing is loaded yet. Import is never
        // added to a menu here.
        closeItem.setEnabled(false);
        replayItem.setEnabled(false);
        importItem.setEnabled(false);

        openItem.addActionListener(this);
        openUrlItem.addActionListener(this);
        closeItem.addActionListener(this);
        replayItem.addActionListener(this);
        exitItem.addActionListener(this);

        menuBar.add(fileMenu);

        viewMenu.add(sizeToContentItem);
        viewMenu.add(scaleContentItem);
        viewMenu.add(scalingSpeedItem);
        viewMenu.add(windowSizeMenu);

        size50Item.setShortcut(new MenuShortcut('0', false));
        windowSizeMenu.add(size50Item);
        size100Item.setShortcut(new MenuShortcut('1', false));
        windowSizeMenu.add(size100Item);
        size200Item.setShortcut(new MenuShortcut('2', false));
        windowSizeMenu.add(size200Item);
        halfScaleItem.setShortcut(new MenuShortcut('p', false));
        windowSizeMenu.addSeparator();
        windowSizeMenu.add(halfScaleItem);
        doubleScaleItem.setShortcut(new MenuShortcut('q', false));
        windowSizeMenu.add(doubleScaleItem);

        viewMenu.addSeparator();
        viewMenu.add(locationBarItem);

        sizeToContentItem.setState(settings.enableAudio);
        scaleContentItem.setState(settings.enableVideo);
        scalingSpeedItem.setState(settings.showSplash);
        // The window size menu and its three percentage items start disabled. The half and double
        // scale items stay enabled.
        windowSizeMenu.setEnabled(false);
        size50Item.setEnabled(false);
        size100Item.setEnabled(false);
        size200Item.setEnabled(false);
        locationBarItem.setState(this.settings.debugMode);

        sizeToContentItem.addItemListener(this);
        scaleContentItem.addItemListener(this);
        scalingSpeedItem.addItemListener(this);
        size50Item.addActionListener(this);
        size100Item.addActionListener(this);
        size200Item.addActionListener(this);
        halfScaleItem.addActionListener(this);
        doubleScaleItem.addActionListener(this);
        locationBarItem.addItemListener(this);

        // Counting names still runs although only the else branch is reached. The single Control
        // Bar toggle appears only when at least one name exists.
        int controlBarCount = ModeRegistry.countNames(false);
        // The per-mode control bar menu is switched off; a single toggle is used.
        if (false) {
            this.controlBarItems = new CheckboxMenuItem[controlBarCount];
            String[] names = ModeRegistry.listNames(false);
            boolean modeFound = false;

            for (int i = 0; i < names.length; i++) {
                this.controlBarItems[i] = new CheckboxMenuItem(names[i]);
                this.controlBarItems[i].addItemListener(this);

                if (names[i].equalsIgnoreCase(this.settings.profileName)
                        && this.settings.autoStart) {
                    this.controlBarItems[i].setState(true);
                    modeFound = true;
                } // end of if ()

                this.controlBarMenu.add(this.controlBarItems[i]);
            } // end of for ()

            if (modeFound == false) {
                this.settings.profileName = ModeRegistry.getCurrentName();
                if (this.settings.autoStart == true) {
                    for (int i = 0; i < names.length; i++) {
                        if (names[i].equalsIgnoreCase(this.settings.profileName)) {
                            this.controlBarItems[i].setState(true);
                        } // end of if ()
                    } // end of for ()
                } // end of if ()
            } // end of if ()

            viewMenu.add(this.controlBarMenu);
        } else {
            if (controlBarCount > 0) {
                viewMenu.add(this.controlBarItem);
                this.controlBarItem.setState(this.settings.autoStart);
                this.controlBarItem.addItemListener(this);
            } // end of if ()
        } // end of else

        menuBar.add(viewMenu);

        playPauseItem.setShortcut(new MenuShortcut('P', false));
        this.playMenu.add(playPauseItem);
        stopItem.setShortcut(new MenuShortcut('S', false));
        this.playMenu.add(stopItem);
        this.playMenu.addSeparator();
        this.playMenu.add(atDurationMenu);
        this.playMenu.addSeparator();
        this.playMenu.add(frameRateMenu);
        this.playMenu.addSeparator();
        muteItem.setShortcut(new MenuShortcut('M', false));
        this.playMenu.add(muteItem);

        // Play/Pause and Stop start disabled until there is something to play.
        playPauseItem.setEnabled(false);
        stopItem.setEnabled(false);

        playPauseItem.addActionListener(this);
        stopItem.addActionListener(this);
        muteItem.addItemListener(this);

        /*
         * atDuration menu.
         */
        atDurationMenu.add(continueItem);
        atDurationMenu.add(stopAtItem);
        atDurationMenu.add(restartItem);

        continueItem.addItemListener(this);
        stopAtItem.addItemListener(this);
        restartItem.addItemListener(this);

        /*
         * frameRate menu.
         */
        frameRateMenu.add(autoFrameRateItem);
        frameRateMenu.addSeparator();
        frameRateMenu.add(frameRate30Item);
        frameRateMenu.add(frameRate25Item);
        frameRateMenu.add(frameRate20Item);
        frameRateMenu.add(frameRate15Item);
        frameRateMenu.add(frameRate10Item);
        frameRateMenu.add(frameRate5Item);
        frameRateMenu.add(frameRate1Item);
        frameRateMenu.add(frameRateHalfItem);

        // Auto is the only frame rate checked at start, and no saved rate is restored.
        autoFrameRateItem.setState(true);

        autoFrameRateItem.addItemListener(this);
        frameRate30Item.addItemListener(this);
        frameRate25Item.addItemListener(this);
        frameRate20Item.addItemListener(this);
        frameRate15Item.addItemListener(this);
        frameRate10Item.addItemListener(this);
        frameRate5Item.addItemListener(this);
        frameRate1Item.addItemListener(this);
        frameRateHalfItem.addItemListener(this);

        menuBar.add(playMenu);

        /*
         * Tools menu.
         */
        int capabilities = this.bandwidthPlayer.getCapabilities();
        boolean toolsBlank = true;

        // The wrappers are taken before System.setOut or System.setErr runs below, so they keep
        // the console streams for later restoring.
        this.consoleStream = new PrintStream(System.out);
        this.consoleStream2 = new PrintStream(System.err);
        try {
            // Mode 0 opens the log file truncated and mode 1 opens it for appending. Any other
            // value leaves output on the console. Each case checks exactly one of the three items.
            if (this.settings.audioRenderMode == 0) {
                this.errStream = new PrintStream(new FileOutputStream(errorLogPath));
                System.setErr(this.errStream);
                this.dumpNewFileItem.setState(true);
                this.dumpAppendItem.setState(false);
                this.dumpConsoleItem.setState(false);
            } else if (this.settings.audioRenderMode == 1) {
                this.errStream = new PrintStream(new FileOutputStream(errorLogPath, true));
                System.setErr(this.errStream);
                this.dumpNewFileItem.setState(false);
                this.dumpAppendItem.setState(true);
                this.dumpConsoleItem.setState(false);
            } else {
                this.dumpNewFileItem.setState(false);
                this.dumpAppendItem.setState(false);
                this.dumpConsoleItem.setState(true);
            } // end of if-else
        } catch (Exception e) {
            this.dumpNewFileItem.setState(false);
            this.dumpAppendItem.setState(false);
            this.dumpConsoleItem.setState(true);
            System.err.println(e);
        } // end of try-catch

        try {
            if (this.settings.videoRenderMode == 0) {
                this.outStream = new PrintStream(new FileOutputStream(outputLogPath));
                System.setOut(this.outStream);
                this.newFileItem.setState(true);
                this.appendItem.setState(false);
                this.consoleItem.setState(false);
            } else if (this.settings.videoRenderMode == 1) {
                this.outStream = new PrintStream(new FileOutputStream(outputLogPath, true));
                System.setOut(this.outStream);
                this.newFileItem.setState(false);
                this.appendItem.setState(true);
                this.consoleItem.setState(false);
            } else {
                this.newFileItem.setState(false);
                this.appendItem.setState(false);
                this.consoleItem.setState(true);
            } // end of if-else
        } catch (Exception e) {
            this.newFileItem.setState(false);
            this.appendItem.setState(false);
            this.consoleItem.setState(true);
            System.err.println(e);
        } // end of try-catch

        this.errorsMenu.add(this.dumpConsoleItem);
        this.errorsMenu.addSeparator();
        this.errorsMenu.add(this.dumpNewFileItem);
        this.errorsMenu.add(this.dumpAppendItem);

        this.outputMenu.add(this.consoleItem);
        this.outputMenu.addSeparator();
        this.outputMenu.add(this.newFileItem);
        this.outputMenu.add(this.appendItem);

        this.dumpNewFileItem.addItemListener(this);
        this.dumpAppendItem.addItemListener(this);
        this.dumpConsoleItem.addItemListener(this);

        this.newFileItem.addItemListener(this);
        this.appendItem.addItemListener(this);
        this.consoleItem.addItemListener(this);

        this.loggingMenu.add(this.outputMenu);
        this.loggingMenu.add(this.errorsMenu);

        this.toolsMenu.add(this.loggingMenu);


        // toolsBlank makes sure only one separator comes before the first of Dump scene and OD
        // Browse. For capabilities 3 the result is separator, Dump scene, OD Browse. Bit 4 always
        // adds its own separator before Thread State.
        if ((capabilities & 1) != 0) {
            if (toolsBlank) {
                this.toolsMenu.addSeparator();
                toolsBlank = false;
            } // end of if ()
            this.dumpSceneMenu.add(this.asVrmlItem);
            this.dumpSceneMenu.add(this.asXmtItem);
            this.dumpSceneMenu.add(this.asXmlItem);
            this.toolsMenu.add(this.dumpSceneMenu);
        } // end of if ()

        if ((capabilities & 2) != 0) {
            if (toolsBlank) {
                this.toolsMenu.addSeparator();
                toolsBlank = false;
            } // end of if ()
            this.toolsMenu.add(this.odBrowseItem);
        } // end of if ()
        if ((capabilities & 4) != 0) {
            this.toolsMenu.addSeparator();
            this.toolsMenu.add(this.threadStateItem);
        } // end of if ()

        this.toolsMenu.addSeparator();

        this.toolsMenu.add(this.optionsMenu);
        /*
         * rtspMode menu.
         */
        this.optionsMenu.add(this.rtspModeMenu);
        this.rtspModeMenu.add(this.automaticItem);
        this.rtspModeMenu.add(this.udpItem);
        this.rtspModeMenu.add(this.httpTunnelItem);
        this.rtspModeMenu.add(this.tcpInterleaveItem);
        this.rtspModeMenu.add(this.tcpInterleaveUdpItem);

        // Dump scene starts disabled as a whole while its three entries stay enabled, so the
        // submenu alone controls access. OD Browse also starts disabled.
        this.dumpSceneMenu.setEnabled(false);
        this.asVrmlItem.setEnabled(true);
        this.asXmtItem.setEnabled(true);
        this.asXmlItem.setEnabled(true);
        this.odBrowseItem.setEnabled(false);

        // Runs after the five RTSP items have been added, so it can act on them using the saved
        // transport mode.
        setTransport(this.settings.logLevel);

        this.asVrmlItem.addActionListener(this);
        this.asXmtItem.addActionListener(this);
        this.asXmlItem.addActionListener(this);
        this.odBrowseItem.addActionListener(this);
        this.threadStateItem.addActionListener(this);

        this.automaticItem.addItemListener(this);
        this.udpItem.addItemListener(this);
        this.httpTunnelItem.addItemListener(this);
        this.tcpInterleaveItem.addItemListener(this);
        this.tcpInterleaveUdpItem.addItemListener(this);

        menuBar.add(this.toolsMenu);

        // The QoS, Arms and Bps menus are added between Tools and Help in this order, which fixes
        // their position on the bar.
        loadQosMenu(menuBar);

        buildArmsMenu(menuBar);

        loadBpsMenu(menuBar);

        helpMenu.add(contentsItem);
        helpMenu.add(webPageItem);
        helpMenu.add(aboutItem);

        contentsItem.addActionListener(this);
        webPageItem.addActionListener(this);
        aboutItem.addActionListener(this);

        menuBar.add(helpMenu);

        return menuBar;
    }


    private Panel createLocationPanel() {
        Panel p = new Panel(new BorderLayout());
        p.setBackground(Color.lightGray);
        // Alignment 2 is Label.RIGHT, which puts the text next to the field.
        locationLabel = new Label("Location: ", 2);
        p.add("West", locationLabel);
        controlPanel = new SizedTextField("");
        p.add("Center", controlPanel);
        // The frame gets both the Enter action and each text change from the field. The Open
        // button starts disabled.
        controlPanel.addActionListener(this);
        controlPanel.addTextListener(this);
        openButton = new Button("Open");
        p.add("East", openButton);
        openButton.addActionListener(this);
        openButton.setEnabled(false);
        return p;
    }

    public void showHelp(ActionEvent event) {
        // Nothing happens when canOpenBrowser is false. Otherwise a missing help file or a failure
        // while opening it is shown in a dialog, and nothing is thrown.
        if (canOpenBrowser()) {
            String helpPath = BrowserLauncher.getHelpPath(TAG);
            boolean helpAvailable = BrowserLauncher.helpFileExists(TAG);
            if (helpAvailable) {
                try {
                    BrowserLauncher.openInBrowser(helpPath);
                } catch (Exception e) {
                    showDialog("Problem accessing help",
                            e.getClass().getName(), e.getMessage());
                } // end of try-catch
            } else {
                showDialog("Problem accessing help",
                        "Cannot locate help file", helpPath);
            } // end of else
        } // end of if ()
    }


    public void loadUrl(String url) {
        // The old panel is removed from the frame and detached before the new one is made, so two
        // panels never sit at "South" together.
        if (this.content != null) {
            remove(this.content);
            this.content.detach();
        } // end of if ()

        // A null result leaves no panel in the frame and content stays null. settings.profileName
        // changes only when a panel was created.
        this.content = ModeRegistry.create(url, player, false);

        if (this.content != null) {
            // The name passed in, for example a control bar item label, is stored as the mode name
            // so the menu can match it later.
            this.settings.profileName = url;
            this.content.setBackground(Color.lightGray);
            add("South", this.content);
            this.content.attach();
        } // end of if ()
    }

    public void onOptionChanged(ItemEvent event) {
        Object source = event.getSource();
        // The single toggle flips the saved flag and resyncs the check mark, then shows or hides
        // the current panel. This needs content to be non-null.
        if (source == controlBarItem) {
            this.settings.autoStart =
                    !this.settings.autoStart;
            this.controlBarItem.setState(this.settings.autoStart);

            this.content.setVisible(this.settings.autoStart);
        } else { // controlBarItemControlChanged
            int controlBarItemsLength = this.controlBarItems.length;
            CheckboxMenuItem item = (CheckboxMenuItem) source;
            // Checking a different mode first unchecks the item whose label matches the current
            // mode, then loads the newly checked one. Either kind of check makes the bar visible.
            // Unchecking hides it.
            if (item.getState() == true) {
                if (!this.settings.profileName.equalsIgnoreCase(item.getLabel())) {
                    for (int i = 0; i < controlBarItemsLength; i++) {
                        if (this.settings.profileName.equalsIgnoreCase(
                                this.controlBarItems[i].getLabel())) {
                            this.controlBarItems[i].setState(false);
                            break;
                        } // end of if ()
                    } // end of for ()
                    loadUrl(item.getLabel());
                } // end of if ()
                this.settings.autoStart = true;
                this.content.setVisible(true);
            } else {
                this.settings.autoStart = false;
                this.content.setVisible(false);
            } // end of else
        } // end of else

        // The window is repacked only when inBrowser or needsRepack is set. validate always runs
        // so the layout picks up the visibility change.
        if ((this.inBrowser) || (this.needsRepack)) {
            invalidate();
            pack();
        } // end of if ()
        validate();
    }

    public void dumpThreads(ActionEvent event) {
        String s = " #" + "\t" + "Priority" + "\t" + "Alive" + "\t" + "Hashcode" + "\t" + "Name";
        s = s + System.getProperty("line.separator");
        s = s + System.getProperty("line.separator");

        // activeCount is only an estimate, so 20 spare slots leave room for threads started in the
        // meantime. enumerate returns how many slots it actually filled.
        Thread[] allThreads = new Thread[Thread.activeCount() + 20];
        int numberActive = Thread.enumerate(allThreads);
        for (int i = 0; i < numberActive; i++) {
            // Indexes below 10 get a leading space so that one- and two-digit numbers line up.
            if (i < 10) {
                s = s + " " + i;
            } else {
                s = s + i;
            } // end of if-else
            s = s + "\t" + allThreads[i].getPriority();
            s = s + "\t" + allThreads[i].isAlive();
            s = s + "\t" + allThreads[i].hashCode();
            // Short hash codes get an extra tab so the Name column lines up. 12345 is followed by
            // two tabs, while 123456789 gets one.
            if (Integer.toString(allThreads[i].hashCode()).length() <= 6) {
                s = s + "\t";
            } // end of if ()
            s = s + "\t" + allThreads[i].getName();
            s = s + System.getProperty("line.separator");
        } // end of for ()

        showMessage("Dump of Thread State", s);
    }

    public void dumpVrml(ActionEvent event) {
        // The dump goes into an in-memory buffer and is then shown as text in a message window.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream p = new PrintStream(out, false);
        SceneManager frame = this.bandwidthPlayer.getCurrentFrame();
        if (frame == null) {
            // When there is no current frame, the note goes to System.out, which may be the output
            // log file rather than the console.
            System.out.println("Nothing to dump");
            return;
        } // end of if ()

        frame.writeDump(p);
        // Flushing before toString makes sure no text is still held inside the PrintStream.
        p.flush();
        showMessage("Dump of " + this.currentFile, out.toString());
    }


    public void dumpXmta(ActionEvent event) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream p = new PrintStream(out, false);
        SceneManager frame = this.bandwidthPlayer.getCurrentFrame();
        if (frame == null) {
            System.out.println("Nothing to dump");
            return;
        } // end of if ()

        // XMT-A: the scene as an XMT-A document.
        frame.writeXmt(p);
        p.flush();
        showMessage("Dump of " + this.currentFile, out.toString());
    }

    public void dumpXml(ActionEvent event) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream p = new PrintStream(out, false);
        SceneManager frame = this.bandwidthPlayer.getCurrentFrame();
        if (frame == null) {
            System.out.println("Nothing to dump");
            return;
        } // end of if ()

        // XML: the scene-dump document.
        frame.writeDocument(p);
        p.flush();
        showMessage("Dump of " + this.currentFile, out.toString());
    }


    public void onAtDurationChanged(ItemEvent event) {
        CheckboxMenuItem source = (CheckboxMenuItem) event.getSource();
        if (source == continueItem) {
            // Continue, Stop and Restart map to modes 0, 1 and 2. The three items are not
            // unchecked against each other here.
            this.settings.threadCount = 0;
        } else if (source == stopAtItem) {
            this.settings.threadCount = 1;
        } else if (source == restartItem) {
            this.settings.threadCount = 2;
        } // end of if-else
        updateTransportItems();
    }

    public void onErrorLogChanged(ItemEvent event) {
        Object source = event.getSource();

        try {
            if (source == this.dumpNewFileItem) {
                // && binds tighter than ||. If the item was unchecked (state change 2 is
                // DESELECTED), or the other two are already off so this mode is current, the check
                // mark is put back and nothing else changes.
                if (this.dumpAppendItem.getState() == false
                        && this.dumpConsoleItem.getState() == false
                        || event.getStateChange() == 2) {
                    //We clicked and it's checked or we unchecked it
                    this.dumpNewFileItem.setState(true);
                } else {
                    // Switching to a new file saves mode 0, closes any current file stream and
                    // opens the log again truncated.
                    this.settings.audioRenderMode = 0;
                    this.settings.save();

                    this.dumpAppendItem.setState(false);
                    this.dumpConsoleItem.setState(false);

                    if (this.errStream != null) {
                        this.errStream.close();
                    } // end of if ()
                    this.errStream = new PrintStream(new FileOutputStream(errorLogPath, false));
                    System.setErr(this.errStream);
                } // end of if-else
            } else if (source == this.dumpAppendItem) {
                // Same rule as New File: a deselect or a click on the current mode only restores
                // the check mark.
                if (this.dumpNewFileItem.getState() == false
                        && this.dumpConsoleItem.getState() == false
                        || event.getStateChange() == 2) {
                    this.dumpAppendItem.setState(true);
                } else {
                    this.settings.audioRenderMode = 1;
                    this.settings.save();

                    this.dumpNewFileItem.setState(false);
                    this.dumpConsoleItem.setState(false);

                    // A new appending stream is opened only when errors were on the console.
                    // Coming from New File, the open stream is kept and keeps writing after what
                    // is already in the file.
                    if (this.errStream == null) {
                        this.errStream = new PrintStream(new FileOutputStream(errorLogPath, true));
                        System.setErr(this.errStream);
                    } // end of if ()
                } // end of if-else
            } else {
                // The last branch handles Console, with the same rule for restoring its check
                // mark.
                if (this.dumpNewFileItem.getState() == false
                        && this.dumpAppendItem.getState() == false
                        || event.getStateChange() == 2) {
                    this.dumpConsoleItem.setState(true);
                } else {
                    this.settings.audioRenderMode = 2;
                    this.settings.save();

                    this.dumpNewFileItem.setState(false);
                    this.dumpAppendItem.setState(false);

                    // System.err goes back to the original error stream before the file stream is
                    // closed and cleared.
                    System.setErr(this.consoleStream2);
                    this.errStream.close();
                    this.errStream = null;
                } // end of if-else
            } // end of if-else
        } catch (Exception e) {
        } // end of try-catch
    }

    public void quit() {
        // The frame stops listening to the player before the viewer is cleared, so no player
        // callbacks reach it during shutdown.
        this.player.removeListener(this);

        clearViewer();

        // The location and size are read before dispose and stored for the next start. save runs
        // after the window is hidden.
        this.settings.leftLevel = getLocation().x;
        this.settings.rightLevel = getLocation().y;
        this.settings.selectedDevice = getSize().width;
        this.settings.windowWidth = getSize().height;

        setVisible(false);
        dispose();
        this.settings.save();

        // Both log streams may be null when their output goes to the console.
        if (this.errStream != null) {
            this.errStream.close();
        } // end of if ()

        if (this.outStream != null) {
            this.outStream.close();
        } // end of if ()

        // The process ends here, so nothing after quit runs.
        System.exit(0);
    }

    public void onExit(ActionEvent event) {
        // The Exit menu item shares the full shutdown path with every other way of quitting.
        quit();
    }

    public void openWebPage(ActionEvent actionEvent) {
	// canOpenBrowser already shows its own dialog when no browser is found, and a failure to open
	// the page is ignored silently.
	if (canOpenBrowser())
	    try {
		BrowserLauncher.openInBrowser
		    ("http://www.vendor.example");
	    } catch (Exception x) {
	    }
    }

    public void setStatus(String strUrl) {
	if (strUrl.toLowerCase().startsWith("http://") ||
	    strUrl.toLowerCase().startsWith("https://"))
	    try {
		BrowserLauncher.openInBrowser(strUrl);
	    } catch(Exception x) {
		showDialog("Failed to invoke link", x.getClass().getName(), 
			   x.getMessage());
	    }
    }

    public void importMpeglet(ActionEvent actionEvent) {
        return;
    }
    
    /**
     * Sources are matched by object identity against the fields, in order, so an item that fits
     * two tests goes to the first; the armsMenu and controlBarMenu tests catch items created
     * elsewhere and added to those menus.
     */
    public void itemStateChanged(ItemEvent itemEvent) {
	Object source = itemEvent.getSource();
	if (source == muteItem) {
	    toggleRenderState(itemEvent);
	} else if (source == autoFrameRateItem || 
		   source == frameRate30Item || 
		   source == frameRate25Item || 
		   source == frameRate20Item || 
		   source == frameRate15Item || 
		   source == frameRate10Item || 
		   source == frameRate5Item || 
		   source == frameRate1Item || 
		   source == frameRateHalfItem) {
	    onFrameRateChanged(itemEvent);
	} else if (source == continueItem || 
		   source == stopAtItem || 
		   source == restartItem) {
	    onAtDurationChanged(itemEvent);
	} else if (source == sizeToContentItem) {
	    toggleSizeWindow(itemEvent);
	} else if (source == scaleContentItem) {
	    toggleScaleContent(itemEvent);
	} else if (source == scalingSpeedItem) {
	    toggleScaling(itemEvent);
	} else if (source == controlBarItem) {
	    onOptionChanged(itemEvent);
	} else if (source == locationBarItem) {
	    toggleLocationBar(itemEvent);
	} else if (source == dumpNewFileItem || 
		   source == dumpAppendItem || 
		   source == dumpConsoleItem) {
	    onErrorLogChanged(itemEvent);
	} else if (source == newFileItem || 
		   source == appendItem || 
		   source == consoleItem) {
	    selectOutput(itemEvent);
	} else if (source instanceof MenuItem && 
		   ((MenuItem)source).getParent() == armsMenu) {
	    handleArmsChange(itemEvent);
	} else if (source instanceof CheckboxMenuItem && 
		   ((CheckboxMenuItem)source).getParent() == controlBarMenu) {
	    onOptionChanged(itemEvent);
	} else if (source == automaticItem || 
		   source == udpItem || 
		   source == httpTunnelItem || 
		   source == tcpInterleaveItem || 
		   source == tcpInterleaveUdpItem) {
	    selectTransport(itemEvent);
	} else if (bpsLabels != null) {
	    for (int index = 0; index < bpsLabels.size(); index++)
		if (source == bpsItems.elementAt(index)) {
		    ((CheckboxMenuItem)source).setState(true);
		    // The value at the same index in bpsValues is the limit that is applied.
		    setMaxBandwidth(((Long)bpsValues.elementAt(index)).
				    longValue());
		    for (int index2 = 0; index2 < bpsLabels.size(); index2++)
			if (index2 != index)
			    ((CheckboxMenuItem)bpsItems.elementAt(index2)).
				setState(false);
		}
	}
    }
    
    /**
     * Every path that opens media ends here; a failure at any step inside the try runs the catch
     * block, which restores the placeholder panel and disables the media menus.
     */
    private void loadMedia(String strFile) {
        clearViewer();
        controlPanel.setText(strFile);
        try {
            setTitle(strFile);
            // On the first load, or the first after a failure, the placeholder is removed and the
            // player component is put in the centre, then validate lays out the frame again.
            if (!playerAttached) {
                if (needsRepack) {
                    remove(displayPanel);
                    needsRepack = false;
                }
                add("Center", player.asComponent());
                playerAttached = true;
                validate();
            }
            // The saved frame-rate choice is applied before open, so the new media starts at that
            // rate.
            selectSpeed(selectedFrameRateItem, playbackRate);
            currentFile = strFile;
            // The path is recorded in the recent list before open runs, so a path whose open then
            // throws is still recorded.
            addRecentFile(strFile);
            player.open(strFile);
            // A failure to set the buffer time is ignored, so playback still starts.
            try {
                bandwidthPlayer.setStreamParameter(bufferTime);
            } catch (IOException e) {
            }
            player.play();
            closeItem.setEnabled(true);
            replayItem.setEnabled(true);
            windowSizeMenu.setEnabled(true);
            // The menu label is "OD Browse" when the stream is active or can't be paused, and
            // "Stream info" otherwise; both labels lead to showStreamInfo.
            dumpSceneMenu.setEnabled(bandwidthPlayer.isActive());
            odBrowseItem.setLabel((bandwidthPlayer.isActive() ||
                                   !bandwidthPlayer.canPause())? 
                                  "OD Browse": "Stream info");
            odBrowseItem.setEnabled(true);
        } catch (Exception x) {
            // On failure the title shows the exception text and the placeholder replaces the
            // player component, with needsRepack set so that the next load swaps them back.
            clearViewer();
            setTitle(x.toString());
            if (playerAttached) {
                remove(player.asComponent());
                playerAttached = false;
                windowSizeMenu.setEnabled(false);
                displayPanel.setReveal(false);
                add(displayPanel);
                needsRepack = true;
                validate();
            }
            showDialog("Problem opening media", x.getClass().getName(), 
                x.getMessage());
            closeItem.setEnabled(false);
            replayItem.setEnabled(false);
            windowSizeMenu.setEnabled(false);
            dumpSceneMenu.setEnabled(false);
            odBrowseItem.setEnabled(false);
        }
    }
    
    /**
     * Flips the stored setting first, then makes the checkbox and the bar's container match it, so
     * the three can't drift apart.
     */
    public void toggleLocationBar(ItemEvent itemEvent) {
	settings.debugMode = !settings.debugMode;
	locationBarItem.setState(settings.debugMode);
	container.setVisible(settings.debugMode);
	// The window is packed again only when a centre component is present.
	if (playerAttached || needsRepack) {
	    invalidate();
	    pack();
	}
	validate();
    }
    
    public void updateGoButton(TextEvent textEvent) {
	// The open button is enabled only while the field holds at least one character; whitespace
	// counts, and loadTypedUrl trims it later.
	boolean boolEnabled = controlPanel.getText().length() > 0;
	openButton.setEnabled(boolEnabled);
    }
    
    public static void main(String[] strArgs) {
        try {
            M4Play m4play = new M4Play();
            if (strArgs.length > 0) {
                String strFile = strArgs[0];
                // A path ending in .ivs, in any case, is first replaced by the URL that
                // readRtspUrl returns; the sleep of one second then runs before the load.
                if (strFile.toLowerCase().endsWith(".ivs"))
                    strFile = readRtspUrl(strFile);
                Thread.sleep(1000);
	        m4play.loadMedia(strFile);
	    }
        } catch (Throwable x) {
            System.err.println(x);
            x.printStackTrace();
            System.exit(1);
        }
    }

    public void setMuted(boolean muted) {
	muteItem.setState(muted);
    }
    
    /**
     * Inverts the player's current mute flag instead of reading the checkbox, so the item and the
     * player can differ if setMuted is not called back.
     */
    public void toggleRenderState(ItemEvent itemEvent) {
        player.setMuted(!player.isMuted());
    }
    
    /**
     * Opens a separate window that lists the metadata keys on the left, with details of the
     * selected key shown in the centre panel by ItemDetailListener.
     */
    public void showStreamInfo(ActionEvent actionEvent) {
	List list = new List(20);
	Panel panel = new Panel(new FlowLayout(FlowLayout.LEFT, 5, 5));
	Hashtable hashtable = bandwidthPlayer.getMetadata();
	// When there is no metadata, the list and the panel stay empty and nothing is selected.
	if (hashtable != null && hashtable.size() > 0) {
	    for (Enumeration enumeration = hashtable.keys();
		 enumeration.hasMoreElements();) {
		Object object = enumeration.nextElement();
		ComponentPlayable componentPlayable = 
		    (ComponentPlayable)hashtable.get(object);
		list.add(object.toString());
	    }
	    ItemDetailListener streamInfoSelector = 
		new ItemDetailListener(list, hashtable, panel);
	    list.addItemListener(streamInfoSelector);
	    // Selecting index 0 does not fire an item event, so showItem(0) is called directly to fill
	    // the detail panel.
	    list.select(0);
	    streamInfoSelector.showItem(0);
	}
	String description = "Stream info";
	String scene = "Stream info for Audio/Video (non-Systems) content";
	// The scene description is replaced when the stream can't be paused or is active: the window
	// title becomes "OD IDs" and the label reports the metrics and the preferred size.
	if (!bandwidthPlayer.canPause() || bandwidthPlayer.isActive()) {
	    description = "OD IDs";
	    boolean pixel = player.isDisplayEnabled();
	    int width = player.getVideoSize().width;
	    int height = player.getVideoSize().height;
	    String text = "Scene is in " + (pixel? "pixel" : "meter") + " metrics with ";
	    // A 320 by 240 video gives "a preferred size of 320x240"; a negative width or height gives
	    // "no preferred size".
	    scene = (width >= 0 && height >= 0)? 
		text + "a preferred size of " + 
		Integer.toString(width) + "x" + Integer.toString(height) : 
		text + "no preferred size";
	}
	Label label = new Label(scene);
	label.setBackground(Color.lightGray);
	Frame frame = 
	    new Frame(description + " for " + currentFile);
	frame.addWindowListener(new WindowCloseHandler());
	frame.add(label, "North");
	frame.add(list, "West");
	frame.add(panel, "Center");
	frame.pack();
	frame.show();
    }
    
    public void loadTypedUrl(ActionEvent e) {
        // The trimmed text is written back into the field, so a field holding only spaces is
        // cleared and nothing is loaded.
        controlPanel.setText(controlPanel.getText().trim());
        if (controlPanel.getText().length() > 0)
            loadMedia(controlPanel.getText());
    }

    public void openFileDialog(ActionEvent e) {
        try {
	    FileDialog fileDialog = new FileDialog(this, "Open", FileDialog.LOAD);
            // The directory chosen last time is reused, and a new one is stored only when the user
            // picks a file; a cancelled dialog returns a null file and nothing is loaded.
            if (settings.lastPath != null)
		fileDialog.setDirectory(settings.lastPath);
            fileDialog.setVisible(true);
            if (fileDialog.getFile() != null) {
                settings.lastPath = fileDialog.getDirectory();
                loadMedia(settings.lastPath + fileDialog.getFile());
            }
        } catch (Exception x) {
        }
    }
    
    public void openUrlDialog(ActionEvent e) {
        try {
            // The dialog is modal, so setVisible blocks until it closes; a null URL means it was
            // cancelled.
            LocationDialog locationDialog = new LocationDialog(this, true);
            locationDialog.setVisible(true);
            if (locationDialog.getUrl() != null)
                loadMedia(locationDialog.getUrl());
        } catch (Exception x) {
        }
    }
    
    /**
     * Each item maps to a fixed code: automatic 0, UDP 1, TCP interleave 2, HTTP tunnelling 3, TCP
     * interleave and UDP 4.
     */
    public void selectTransport(ItemEvent e) {
	CheckboxMenuItem item = (CheckboxMenuItem)e.getSource();
	if (item == automaticItem)
	    setTransport(0);
	else if (item == udpItem)
	    setTransport(1);
	else if (item == httpTunnelItem)
	    setTransport(3);
	else if (item == tcpInterleaveItem)
	    setTransport(2);
	else if (item == tcpInterleaveUdpItem)
	    setTransport(4);
    }
    
    /**
     * Keeps New File, Append and Console as a radio group: unchecking the checked item, or
     * checking one while no other is checked, only checks the clicked item again and changes
     * nothing else.
     */
    public void selectOutput(ItemEvent e) {
	Object source = e.getSource();
	try {
	    if (source == newFileItem) {
		// && binds tighter than ||, so the output is switched only on a SELECTED event while
		// another item is checked. For example, when Append is checked and New File is picked, the
		// branch switches to New File.
		if (!appendItem.getState() && 
		    !consoleItem.getState() || 
		    e.getStateChange() == ItemEvent.DESELECTED)
		    newFileItem.setState(true);
		else {
		    settings.videoRenderMode = 0;
		    settings.save();
		    appendItem.setState(false);
		    consoleItem.setState(false);
		    if (outStream != null)
			outStream.close();
		    // New File reopens the log with append false, so it truncates the file even when it
		    // was already open in Append mode.
		    outStream = 
			new PrintStream(new FileOutputStream(outputLogPath, false));
		    System.setOut(outStream);
		}
	    } else if (source == appendItem) {
		if (!newFileItem.getState() && !consoleItem.getState() || 
		    e.getStateChange() == ItemEvent.DESELECTED)
		    appendItem.setState(true);
		else {
		    settings.videoRenderMode = 1;
		    settings.save();
		    newFileItem.setState(false);
		    consoleItem.setState(false);
		    consoleStream.println(outputMenu.toString());
		    // Append opens a stream only when none exists; after a switch from New File, the open
		    // stream keeps writing to the same file.
		    if (outStream == null) {
			outStream = 
			    new PrintStream
			    (new FileOutputStream(outputLogPath, true));
			System.setOut(outStream);
		    }
		}
	    } else {
		// Console puts the saved console stream back as System.out before closing the file stream.
		if (!newFileItem.getState() && !appendItem.getState() || 
		    e.getStateChange() == ItemEvent.DESELECTED)
		    consoleItem.setState(true);
		else {
		    settings.videoRenderMode = 2;
		    settings.save();
		    newFileItem.setState(false);
		    appendItem.setState(false);
		    System.setOut(consoleStream);
		    outStream.close();
		    outStream = null;
		}
	    }
	} catch (Exception x) {
	}
    }
    
    /**
     * Dispatches on the player's numeric state: 1 calls play, 2 pause, 3 resume, and any other
     * value does nothing; errors from the player are ignored.
     */
    public void controlPlayback(ActionEvent e) {
        try {
            switch (player.getState()) {
                case 1:
                    player.play();
                    break;
                case 2:
                    player.pause();
                    break;
                case 3:
                    player.resume();
                    break;
                default:
                    break;
            }
        } catch (IOException x) {
        } catch (IllegalStateException x) {
        }
    }
    
    // Loads the most recent entry of the ten-slot history.
    public void clear() {
        String last = null;
        // Slot 0 holds the newest file (addRecentFile); the scan stops at the first non-null
        // slot, and if all are null, nothing happens.
        for (int index = 0;
            index < 10 && last == null; index++)
            last = settings.recentFiles[index];
        if (last != null)
            loadMedia(last);
    }
    
    public void setDisplaySize(int width, int height) {
    }
    
    public void setPosition(long time) {
    }
    
    public void setVideoSize(int width, int height) {
        // The 50%, 100% and 200% items and the scaling item are enabled only when both dimensions
        // are positive.
        boolean boolEnabled = width > 0 && height > 0;
        size50Item.setEnabled(boolEnabled);
        size100Item.setEnabled(boolEnabled);
        size200Item.setEnabled(boolEnabled);
        // The automatic resize runs only when the setting is on, the size is valid and dirty is
        // false; dirty is set before the resize, so later size reports for the same media are
        // ignored.
        if (settings.enableAudio && boolEnabled && !dirty) {
            dirty = true;
            player.setSize(width, height);
            validate();
            pack();
            pack();
        }
	scalingSpeedItem.setEnabled(boolEnabled);
    }
    
    /**
     * Does nothing when no bandwidth player is set, and a failure is only printed to standard
     * output.
     */
    public void setConnectionState(boolean open, String message) {
	if (bandwidthPlayer != null)
	    try {
                bandwidthPlayer.setPlaybackState(open, message);
	    } catch (IOException x) {
		System.out.println("Failed to setConnectionState : " + x);
	    }
    }
    
    public void setQosParameter(String transition) {
	if (bandwidthPlayer != null)
	    try {
                bandwidthPlayer.sendRequest(transition);
	    } catch (IOException x) {
		System.out.println("Failed qosSetParameter : " + x);
	    }
    }
    
    /**
     * Reads arms.txt from the working directory as "key: value" lines, skipping blank lines, lines
     * starting with # and lines with no colon, and returns true only when the whole file is
     * usable.
     */
    private boolean loadArmsConfig() {
	File file = new File("arms.txt");
	if (file.exists())
	    try {
		BufferedReader reader = 
		    new BufferedReader(new FileReader(file));
		try {
		    String line;
		    while ((line = reader.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0 || line.charAt(0) == '#')
			    continue;
			// Only the first colon splits the line, so "perc: 5:6" gives the key perc and the
			// value "5:6", which does not parse, and the method returns false.
			int indexColon = line.indexOf(':');
			if (indexColon == -1)
			    continue;
			String key = line.substring(0, indexColon).trim();
			String value = line.substring(indexColon + 1).trim();
			// Keys are compared without case, and Boolean.valueOf is true only for "true" in any
			// case, so any other value reads as false.
			if (key.equalsIgnoreCase("video"))
			    videoAvailable = Boolean.valueOf(value).booleanValue(); 
			else if (key.equalsIgnoreCase("audio"))
			    audioAvailable = Boolean.valueOf(value).booleanValue(); 
			else if (key.equalsIgnoreCase("perc")) {
			    if (percLoss == null)
				percLoss = new int[16];
			    percLoss[percCount++] = new Integer(value).intValue();
			}
		    }
		    // The file is valid when video or audio is true, at least one perc entry was read and
		    // every perc value is in the range 1 to 100.
		    if (!videoAvailable && !audioAvailable)
			return false;
		    if (percCount == 0)
			return false;
		    for (int index = 0; index < percCount; index++)
			if (percLoss[index] < 1 || percLoss[index] > 100)
			    return false;
		    return true;
		} finally {
		    reader.close();
		}
	    } catch (Exception x) {
		return false;
	    }
	else
	    return false;
    }
    
    public void loadFromMenu(MenuItem menuItem) {
        loadMedia(menuItem.getLabel());
    }
    
    /**
     * Restarts the current media by stopping it and playing it again; an exception is only
     * printed.
     */
    public void reloadViewer(ActionEvent e) {
        Object result = null;
        try {
            player.stop();
            player.play();
        } catch (Exception x) {
            System.out.println(x);
        }
    }
    
    /**
     * As with the location bar, the setting is flipped first and the checkbox and the player
     * follow it.
     */
    public void toggleScaleContent(ItemEvent e) {
        settings.enableVideo = !settings.enableVideo;
        scaleContentItem.setState(settings.enableVideo);
        player.setVideoVisible(settings.enableVideo);
    }
    
    public void setVideoVisible(boolean state) {
        scaleContentItem.setState(state);
    }
    
    private void setPacketLoss(CheckboxMenuItem item, int newLossPercent) {
	// configureStream runs only when the percentage changes, and it always resends the current
	// stream flags with the new percentage.
	if (bandwidthPlayer != null && lossPercent != newLossPercent)
	    try {
		bandwidthPlayer.configureStream(lossVideo, audioEnabled, newLossPercent);
		// The field is updated only after the call succeeds, so after a failure the old value
		// stays and the next attempt sends the change again.
		lossPercent = newLossPercent;
	    } catch (IOException x) {
		System.out.println("Failed setting ARMS packet loss percentage...");
	    }
    }
    
    /**
     * Mirrors setPacketLoss: the current percentage is resent along with the new stream flags, and
     * the fields change only on success.
     */
    private void setLossStreams(CheckboxMenuItem item, boolean newLossVideo, boolean newAudioEnabled) {
	if (bandwidthPlayer != null && (lossVideo != newLossVideo || audioEnabled != newAudioEnabled))
	    try {
		bandwidthPlayer.configureStream(newLossVideo, newAudioEnabled, lossPercent);
		lossVideo = newLossVideo;
		audioEnabled = newAudioEnabled;
	    } catch (IOException x) {
		System.out.println("Failed setting ARMS packet loss stream...");
	    }
    }
    
    /**
     * playbackMode 0, 1 and 2 check Continue, Stop and Restart; any other value leaves all three
     * unchecked but is still passed to the player.
     */
    private void updateTransportItems() {
        continueItem.setState(settings.threadCount == 0);
        stopAtItem.setState(settings.threadCount == 1);
        restartItem.setState(settings.threadCount == 2);
        player.setMode(settings.threadCount);
    }
    
    /**
     * Unchecks all nine frame-rate items and then checks the given one, so exactly one stays
     * checked even when the event had unchecked it.
     */
    private void selectSpeed(CheckboxMenuItem item, float speed) {
	autoFrameRateItem.setState(false);
	frameRate30Item.setState(false);
	frameRate25Item.setState(false);
	frameRate20Item.setState(false);
	frameRate15Item.setState(false);
	frameRate10Item.setState(false);
	frameRate5Item.setState(false);
	frameRate1Item.setState(false);
	frameRateHalfItem.setState(false);
        item.setState(true);
	selectedFrameRateItem = item;
	playbackRate = speed;
	// The choice is stored even when there is no player yet, and loadMedia applies it later.
	if (player != null)
	  player.setRate(speed);
    }
    
    /**
     * Same radio pattern as selectSpeed; a code outside 0 to 4 leaves every item unchecked but is
     * still stored and passed to the player.
     */
    private void setTransport(int newTransport) {
	automaticItem.setState(false);
	udpItem.setState(false);
	httpTunnelItem.setState(false);
	tcpInterleaveItem.setState(false);
        tcpInterleaveUdpItem.setState(false);
	switch (newTransport) {
	case 0:
	    automaticItem.setState(true);
	    break;
	case 1:
	    udpItem.setState(true);
	    break;
	case 2:
	    tcpInterleaveItem.setState(true);
	    break;
	case 3:
	    httpTunnelItem.setState(true);
	    break;
        case 4:
            tcpInterleaveUdpItem.setState(true);
            break;
	default:
	    break;
	}
	settings.logLevel = newTransport;
	player.isValidRtspMode(newTransport);
    }
    
    /**
     * The percentage items scale the video's own size, while x½ and x2 scale the player's current
     * size. For a 320 by 240 video, 50% gives 160 by 120, and x2 on a 640 by 480 player gives 1280
     * by 960; integer division truncates, so 321 becomes 160.
     */
    public void onWindowSize(ActionEvent e) {
        MenuItem sizeItem = (MenuItem) e.getSource();
        if (sizeItem == size50Item) {
            player.setSize(player.getVideoSize().width / 2, player.getVideoSize().height / 2);
        } else if (sizeItem == size100Item) {
            player.setSize(player.getVideoSize().width, player.getVideoSize().height);
        } else if (sizeItem == size200Item) {
            player.setSize(player.getVideoSize().width * 2, player.getVideoSize().height * 2);
        } else if (sizeItem == halfScaleItem) {
            player.setSize(player.getSize().width / 2, player.getSize().height / 2);
        } else if (sizeItem == doubleScaleItem) {
            player.setSize(player.getSize().width * 2, player.getSize().height * 2);
        }
        // After the player size changes, the frame is laid out again and packed so the window fits
        // the new size.
        validate();
        pack();
        pack();
    }
    
    public void toggleScaling(ItemEvent e) {
	settings.showSplash = !settings.showSplash;
        scalingSpeedItem.setState(settings.showSplash);
	player.setControlsVisible(settings.showSplash);
    }

    public void setControlsVisible(boolean state) {
        scalingSpeedItem.setState(state);
    }

    /**
     * Stops playback; a stop in an invalid state is ignored.
     */
    public void stopPlayback(ActionEvent e) {
        try {
            player.stop();
        } catch (IOException x) {
        } catch (IllegalStateException x) {
        }
    }
    
    private void clearViewer() {
        player.reset();
    }
    
    /**
     * Returns false and shows a dialog when BrowserLauncher.findBrowser finds no browser; callers
     * then skip opening a URL.
     */
    public boolean canOpenBrowser() {
        boolean boolFound = true;
        if (BrowserLauncher.findBrowser() == null) {
            showDialog("No web browser located", "Could not locate a web browser", "");
            boolFound = false;
        }
        return boolFound;
    }
    
    public void textValueChanged(TextEvent e) {
        if (e.getSource() == controlPanel) {
            updateGoButton(e);
        }
    }
    
    /**
     * Clearing dirty here lets the next valid size report resize the window once for the new file.
     * The player calls it (StateListener) with the presentation's URL, in place of Frame's setName.
     */
    public void setName(String name) {
        dirty = false;
        currentFile = name;
        setTitle(name);
        odBrowseItem.setEnabled(bandwidthPlayer.isActive());
        dumpSceneMenu.setEnabled(bandwidthPlayer.isActive());
    }
    
    public void setDisplayEnabled(boolean boolEnabled) {
	scaleContentItem.setEnabled(boolEnabled);
    }
    
	/**
	 * A panel that shows an image and, once revealing, covers it with an
	 * animated black transition. It fills the frame's centre whenever no player component is
	 * attached; it is shown again, with setReveal(false), after a failed open.
	 */
	private class BackgroundPanel extends Panel implements Runnable
	{
		/**
		 * Kept so run can pass the frame to M4Play.isReady.
		 */
		private final M4Play owner = M4Play.this;
		private boolean running;
		private float progress;
		private Image image;
		private int w, h;
		private int r; // Outer radius, := sqrt(w/2 * w/2 + h/2 * h/2)
		private Image img;
		private int w0;
		private int h0, transition = (int)( 9.999*Math.random() );

		public BackgroundPanel() {

			image = ImageLoader.loadImage(  "", true );

			w = image.getWidth(null);
			h = image.getHeight(null);
			
			r = (int)(Math.sqrt(w*w/4.0+h*h/4.0) + 0.5);

			img = ImageProvider.getPlaceholderImage( true );
			w0 = img.getWidth(null);
			h0 = img.getHeight(null);

			setBackground(Color.black);

		}

		/**
		 * Restarting at zero means paint next shows image uncovered; false switches paint to img
		 * centred on black.
		 */
		public void setReveal(boolean reveal)
		{
			progress = 0.0f;
			running = reveal;
		}

		public Dimension getPreferredSize()
			{ return new Dimension(w, h); }

		public void paint(Graphics g)
		{
			Rectangle rect = getBounds();
			if (!running) {
				int x = (rect.width - w0) / 2;
				int y = (rect.height - h0) / 2;
				g.setColor(Color.black);
				g.fillRect(0, 0, rect.width, rect.height);
				g.drawImage(img, x, y, this);
			} else {
				int x = (rect.width - w) / 2;
				int y = (rect.height - h) / 2;
				// Once progress is positive only black shapes are drawn, so the image drawn at
				// zero must remain on screen underneath.
				if (progress <= 0.0f)
					g.drawImage(image, x, y, this);
				else {
					g.setColor(Color.black);
					// Each case grows a black area with progress; the +1 hides rounding gaps.
					// Example, case 1 with h = 100 and progress 0.25: the fill starts at y + 75
					// and is 26 high, rising from the bottom.
					switch (transition) {
					default: g.fillRect(x, y, w + 1,
							(int) (h * progress) + 1);
						break;
					case 1: g.fillRect(x, y +
							(int) (h * (1.0f - progress)),
							w + 1, (int) (h * progress) + 1);
						break;
					case 2: g.fillRect(x, y, (int) (w * progress) + 1, h + 1);
						break;
					case 3: g.fillRect(x + (int) (w * (1.0f - progress)), y,
							(int) (w * progress) + 1, h + 1);
						break;
					case 4: g.fillRect(x, y + (int) (h * (1.0f - progress)) / 2,
							w + 1, (int) (h * progress) + 1);
						break;
					case 5: g.fillRect(x + (int) (w * (1.0f - progress)) / 2, y,
							(int) (w * progress) + 1, h + 1);
						break;
					case 6: g.fillRect(x, y, w + 1,
							(int) (h * progress) / 2 + 1);
						g.fillRect(x, y + (int) (h * (1.0f - progress / 2.0f)),
							w + 1, (int) (h * progress) / 2 + 1);
						break;
					case 7: g.fillRect(x, y,
							(int) (w * progress) / 2 + 1, h + 1);
						g.fillRect(x + (int) (w * (1.0f - progress / 2.0f)), y,
							(int) (w * progress) / 2 + 1, h + 1);
						break;
					// The oval is centred and its radius reaches r when progress is 1.
					case 8: g.fillOval(x + (int) (w / 2 - r * progress) - 1,
							y + (int) (h / 2 - r * progress) - 1,
							(int) (2 * r * progress),
							(int) (2 * r * progress));
						break;
					// Four corner rectangles, each growing to half the width and height, so
					// together they cover the image.
					case 9: g.fillRect(x, y, (int) (w * progress / 2.0f) + 1,
							(int) (h * progress / 2.0f) + 1);
						g.fillRect(x + (int) ((1.0f - progress / 2.0f) * w),
							y, (int) (w * progress / 2.0f) + 1,
							(int) (h * progress / 2.0f) + 1);
						g.fillRect(x, y + (int) ((1.0f - progress / 2.0f) * h),
							(int) (w * progress / 2.0f) + 1,
							(int) (h * progress / 2.0f) + 1);
						g.fillRect(x + (int) ((1.0f - progress / 2.0f) * w),
							y + (int) ((1.0f -
							progress / 2.0f) * h),
							(int) (w * progress / 2.0f) + 1,
							(int) (h * progress / 2.0f) + 1);
						break;
					}
				}
			}
		}

		public void run()
		{
			try {
				Thread.sleep(3000);
				// Forty steps of 0.025 bring progress to 1.0 after roughly one second; if isReady
				// turns false the loop stops with the image partly covered.
				for (int i = 0; i < 40 &&
					M4Play.isReady(owner); i++) {
					Thread.sleep(25);
					progress += 0.025f;
					repaint();
				}
			} catch (Exception ex) {
				// On any exception, including interruption, the image is shown fully covered at
				// once.
				progress = 1.0f;
				repaint();
			}
		}

		/**
		 * Skipping the default clear keeps the image beneath the shapes and avoids flicker.
		 */
		public void update(Graphics g) { paint(g); }
	}

}

