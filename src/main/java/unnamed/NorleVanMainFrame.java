/*
 * Main window of a converter. The user picks an input file, whose kind the BatchProcessor detects,
 * and an output file, whose chosen filter sets outputFormat; Start copies both paths and the saved
 * settings into a ConverterOptions and runs the processor on its own thread. The frame registers
 * itself as the processor's listener, and onChange, onInsert, onStart, onStop and onOther log
 * event text by trace level and restore the buttons when an event carries code 1. A 40 ms Timer
 * polls progress into the bar. The output filters depend on the input kind: loadFileTypes builds
 * them once, and applyOutputFilters installs them each time an input is accepted.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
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
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class NorleVanMainFrame extends JFrame implements ActionListener,
		gs {
	/**
	 * When true, help and browser failures also print the exception and its stack trace to
	 * standard output; nothing in this class changes it.
	 */
	private static boolean debugEnabled = false;

	/**
	 * These static accessors are read by the anonymous change listeners in buildLayout, which copy
	 * each button's enabled state to its menu item.
	 */
	public static JMenuItem getStartItem(NorleVanMainFrame accessor) {
		return accessor.startItem;
	}

	public static JButton getStartButton(NorleVanMainFrame accessor) {
		return accessor.startButton;
	}

	public static JMenuItem getStopItem(NorleVanMainFrame accessor) {
		return accessor.stopItem;
	}

	public static JButton getStopButton(NorleVanMainFrame accessor) {
		return accessor.stopButton;
	}

	public static JMenuItem getViewOutputItem(NorleVanMainFrame accessor) {
		return accessor.viewOutputItem;
	}

	public static JButton getOpenOutputButton(NorleVanMainFrame accessor) {
		return accessor.openOutputButton;
	}

	public NorleVanMainFrame(ConverterOptions config) {
		super();

		setSize(500, 600);
		addWindowListener(new WindowCloseHandler());
		setTitle(messages.getString("az"));
		// The menu bar must exist before buildLayout runs. Disabling the stop and open-output
		// buttons there fires change listeners that call setEnabled on the matching menu items,
		// and those would still be null.
		buildMenuBar();
		buildLayout();

		String inputPath = config.inputFile;
		if ((inputPath != null) && !inputPath.equals(""))
			inputField.setText(inputPath);
		// The output path is the first non-empty one of mp4File, xmtAFile, xmtOFile, hintFile,
		// mvrFile and muxFile, and outputFormat takes the matching code. For example, only
		// hintFile set gives format 4. If all are empty the field stays blank and outputFormat
		// ends at 6.
		String outputPath = config.mp4File;
		outputFormat = 3;
		if ((outputPath == null) || outputPath.equals("")) {
			outputPath = config.xmtAFile;
			outputFormat = 2;
		}
		if ((outputPath == null) || outputPath.equals("")) {
			outputPath = config.xmtOFile;
			outputFormat = 1;
		}
		if ((outputPath == null) || outputPath.equals("")) {
			outputPath = config.hintFile;
			outputFormat = 4;
		}
		if ((outputPath == null) || outputPath.equals("")) {
			outputPath = config.mvrFile;
			outputFormat = 5;
		}
		if ((outputPath == null) || outputPath.equals("")) {
			outputPath = config.muxFile;
			outputFormat = 6;
		}
		if ((outputPath != null) && !outputPath.equals(""))
			outputField.setText(outputPath);

		setIconImage(IconProvider.getIcon(0).getImage());
		// The output path changes only through the constructor, the save dialog or the renaming in
		// acceptInputOfType, never by typing.
		outputField.setEditable(false);
		outputField.setBackground(getContentPane().getBackground());

		// The frame registers as listener before it is shown, so events from the first run reach
		// the callbacks below.
		processor.addListener(this);
		setVisible(true);
	}

	/**
	 * Shows the open dialog until the user takes a usable file or cancels. The chooser is built on
	 * first use with one filter per supported input kind, and later calls reuse it with the user's
	 * last directory and filter. Its default filter is the last one whose description equals the
	 * saved input type, or the first one when none matches, because the first entry always fills
	 * the empty default.
	 */
	private void chooseInputFile() {
		int returnVal;
		if (inputChooser == null) {
			// fileTypes and fileDescs are parallel: entry i of each describes the same filter.
			Vector fileTypes = new Vector();
			Vector fileDescs = new Vector();

			String typeInput = null;
			String defaultDesc = null;
			String savedType = OptionsModel.getInstance().getInputFileType();
			if (BatchProcessor.isO2aSupported()) {
				fileTypes.add(messages.getString("e"));
				typeInput = messages.getString("p");
				if ((defaultDesc == null) || typeInput.equals(savedType))
					defaultDesc = typeInput;
				fileDescs.add(typeInput);
			}
			if (BatchProcessor.isA2mSupported()) {
				fileTypes.add(messages.getString("d"));
				typeInput = messages.getString("o");
				if ((defaultDesc == null) || typeInput.equals(savedType))
					defaultDesc = typeInput;
				fileDescs.add(typeInput);
			}
			if (BatchProcessor.isM2hSupported()
					|| BatchProcessor.isM2vSupported()
					|| BatchProcessor.isM2tSupported()
					|| BatchProcessor.isM2aSupported()) {
				fileTypes.add(messages.getString("b"));
				typeInput = messages.getString("m");
				if ((defaultDesc == null) || typeInput.equals(savedType))
					defaultDesc = typeInput;
				fileDescs.add(typeInput);
			}
			if (BatchProcessor.isW2oSupported()) {
				fileTypes.add(messages.getString("c"));
				typeInput = messages.getString("n");
				if ((defaultDesc == null) || typeInput.equals(savedType))
					defaultDesc = typeInput;
				fileDescs.add(typeInput);
			}

			String[] descs = new String[fileDescs.size()];
			// Each filter gets a one-element extension array, since every input kind has a single
			// extension here.
			String[][] types = new String[fileDescs.size()][1];
			for (int i = 0; i < fileDescs.size(); i++) {
				descs[i] = (String) fileDescs.elementAt(i);
				types[i][0] = (String) fileTypes.elementAt(i);
			}

			File inputDir = new File(OptionsModel.getInstance()
					.getInputDirectory());
			inputChooser = createFileChooser(messages.getString("aq"), types,
					descs, inputDir, defaultDesc);
		}

		boolean reiterate = true;
		while (reiterate) {
			// Each pass of the loop reopens the dialog. The loop ends on cancel, on an accepted
			// file, or on a declined type mismatch.
			returnVal = inputChooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				String inputPath = inputChooser.getSelectedFile()
						.getAbsolutePath();
				String inputType = ((ExtensionFileFilter) inputChooser
						.getFileFilter()).description;
				// input kind as classified by the processor (1 to 4)
				int inputTypeNo = processor.detectFormat(inputPath);
				String actualType = null;
				boolean accept = true;
				boolean reportMismatch = false;
				// The detected kind is checked against the same support flags that built the
				// filters. An unsupported or unknown kind rejects the file, and a supported kind
				// whose description differs from the chosen filter's asks the user to confirm.
				switch (inputTypeNo) {
				case 1:
					if (!BatchProcessor.isO2aSupported()) {
						accept = false;
						break;
					}
					actualType = messages.getString("p");
					if (!inputType.equals(actualType))
						reportMismatch = true;
					break;
				case 2:
					if (!BatchProcessor.isA2mSupported()) {
						accept = false;
						break;
					}
					actualType = messages.getString("o");
					if (!inputType.equals(actualType))
						reportMismatch = true;
					break;
				case 3:
					if (!BatchProcessor.isM2hSupported()
							&& !BatchProcessor.isM2vSupported()
							&& !BatchProcessor.isM2tSupported()
							&& !BatchProcessor.isM2aSupported()) {
						accept = false;
						break;
					}
					actualType = messages.getString("m");
					if (!inputType.equals(actualType))
						reportMismatch = true;
					break;
				case 4:
					if (!BatchProcessor.isW2oSupported()) {
						accept = false;
						break;
					}
					actualType = messages.getString("n");
					if (!inputType.equals(actualType))
						reportMismatch = true;
					break;
				default:
					accept = false;
					break;
				}

				String message = null;
				if (!accept) {
					message = new StringBuffer("Unsupported input file ")
							.append(inputPath).append(".").toString();
					JOptionPane.showMessageDialog(this, message);
					// continue reopens the dialog at once, skipping the acceptance step.
					continue;
				}

				if (!reportMismatch) {
					reiterate = false;
				} else {
					message = new StringBuffer("An input file of type ")
							.append(inputType).append(" was requested but ")
							.append(inputPath).append(" is of type ")
							.append(actualType)
							.append(".\n Do you want to use this file?")
							.toString();
					// Yes takes the file anyway and No reopens the dialog. Any other answer, such
					// as cancel or closing the box, ends the loop without taking the file, because
					// reportMismatch stays true and the acceptance step is skipped.
					switch (JOptionPane.showConfirmDialog(this, message)) {
					case JOptionPane.YES_OPTION:
						reportMismatch = false;
						reiterate = false;
						break;
					case JOptionPane.NO_OPTION:
						reiterate = true;
						break;
					default:
						reiterate = false;
					}
				}

				if (!reportMismatch) {
					// acceptInputOfType sets the input field and installs the output filters for
					// this kind. The input type and directory are saved only when it succeeds, and
					// a failure shows a message and reopens the dialog.
					if (acceptInputOfType(inputPath, inputTypeNo)) {
						reiterate = false;
						OptionsModel.getInstance().setInputFileType(inputType);
						OptionsModel.getInstance().setInputDirectory(
								inputChooser.getCurrentDirectory()
										.getAbsolutePath());
					} else {
						message = new StringBuffer(
								"Unsupported input file ").append(inputPath)
								.append(".").toString();
						JOptionPane.showMessageDialog(this, message);
						reiterate = true;
					}
				}
			} else {
				reiterate = false;
			}
		}

		// The previewer's player is stopped after the dialog closes, whichever way the loop ended.
		JComponent dlgRef = inputChooser.getAccessory();
		if ((dlgRef != null) && (dlgRef instanceof FilePreviewer))
			((FilePreviewer) dlgRef).stopPlayer();
	}

	/**
	 * Lets the user pick the output file, which sets outputFormat from the chosen filter.
	 */
	private void chooseOutputFile() {
		String filename = null;
		ExtensionFileFilter filter = null;
		String fileType = null;
		String defaultDir = null;

		// The output chooser exists only once an input has been accepted. If it is missing, the
		// current input text goes through acceptInputPath, which builds it, and the method returns
		// when that fails or still leaves no chooser, for example when the field is empty.
		if (outputChooser == null) {
			if (!acceptInputPath(inputField.getText())
					|| (outputChooser == null))
				return;
		}

		// The dialog opens in the saved output directory each time, because acceptInputOfType may
		// have moved that directory to the new input's folder.
		defaultDir = OptionsModel.getInstance().getOutputDirectory();
		if (!outputChooser.getCurrentDirectory().getAbsolutePath()
				.equals(defaultDir))
			outputChooser.setCurrentDirectory(new File(defaultDir));

		int returnVal = outputChooser.showSaveDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			// The filter description decides outputFormat: asc_desc gives 3, xmt_desc 2, xml_desc
			// 1, hnt_desc 4, zip_desc 5 and med_desc 6, the same message keys loadFileTypes uses.
			// These are the codes startConversion maps to option fields, and an unmatched
			// description returns without recording anything.
			filter = (ExtensionFileFilter) outputChooser.getFileFilter();
			fileType = filter.description;
			if (fileType.equals(messages.getString("r"))) {
				outputFormat = 3;
			} else if (fileType.equals(messages.getString("u"))) {
				outputFormat = 2;
			} else if (fileType.equals(messages.getString("v"))) {
				outputFormat = 1;
			} else if (fileType.equals(messages.getString("q"))) {
				outputFormat = 4;
			} else if (fileType.equals(messages.getString("s"))) {
				outputFormat = 5;
			} else if (fileType.equals(messages.getString("t"))) {
				outputFormat = 6;
			} else {
				return;
			}

			filename = outputChooser.getSelectedFile().getAbsolutePath().trim();
			outputField.setText(filename);
			OptionsModel.getInstance().setOutputDirectory(
					outputChooser.getCurrentDirectory().getAbsolutePath());
			// The saved output type is the filter description, which is the value loadFileTypes
			// compares with when it picks default filters.
			OptionsModel.getInstance().setOutputFileType(fileType);
		}

		JComponent dlgRef = outputChooser.getAccessory();
		if ((dlgRef != null) && (dlgRef instanceof FilePreviewer))
			((FilePreviewer) dlgRef).stopPlayer();
	}

	/**
	 * Opens the main help file in the configured browser. The path is the help directory, plus a
	 * separator when it lacks one, plus the main file name; for example, a directory "help" and a
	 * file "index.html" give "help", the separator, then "index.html".
	 */
	public void showHelpContents() {
		OptionsModel options = OptionsModel.getInstance();
		String mainFilename = options.getHelpDirectory();
		if (!mainFilename.endsWith(File.separator)) {
			mainFilename = new StringBuffer(String.valueOf(mainFilename))
					.append(File.separator).toString();
		}
		mainFilename = new StringBuffer(String.valueOf(mainFilename)).append(
				options.getHelpFileMain()).toString();

		// try to find and open help file.
		try {
			// The stream is opened only to test that the file can be read and is closed at once. A
			// failure shows a message formatted with the path and returns before any browser is
			// launched.
			FileInputStream queryInput = new FileInputStream(mainFilename);
			queryInput.close();
		} catch (IOException ioException) {
			MessageFormat customMessage = new MessageFormat(messages
					.getString("af"));
			JOptionPane.showMessageDialog(this, customMessage
					.format(new Object[] { mainFilename }), messages
					.getString("ag"), JOptionPane.INFORMATION_MESSAGE);
			if (debugEnabled) {
				System.out
						.println(new StringBuffer(
								"MainFrame.actionPerformed() - Help Contents - unable to find help file ")
								.append("ioException=").append(ioException)
								.toString());
				ioException.printStackTrace();
			}
			return;
		}

		try {
			// Launch failures show a message formatted with the configured browser's name rather
			// than the file path.
			BrowserLauncher.launchBrowser(options.getHelpBrowser(),
					mainFilename);
		} catch (IOException ioException) {
			MessageFormat customMessage = new MessageFormat(messages
					.getString("ad"));
			JOptionPane.showMessageDialog(this, customMessage
					.format(new Object[] { options.getHelpBrowser() }),
					messages.getString("ae"), JOptionPane.INFORMATION_MESSAGE);
			if (debugEnabled) {
				System.out.println(new StringBuffer(
						"MainFrame.actionPerformed() - Help Contents - "
								+ "unable to invoke browser ").append(
						"ioException=").append(ioException).toString());
				ioException.printStackTrace();
			}
		}
	}

	/**
	 * Opens the configured help web page in the help browser. Unlike showHelpContents, it makes no
	 * existence check before launching.
	 */
	private void showHelpWebPage() {
		OptionsModel options = OptionsModel.getInstance();
		String webPage = options.getHelpWebPage();

		try {
			BrowserLauncher.launchBrowser(options.getHelpBrowser(), webPage);
		} catch (IOException ioException) {
			MessageFormat customMessage = new MessageFormat(messages
					.getString("ad"));
			JOptionPane.showMessageDialog(this, customMessage
					.format(new Object[] { options.getHelpBrowser() }),
					messages.getString("ae"), JOptionPane.INFORMATION_MESSAGE);
			if (debugEnabled) {
				System.out.println(new StringBuffer(
						"MainFrame.actionPerformed() - Help WebPage - "
								+ "unable to invoke browser ").append(
						"ioException=").append(ioException).toString());
				ioException.printStackTrace();
			}
		}
	}

	/**
	 * One listener serves the menu items, the buttons and the progress timer, and the branch is
	 * chosen by comparing the event source. Settings items that buildMenuBar did not create stay
	 * null and so never match a source.
	 */
	public void actionPerformed(ActionEvent evt) {
		Object src = evt.getSource();

		if ((src == startItem) || (src == startButton)) {
			startConversion();
		} else if ((src == stopItem) || (src == stopButton)) {
			// Stop only asks the processor to cancel. The buttons are restored later, when a
			// callback receives code 1.
			processor.cancel();
		} else if ((src == viewOutputItem) || (src == openOutputButton)) {
			// The view dialog is created once and reloaded with the current output path every time
			// it is shown.
			if (viewDialog == null)
				viewDialog = new ViewDialog(this);
			((ViewDialog) viewDialog).loadFile(outputField.getText());
			viewDialog.show();
		} else if ((src == openInputItem) || (src == inputBrowseButton)) {
			chooseInputFile();
		} else if ((src == saveAsItem) || (src == outputBrowseButton)) {
			chooseOutputFile();
		} else if (src == progressTimer) {
			// Each timer tick copies the processor's progress into the bar.
			progressBar.setValue(processor.getProgress());
		} else if (src == helpContentsItem)
			showHelpContents();
		else if (src == helpWebItem)
			showHelpWebPage();
		else if (src == aboutItem) {
			if (aboutDialog == null)
				aboutDialog = new SwingAboutDialog(this, messages
						.getString("aC"), messages.getString("aD"));
			aboutDialog.show();
		} else if (src == optionsItem) {
			// Each settings dialog is created on first use, then refreshed, shown and brought to
			// the front on every request, so it reflects the current settings.
			if (optionsDialog == null)
				optionsDialog = new NorleVanSettingsDialog(this);
			optionsDialog.refresh();
			optionsDialog.show();
			optionsDialog.toFront();
		} else if (src == firstSettingsItem) {
			if (firstSettingsDialog == null)
				firstSettingsDialog = new ProcessingSettingsDialog(this);
			firstSettingsDialog.refresh();
			firstSettingsDialog.show();
			firstSettingsDialog.toFront();
		} else if (src == secondSettingsItem) {
			if (secondSettingsDialog == null)
				secondSettingsDialog = new CustomTestSettingsDialog(this);
			secondSettingsDialog.refresh();
			secondSettingsDialog.show();
			secondSettingsDialog.toFront();
		} else if (src == thirdSettingsItem) {
			if (thirdSettingsDialog == null)
				thirdSettingsDialog = new ReportSettingsDialog(this);
			thirdSettingsDialog.refresh();
			thirdSettingsDialog.show();
			thirdSettingsDialog.toFront();
		} else if (src == fourthSettingsItem) {
			if (fourthSettingsDialog == null)
				fourthSettingsDialog = new OutputSettingsDialog(this);
			fourthSettingsDialog.refresh();
			fourthSettingsDialog.show();
			fourthSettingsDialog.toFront();
		} else if (src == exitItem) {
			// Exit ends the whole JVM, even while a conversion thread is running.
			setVisible(false);
			dispose();
			System.exit(0);
		}
	}

	/**
	 * Builds a fresh ConverterOptions from the two fields and the saved settings and runs the
	 * processor. The log is cleared first, so even a rejected start empties it. An empty input or
	 * output path shows a message and returns, and an outputFormat outside 1 to 6 returns
	 * silently.
	 */
	private void startConversion() {
		logModel.clear();
		ConverterOptions options = new ConverterOptions();
		String inputPath = inputField.getText();

		if ((inputPath == null) || inputPath.equals("")) {
			JOptionPane.showMessageDialog(this, messages.getString("ak"));
			return;
		}

		options.inputFile = inputPath;

		String outputPath = outputField.getText();
		if ((outputPath == null) || outputPath.equals("")) {
			JOptionPane.showMessageDialog(this, messages.getString("al"));
			return;
		}

		// Only the option field for the current outputFormat gets the path; the others stay unset
		// in this new options object.
		switch (outputFormat) {
		case 1:
			options.xmtOFile = outputPath;
			break;
		case 2:
			options.xmtAFile = outputPath;
			break;
		case 3:
			options.mp4File = outputPath;
			break;
		case 4:
			options.hintFile = outputPath;
			break;
		case 5:
			options.mvrFile = outputPath;
			break;
		case 6:
			options.muxFile = outputPath;
			break;
		default:
			return;
		}

		// Validation flags, schema names, schema directories, trace level and conversion flag are
		// all copied from the settings model at start, so later changes in the dialogs affect only
		// the next run.
		options.setGui(false);
		options.setConvert(settings.getConversionFlag());
		options.setTraceLevel(settings.getLogErrorLevel());
		options.setValidateXmta(settings.isXmtaValidationFlag());
		options.setValidateXmto(settings.isXmtoValidationFlag());
		options.setXmtOSchema(settings.getXmtoSchemaFilename());
		options.xmtOSchemaLocation = settings.getXmtoSchemaDirectory();
		options.setXmtASchema(settings.getXmtaSchemaFilename());
		options.xmtASchemaLocation = settings.getXmtaSchemaDirectory();
		processor.setArguments(options);

		// Each of these option sets reads its own values from the settings model and is passed to
		// the processor in turn, after the main options.
		OptionsBase[] subModules = { new IxlaNorArgs(), new XmtaOptions(),
				new PlainOptions(), new BinaryConverter(),
				new ArchiveConverter(), new ImageConverter2(),
				new DocumentConverter() };
		for (int i = 0; i < subModules.length; i++) {
			subModules[i].read(settings);
			processor.setArguments(subModules[i]);
		}

		// The buttons change before the thread starts, and their change listeners mirror the new
		// state onto the Run menu items.
		startButton.setEnabled(false);
		stopButton.setEnabled(true);
		openOutputButton.setEnabled(false);
		progressBar.setValue(0);
		try {
			// The processor runs as a Runnable on a new thread. The bar's maximum is read after
			// the start, and the timer then polls every 40 ms. If starting throws, the message
			// goes to the log and the start and stop buttons are restored, while open-output stays
			// disabled.
			new Thread(processor).start();
			progressBar.setMaximum(processor.maxProgress);
			progressTimer.start();
		} catch (Exception e) {
			logModel.addElement(e.getMessage());
			startButton.setEnabled(true);
			stopButton.setEnabled(false);
			progressTimer.stop();
		}
	}

	/**
	 * Three titled panels fill rows 0 to 2 of a grid bag. Only the bottom one has vertical weight,
	 * so it takes all the extra height when the window grows.
	 */
	private void buildLayout() {
		JPanel jpMain = new JPanel();
		jpMain.setLayout(new GridBagLayout());

		JPanel jpInput = new JPanel();
		jpInput.setLayout(new BoxLayout(jpInput, BoxLayout.Y_AXIS));
		jpInput.setBorder(BorderFactory.createTitledBorder(messages
				.getString("aw")));
		// One GridBagConstraints object is reused throughout. GridBagLayout keeps a copy at each
		// add, so changing fields afterwards affects only later components.
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.insets = new Insets(10, 10, 10, 10);
		jpMain.add(jpInput, c);

		JPanel jpOutput = new JPanel();
		jpOutput.setLayout(new BoxLayout(jpOutput, BoxLayout.Y_AXIS));
		jpOutput.setBorder(BorderFactory.createTitledBorder(messages
				.getString("ay")));
		c.gridy = 1;
		jpMain.add(jpOutput, c);

		JPanel jpBottom = new JPanel();
		jpBottom.setLayout(new BoxLayout(jpBottom, BoxLayout.Y_AXIS));
		jpBottom.setBorder(BorderFactory.createTitledBorder(messages
				.getString("av")));
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.gridy = 2;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.insets = new Insets(10, 10, 10, 10);
		jpMain.add(jpBottom, c);

		Container jpInputControls = new JPanel();
		jpInputControls.setLayout(new GridBagLayout());
		// The BorderLayout constraint has no effect inside a BoxLayout panel; each inner panel is
		// simply stacked.
		jpInput.add(jpInputControls, BorderLayout.CENTER);
		Container jpOutputControls = new JPanel();
		jpOutputControls.setLayout(new GridBagLayout());
		jpOutput.add(jpOutputControls, BorderLayout.CENTER);
		Container jpProgressControls = new JPanel();
		jpProgressControls.setLayout(new GridBagLayout());
		jpBottom.add(jpProgressControls, BorderLayout.CENTER);

		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 0;
		// The fields sit in column 0 with weightx 1 and stretch, while the browse buttons in
		// column 1 keep their natural size.
		jpInputControls.add(inputField, c);
		jpOutputControls.add(outputField, c);
		inputField.addActionListener(this);
		outputField.addActionListener(this);

		c.fill = GridBagConstraints.NONE;
		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 0;
		c.weighty = 0;
		jpInputControls.add(inputBrowseButton, c);
		jpOutputControls.add(outputBrowseButton, c);
		String browse = messages.getString("au");
		inputBrowseButton.setText(browse);
		outputBrowseButton.setText(browse);
		inputBrowseButton.addActionListener(this);
		outputBrowseButton.addActionListener(this);

		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		c.weighty = 0;
		jpProgressControls.add(startButton, c);
		startButton.setText(messages.getString("ar"));
		c.gridx++;
		jpProgressControls.add(stopButton, c);
		stopButton.setText(messages.getString("as"));
		c.gridx++;
		jpProgressControls.add(openOutputButton, c);
		openOutputButton.setText(messages.getString("aB"));
		// These listeners keep each Run menu item enabled exactly when its button is, so the menu
		// and the toolbar cannot disagree.
		startButton.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				getStartItem(NorleVanMainFrame.this).setEnabled(
						getStartButton(NorleVanMainFrame.this).isEnabled());
			}
		});
		stopButton.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				getStopItem(NorleVanMainFrame.this).setEnabled(
						getStopButton(NorleVanMainFrame.this).isEnabled());
			}
		});
		openOutputButton.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				getViewOutputItem(NorleVanMainFrame.this).setEnabled(
						getOpenOutputButton(NorleVanMainFrame.this).isEnabled());
			}
		});

		// Disabling the buttons after the listeners are installed also disables the stop and
		// view-output menu items, while start stays enabled.
		stopButton.setEnabled(false);
		openOutputButton.setEnabled(false);
		startButton.addActionListener(this);
		stopButton.addActionListener(this);
		openOutputButton.addActionListener(this);

		c.fill = GridBagConstraints.HORIZONTAL;
		// The progress bar takes column 3, after the three buttons in columns 0 to 2, and
		// stretches horizontally. The log below it spans all four columns and takes the extra
		// height.
		c.gridx = 3;
		c.weightx = 1;
		c.weighty = 0;
		jpProgressControls.add(progressBar, c);
		progressBar.setMinimum(0);
		progressBar.setStringPainted(true);

		// logModel is created here, so the callbacks and startConversion rely on buildLayout
		// having run in the constructor.
		logModel = new DefaultListModel();
		logList = new JList(logModel);
		JScrollPane logScroll = new JScrollPane(logList);
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 4;
		c.weightx = 1;
		c.weighty = 1;
		jpProgressControls.add(logScroll, c);

		getContentPane().add(jpMain, BorderLayout.CENTER);
	}

	/**
	 * Builds a chooser rooted at rootDir with one ExtensionFileFilter for each pair filters[i] and
	 * names[i], stopping at the shorter array. The filter whose name equals defaultSelection is
	 * selected, and equals is called on defaultSelection once for each filter. The accept-all
	 * filter is removed so only the listed types show, and a FilePreviewer becomes the accessory.
	 */
	private JFileChooser createFileChooser(String title, String[][] filters,
			String[] names, File rootDir, String defaultSelection) {
		JFileChooser result = null;
		result = new JFileChooser(rootDir);
		result.setDialogTitle(title);
		ExtensionFileFilter defaultFilter = null;
		int numFilters = (filters.length < names.length) ? filters.length
				: names.length;
		for (int i = 0; i < numFilters; i++) {
			ExtensionFileFilter filter = new ExtensionFileFilter(filters[i],
					names[i]);
			result.addChoosableFileFilter(filter);
			if (defaultSelection.equals(names[i]))
				defaultFilter = filter;
		}
		if (defaultFilter != null)
			result.setFileFilter(defaultFilter);
		result.removeChoosableFileFilter(result.getAcceptAllFileFilter());
		result.setAccessory(new FilePreviewer(result));
		return result;
	}

	/**
	 * Labels and mnemonics come from the bundle. Each mnemonic key must hold a Character object or
	 * the cast throws. Items are kept in fields so that actionPerformed can match event sources
	 * against them.
	 */
	private void buildMenuBar() {
		JMenuBar mb = new JMenuBar();
		setJMenuBar(mb);

		JMenu fileMenu = new JMenu(messages.getString("y"));
		fileMenu.setMnemonic(((Character) messages.getObject("L"))
				.charValue());
		mb.add(fileMenu);
		openInputItem = new JMenuItem(messages.getString("A"));
		openInputItem.setMnemonic(((Character) messages.getObject("N"))
				.charValue());
		openInputItem.addActionListener(this);
		fileMenu.add(openInputItem);
		saveAsItem = new JMenuItem(messages.getString("B"));
		saveAsItem.setMnemonic(((Character) messages.getObject("O"))
				.charValue());
		saveAsItem.addActionListener(this);
		fileMenu.add(saveAsItem);
		fileMenu.addSeparator();
		exitItem = new JMenuItem(messages.getString("z"));
		exitItem.setMnemonic(((Character) messages.getObject("M"))
				.charValue());
		exitItem.addActionListener(this);
		fileMenu.add(exitItem);

		JMenu settingsMenu = new JMenu(messages.getString("x"));
		settingsMenu.setMnemonic(((Character) messages.getObject("K"))
				.charValue());
		mb.add(settingsMenu);
		optionsItem = new JMenuItem(messages.getString("5"));
		optionsItem.setMnemonic(((Character) messages.getObject("X"))
				.charValue());
		optionsItem.addActionListener(this);
		settingsMenu.add(optionsItem);

		// The custom settings submenu appears only when some conversion flag is set, and each of
		// its items only under its own flags; missing items stay null.
		if (BatchProcessor.isW2oSupported()
				|| BatchProcessor.isO2aSupported()
				|| BatchProcessor.isM2aSupported()
				|| BatchProcessor.isM2hSupported()
				|| BatchProcessor.isM2vSupported()
				|| BatchProcessor.isM2tSupported()) {
			JMenu optionsCustomMenu = new JMenu(messages.getString("6"));
			optionsCustomMenu.setMnemonic(((Character) messages
					.getObject("Y")).charValue());
			settingsMenu.add(optionsCustomMenu);
			if (BatchProcessor.isW2oSupported()) {
				firstSettingsItem = new JMenuItem(messages.getString("aa"));
				firstSettingsItem.setMnemonic(((Character) messages
						.getObject("2")).charValue());
				firstSettingsItem.addActionListener(this);
				optionsCustomMenu.add(firstSettingsItem);
			}
			if (BatchProcessor.isO2aSupported()
					|| BatchProcessor.isM2aSupported()) {
				secondSettingsItem = new JMenuItem(messages.getString("9"));
				secondSettingsItem.setMnemonic(((Character) messages
						.getObject("1")).charValue());
				secondSettingsItem.addActionListener(this);
				optionsCustomMenu.add(secondSettingsItem);
			}
			if (BatchProcessor.isM2hSupported()) {
				thirdSettingsItem = new JMenuItem(messages.getString("7"));
				thirdSettingsItem.setMnemonic(((Character) messages
						.getObject("Z")).charValue());
				thirdSettingsItem.addActionListener(this);
				optionsCustomMenu.add(thirdSettingsItem);
			}
			if (BatchProcessor.isM2vSupported()
					|| BatchProcessor.isM2tSupported()) {
				fourthSettingsItem = new JMenuItem(messages.getString("8"));
				fourthSettingsItem.setMnemonic(((Character) messages
						.getObject("0")).charValue());
				fourthSettingsItem.addActionListener(this);
				optionsCustomMenu.add(fourthSettingsItem);
			}
		}

		JMenu runMenu = new JMenu(messages.getString("C"));
		runMenu.setMnemonic(((Character) messages.getObject("P")).charValue());
		mb.add(runMenu);
		// The enabled state of the Run items is driven by the matching buttons' change listeners,
		// not set here.
		startItem = new JMenuItem(messages.getString("D"));
		startItem.setMnemonic(((Character) messages.getObject("Q"))
				.charValue());
		startItem.addActionListener(this);
		runMenu.add(startItem);
		stopItem = new JMenuItem(messages.getString("E"));
		stopItem.setMnemonic(((Character) messages.getObject("R")).charValue());
		stopItem.addActionListener(this);
		runMenu.add(stopItem);
		viewOutputItem = new JMenuItem(messages.getString("F"));
		viewOutputItem.setMnemonic(((Character) messages.getObject("S"))
				.charValue());
		viewOutputItem.addActionListener(this);
		runMenu.add(viewOutputItem);

		JMenu helpMenu = new JMenu(messages.getString("G"));
		helpMenu.setMnemonic(((Character) messages.getObject("T")).charValue());
		mb.add(helpMenu);
		helpContentsItem = new JMenuItem(messages.getString("I"));
		helpContentsItem.setMnemonic(((Character) messages.getObject("V"))
				.charValue());
		helpContentsItem.addActionListener(this);
		helpMenu.add(helpContentsItem);
		helpWebItem = new JMenuItem(messages.getString("J"));
		helpWebItem.setMnemonic(((Character) messages.getObject("W"))
				.charValue());
		helpWebItem.addActionListener(this);
		helpMenu.add(helpWebItem);
		aboutItem = new JMenuItem(messages.getString("H"));
		aboutItem.setMnemonic(((Character) messages.getObject("U"))
				.charValue());
		aboutItem.addActionListener(this);
		helpMenu.add(aboutItem);
	}

	/**
	 * Builds, once, an output filter list for each supported input kind 1 to 4, as parallel name
	 * and extension arrays plus a default name. It returns at once if any list already exists. In
	 * each list the default starts as the first entry and is replaced by any later entry whose
	 * description equals the saved output type, so the last match wins: with asc, xmt, hnt and a
	 * saved type equal to xmt_desc, the default is xmt_desc.
	 */
	private void loadFileTypes() {
		if ((typeOneNames != null) || (typeTwoNames != null)
				|| (typeThreeNames != null) || (typeFourNames != null))
			return;

		// defMIME is the saved output type, which chooseOutputFile stores as a filter description,
		// so it is compared with descriptions rather than extensions.
		String defMIME = settings.getOutputFileType();
		String xml_ext = messages.getString("k");
		String xmt_ext = messages.getString("j");
		String asc_ext = messages.getString("g");
		String zip_ext = messages.getString("h");
		String hnt_ext = messages.getString("f");
		String med_ext = messages.getString("i");
		String xml_desc = messages.getString("v");
		String xmt_desc = messages.getString("u");
		String asc_desc = messages.getString("r");
		String zip_desc = messages.getString("s");
		String hnt_desc = messages.getString("q");
		String med_desc = messages.getString("t");

		Vector fileTypes = null;
		Vector fileDescs = null;
		String[] names = null;
		String[][] filters = null;
		String defaultDesc = null;

		// List for kind 1: asc when A2m is supported, always xmt, then hnt, zip and med, each only
		// when A2m and its own flag are both supported.
		if (BatchProcessor.isO2aSupported()) {
			fileTypes = new Vector();
			fileDescs = new Vector();
			names = null;
			filters = null;
			defaultDesc = null;

			if (BatchProcessor.isA2mSupported()) {
				fileTypes.add(asc_ext);
				String newDesc = asc_desc;
				if ((defaultDesc == null) || newDesc.equals(defMIME))
					defaultDesc = newDesc;
				fileDescs.add(newDesc);
			}

			fileTypes.add(xmt_ext);
			String newDesc = xmt_desc;
			if ((defaultDesc == null) || newDesc.equals(defMIME))
				defaultDesc = newDesc;
			fileDescs.add(newDesc);

			if (BatchProcessor.isA2mSupported()) {
				if (BatchProcessor.isM2hSupported()) {
					fileTypes.add(hnt_ext);
					newDesc = hnt_desc;
					if ((defaultDesc == null) || newDesc.equals(defMIME))
						defaultDesc = newDesc;
					fileDescs.add(newDesc);
				}

				if (BatchProcessor.isM2vSupported()) {
					fileTypes.add(zip_ext);
					newDesc = zip_desc;
					if ((defaultDesc == null) || newDesc.equals(defMIME))
						defaultDesc = newDesc;
					fileDescs.add(newDesc);
				}

				if (BatchProcessor.isM2tSupported()) {
					fileTypes.add(med_ext);
					newDesc = med_desc;
					if ((defaultDesc == null) || newDesc.equals(defMIME))
						defaultDesc = newDesc;
					fileDescs.add(newDesc);
				}
			}

			// The vectors are copied into the arrays that createFileChooser and applyOutputFilters
			// take, with one extension per filter.
			names = new String[fileDescs.size()];
			filters = new String[fileDescs.size()][1];
			for (int i = 0; i < fileDescs.size(); i++) {
				names[i] = (String) fileDescs.elementAt(i);
				filters[i][0] = (String) fileTypes.elementAt(i);
			}

			typeOneNames = names;
			typeOneFilters = filters;
			typeOneDefault = defaultDesc;
		}

		// List for kind 2: always asc, then hnt, zip and med, each under its own flag.
		if (BatchProcessor.isA2mSupported()) {
			fileTypes = new Vector();
			fileDescs = new Vector();
			names = null;
			filters = null;
			defaultDesc = null;

			fileTypes.add(asc_ext);
			String newDesc = asc_desc;
			if ((defaultDesc == null) || newDesc.equals(defMIME))
				defaultDesc = newDesc;
			fileDescs.add(newDesc);

			if (BatchProcessor.isM2hSupported()) {
				fileTypes.add(hnt_ext);
				newDesc = hnt_desc;
				if ((defaultDesc == null) || newDesc.equals(defMIME))
					defaultDesc = newDesc;
				fileDescs.add(newDesc);
			}
			if (BatchProcessor.isM2vSupported()) {
				fileTypes.add(zip_ext);
				newDesc = zip_desc;
				if ((defaultDesc == null) || newDesc.equals(defMIME))
					defaultDesc = newDesc;
				fileDescs.add(newDesc);
			}
			if (BatchProcessor.isM2tSupported()) {
				fileTypes.add(med_ext);
				newDesc = med_desc;
				if ((defaultDesc == null) || newDesc.equals(defMIME))
					defaultDesc = newDesc;
				fileDescs.add(newDesc);
			}

			names = new String[fileDescs.size()];
			filters = new String[fileDescs.size()][1];
			for (int i = 0; i < fileDescs.size(); i++) {
				names[i] = (String) fileDescs.elementAt(i);
				filters[i][0] = (String) fileTypes.elementAt(i);
			}

			typeTwoNames = names;
			typeTwoFilters = filters;
			typeTwoDefault = defaultDesc;
		}

		// List for kind 3: xmt under M2a, then hnt, zip and med, each under its own flag. The
		// guard is the same four-flag test used for kind 3 elsewhere, so a supported kind 3 always
		// finds its list.
		if (BatchProcessor.isM2aSupported()
				|| BatchProcessor.isM2hSupported()
				|| BatchProcessor.isM2vSupported()
				|| BatchProcessor.isM2tSupported()) {
			fileTypes = new Vector();
			fileDescs = new Vector();
			names = null;
			filters = null;
			defaultDesc = null;

			if (BatchProcessor.isM2aSupported()) {
				fileTypes.add(xmt_ext);
				String newDesc = xmt_desc;
				if ((defaultDesc == null) || newDesc.equals(defMIME))
					defaultDesc = newDesc;
				fileDescs.add(newDesc);
			}

			if (BatchProcessor.isM2hSupported()) {
				fileTypes.add(hnt_ext);
				String newDesc = hnt_desc;
				if ((defaultDesc == null) || newDesc.equals(defMIME))
					defaultDesc = newDesc;
				fileDescs.add(newDesc);
			}
			if (BatchProcessor.isM2vSupported()) {
				fileTypes.add(zip_ext);
				String newDesc = zip_desc;
				if ((defaultDesc == null) || newDesc.equals(defMIME))
					defaultDesc = newDesc;
				fileDescs.add(newDesc);
			}
			if (BatchProcessor.isM2tSupported()) {
				fileTypes.add(med_ext);
				String newDesc = med_desc;
				if ((defaultDesc == null) || newDesc.equals(defMIME))
					defaultDesc = newDesc;
				fileDescs.add(newDesc);
			}

			names = new String[fileDescs.size()];
			filters = new String[fileDescs.size()][1];
			for (int i = 0; i < fileDescs.size(); i++) {
				names[i] = (String) fileDescs.elementAt(i);
				filters[i][0] = (String) fileTypes.elementAt(i);
			}

			typeThreeNames = names;
			typeThreeFilters = filters;
			typeThreeDefault = defaultDesc;
		}

		// List for kind 4: asc when both A2m and O2a are supported, always xml, xmt when O2a is
		// supported, then hnt, zip and med only when O2a and A2m are both supported along with
		// their own flag.
		if (BatchProcessor.isW2oSupported()) {
			fileTypes = new Vector();
			fileDescs = new Vector();
			names = null;
			filters = null;
			defaultDesc = null;

			if (BatchProcessor.isA2mSupported()
					&& BatchProcessor.isO2aSupported()) {
				fileTypes.add(asc_ext);
				String newDesc = asc_desc;
				if ((defaultDesc == null) || newDesc.equals(defMIME))
					defaultDesc = newDesc;
				fileDescs.add(newDesc);
			}
			fileTypes.add(xml_ext);
			String newDesc = xml_desc;
			if ((defaultDesc == null) || newDesc.equals(defMIME))
				defaultDesc = newDesc;
			fileDescs.add(newDesc);

			if (BatchProcessor.isO2aSupported()) {
				fileTypes.add(xmt_ext);
				newDesc = xmt_desc;
				if ((defaultDesc == null) || newDesc.equals(defMIME))
					defaultDesc = newDesc;
				fileDescs.add(newDesc);

				if (BatchProcessor.isA2mSupported()) {
					if (BatchProcessor.isM2hSupported()) {
						fileTypes.add(hnt_ext);
						newDesc = hnt_desc;
						if ((defaultDesc == null) || newDesc.equals(defMIME))
							defaultDesc = newDesc;
						fileDescs.add(newDesc);
					}

					if (BatchProcessor.isM2vSupported()) {
						fileTypes.add(zip_ext);
						newDesc = zip_desc;
						if ((defaultDesc == null) || newDesc.equals(defMIME))
							defaultDesc = newDesc;
						fileDescs.add(newDesc);
					}

					if (BatchProcessor.isM2tSupported()) {
						fileTypes.add(med_ext);
						newDesc = med_desc;
						if ((defaultDesc == null) || newDesc.equals(defMIME))
							defaultDesc = newDesc;
						fileDescs.add(newDesc);
					}
				}
			}

			names = new String[fileDescs.size()];
			filters = new String[fileDescs.size()][1];
			for (int i = 0; i < fileDescs.size(); i++) {
				names[i] = (String) fileDescs.elementAt(i);
				filters[i][0] = (String) fileTypes.elementAt(i);
			}

			typeFourNames = names;
			typeFourFilters = filters;
			typeFourDefault = defaultDesc;
		}
	}

	/**
	 * Logs the event text when the trace level is 0 to 3. A negative level logs nothing. Code 1
	 * marks the end of a run: the buttons are restored, the timer stops, the bar shows the final
	 * progress, and view-output is enabled only if the output file exists.
	 */
	public void onChange(ConversionEvent evt) {
		if ((settings.getLogErrorLevel() >= 0)
				&& (settings.getLogErrorLevel() <= 3)) {
			logModel.addElement(evt.text);
		}

		if (evt.code == 1) {
			startButton.setEnabled(true);
			stopButton.setEnabled(false);
			progressTimer.stop();
			progressBar.setValue(processor.getProgress());
			File file = new File(outputField.getText());
			openOutputButton.setEnabled(file.exists());
		}
	}

	/**
	 * Same as onChange, but it logs up to trace level 4.
	 */
	public void onInsert(ConversionEvent evt) {
		if ((settings.getLogErrorLevel() >= 0)
				&& (settings.getLogErrorLevel() <= 4)) {
			logModel.addElement(evt.text);
		}

		if (evt.code == 1) {
			startButton.setEnabled(true);
			stopButton.setEnabled(false);
			progressTimer.stop();
			progressBar.setValue(processor.getProgress());
			File file = new File(outputField.getText());
			openOutputButton.setEnabled(file.exists());
		}
	}

	/**
	 * Unlike the other callbacks, it logs its text at every trace level.
	 */
	public void onStart(ConversionEvent evt) {
		logModel.addElement(evt.text);

		if (evt.code == 1) {
			startButton.setEnabled(true);
			stopButton.setEnabled(false);
			progressTimer.stop();
			progressBar.setValue(processor.getProgress());
			File file = new File(outputField.getText());
			openOutputButton.setEnabled(file.exists());
		}
	}

	/**
	 * Picks the prebuilt list for the input kind and installs it. An unsupported or unknown kind
	 * returns and leaves the chooser as it was, or absent.
	 */
	private void applyOutputFilters(int inputType) {
		String[] names = null;
		String[][] filters = null;
		String defaultDesc = null;

		// loadFileTypes runs first so the lists exist. They are built under the same flags that
		// are checked below, so a supported kind never finds a null list.
		loadFileTypes();

		switch (inputType) {
		case 1:
			if (!BatchProcessor.isO2aSupported())
				return;
			names = typeOneNames;
			filters = typeOneFilters;
			defaultDesc = typeOneDefault;
			break;
		case 2:
			if (!BatchProcessor.isA2mSupported())
				return;
			names = typeTwoNames;
			filters = typeTwoFilters;
			defaultDesc = typeTwoDefault;
			break;
		case 3:
			if (!BatchProcessor.isM2hSupported()
					&& !BatchProcessor.isM2vSupported()
					&& !BatchProcessor.isM2tSupported()
					&& !BatchProcessor.isM2aSupported())
				return;
			names = typeThreeNames;
			filters = typeThreeFilters;
			defaultDesc = typeThreeDefault;
			break;
		case 4:
			if (!BatchProcessor.isW2oSupported())
				return;
			names = typeFourNames;
			filters = typeFourFilters;
			defaultDesc = typeFourDefault;
			break;
		default:
			return;
		}

		// An existing chooser has its selection cleared, then its filters reset and refilled as in
		// createFileChooser. Otherwise a new chooser is created, rooted at the saved output
		// directory.
		if (outputChooser != null) {
			outputChooser.setFileFilter(null);
			outputChooser.resetChoosableFileFilters();
			ExtensionFileFilter defaultFilter = null;
			int numFilters = (filters.length < names.length) ? filters.length
					: names.length;
			for (int i = 0; i < numFilters; i++) {
				ExtensionFileFilter filter = new ExtensionFileFilter(
						filters[i], names[i]);
				outputChooser.addChoosableFileFilter(filter);
				if (defaultDesc.equals(names[i]))
					defaultFilter = filter;
			}
			if (defaultFilter != null)
				outputChooser.setFileFilter(defaultFilter);
			outputChooser.removeChoosableFileFilter(outputChooser
					.getAcceptAllFileFilter());
		} else {
			File file = new File(OptionsModel.getInstance()
					.getOutputDirectory());
			outputChooser = createFileChooser(messages.getString("a"), filters,
					names, file, defaultDesc);
		}
	}

	/**
	 * Detects the kind of inFile, then accepts it as acceptInputOfType would.
	 */
	private boolean acceptInputPath(String inFile) {
		return acceptInputOfType(inFile, processor.detectFormat(inFile));
	}

	/**
	 * For a supported kind, installs that kind's output filters, puts inFile in the input field
	 * and returns true. Otherwise it returns false and leaves both fields and the chooser
	 * unchanged.
	 */
	private boolean acceptInputOfType(String inFile, int inType) {
		if (inType == 1) {
			if (!BatchProcessor.isO2aSupported())
				return false;
		} else if (inType == 2) {
			if (!BatchProcessor.isA2mSupported())
				return false;
		} else if (inType == 3) {
			if (!BatchProcessor.isM2hSupported()
					&& !BatchProcessor.isM2vSupported()
					&& !BatchProcessor.isM2tSupported()
					&& !BatchProcessor.isM2aSupported())
				return false;
		} else if (inType == 4) {
			if (!BatchProcessor.isW2oSupported())
				return false;
		} else {
			return false;
		}

		applyOutputFilters(inType);
		String outName = outputField.getText();

		String inName = inputField.getText();
		if ((outName != null) && !outName.equals("") && (inName != null)
				&& !inName.equals("") && (inFile != null)
				&& !inFile.equals("")) {
			// If the output name without its extension equals the old input name without its
			// extension, the output follows the new input. For example, input a/clip.wav, output
			// a/clip.xml and new file b/song.wav give output b/song.xml, and the output directory
			// becomes b. Any of the three without a dot leaves the output alone.
			int outSuffix = outName.lastIndexOf(".");
			int inSuffix = inName.lastIndexOf(".");
			int newSuffix = inFile.lastIndexOf(".");
			if ((outSuffix >= 0) && (inSuffix >= 0) && (newSuffix >= 0)) {
				String outPrefix = outName.substring(0, outSuffix);
				String inPrefix = inName.substring(0, inSuffix);
				if (outPrefix.equals(inPrefix)) {
					String newPrefix = inFile.substring(0, newSuffix);
					outName = new StringBuffer(String.valueOf(newPrefix))
							.append(outName.substring(outSuffix)).toString();
					outputField.setText(outName);
					OptionsModel.getInstance().setOutputDirectory(
							new File(inFile).getAbsoluteFile().getParent());
				}
			}
		}

		// The input field is updated only after the rename check, because that check compares
		// against the old input name.
		inputField.setText(inFile);
		return true;
	}

	/**
	 * Same as onChange, but it logs only at trace levels 0 and 1.
	 */
	public void onStop(ConversionEvent evt) {
		if ((settings.getLogErrorLevel() >= 0)
				&& (settings.getLogErrorLevel() <= 1)) {
			logModel.addElement(evt.text);
		}

		if (evt.code == 1) {
			startButton.setEnabled(true);
			stopButton.setEnabled(false);
			progressTimer.stop();
			progressBar.setValue(processor.getProgress());
			File file = new File(outputField.getText());
			openOutputButton.setEnabled(file.exists());
		}
	}

	/**
	 * Same as onChange, but it logs up to trace level 2.
	 */
	public void onOther(ConversionEvent evt) {
		if ((settings.getLogErrorLevel() >= 0)
				&& (settings.getLogErrorLevel() <= 2)) {
			logModel.addElement(evt.text);
		}

		if (evt.code == 1) {
			startButton.setEnabled(true);
			stopButton.setEnabled(false);
			progressTimer.stop();
			progressBar.setValue(processor.getProgress());
			File file = new File(outputField.getText());
			openOutputButton.setEnabled(file.exists());
		}
	}

	/**
	 * One processor serves every run. The frame registers as its listener once, in the
	 * constructor.
	 */
	private BatchProcessor processor = new BatchProcessor();

	/**
	 * The 1024 columns only set a preferred width; the grid bag stretches the field to its column.
	 */
	private JTextField inputField = new JTextField(1024);

	private JTextField outputField = new JTextField(1024);

	// output kind code: 1 xmtOFile, 2 xmtAFile, 3 mp4File, 4 hintFile,
	// 5 mvrFile, 6 muxFile
	private int outputFormat = 3;

	private JButton inputBrowseButton = new JButton();

	private JButton outputBrowseButton = new JButton();

	private JButton startButton = new JButton();

	private JButton stopButton = new JButton();

	private JButton openOutputButton = new JButton();

	private JFileChooser inputChooser = null;

	private JFileChooser outputChooser = null;

	private JProgressBar progressBar = new JProgressBar();

	/**
	 * The timer's ticks come back to actionPerformed, which copies the progress. It runs only
	 * between the start of a conversion and a code 1 event or a failed start.
	 */
	private Timer progressTimer = new Timer(40, this);

	private DefaultListModel logModel = null;

	private JList logList = null;

	private JMenuItem openInputItem = null;

	private JMenuItem saveAsItem = null;

	private JMenuItem exitItem = null;

	private JMenuItem startItem = null;

	private JMenuItem stopItem = null;

	private JMenuItem viewOutputItem = null;

	private JMenuItem helpContentsItem = null;

	private JMenuItem helpWebItem = null;

	private JMenuItem aboutItem = null;

	private JMenuItem optionsItem = null;

	private JMenuItem firstSettingsItem = null;

	private JMenuItem secondSettingsItem = null;

	private JMenuItem thirdSettingsItem = null;

	private JMenuItem fourthSettingsItem = null;

	private SwingAboutDialog aboutDialog = null;

	private NorleVanSettingsDialog optionsDialog = null;

	private ProcessingSettingsDialog firstSettingsDialog = null;

	private CustomTestSettingsDialog secondSettingsDialog = null;

	private ReportSettingsDialog thirdSettingsDialog = null;

	private OutputSettingsDialog fourthSettingsDialog = null;

	private JDialog viewDialog = null;

	/**
	 * Output filter names per input kind, built by loadFileTypes; index i matches the same index
	 * in the filter array of that kind.
	 */
	private String[] typeOneNames = null;

	private String[] typeTwoNames = null;

	private String[] typeThreeNames = null;

	private String[] typeFourNames = null;

	private String[][] typeOneFilters = null;

	private String[][] typeTwoFilters = null;

	private String[][] typeThreeFilters = null;

	private String[][] typeFourFilters = null;

	/**
	 * Default filter name per input kind, chosen as described in loadFileTypes.
	 */
	private String typeOneDefault = null;

	private String typeTwoDefault = null;

	private String typeThreeDefault = null;

	private String typeFourDefault = null;

	private OptionsModel settings = OptionsModel.getInstance();

	/**
	 * All labels, mnemonics, file extensions and filter descriptions come from this bundle, loaded
	 * for the default locale.
	 */
	private ResourceBundle messages = ResourceBundle.getBundle(
			"norlevan.resources.gui.MainFrameRes", Locale.getDefault());
}
