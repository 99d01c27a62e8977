package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This is the main program's display window.
 */
public class MainFrame extends JFrame  implements ActionListener, MessageListener
	{
	/** Debug mode */
	private static boolean debug = false;

	/** The delay of the timer between checks of encoder progress */
	private static int timerDelay = 40;

	/** Output format code, see {@link #formatCodeFor(String)} */
	private int fileType = 0;

	/** Copyright text read from file and passed to the encoder */
	private String logText = null;

	/** The encoder object/thread for the output file */
	private ValleNorConverter encoder = null;

	/** Holds the file name of the video file used during encoding */
	private JTextField videoField = new JTextField(1024);

	/** Holds the file name of the audio file used during encoding */
	private JTextField audioField = new JTextField(1024);

	/** Holds the file name of the output file that gets created by the encoder */
	private JTextField outputField = new JTextField(1024);

	/** Button to browse for video file */
	private JButton videoBrowseButton = new JButton();

	/** Button to browse for audio file */
	private JButton audioBrowseButton = new JButton();

	/** Button to browse for encoder output file */
	private JButton outputBrowseButton = new JButton();

	/** Start encoding */
	private JButton startButton = new JButton();

	/** Stop the encoder */
	private JButton stopButton = new JButton();

	/** Opens a dialog that displays the details of the output file */
	private JButton openButton = new JButton();

	/** File chooser for video file */
	private JFileChooser videoChooser = null;

	/** File chooser for audio file */
	private JFileChooser audioChooser = null;

	/** File chooser for output file */
	private JFileChooser outputChooser = null;

	/** Displays encoding progress */
	private JProgressBar progressBar = new JProgressBar();

	/** Timer for updating the progress bar as the encoder runs-> {@link #encoder}.  */
	private Timer progressTimer = new Timer(timerDelay, this);

	/** Source of lines appended to {@link #logArea}. */
	private LineActionStream toolbarActionA = new LineActionStream();

	/** Source of lines appended to {@link #logArea}. */
	private LineActionStream toolbarActionB = new LineActionStream();

	/** Text area used to hold all dialog messages ie errors,debug */
	private JTextArea logArea = new JTextArea();

	/** Dialog, not used */
	private JDialog dialog = null;

	/** Displays messages from the encoder */
	private DefaultListModel listModel = null;

	/** The list component displaying the list model */
	private JList messageList = null;

	/** Menu used to browse for the video file */
	private JMenuItem videoBrowseMenuItem = null;

	/** Menu used to browse for the audio file */
	private JMenuItem audioBrowseMenuItem = null;

	/** Menu used to browse for the output file */
	private JMenuItem outputBrowseMenuItem = null;

	/** Menu used to terminate the program */
	private JMenuItem exitMenuItem = null;

	/** Menu used to start the encoding thread */
	private JMenuItem startMenuItem = null;

	/** Menu used to stop the encoding thread */
	private JMenuItem stopMenuItem = null;

	/** The menu used to open the file information dialog for the output file  */
	private JMenuItem openMenuItem = null;

	/** Menu used to display 'contents' page of the help file */
	private JMenuItem helpContentsMenuItem = null;

	/** Menu used to display web page of help file */
	private JMenuItem helpWebMenuItem = null;

	/** Menu to display an about dialog */
	private JMenuItem aboutMenuItem = null;

	/** Menu item that is never created */
	@SuppressWarnings("unused")
    private JMenuItem unusedMenuItem = null;

	/** Menu used to display the options dialog */
	private JMenuItem optionsMenuItem = null;

	/** The dialog used to display program information */
	private SwingAboutDialog aboutDialog = null;

	/** The dialog used to edit the program settings */
	private SettingsDialog optionsDialog = null;

	/** Preview of output file */
	private ViewDialog linkDialog = null;

	/** Preview of selected video file */
	private FilePreviewer videoAccessory = null;

	/** Preview of selected audio file */
	private FilePreviewer audioAccessory = null;

	/** The description of the selected output file filter */
	private String outputFormat = null;

	/** The program settings being used in this session */
	private ValleNorOptionsModel settings = ValleNorOptionsModel.getInstance();

	/** Used to access language text which may be load from resource bundle */
	private ResourceBundle messages = ResourceBundle.getBundle("vallenor.resources.ValleNorMainFrameRes",Locale.getDefault());

	/**
	* Creates a new instance of a MainFrame object.
	* Builds the menu bar and the main layout and then displays them.
	*/
	public MainFrame(ValleNorConverter enc,String video,String audio,String outPutFile,int n,
	Integer offset,Integer length,BufferConstraints vcons,Integer offset2,BufferConstraints acons,String copyright)
		{
		fileType = n;

		if(offset != null) { settings.setHintPacketSize(offset.intValue()); }
		if(length != null) { settings.setLength(length.intValue()); }
		if(copyright != null) { settings.setInsertCopyright(true);settings.setCopyright(copyright); }

		setSize(500,600);
		addWindowListener(new WindowCloseHandler());

		this.encoder = enc;
		setTitle(messages.getString("h"));
		redirectOutput();
		buildMenuBar();
		buildLayout();

		if(video!=null && !video.equals(""))
			{
			videoField.setText(video);
			}

		if(audio!=null && !audio.equals(""))
			{
			audioField.setText(audio);
			}

		if(outPutFile!=null && !outPutFile.equals(""))
			{
			outputField.setText(outPutFile);
			}

		setIconImage(IconProvider.getIcon(0).getImage());
		outputField.setEditable(false);
		outputField.setBackground(getContentPane().getBackground());

		setVisible(true);
		}

	/** Starts ValleNor: the window with a new converter and the saved settings. */
	public static void main(String[] args)
		{
		new MainFrame(new ValleNorConverter(),null,null,null,0,null,null,null,null,null,null);
		}

	/**
	* Open the audio file chooser
	*/
	private void browseAudio()
		{
		if(audioChooser == null)
			{
			Vector v1 = new Vector();
			Vector v2 = new Vector();
			String[] vf = null;

			v2.add(messages.getString("i"));
			String[] aAll = {messages.getString("o"),messages.getString("p"),messages.getString("q")};
			if(vf == null) vf = aAll;
			v1.add(aAll);

			v2.add(messages.getString("j"));
			String[] a2 = {messages.getString("r")};
			if(vf == null) vf = a2;
			v1.add(a2);

			v2.add(messages.getString("m"));
			String[] a4 = {messages.getString("J")};
			if(vf == null) vf = a4;
			v1.add(a4);

			v2.add(messages.getString("n"));
			String[] a3 = {messages.getString("G")};
			if(vf == null) vf = a3;
			v1.add(a3);

			v2.add(messages.getString("ak"));
			String[] aAllA = {messages.getString("o"),messages.getString("p"),messages.getString("q")};
			vf = aAllA;
			v1.add(aAllA);

			v2.add(messages.getString("l"));
			Vector aAllv = new Vector();
			aAllv.add(messages.getString("o"));
			aAllv.add(messages.getString("p"));
			aAllv.add(messages.getString("q"));
			aAllv.add(messages.getString("r"));
			aAllv.add(messages.getString("G"));
			aAllv.add(messages.getString("J"));

			String[] aAll2 = new String[aAllv.size()];
			for(int i = 0; i < v2.size(); i++)
				{
				aAll2[i] = (String)aAllv.elementAt(i);
				}

			if(vf == null) vf = aAll2;
			v1.add(aAll2);

			String[] s2 = new String[v2.size()];
			String[][] s1 = new String[v2.size()][1];
			for(int i = 0; i < v2.size(); i++)
				{
				s2[i] = (String)v2.elementAt(i);
				s1[i] = (String[])v1.elementAt(i);
				}

			audioChooser = createFileChooser(s1,s2,new File(ValleNorOptionsModel.getInstance().getAudioDirectory()),vf,"audio");
			audioAccessory = (FilePreviewer)audioChooser.getAccessory();
			}

		if(audioChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			{
			File file = audioChooser.getSelectedFile();

			if(file.equals(audioAccessory.selectedFile))
				{
				file = audioAccessory.getTrackFile();// track file returned by the previewer
				}

			String fName = file.getAbsolutePath();
			if(ValleNorConverter.isSupportedExtension(fName) && !hasFragment(fName))
				{
				fName = fName + "#audio";// append choice #audio or #video
				}

			audioField.setText(fName);
			ValleNorOptionsModel.getInstance().setAudioDirectory(audioChooser.getCurrentDirectory().getAbsolutePath());
			}

		JComponent inp = audioChooser.getAccessory();
		if(inp != null && inp instanceof FilePreviewer)
			{
			((FilePreviewer)inp).stopPlayer();// stop the preview player
			}
		}

	/**
	* Open the output file
	*/
	private void browseOutput()
		{
		if(outputChooser == null)
			{
			// display last selected file-filter as default
			outputFormat = ValleNorOptionsModel.getInstance().getOutputFileType();

			if(outputFormat.length() == 0) { outputFormat = messages.getString("B"); }

			Vector v2 = new Vector();
			Vector v1 = new Vector();

			v2.add(messages.getString("B"));
			v1.add(messages.getString("G"));

			v2.add(messages.getString("C"));
			v2.add(messages.getString("D"));
			v1.add(messages.getString("G"));
			v1.add(messages.getString("G"));

	    	if(ValleNorConverter.isMvrSupported())
	    		{
		    	v2.add(messages.getString("E"));
		    	v1.add(messages.getString("H"));
	    		}

	    	if(ValleNorConverter.isM2tSupported())
	    		{
		    	v2.add(messages.getString("F"));
		    	v1.add(messages.getString("I"));
	    		}

			String[] s2 = new String[v2.size()];
			String[][] s1 = new String[v2.size()][1];
			for(int i = 0; i < v2.size(); i++)
				{
				s2[i] = (String)v2.elementAt(i);
				s1[i][0] = (String)v1.elementAt(i);
				}

			outputChooser = createFileChooserTitled(s1,s2,new File(ValleNorOptionsModel.getInstance().getOutputDirectory()),outputFormat);
			}

		// display dialog of chooser
		if(outputChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
			{
			String str = (((ExtensionFileFilter)outputChooser.getFileFilter()).description);
			outputFormat = str;
			fileType = formatCodeFor(str);

			String filename = outputChooser.getSelectedFile().getAbsolutePath();
			filename = filename.trim();

			String defaultExtension = null;
			switch(fileType)
				{
				case 3:{defaultExtension = messages.getString("H");break;}
				case 4:{defaultExtension = messages.getString("I");break;}
				default:{defaultExtension = messages.getString("G");}
				}

			filename = ValleNorConverter.appendExtension(filename,defaultExtension);

			// remove any double quotes from the file name
			StringBuffer sb = new StringBuffer(filename);
			for(int i = sb.length() - 1; i >= 0; i--)
				{
				if(sb.charAt(i) == '"') { sb.deleteCharAt(i); }
				}
			filename = sb.toString();

			outputField.setText(filename);
			ValleNorOptionsModel.getInstance().setOutputDirectory(outputChooser.getCurrentDirectory().getAbsolutePath());
			ValleNorOptionsModel.getInstance().setOutputFileType(outputFormat);
			}

		JComponent inp = outputChooser.getAccessory();
		if(inp != null && inp instanceof FilePreviewer)
			{
			((FilePreviewer)inp).stopPlayer();// stop the preview player
			}
		}

	/**
	* Open the video file chooser
	*/
	private void browseVideo()
		{
		if(videoChooser == null)
			{
			String[] s2 = {messages.getString("t"),messages.getString("u"),messages.getString("w"),messages.getString("x"),messages.getString("al"),messages.getString("v")};
			String[] s0 = {messages.getString("y"),messages.getString("z"),messages.getString("A"),messages.getString("G"),messages.getString("J")};

			videoChooser = createFileChooser(new String[][]
				{
					{messages.getString("y"),messages.getString("z")},
					{messages.getString("A")},
					{messages.getString("J")},
					{messages.getString("G")},
					s0,
					{messages.getString("y"),messages.getString("z"),messages.getString("A"),messages.getString("G"),messages.getString("J")}
				},
				s2
			,new File(ValleNorOptionsModel.getInstance().getVideoDirectory()),s0,"video");
			videoAccessory = (FilePreviewer)videoChooser.getAccessory();
			}

		if(videoChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			{
			File file = videoChooser.getSelectedFile();

			if(file.equals(videoAccessory.selectedFile))
				{
				file = videoAccessory.getTrackFile();// track file returned by the previewer
				}

			String fName = file.getAbsolutePath();
			if(ValleNorConverter.isSupportedExtension(fName) && !hasFragment(fName))
				{
				fName = fName + "#video";	// append choice #audio or #video
				}

			videoField.setText(fName);
			ValleNorOptionsModel.getInstance().setVideoDirectory(videoChooser.getCurrentDirectory().getAbsolutePath());
			}

		JComponent inp = videoChooser.getAccessory();
		if(inp != null && inp instanceof FilePreviewer)
			{
			((FilePreviewer)inp).stopPlayer();// stop the preview player
			}
		}

	/**
	* Invoke browser to display help contents
	*/
	public void showHelpContents()
		{
		ValleNorOptionsModel om = ValleNorOptionsModel.getInstance();
		String contentsPath = om.getHelpDirectory();
		if(!contentsPath.endsWith(File.separator)) { contentsPath = contentsPath + File.separator; }
		contentsPath = contentsPath + om.getHelpFileMain();
		try
			{
			FileInputStream fis = new FileInputStream(contentsPath);
			fis.close();
			}
		catch(IOException e)
			{
			JOptionPane.showMessageDialog(this,(new MessageFormat(messages.getString("bf")).format(new Object[] {contentsPath})),messages.getString("bg"),JOptionPane.INFORMATION_MESSAGE);
			if(debug) {System.out.println("MainFrame.actionPerformed() - Help Contents - unable to find help file ioException="+e);  e.printStackTrace(); }
			return;
			}
		try
			{
			BrowserLauncher.launchBrowser(om.getHelpBrowser(),contentsPath);
			}
		catch(IOException e)
			{
			JOptionPane.showMessageDialog(this,(new MessageFormat(messages.getString("ar")).format(new Object[] {om.getHelpBrowser()})),messages.getString("as"),JOptionPane.INFORMATION_MESSAGE);
			if(debug) {System.out.println("MainFrame.actionPerformed() - Help Contents - unable to invoke browser ioException="+e);  e.printStackTrace(); }
			}
		}

	/**
	* Invoke browser to display help web page
	*/
	private void showHelpWeb()
		{
		ValleNorOptionsModel om = ValleNorOptionsModel.getInstance();
		try
			{
			BrowserLauncher.launchBrowser(om.getHelpBrowser(),om.getHelpWebPage());
			}
		catch(IOException e)
			{
			JOptionPane.showMessageDialog(this,(new MessageFormat(messages.getString("ar")).format(new Object[] {om.getHelpBrowser()})),messages.getString("as"),JOptionPane.INFORMATION_MESSAGE);
			if(debug) {System.out.println("MainFrame.actionPerformed() - Help WebPage - unable to invoke browser ioException="+e);  e.printStackTrace(); }
			}
		}

	/**
	 * Invoked when an action occurs.
	 */
	public void actionPerformed(ActionEvent e)
		{
		Object o = e.getSource();
		if(o == startMenuItem || o == startButton)
			{
			startEncoding();
			return;
			}

		if(o == stopMenuItem || o == stopButton)
			{
			encoder.cancel();
			return;
			}

		if(o == openMenuItem || o == openButton)
			{
			if(linkDialog == null) { linkDialog = new ViewDialog(this); }
			linkDialog.loadFile(outputField.getText());
			linkDialog.show();
			return;
			}

		if(o == videoBrowseMenuItem || o == videoBrowseButton)
			{
			browseVideo();
			return;
			}

		if(o == audioBrowseMenuItem || o == audioBrowseButton)
			{
			browseAudio();
			return;
			}

		if(o == outputBrowseMenuItem || o == outputBrowseButton)
			{
			browseOutput();
			return;
			}

		if(o == progressTimer)
			{
			progressBar.setValue(encoder.progress_);
			return;
			}

		if(o == toolbarActionA || o == toolbarActionB)
			{
			String lineText = e.getActionCommand();
			logArea.append(lineText + '\n');
			return;
			}

    	if(o == helpContentsMenuItem)
    		{
    		showHelpContents();
			return;
    		}

		if(o == helpWebMenuItem)
			{
    		showHelpWeb();
			return;
			}

		if(o == aboutMenuItem)
			{
			if(aboutDialog == null)
				{
				aboutDialog = new SwingAboutDialog(this,messages.getString("bp"),messages.getString("bq"));
				}
			aboutDialog.show();
			return;
			}

    	if(o == optionsMenuItem)
			{
			if(optionsDialog == null)
				{
				optionsDialog = new SettingsDialog(this);
				}
			optionsDialog.refreshSelectedTab();
			optionsDialog.show();
			optionsDialog.toFront();
			return;
			}

		if(o == exitMenuItem)
			{
			setVisible(false);    // hide the Frame
			dispose();            // free the system resources
			System.exit(0);       // close the application
	   		}
		}

	/**
	* Gather up the settings and start the encoder.
	*/
	private void startEncoding()
		{
		listModel.clear();// clear old messages
	    String videoFile = videoField.getText();
		String audioFile = audioField.getText();
	    String outputFile = outputField.getText();
		if(outputFile == null || outputFile.equals(""))
			{
			JOptionPane.showMessageDialog(this,messages.getString("am"));
			return;
			}

		boolean useVideo = true;
		if(videoFile == null || videoFile.equals("")) { useVideo = false; }

		boolean useAudio = true;
		if(audioFile == null || audioFile.equals(""))
			{
			useAudio = false;// audio file not used
			}

		if(!useVideo && !useAudio)
			{
			JOptionPane.showMessageDialog(this,messages.getString("an"));
			return;
			}

		if(useVideo)
			{
			boolean mp4 = Mp4FileReader.isMp4Path(videoFile);

			if(mp4 && (new File((Mp4FileReader.stripFragment(videoFile)))).equals(new File(outputFile)))
				{
				JOptionPane.showMessageDialog(this,messages.getString("az"));
				return;
				}

			if(mp4 && videoFile.indexOf('#') == -1)
				{
				videoFile = videoFile + "#video";// append choice #audio or #video
				}
			try
				{
				if(!ValleNorConverter.fileExists(videoFile))
					{
					JOptionPane.showMessageDialog(this,messages.getString("ao"));
					return;
					}
				}
			catch(Exception e)
				{
				JOptionPane.showMessageDialog(this,messages.getString("ao"));
				return;
				}

			if(!encoder.isMpeg4VideoFile(videoFile))
				{
				String lMess = null;
				if(mp4) { lMess = messages.getString("ax"); }
				else { lMess = messages.getString("ao"); }

				JOptionPane.showMessageDialog(this,lMess);
				return;
				}
			}

		if(useAudio)
			{
			boolean mp4 = Mp4FileReader.isMp4Path(audioFile);

			if(mp4 && (new File((Mp4FileReader.stripFragment(audioFile)))).equals(new File(outputFile)))
				{
				JOptionPane.showMessageDialog(this,messages.getString("ba"));
				return;
				}

			if(mp4 && audioFile.indexOf('#') == -1)
				{
				audioFile = audioFile + "#audio";// append choice #audio or #video
				}

			try
				{
				if(!ValleNorConverter.fileExists(audioFile))
					{
					JOptionPane.showMessageDialog(this,messages.getString("ap"));
					return;
					}
				}
			catch(Exception e)
				{
				JOptionPane.showMessageDialog(this,messages.getString("ap"));
				return;
				}

			if(!encoder.isMpeg2VideoFile(audioFile))
				{
				String lMess = null;
				if(mp4) { lMess = messages.getString("ay"); }
				else { lMess = messages.getString("ap"); }

				JOptionPane.showMessageDialog(this,lMess);
				return;
				}
			}

		int extraAdd = 0;
		if(useAudio) { extraAdd++; }
		if(useVideo) { extraAdd++; }
		String[] fileInputList = new String[extraAdd];// only contains non-null paths
		int index = 0;

		if(useAudio)
			{
			fileInputList[index++] = audioFile;
			}

		if(useVideo)
			{
			fileInputList[index++] = videoFile;
			}

		String fileOutput = outputFile;

		// setupButtons
		startButton.setEnabled(false);
		stopButton.setEnabled(true);
		openButton.setEnabled(false);
		progressBar.setValue(0);
		encoder.addListener(this);
		logText = readLogFile();

		try
			{
			int off = settings.getOffset();
			BufferConstraints videoCon = new BufferConstraints();
			videoCon.parse(settings.getName());

			encoder.setup(fileInputList,// input filenames
						fileOutput,     // output filename
						fileType,       // output format code
						settings.getHintPacketSize(),
						off,
						videoCon,
						off,
						videoCon,
						logText);       // copyright

			Thread master = new Thread(encoder);
			master.start();     // run encoding thread

			// setupProgressBar
			progressBar.setMaximum(encoder.getMaxProgress());
			progressTimer.start();    // run timer for progress bar updating
			}
		catch (Exception ex)
			{
			listModel.addElement(ex.getMessage());
			startButton.setEnabled(true);
			stopButton.setEnabled(false);
			progressTimer.stop();
			}
		}

	/**
	 * Callback interface used by an object to notify an
	 * instance of this listener interface.
	 */
	public void log(Object source,int percentDone,String message)
		{
		if(source == encoder)
			{
			listModel.addElement(message);
			if(percentDone == 100)
				{
				startButton.setEnabled(true);
				stopButton.setEnabled(false);
				progressTimer.stop();
				progressBar.setValue(encoder.progress_);// show the final progress
				File file = new File(outputField.getText());
				openButton.setEnabled(file.exists());// Ensures can click button to view file
				}
			}
		}

	/**
	* Send System.out and System.err to the log file in the data directory.
	*/
	private void redirectOutput()
		{
		try
			{
			String fName = DataDirectory.getDataDirectory() + "ValleNor.log";
			File file = new File(fName);
			if(file.exists()) { file.delete(); }

			FileOutputStream fos = new FileOutputStream(fName);
			PrintStream ps = new PrintStream(fos);
			System.setOut(ps);
			System.setErr(ps);
			}
		catch(Exception e) { }
		}

	/**
	* Layout the main gui controls on the screen. These are the controls used for
	* selecting the input and output, as well as the progress of the encoding.
	*/
    private void buildLayout()
		{
		Container content = new JPanel();
		content.setLayout(new GridBagLayout());

		JPanel input = new JPanel();	//container for video and audio
		input.setLayout(new BoxLayout(input, BoxLayout.Y_AXIS));
		input.setBorder(BorderFactory.createTitledBorder(messages.getString("b")));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = gbc.CENTER;
		gbc.fill = gbc.HORIZONTAL;

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
    	gbc.insets = new Insets(10,10,10,10);
		content.add(input,gbc);

		JPanel output = new JPanel();	//container for output label and output field (so output field is center aligned)
		output.setLayout(new BoxLayout(output, BoxLayout.Y_AXIS));
		output.setBorder(BorderFactory.createTitledBorder(messages.getString("c")));

		gbc.gridy = 1;
    	content.add(output,gbc);

		JPanel progress = new JPanel();	//container for processing buttons, progress bar and message list
		progress.setLayout(new BoxLayout(progress, BoxLayout.Y_AXIS));
		progress.setBorder(BorderFactory.createTitledBorder(messages.getString("g")));

		gbc.anchor = gbc.CENTER;
		gbc.fill = gbc.BOTH; // fill when resized
		gbc.gridy = 2; // one down
		gbc.gridwidth = 1; // default is one per cell
		gbc.gridheight = 1; // default is one per cell
		gbc.weightx = 1; // extra space along x-axis
		gbc.weighty = 1;
    	gbc.insets = new Insets(10,10,10,10);
		content.add(progress,gbc);

		//Do the input JPanel
		JPanel inputTop = new JPanel();
		inputTop.setLayout(new GridBagLayout());
		input.add(inputTop,BorderLayout.CENTER);

		JPanel outputTop = new JPanel();
		outputTop.setLayout(new GridBagLayout());
		output.add(outputTop,BorderLayout.CENTER);

		JPanel progressTop = new JPanel();
		progressTop.setLayout(new GridBagLayout());
		progress.add(progressTop,BorderLayout.CENTER);

		gbc.anchor = gbc.EAST;
		gbc.fill = gbc.NONE;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		inputTop.add(new JLabel(messages.getString("e")),gbc);//video input
		gbc.gridy++;
		inputTop.add(new JLabel(messages.getString("d")),gbc);//audio input
		gbc.gridy = 0;
		outputTop.add(new JLabel(messages.getString("f")),gbc);

		//Handle fields
		gbc.anchor = gbc.CENTER;
		gbc.fill = gbc.HORIZONTAL;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1; // default is one per cell
		gbc.gridheight = 1; // default is one per cell
		gbc.weightx = 1;
		gbc.weighty = 0;
		inputTop.add(videoField,gbc);
		gbc.gridy++;
		inputTop.add(audioField,gbc);
		gbc.gridy = 0;
		outputTop.add(outputField,gbc);
    	videoField.addActionListener(this);
    	audioField.addActionListener(this);
    	outputField.addActionListener(this);

        //setupBrowseButtons
		gbc.fill = gbc.NONE;
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		inputTop.add(videoBrowseButton,gbc);
		gbc.gridy++;
		inputTop.add(audioBrowseButton,gbc);
		gbc.gridy = 0;
		outputTop.add(outputBrowseButton,gbc);
		String browseString = messages.getString("a");
		audioBrowseButton.setText(browseString);
		videoBrowseButton.setText(browseString);
		outputBrowseButton.setText(browseString);
    	audioBrowseButton.addActionListener(this);
    	videoBrowseButton.addActionListener(this);
    	outputBrowseButton.addActionListener(this);

        //setupProcessingButtons
		gbc.anchor = gbc.CENTER;
		gbc.fill = gbc.NONE;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		progressTop.add(startButton,gbc);
		startButton.setText(messages.getString("K"));
		gbc.gridx++;
		progressTop.add(stopButton,gbc);
		stopButton.setText(messages.getString("L"));
		gbc.gridx++;
		progressTop.add(openButton,gbc);
		openButton.setText(messages.getString("bh"));

    	// when function buttons change, so does menu entries
		startButton.addChangeListener(new ChangeListener()
			{
			public void stateChanged(ChangeEvent ce) { getStartMenuItem(MainFrame.this).setEnabled(getStartButton(MainFrame.this).isEnabled()); }
			});

		stopButton.addChangeListener(new ChangeListener()
			{
			public void stateChanged(ChangeEvent ce) { getStopMenuItem(MainFrame.this).setEnabled(getStopButton(MainFrame.this).isEnabled()); }
			});

		openButton.addChangeListener(new ChangeListener()
			{
			public void stateChanged(ChangeEvent ce) { getOpenMenuItem(MainFrame.this).setEnabled(getOpenButton(MainFrame.this).isEnabled()); }
			});

    	//Disable stop and open until encoding started
		stopButton.setEnabled(false);
		openButton.setEnabled(false);
		startButton.addActionListener(this);
		stopButton.addActionListener(this);
		openButton.addActionListener(this);

		gbc.fill = gbc.HORIZONTAL;
		gbc.gridx = 3;
		gbc.weightx = 1;
		gbc.weighty = 0;
		progressTop.add(progressBar,gbc);
		progressBar.setMinimum(0);
		progressBar.setStringPainted(true);

		listModel = new DefaultListModel();
		messageList = new JList(listModel);
		JScrollPane jscrl = new JScrollPane(messageList);

		//setupList
		gbc.fill = gbc.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 4;
		gbc.weightx = 1;
		gbc.weighty = 1;
		progressTop.add(jscrl,gbc);

		getContentPane().add(content,BorderLayout.CENTER);
		}

	/**
	* Return a file chooser suitable for selecting an input file to open
	*/
	private JFileChooser createFileChooser(String[][] filterSets,String[] filterDescriptions,File directory,String[] filterPreSelected,String accessoryType)
		{
		JFileChooser fileChooser = new JFileChooser(directory);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		fileChooser.removeChoosableFileFilter(fileChooser.getAcceptAllFileFilter());
		ExtensionFileFilter eff = null;
		int len = (filterSets.length > filterDescriptions.length ? filterSets.length : filterDescriptions.length);
		for(int a = 0; a < len; a++)
			{
			ExtensionFileFilter aff = new ExtensionFileFilter(filterSets[a],filterDescriptions[a]);
			fileChooser.addChoosableFileFilter(aff);
			if(filterPreSelected == filterSets[a]) { eff = aff; }
			}

		if(eff != null) { fileChooser.setFileFilter(eff); }

		FilePreviewer preview = null;
		if(accessoryType != null)
			{
			preview = new FilePreviewer(fileChooser,true,accessoryType);// initialise and add a listener to the file chooser
			}
		else
			{
			preview = new FilePreviewer(fileChooser,false,accessoryType);// initialise and add a listener to the file chooser
			}

		fileChooser.setAccessory(preview);// So that a FilePreviewer can be used to view previews
		fileChooser.setPreferredSize(new Dimension(450,285));

		return fileChooser;
		}

	/**
	* Build menubar.
	*/
	private void buildMenuBar()
		{
		//Build the menu bar
		JMenuBar menuBar = new JMenuBar();
   		setJMenuBar(menuBar);

		// Declare menu items
		JMenu menu = new JMenu(messages.getString("0"));
		menu.setMnemonic(((Character)messages.getObject("aa")).charValue());
		menuBar.add(menu);

		videoBrowseMenuItem = new JMenuItem(messages.getString("1"));
		videoBrowseMenuItem.setMnemonic(((Character)messages.getObject("ab")).charValue());
		videoBrowseMenuItem.addActionListener(this);
		menu.add(videoBrowseMenuItem);
		audioBrowseMenuItem = new JMenuItem(messages.getString("2"));
		audioBrowseMenuItem.setMnemonic(((Character)messages.getObject("ac")).charValue());
		audioBrowseMenuItem.addActionListener(this);
		menu.add(audioBrowseMenuItem);
		outputBrowseMenuItem = new JMenuItem(messages.getString("3"));
		outputBrowseMenuItem.setMnemonic(((Character)messages.getObject("ad")).charValue());
		outputBrowseMenuItem.addActionListener(this);
		menu.add(outputBrowseMenuItem);
		menu.addSeparator();
		exitMenuItem = new JMenuItem(messages.getString("4"));
		exitMenuItem.setMnemonic(((Character)messages.getObject("ae")).charValue());
		exitMenuItem.addActionListener(this);
		menu.add(exitMenuItem);

		menu = new JMenu(messages.getString("bn"));
		menu.setMnemonic(((Character)messages.getObject("bo")).charValue());
		menuBar.add(menu);
		optionsMenuItem = new JMenuItem(messages.getString("bl"));
		optionsMenuItem.setMnemonic(((Character)messages.getObject("bm")).charValue());
		optionsMenuItem.addActionListener(this);
		menu.add(optionsMenuItem);

		// Add an Encode menu
		menu = new JMenu(messages.getString("5"));
		menu.setMnemonic(((Character)messages.getObject("af")).charValue());
		menuBar.add(menu);
		startMenuItem = new JMenuItem(messages.getString("6"));
		startMenuItem.setMnemonic(((Character)messages.getObject("ag")).charValue());
		startMenuItem.addActionListener(this);
		menu.add(startMenuItem);
		stopMenuItem = new JMenuItem(messages.getString("7"));
		stopMenuItem.setMnemonic(((Character)messages.getObject("ah")).charValue());
		stopMenuItem.addActionListener(this);
		menu.add(stopMenuItem);
		openMenuItem = new JMenuItem(messages.getString("bi"));
		openMenuItem.setMnemonic(((Character)messages.getObject("bj")).charValue());
		openMenuItem.addActionListener(this);
		menu.add(openMenuItem);

		// Add a 'Help' menu
		menu = new JMenu(messages.getString("8"));
		menu.setMnemonic(((Character)messages.getObject("ai")).charValue());
		menuBar.add(menu);
    	helpContentsMenuItem = new JMenuItem(messages.getString("at"));
    	helpContentsMenuItem.setMnemonic(((Character)messages.getObject("av")).charValue());
    	helpContentsMenuItem.addActionListener(this);
    	menu.add(helpContentsMenuItem);
    	helpWebMenuItem = new JMenuItem(messages.getString("au"));
    	helpWebMenuItem.setMnemonic(((Character)messages.getObject("aw")).charValue());
    	helpWebMenuItem.addActionListener(this);
    	menu.add(helpWebMenuItem);
		aboutMenuItem = new JMenuItem(messages.getString("9"));
		aboutMenuItem.setMnemonic(((Character)messages.getObject("aj")).charValue());
		aboutMenuItem.addActionListener(this);
		menu.add(aboutMenuItem);
		}

	/**
	* Return a file chooser suitable for selecting an output file to save to.
	* @param filterExtensions a list of String arrays, the extensions matched
	* by each filter.
	* @param filterDescriptions a list of strings describing each filter.
	* @param directory the directory the chooser starts in.
	* @param filterHighlighted the description of the filter selected first.
	*/
	private JFileChooser createFileChooserTitled(String[][] filterExtensions,String[] filterDescriptions,File directory,String filterHighlighted)
		{
		JFileChooser fc = new JFileChooser(directory);
		fc.setDialogTitle(messages.getString("bk"));
		fc.removeChoosableFileFilter(fc.getAcceptAllFileFilter());	//Because default filter lists all files/folders

		ExtensionFileFilter efILmain = null;
		int len = (filterExtensions.length > filterDescriptions.length ? filterExtensions.length : filterDescriptions.length);
		for(int a = 0; a < len; a++)
			{
			ExtensionFileFilter efIL = new ExtensionFileFilter(filterExtensions[a],filterDescriptions[a]);
			fc.addChoosableFileFilter(efIL);
			if(filterHighlighted.equals(filterDescriptions[a])) { efILmain = efIL; }	//Retrieve previous choice
			}

		if(efILmain != null) { fc.setFileFilter(efILmain); }					//Display previous choice

		//Add a preview pane
		FilePreviewer preview = new FilePreviewer(fc);//Initialise and add a listener to the file chooser
		fc.setAccessory(preview);//So that a FilePreviewer can be used as Component to view previews

		return fc;
		}

	/**
	* Read copyright from file and put into log.
	* @return copyright text as a String
	*/
	private String readLogFile()
		{
		if(ValleNorOptionsModel.getInstance().isInsertCopyright())
			{
			try
				{
				BufferedReader br = new BufferedReader(new FileReader(ValleNorOptionsModel.getInstance().getCopyright()));
				StringBuffer sb = new StringBuffer();
				String line = null;
				while((line = br.readLine()) != null)
					{
					if(sb.length() > 0) { sb.append('\n'); }
					sb.append(line);
					}
				br.close();
				return sb.toString();
				}
			catch(Exception e) { listModel.addElement(e.toString()); }
			}
		return null;
		}

	/**
	* The path is treated as having a fragment only when the
	* last '#' symbol occurs after the last '.' symbol, eg,
	* "memo#v.m4v#a" has fragment "#a" but "memo.m4v" has no fragment.
	* @param path a filepath
	* @return true if fragment otherwise false
	*/
	private static boolean hasFragment(String path)
		{
		int iF = path.lastIndexOf('#');
		int iD = path.lastIndexOf('.');
		if(iF < 0) return false;
		if(iF < iD) return false;
		return true;
		}

	/**
	* Map the description of an output file filter to an integer code.
	* @param formatA description of the selected output file filter
	* @return format code from 0 to 4, 0 when the description is not known
	*/
	private int formatCodeFor(String formatA)
		{
		int result = 0;
		if(formatA.equals(messages.getString("B"))) { result = 0; }
		else if(formatA.equals(messages.getString("C"))) { result = 1; }
		else if(formatA.equals(messages.getString("D"))) { result = 2; }
		else if(formatA.equals(messages.getString("E"))) { result = 3; }
		else if(formatA.equals(messages.getString("F"))) { result = 4; }
		return result;
		}

	/**
	* Accessors used by the button change listeners to keep the menu items in step.
	*/
    public static JMenuItem getStartMenuItem(MainFrame fr) { return fr.startMenuItem; }
    public static JButton getStartButton(MainFrame fr) { return fr.startButton; }
    public static JMenuItem getStopMenuItem(MainFrame fr) { return fr.stopMenuItem; }
    public static JButton getStopButton(MainFrame fr) { return fr.stopButton; }
    public static JMenuItem getOpenMenuItem(MainFrame fr) { return fr.openMenuItem; }
    public static JButton getOpenButton(MainFrame fr) { return fr.openButton; }
    }
