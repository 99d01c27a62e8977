/*
 * An AWT frame that hosts an MPEG-4 player. The constructor loads PlayerSettings, creates the
 * player through MediaFactory, builds the menu bar and the location and display panels, and
 * restores the saved window layout. User input arrives through actionPerformed and the item
 * handlers, which compare the event source against the menu items held in fields and forward to
 * player operations. Optional menus are built from BPS.TXT, QOS.TXT and an ARMS configuration,
 * each into parallel vectors or arrays that the handlers later index. The recent-file list lives
 * both in the File menu, starting at index state, and in settings, and addRecentFile keeps the two
 * in step.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

public class M4Play   extends Frame implements ControlSink, ActionListener, TextListener, ItemListener {

	/**
	 * Both log paths are static, so every instance shares the same two files under the data
	 * directory.
	 */
	private static final String outputLogPath = DataDirectory.getDataDirectory() + "M4PlayOut.txt";
	private static final String errorLogPath = DataDirectory.getDataDirectory() + "M4PlayErr.txt";

	private transient java.io.PrintStream outStream;
	private transient java.io.PrintStream errStream;
	
	/**
	 * Loaded once in the constructor; view toggles and addRecentFile change it, and addRecentFile
	 * writes it back with save().
	 */
	private PlayerSettings settings;
	private int state; // index of the first recent-file item in the File menu
	private java.lang. String currentFile; 
	private PlayerControl player;
	private PlayerInfo bandwidthPlayer; // same object as player
	private Panel2 content;
	/**
	 * When set, and the screen is at least 550 pixels wide, the constructor packs the frame
	 * instead of using the saved size; closeMedia sets it again.
	 */
	private boolean needsRepack;
	/**
	 * closeMedia removes the player component only when this is set, then clears it.
	 */
	private boolean playerAttached;  
	private Container container;
	private Label locationLabel;
	private SizedTextField controlPanel;
	private Button openButton;
	private Vector menuItems = new Vector();
	private transient PrintStream consoleStream;
	private transient PrintStream consoleStream2;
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
	 * The default of 1000 is replaced by an RRrate entry in QOS.TXT.
	 */
	private int bufferTime = 1000;
	private boolean videoAvailable;
	private boolean audioAvailable;
	/**
	 * Only percLoss[0] to percLoss[percCount - 1] are used, one ARMS item each; a value of 5 gives
	 * a "5%" item.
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
	 * Starts on the Auto frame-rate item.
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
			this.content.setVisible(settings.controlBarShown);
		}
		this.setMenuBar(menuBar); // Finally attach the menuBar

		this.locationBarItem.setState(settings.locationBarShown);
		this.container.setVisible(settings.locationBarShown);
		this.controlBarItem.setState(settings.controlBarShown);
		updateTransportItems();
		player.setAutoResize(false);
		player.setVideoVisible(settings.videoVisible);
		player.setControlsVisible(settings.controlsVisible);
		player.addListener(this);
		this.setTitle("Example MPEG-4 Multimedia Player");
		// The saved position is always applied; a saved width of -1 means no size was stored.
		this.setLocation(settings.left, settings.top);
		if (settings.width != -1) this.setSize(settings.width, settings.height);
		
		// Packing overrides any saved size. The updater thread runs displayPanel as a Runnable and
		// is started only on this branch.
		if (this.needsRepack && doPack)
		{
			pack();
			pack();
			Thread updater = new Thread(displayPanel);
			updater.start();
			
		} 
		else if (settings.width == -1){
			// no saved size: fit the window to small screens
			if (size.width <= 320)
			{
				setLocation(0, 24);
			}
			// For example, on a 320-pixel-wide screen the window goes to (0, 24) and is min(405,
			// 320) = 320 wide, keeping the saved height.
			setSize(Math.min(405, size.width), settings.height);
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
     	
			// The check runs after the window is shown; when isExpired returns true the dialog is
			// opened and quit() follows.
			if (LicenseCheck.isExpired())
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
			new AboutDialog3(this,true).setVisible(true);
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
		    for (int i = this.state; i < this.state + settings.recentCount; i++)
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
		if (settings.recentCount == 0) {
			this.fileMenu.insertSeparator(this.state - 1);
			this.fileMenu.insertSeparator(this.state);
		}
		// A name already listed, compared without regard to case, is removed first, so adding it
		// again moves it to the top.
		for (i = this.state; i < this.state + settings.recentCount; i++) {
			if (this.fileMenu.getItem(i).getLabel().equalsIgnoreCase(name)) {
				this.fileMenu.remove(i);
				--settings.recentCount;
				break;
			}
		}
		// keep at most ten recent files
		if (settings.recentCount == 10) {
			// With ten entries and a new name, the last one at state + 9 is removed, leaving nine
			// before the insert. A repeated name was already removed, so nothing else is evicted.
			this.fileMenu.remove(this.state + settings.recentCount - 1);
			--settings.recentCount;
		}
		MenuItem newItem = new MenuItem(name);
		// New entries always go in at index state, the top of the list.
		this.fileMenu.insert(newItem, this.state);
		newItem.addActionListener(this);
		++settings.recentCount;
		// settings.recentFiles is rewritten from the menu order, index 0 being the newest.
		for (i = this.state; i < this.state + settings.recentCount; i++) {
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
		settings.sizeToContent = !settings.sizeToContent;
		this.sizeToContentItem.setState(settings.sizeToContent);
	}

	/**
	 * bandwidthPlayer is the player object itself, cast once in the constructor; an IOException is
	 * only printed.
	 */
	public void setMaxBandwidth(final long maxbps) {
		if (this.bandwidthPlayer != null) {
			try {
				this.bandwidthPlayer.setMaxBandwidth(maxbps);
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
}
