/*
 * Builds the main window of an AWT media player: a menu bar whose check items mirror and update
 * the saved settings, a location bar, and a swappable control panel at the bottom of the frame.
 * The frame registers itself as listener on almost every menu item, and separate handler methods
 * deal with frame rate, end-of-duration behaviour, log redirection, control bar visibility, scene
 * dumps and thread dumps. createMenuBar reads settings and bandwidthPlayer, so both must be set
 * before it runs. It may also replace System.out and System.err with file streams under the data
 * directory. quit stores the window geometry, saves the settings, closes those streams and ends
 * the process.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextListener;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;

public class M4Play extends Frame implements ControlSink,
        ActionListener, TextListener, ItemListener {
    private static final String TAG = "M4Play";
    /**
     * Persisted preferences, read when the menus are built and written back by the handlers and by
     * quit.
     */
    private PlayerSettings settings;
    /**
     * Together with needsRepack, decides whether onOptionChanged calls pack() after showing or
     * hiding the control bar.
     */
    private boolean inBrowser;
    private String currentFile;
    private PlayerControl player;
    private PlayerInfo bandwidthPlayer;
    /**
     * Control panel currently added at "South". It is null until loadUrl gets a non-null result
     * from ModeRegistry.create.
     */
    private Panel2 content;
    private boolean needsRepack;

    private Container container;
    private Label locationLabel;
    private SizedTextField controlPanel;
    private Button openButton;
    /**
     * File stream that System.err is redirected to. It is null while errors go to the console.
     */
    private transient PrintStream errStream;
    private transient PrintStream outStream;
    /**
     * Wraps the System.out that existed before any redirection, so output can go back to the
     * console later.
     */
    private transient PrintStream consoleStream;
    /**
     * Wraps the original System.err. The console branch of onErrorLogChanged restores it.
     */
    private transient PrintStream consoleStream2;
    private Menu fileMenu = new Menu("File");
    private MenuItem openItem = new MenuItem("Open...");
    private MenuItem openUrlItem = new MenuItem("Open URL...");
    private MenuItem closeItem = new MenuItem("Close");
    private MenuItem replayItem = new MenuItem("Replay");
    private MenuItem importItem = new MenuItem("Import MPEGlet...");
    private MenuItem exitItem = new MenuItem("Exit");
    /**
     * Set to 1 plus the number of fixed File items added before the recent-file entries. With
     * Open, Open URL and Close this is 4.
     */
    private int state;

    private Menu viewMenu = new Menu("View");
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
    private CheckboxMenuItem httpTunnelItem =
            new CheckboxMenuItem("HTTP Tunneling");
    private CheckboxMenuItem tcpInterleaveItem =
            new CheckboxMenuItem("TCP interleave");
    private CheckboxMenuItem tcpInterleaveUdpItem =
            new CheckboxMenuItem("TCP interleave and UDP");

    private Menu helpMenu = new Menu("Help");
    private MenuItem contentsItem = new MenuItem("Contents");
    private MenuItem webPageItem = new MenuItem("Go to the Web page");
    private MenuItem aboutItem = new MenuItem("About...");


    /**
     * Both log file names are built once, when the class is initialised, from the data directory
     * prefix.
     */
    private static final String outputLogPath =
            DataDirectory.getDataDirectory() + "M4PlayOut.txt";
    private static final String errorLogPath =
            DataDirectory.getDataDirectory() + "M4PlayErr.txt";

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
        if (this.settings.recentCount > 0) {
            fileMenu.addSeparator();
            for (int i = 0; i < this.settings.recentCount; i++) {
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

        sizeToContentItem.setState(settings.sizeToContent);
        scaleContentItem.setState(settings.scaleContent);
        scalingSpeedItem.setState(settings.scaling);
        // The window size menu and its three percentage items start disabled. The half and double
        // scale items stay enabled.
        windowSizeMenu.setEnabled(false);
        size50Item.setEnabled(false);
        size100Item.setEnabled(false);
        size200Item.setEnabled(false);
        locationBarItem.setState(this.settings.locationBar);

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

                if (names[i].equalsIgnoreCase(this.settings.modeName)
                        && this.settings.controlBarVisible) {
                    this.controlBarItems[i].setState(true);
                    modeFound = true;
                } // end of if ()

                this.controlBarMenu.add(this.controlBarItems[i]);
            } // end of for ()

            if (modeFound == false) {
                this.settings.modeName = ModeRegistry.getCurrentName();
                if (this.settings.controlBarVisible == true) {
                    for (int i = 0; i < names.length; i++) {
                        if (names[i].equalsIgnoreCase(this.settings.modeName)) {
                            this.controlBarItems[i].setState(true);
                        } // end of if ()
                    } // end of for ()
                } // end of if ()
            } // end of if ()

            viewMenu.add(this.controlBarMenu);
        } else {
            if (controlBarCount > 0) {
                viewMenu.add(this.controlBarItem);
                this.controlBarItem.setState(this.settings.controlBarVisible);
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
            if (this.settings.errorLogMode == 0) {
                this.errStream = new PrintStream(new FileOutputStream(errorLogPath));
                System.setErr(this.errStream);
                this.dumpNewFileItem.setState(true);
                this.dumpAppendItem.setState(false);
                this.dumpConsoleItem.setState(false);
            } else if (this.settings.errorLogMode == 1) {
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

            if (this.settings.outputMode == 0) {
                this.outStream = new PrintStream(new FileOutputStream(outputLogPath));
                System.setOut(this.outStream);
                this.newFileItem.setState(true);
                this.appendItem.setState(false);
                this.consoleItem.setState(false);
            } else if (this.settings.outputMode == 1) {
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
        setTransport(this.settings.transportMode);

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

        // A null result leaves no panel in the frame and content stays null. settings.modeName
        // changes only when a panel was created.
        this.content = ModeRegistry.create(url, player, false);

        if (this.content != null) {
            // The name passed in, for example a control bar item label, is stored as the mode name
            // so the menu can match it later.
            this.settings.modeName = url;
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
            this.settings.controlBarVisible =
                    !this.settings.controlBarVisible;
            this.controlBarItem.setState(this.settings.controlBarVisible);

            this.content.setVisible(this.settings.controlBarVisible);
        } else { // controlBarItemControlChanged
            int controlBarItemsLength = this.controlBarItems.length;
            CheckboxMenuItem item = (CheckboxMenuItem) source;
            // Checking a different mode first unchecks the item whose label matches the current
            // mode, then loads the newly checked one. Either kind of check makes the bar visible.
            // Unchecking hides it.
            if (item.getState() == true) {
                if (!this.settings.modeName.equalsIgnoreCase(item.getLabel())) {
                    for (int i = 0; i < controlBarItemsLength; i++) {
                        if (this.settings.modeName.equalsIgnoreCase(
                                this.controlBarItems[i].getLabel())) {
                            this.controlBarItems[i].setState(false);
                            break;
                        } // end of if ()
                    } // end of for ()
                    loadUrl(item.getLabel());
                } // end of if ()
                this.settings.controlBarVisible = true;
                this.content.setVisible(true);
            } else {
                this.settings.controlBarVisible = false;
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

        // This handler writes with writeDocument and shows the buffered text.
        frame.writeDocument(p);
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

        // This handler writes with writeXmt and shows the buffered text.
        frame.writeXmt(p);
        p.flush();
        showMessage("Dump of " + this.currentFile, out.toString());
    }


    public void onAtDurationChanged(ItemEvent event) {
        CheckboxMenuItem source = (CheckboxMenuItem) event.getSource();
        if (source == continueItem) {
            // Continue, Stop and Restart map to modes 0, 1 and 2. The three items are not
            // unchecked against each other here.
            this.settings.atDurationMode = 0;
        } else if (source == stopAtItem) {
            this.settings.atDurationMode = 1;
        } else if (source == restartItem) {
            this.settings.atDurationMode = 2;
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
                    this.settings.errorLogMode = 0;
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
                    this.settings.errorLogMode = 1;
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
                    this.settings.errorLogMode = 2;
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
        this.settings.windowX = getLocation().x;
        this.settings.windowY = getLocation().y;
        this.settings.windowWidth = getSize().width;
        this.settings.windowHeight = getSize().height;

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


}
