/*
 * Holds application options as a Properties profile layered over built-in defaults. The profile is
 * loaded from an ini file in the data directory and written back after each change. getInstance
 * creates the shared object on first use, and the constructor fills the defaults, reads the file
 * if it can, and prunes invalid or unknown keys. Getters read the profile, which falls back to the
 * defaults for missing keys. Each setter ignores unchanged or out-of-range values; otherwise it
 * stores the new text, saves the file and notifies OptionsChangeListener instances with its own
 * event code.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.event.EventListenerList;

public class ValleNorOptionsModel implements Segment, HelpSettings, HintSettings {

	/**
	 * Set to false in the static block. It gates every diagnostic print in this class.
	 */
	private static boolean debug;

	// This is the model's listeners:
	private EventListenerList listeners = new EventListenerList();

	/**
	 * Built-in values. The profile is chained to them, so getProperty on the profile falls back
	 * here, while remove on the profile deletes only the user's own entry and lets the default
	 * show through.
	 */
	private Properties defaults = new Properties();
	private Properties profile = null;
	private String profilePath;
	private String profileComment;

	/**
	 * Assigned by getInstance on its first call and not reset anywhere in this class.
	 */
	public static ValleNorOptionsModel instance = null;

	// The profiles start with the internal defaults. If a user profile is
	// found on disk, then the items in the user profile replace members of
	// the internal defaults rather than creating new items. That way, if
	// the user profile is missing added items from new versions, the
	// internal defaults will replace the missing items rather than leaving
	// the blank.

	static final String KEY_AUDIO_DIRECTORY = "AudioDirectory";

	static final String KEY_COPYRIGHT = "Copyright";

	static final String KEY_HELP_BROWSER = "HelpBrowser";

	static final String KEY_HELP_DIRECTORY = "HelpDirectory";

	static final String KEY_HELP_FILE_MAIN = "HelpFileMain";

	static final String KEY_HELP_WEB_PAGE = "HelpWebPage";

	static final String KEY_HINT_FORMAT = "HintFormat";

	static final String KEY_HINT_PACKET_SIZE = "HintPacketSize";

	static final String KEY_INSERT_COPYRIGHT = "InsertCopyright";

	static final String KEY_MVR_BIT_RATE = "MvrBitRate";

	static final String KEY_MVR_BUFFER_SIZE_LIMIT = "MvrBufferSizeLimit";

	static final String KEY_OUTPUT_DIRECTORY = "OutputDirectory";

	static final String KEY_OUTPUT_FILE_TYPE = "OutputFileType";

	static final String KEY_VIDEO_DIRECTORY = "VideoDirectory";

	/**
	 * Initialised before the constructor body runs, which reads it. Key a gives the save comment,
	 * c the main help file, d the help subdirectory and e the help web page.
	 */
	private ResourceBundle resourceBundle = ResourceBundle.getBundle(
			"vallenor.resources.OptionsModelRes", Locale.getDefault());

	static {
                debug = false;
	}

	/**
	 * Constructor. Loads the internal defaults and then the user profile from disk.
	 */
	private ValleNorOptionsModel() {
		// The data directory string and the file name are joined with no separator added.
		profilePath = DataDirectory.getDataDirectory() + "ValleNor.ini";
		profileComment = resourceBundle.getString("a");
		loadDefaults();
		// Chained after loadDefaults has filled the defaults, so keys missing from the file read
		// their defaults.
		profile = new Properties(defaults);
		// A missing or unreadable file is swallowed, so the model starts from the defaults alone.
		// Validation runs only when the load succeeded.
		try {
			FileInputStream in = new FileInputStream(profilePath);
			try {
				profile.load(in);
			} finally {
				in.close();
			}
			validateUserProfile();
		} catch (Exception e) {
		}
	}

	/**
	 * A convenience method for firing ChangeEvent notifications to all our
	 * listeners.
	 */
	private void fireChange(OptionsChangeEvent changeevent2) {
		// EventListenerList stores class and listener in alternating slots. The loop therefore
		// steps by two from the end and notifies listeners in reverse order of registration.
		Object aobj[] = listeners.getListenerList();
		for (int i = aobj.length - 2; i >= 0; i -= 2)
			if (OptionsChangeListener.class == aobj[i])
				((OptionsChangeListener) aobj[i + 1]).onChange(changeevent2);
	}

	// getters
	public String getCopyright() {
		return profile.getProperty(KEY_COPYRIGHT);
	}

	public String getAudioDirectory() {
		return profile.getProperty(KEY_AUDIO_DIRECTORY);
	}

	public String getOutputDirectory() {
		return profile.getProperty(KEY_OUTPUT_DIRECTORY);
	}

	public String getVideoDirectory() {
		return profile.getProperty(KEY_VIDEO_DIRECTORY);
	}

	public String getHelpBrowser() {
		return profile.getProperty(KEY_HELP_BROWSER);
	}

	public String getDefaultHelpBrowser() {
		return defaults.getProperty(KEY_HELP_BROWSER);
	}

	public String getHelpDirectory() {
		return profile.getProperty(KEY_HELP_DIRECTORY);
	}

	public String getDefaultHelpDirectory() {
		return defaults.getProperty(KEY_HELP_DIRECTORY);
	}

	public String getHelpFileMain() {
		return profile.getProperty(KEY_HELP_FILE_MAIN);
	}

	public String getDefaultHelpFileMain() {
		return defaults.getProperty(KEY_HELP_FILE_MAIN);
	}

	public String getHelpWebPage() {
		return profile.getProperty(KEY_HELP_WEB_PAGE);
	}

	public int getHintFormat() {
		try {
			// A value that does not parse is removed from the profile, so later reads see the
			// default "0". The 0 returned here matches that default.
			return (new Integer(profile.getProperty(KEY_HINT_FORMAT)))
					.intValue();
		} catch (Exception exception) {
			profile.remove(KEY_HINT_FORMAT);
		}
		return 0;
	}

        @Override
	public int getDefaultHintFormat() {
		return 0;
	}

        @Override
	public int getHintPacketSize() {
		try {
			// A bad value is removed in the same way, and the fallback 1460 matches the built-in
			// default.
			return (new Integer(profile.getProperty(KEY_HINT_PACKET_SIZE)))
					.intValue();
		} catch (Exception exception) {
			profile.remove(KEY_HINT_PACKET_SIZE);
		}
		return 1460;
	}

	public int getDefaultHintPacketSize() {
		return 1460;
	}

	public boolean isInsertCopyright() {
		// Boolean.valueOf is true only for "true" ignoring case, so any other text, or null, reads
		// as false.
		Boolean boolean1 = Boolean.valueOf(profile
				.getProperty(KEY_INSERT_COPYRIGHT));
		return boolean1.booleanValue();
	}

	public int getOffset() {
		try {
			// Reads the MvrBitRate key. On a bad value it removes the entry and returns 0x900000,
			// which equals 9437184, the built-in default and the value of getLength.
			return (new Integer(profile.getProperty(KEY_MVR_BIT_RATE)))
					.intValue();
		} catch (Exception exception) {
			profile.remove(KEY_MVR_BIT_RATE);
		}
		return 0x900000;// default MVR bit rate (9M)
	}

	public int getLength() {
		// Fixed value equal to the built-in MvrBitRate default.
		return 9437184;
	}

	@Override
	public String getName() {
		// Reads the MvrBufferSizeLimit key, and getDescription below returns the built-in default
		// text for it.
		return profile.getProperty(KEY_MVR_BUFFER_SIZE_LIMIT);
	}

	@Override
	public String getDescription() {
		return "min 5.0 700K";
	}

	public static ValleNorOptionsModel getInstance() {
		// The first call builds the model, which includes reading the profile file from disk.
		if (instance == null)
			instance = new ValleNorOptionsModel();
		return instance;
	}

	public String getOutputFileType() {
		return profile.getProperty(KEY_OUTPUT_FILE_TYPE);
	}

	/**
	 * Fill in the internal default values of the profile.
	 */
	private void loadDefaults() {
		// The working directory seeds the video, audio and output directories and the help
		// directory.
		String temp = System.getProperty("user.dir");// current directory

		defaults.put("VideoDirectory", temp);
		defaults.put("AudioDirectory", temp);
		defaults.put("OutputDirectory", temp);
		defaults.put("OutputFileType", "");

		defaults.put("Copyright", "");
		defaults.put("InsertCopyright", Boolean.FALSE.toString());
		defaults.put("HintPacketSize", "1460");
		defaults.put("HintFormat", "0");
		defaults.put("MvrBitRate", "9437184");// 9M
		defaults.put("MvrBufferSizeLimit", "min 5.0 700K");

		// Example: with working directory /work and a subdirectory entry of help on a / separator
		// system, HelpDirectory becomes /work/help/.
		String helpDir = temp;
		// Make sure the directory ends with a separator before the help
		// subdirectory is appended.
		if (!helpDir.endsWith(File.separator))
			helpDir = helpDir + File.separator;

		String helpSubdir = resourceBundle.getString("d");
		// An empty subdirectory entry leaves the working directory with its trailing separator.
		if (helpSubdir != null && !helpSubdir.equals(""))
			helpDir = helpDir + helpSubdir + File.separator;
		defaults.put("HelpDirectory", helpDir);

		String helpBrowser;
		helpBrowser = BrowserLauncher.findBrowser();
		// A browser that cannot be found is stored as the empty string, because Properties rejects
		// null values.
		if (helpBrowser == null)
			helpBrowser = "";
		defaults.put("HelpBrowser", helpBrowser);
		defaults.put("HelpFileMain", resourceBundle.getString("c"));
		defaults.put("HelpWebPage", resourceBundle.getString("e"));
	}

	/**
	 * Save the profile to disk.
	 */
	public void saveProfile() {
		// store writes only the profile's own entries and not the chained defaults. Failures are
		// swallowed and printed only in debug, so setters still notify listeners when the file was
		// not written.
		FileOutputStream outstream = null;
		try {
			outstream = new FileOutputStream(profilePath);
			profile.store(outstream, profileComment);
			outstream.close();
		} catch (Exception e) {
			if (debug) {
				System.out.println(new StringBuffer()
						.append("OptionsModel.saveProfile() - unable to save the profile ")
						.append(profilePath).append(" with the exception=")
						.append(e).toString());
				e.printStackTrace();
			}
		} finally {
			if (outstream != null) {
				try {
					outstream.close();
				} catch (Exception e) {
				}
			}
		}
	}

	// setters
	public void setCopyright(String copyright) {
		// Each setter returns early on an unchanged value, without saving or firing. A null
		// argument throws NullPointerException from equals.
		if (copyright.equals(profile.getProperty(KEY_COPYRIGHT)))
			return;
		profile.put(KEY_COPYRIGHT, copyright);
		saveProfile();
		// Each setter passes its own event code, so listeners can tell which option changed.
		fireChange(new OptionsChangeEvent(this, 108));
	}

	public void setAudioDirectory(String audioDirectory) {
		if (audioDirectory.equals(profile.getProperty(KEY_AUDIO_DIRECTORY)))
			return;
		profile.put(KEY_AUDIO_DIRECTORY, audioDirectory);
		saveProfile();
		fireChange(new OptionsChangeEvent(this, 101));
	}

	public void setOutputDirectory(String outputDirectory) {
		if (outputDirectory.equals(profile.getProperty(KEY_OUTPUT_DIRECTORY)))
			return;
		profile.put(KEY_OUTPUT_DIRECTORY, outputDirectory);
		saveProfile();
		fireChange(new OptionsChangeEvent(this, 102));
	}

	public void setVideoDirectory(String videoDirectory) {
		if (videoDirectory.equals(profile.getProperty(KEY_VIDEO_DIRECTORY)))
			return;
		profile.put(KEY_VIDEO_DIRECTORY, videoDirectory);
		saveProfile();
		fireChange(new OptionsChangeEvent(this, 100));
	}

	public void setHelpBrowser(String helpBrowser) {
		if (helpBrowser.equals(profile.getProperty(KEY_HELP_BROWSER)))
			return;
		profile.put(KEY_HELP_BROWSER, helpBrowser);
		saveProfile();
		fireChange(new OptionsChangeEvent(this, 104));
	}

	public void setHelpDirectory(String helpDirectory) {
		if (helpDirectory.equals(profile.getProperty(KEY_HELP_DIRECTORY)))
			return;
		profile.put(KEY_HELP_DIRECTORY, helpDirectory);
		saveProfile();
		fireChange(new OptionsChangeEvent(this, 103));
	}

	public void setHelpFileMain(String helpFileMain) {
		if (helpFileMain.equals(profile.getProperty(KEY_HELP_FILE_MAIN)))
			return;
		profile.put(KEY_HELP_FILE_MAIN, helpFileMain);
		saveProfile();
		fireChange(new OptionsChangeEvent(this, 105));
	}

	public void setHintFormat(int hintFormat) {
		// Only 0 to 3 are accepted and others are ignored silently. The comparison through
		// getHintFormat also removes an unparsable stored value.
		if (hintFormat < 0 || hintFormat >= 4)
			return;
		if (hintFormat == getHintFormat())
			return;
		profile.put(KEY_HINT_FORMAT, String.valueOf(hintFormat));
		saveProfile();
		fireChange(new OptionsChangeEvent(this, 113));
	}

	public void setHintPacketSize(int hintPacketSize) {
		// Negative sizes are ignored and zero is accepted.
		if (hintPacketSize < 0)
			return;
		if (hintPacketSize == getHintPacketSize())
			return;
		profile.put(KEY_HINT_PACKET_SIZE, String.valueOf(hintPacketSize));
		saveProfile();
		fireChange(new OptionsChangeEvent(this, 109));
	}

	public void setInsertCopyright(boolean insertCopyright) {
		// The current value is read the same way as isInsertCopyright, so any text other than
		// "true" compares as false.
		if (insertCopyright == Boolean.valueOf(
				profile.getProperty(KEY_INSERT_COPYRIGHT)).booleanValue())
			return;
		profile.put(KEY_INSERT_COPYRIGHT, String.valueOf(insertCopyright));
		saveProfile();
		fireChange(new OptionsChangeEvent(this, 107));
	}

	/**
	 * Stores under the MvrBitRate key and compares against getOffset, which reads the same key.
	 */
	public void setLength(int mvrBitRate) {
		if (mvrBitRate < 0)
			return;
		if (mvrBitRate == getOffset())
			return;
		profile.put(KEY_MVR_BIT_RATE, String.valueOf(mvrBitRate));
		saveProfile();
		fireChange(new OptionsChangeEvent(this, 110));
	}

	/**
	 * The text is stored only if BufferConstraints.parse accepts it. Rejected text changes nothing
	 * and fires no event.
	 */
	public void setName(String mvrBufferSizeLimit) {
		if (mvrBufferSizeLimit.equals(profile
				.getProperty(KEY_MVR_BUFFER_SIZE_LIMIT)))
			return;
		BufferConstraints encodeoptions = new BufferConstraints();
		boolean isValidBufferSizeLimit = encodeoptions
				.parse(mvrBufferSizeLimit);
		if(isValidBufferSizeLimit)
		{
			profile.put(KEY_MVR_BUFFER_SIZE_LIMIT, mvrBufferSizeLimit);
			saveProfile();
			fireChange(new OptionsChangeEvent(this, 111));
		}
		else if (debug)
		{
			System.out.println(new StringBuffer()
					.append("OptionsModel.setMvrBufferSizeLimit() - invalid MVR buffer size limit=")
					.append(mvrBufferSizeLimit).toString());
		}
	}

	public void setOutputFileType(String outputFileType) {
		if (outputFileType.equals(profile.getProperty(KEY_OUTPUT_FILE_TYPE)))
			return;
		profile.put(KEY_OUTPUT_FILE_TYPE, outputFileType);
		saveProfile();
		fireChange(new OptionsChangeEvent(this, 106));
	}

	/**
	 * Validate profile items to make sure they are legal or to revert to the
	 * defaults if they are not. Keys that have no default are removed.
	 */
	private void validateUserProfile() {
		// A numeric value that fails to parse is removed so its default shows through. Keys absent
		// from the file read their default and pass.
		String keys[] = { KEY_MVR_BIT_RATE, KEY_HINT_PACKET_SIZE,
				KEY_HINT_FORMAT };
		for (int i1 = 0; i1 < keys.length; i1++)
			try {
				(new Integer(profile.getProperty(keys[i1]))).intValue();
			} catch (Exception exception) {
				if (debug) {
					System.out.println(new StringBuffer()
							.append("OptionsModel.validateUserProfile() - invalid profile item for ")
							.append(keys[i1]).toString());
					exception.printStackTrace();
				}
				profile.remove(keys[i1]);
			}

		// The buffer limit text gets the same treatment, checked with BufferConstraints.parse.
		String mvrLimit = profile.getProperty(KEY_MVR_BUFFER_SIZE_LIMIT);
		BufferConstraints encodeoptions = new BufferConstraints();
		boolean isValidBufferSizeLimit = encodeoptions
				.parse(mvrLimit);
		if (!isValidBufferSizeLimit) {
			if (debug)
				System.out.println("OptionsModel.validateUserProfile() - invalid profile item for KEY_MVR_BUFFER_SIZE_LIMIT");
			profile.remove(KEY_MVR_BUFFER_SIZE_LIMIT);
		}

		// Keys without a built-in default are dropped, so they are not written back on the next
		// save.
		Enumeration enumeration = profile.keys();
		while (enumeration.hasMoreElements()) {
			Object obj = enumeration.nextElement();
			if (!defaults.containsKey(obj)) {
				if (debug)
					System.out.println(new StringBuffer()
							.append("OptionsModel.validateUserProfile() - removing key='")
							.append(obj).append("' with value of='")
							.append(profile.get(obj)).append("'")
							.toString());
				profile.remove(obj);
			}
		}
	}

}
