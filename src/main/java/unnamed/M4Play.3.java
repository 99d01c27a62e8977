/*
 * Builds an AWT media-player window that routes menu, button and text-field events to a
 * PlayerControl for playback and to a PlayerInfo for stream, bandwidth and packet-loss settings.
 * Every open goes through loadMedia, which swaps the player component in for the placeholder
 * panel, applies the chosen playback rate, starts playback and enables the media menus, or reverts
 * all of that on failure. itemStateChanged dispatches checkbox-menu events by identity to
 * per-group handlers, and most groups behave as radio groups: every item is unchecked, then one is
 * checked. Persistent choices live in the shared Settings object. Standard output can be
 * redirected to a log file in the app directory or back to the console.
 */
package unnamed;
import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class M4Play extends Frame 
    implements ControlSink, ActionListener, TextListener, ItemListener {
    /**
     * The path is built once, when the class is loaded, from AppDirectory.getPath() followed
     * directly by the file name, so that path must already end with a separator.
     */
    private static final String outputLogPath = 
        AppDirectory.getPath() + "M4PlayOut.txt";
    private static final String errorLogPath = 
        AppDirectory.getPath() + "M4PlayErr.txt";
    private transient PrintStream outStream;
    private transient PrintStream errStream;
    private Settings settings;
    private int state;
    private String currentFile;
    private PlayerControl player;
    private PlayerInfo bandwidthPlayer;
    private Panel2 content;
    /**
     * True while displayPanel, not the player component, occupies the frame, so the next
     * successful load must remove it before adding the player.
     */
    private boolean needsRepack;
    /**
     * True while the player component is in the frame's centre; loadMedia adds it only once and
     * removes it only on a failed open.
     */
    private boolean playerAttached;
    private Container container;
    private Label locationLabel;
    private SizedTextField controlPanel;
    private Button openButton;
    private transient PrintStream consoleStream;
    private transient PrintStream consoleStream2;
    /**
     * Set after the first automatic resize for the current media and cleared by setCurrentFile, so
     * auto-resize runs at most once per file.
     */
    private boolean dirty;
    private MenuItem closeItem = new MenuItem("Close");
    private MenuItem replayItem = new MenuItem("Replay");
    private CheckboxMenuItem sizeToContentItem = 
        new CheckboxMenuItem("Size window to new content");
    private CheckboxMenuItem scaleContentItem = 
        new CheckboxMenuItem("Scale content to window");
    private CheckboxMenuItem scalingSpeedItem =
        new CheckboxMenuItem("Scaling; speed (vs. quality)");
    private Menu windowSizeMenu = new Menu("Window size");
    private MenuItem size50Item = new MenuItem("50%");
    private MenuItem size100Item = new MenuItem("100%");
    private MenuItem size200Item = new MenuItem("200%");
    private MenuItem halfScaleItem = new MenuItem("x \u00bd");
    private MenuItem doubleScaleItem = new MenuItem("x 2");
    private CheckboxMenuItem locationBarItem = 
        new CheckboxMenuItem("Location Bar");
    private CheckboxMenuItem controlBarItem = 
                new CheckboxMenuItem("Control Bar");
    private Menu controlBarMenu = new Menu("Control Bar");
    private CheckboxMenuItem continueItem = new CheckboxMenuItem("Continue");
    private CheckboxMenuItem stopAtItem = new CheckboxMenuItem("Stop");
    private CheckboxMenuItem restartItem = new CheckboxMenuItem("Restart");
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
    private Menu outputMenu = new Menu("Output");
    private CheckboxMenuItem newFileItem = new CheckboxMenuItem("New File");
    private CheckboxMenuItem appendItem = new CheckboxMenuItem("Append");
    private CheckboxMenuItem consoleItem = new CheckboxMenuItem("Console");
    private CheckboxMenuItem dumpNewFileItem = new CheckboxMenuItem("New File");
    private CheckboxMenuItem dumpAppendItem = new CheckboxMenuItem("Append");
    private CheckboxMenuItem dumpConsoleItem = new CheckboxMenuItem("Console");
    private Menu dumpSceneMenu = new Menu("Dump scene");
    private MenuItem odBrowseItem = new MenuItem("OD Browse");
    private CheckboxMenuItem automaticItem = new CheckboxMenuItem("Automatic");
    private CheckboxMenuItem udpItem = new CheckboxMenuItem("UDP");
    private CheckboxMenuItem httpTunnelItem = 
        new CheckboxMenuItem("HTTP Tunneling");
    private CheckboxMenuItem tcpInterleaveItem = 
        new CheckboxMenuItem("TCP interleave");
    private CheckboxMenuItem tcpInterleaveUdpItem = 
                new CheckboxMenuItem("TCP interleave and UDP");
    /**
     * Passed to bandwidthPlayer.setStreamParameter on every load.
     */
    private int bufferTime = 1000;
    private boolean videoAvailable;
    private boolean audioAvailable;
    /**
     * Number of valid entries in percLoss, filled by loadArmsConfig.
     */
    private int percCount;
    private int[] percLoss;
    private boolean lossVideo;
    private boolean audioEnabled;
    private int lossPercent;
    private Menu armsMenu;
    /**
     * bpsLabels, bpsItems and bpsValues are parallel: index i of each describes the same bandwidth
     * choice, and bpsValues holds Long values.
     */
    private Vector bpsLabels;
    private Vector bpsItems;
    private Vector bpsValues;
    private BackgroundPanel displayPanel = new BackgroundPanel();
    /**
     * Together with playbackRate, remembers the frame-rate choice so that loadMedia can reapply it
     * to each new media.
     */
    private CheckboxMenuItem selectedFrameRateItem = autoFrameRateItem;
    private float playbackRate = -1;

    public void openHomePage(ActionEvent actionEvent) {
	// canOpenBrowser already shows its own dialog when no browser is found, and a failure to open
	// the page is ignored silently.
	if (canOpenBrowser())
	    try {
		WebBrowser.open
		    ("http://www.vendor.example");
	    } catch (Exception x) {
	    }
    }

    public void setText(String strUrl) {
	if (strUrl.toLowerCase().startsWith("http://") ||
	    strUrl.toLowerCase().startsWith("https://"))
	    try {
		WebBrowser.open(strUrl);
	    } catch(Exception x) {
		showDialog("Failed to invoke link", x.getClass().getName(), 
			   x.getMessage());
	    }
    }

    public void doNothing(ActionEvent actionEvent) {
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
	settings.locationBarVisible = !settings.locationBarVisible;
	locationBarItem.setState(settings.locationBarVisible);
	container.setVisible(settings.locationBarVisible);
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
            if (settings.lastDirectory != null)
		fileDialog.setDirectory(settings.lastDirectory);
            fileDialog.setVisible(true);
            if (fileDialog.getFile() != null) {
                settings.lastDirectory = fileDialog.getDirectory();
                loadMedia(settings.lastDirectory + fileDialog.getFile());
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
		    settings.outputType = 0;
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
		    settings.outputType = 1;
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
		    settings.outputType = 2;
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
        // Scans from slot 9 down and stops at the first non-null slot; if only slots 0 to 3 are
        // filled, slot 3 is loaded, and if all are null, nothing happens.
        for (int index = 9;
            index >= 0 && last == null; index--)
            last = settings.recentFiles[index];
        if (last != null)
            loadMedia(last);
    }
    
    public void onSizeChanged(int width, int height) {
    }
    
    public void onTimeChanged(long time) {
    }
    
    public void updateSizeItems(int width, int height) {
        // The 50%, 100% and 200% items and the scaling item are enabled only when both dimensions
        // are positive.
        boolean boolEnabled = width > 0 && height > 0;
        size50Item.setEnabled(boolEnabled);
        size100Item.setEnabled(boolEnabled);
        size200Item.setEnabled(boolEnabled);
        // The automatic resize runs only when the setting is on, the size is valid and dirty is
        // false; dirty is set before the resize, so later size reports for the same media are
        // ignored.
        if (settings.autoResize && boolEnabled && !dirty) {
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
        settings.scaleContent = !settings.scaleContent;
        scaleContentItem.setState(settings.scaleContent);
        player.setVideoVisible(settings.scaleContent);
    }
    
    public void setScaleContentChecked(boolean state) {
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
        continueItem.setState(settings.playbackMode == 0);
        stopAtItem.setState(settings.playbackMode == 1);
        restartItem.setState(settings.playbackMode == 2);
        player.setMode(settings.playbackMode);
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
	settings.transport = newTransport;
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
	settings.scaling = !settings.scaling;
        scalingSpeedItem.setState(settings.scaling);
	player.setControlsVisible(settings.scaling);
    }

    public void setScalingChecked(boolean state) {
        scalingSpeedItem.setState(state);
    }

    /**
     * Stops playback; a stop in an invalid state is ignored.
     */
    public void resumeViewer(ActionEvent e) {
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
     * Returns false and shows a dialog when WebBrowser.locate finds no browser; callers then skip
     * opening a URL.
     */
    public boolean canOpenBrowser() {
        boolean boolFound = true;
        if (WebBrowser.locate() == null) {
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
     */
    public void setCurrentFile(String name) {
        dirty = false;
        currentFile = name;
        setTitle(name);
        odBrowseItem.setEnabled(bandwidthPlayer.isActive());
        dumpSceneMenu.setEnabled(bandwidthPlayer.isActive());
    }
    
    public void setScaleContentEnabled(boolean boolEnabled) {
	scaleContentItem.setEnabled(boolEnabled);
    }
    
    /**
     * Panel that fills the frame's centre whenever no player component is attached; it is shown
     * again, with setReveal(false), after a failed open.
     */
    private class BackgroundPanel extends Panel implements Runnable {
    	private final M4Play owner;
    	private boolean running;
    	private float progress;
    	private Image image;
    	private int imageWidth;
    	private int imageHeight;
    	private int radius;
    	private Image frameImage;
    	private int initialWidth;
    	private int frameIndex;
    	private int frameCount;
    }
}
