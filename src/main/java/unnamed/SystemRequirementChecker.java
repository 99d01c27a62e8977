/*
 * Decides whether this system satisfies a set of system test attributes. The constructor captures
 * local defaults: CPU architecture, a language-country tag, a space-free OS name, colour depth and
 * screen size. For each attribute, applySetting compares the required value with the
 * settings-table entry when there is one, and stores that entry as the new comparison value.
 * Otherwise it hands the pair to checkSetting, which compares against the current value. Each
 * successful comparison sets a match flag, so callers reset the flags, apply every attribute, then
 * ask checkAll.
 */
package unnamed;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

// Checks system test attributes (systemBitrate, systemLanguage, ...) against either a loaded
// settings table or the values read from the local system, and keeps a match flag for each attribute.

public class SystemRequirementChecker {
	public AlroFenConverter callback;
	
	/**
	 * Settings table keyed by upper-case attribute name
	 */
	private Hashtable		settings;
	private Hashtable		lookupTable;
	
	/**
	 * Match flags, one per attribute. Comparisons only ever set them to true, so a flag stays true
	 * until resetFlags.
	 */
	private boolean audioDescMatch;
	public boolean tableLoaded;
	private boolean bitrateMatch;
	private boolean captionsMatch;
	private boolean componentMatch;
	private boolean cpuMatch;
	private boolean languageMatch;
	private boolean osMatch;
	private boolean overdubMatch;
	private boolean requiredMatch;
	private boolean screenDepthMatch;
	private boolean screenSizeMatch;
	
	/**
	 * Comparison values. They start as local or fixed defaults and are overwritten by any table
	 * entry that applySetting finds.
	 */
	public String bitrate;
	private String audioDesc;
	private String captions;
	private String component;
	private String cpu;
	private String language;
	private String operatingSystem;
	private String overdubOrSubtitle;
	private String required;
	private String screenDepth;	
	private String screenSize;
	
	/**
	 * Last value passed to checkSetting for most attributes (captions has none); the table path in
	 * applySetting leaves these untouched.
	 */
	private String bitrateRaw;
	private String audioDescRaw;
	private String componentRaw;
	private String cpuRaw;
	private String languageRaw;
	private String osRaw;
	private String overdubRaw;
	private String requiredRaw;
	private String screenDepthRaw;
	private String screenSizeRaw;
	private String unusedValue;
	public SystemRequirementChecker() {
		super();
		
		bitrate = "";
		bitrateMatch = false;
		
		audioDesc = "off";
		audioDescMatch = false;
		
		captions = "off";
		captionsMatch = false;
		
		component = "";
		
		cpu = System.getProperty("os.arch");
		cpuMatch = false;
		
		// Builds a language-country tag with the country lower-cased, e.g. user.language "en" and
		// user.country "US" give "en-us"; with no country the tag ends in a bare "-", as in "en-".
		String country = System.getProperty("user.country", "").toLowerCase();
		String language = System.getProperty("user.language");
		this.language = language + "-" + country;
		languageMatch = false;
		
		// Removes whitespace from the OS name and lower-cases it: "Windows XP" becomes "WINDOWS
		// XP", then "WINDOWSXP", then "windowsxp", which the case-insensitive test below maps to
		// "winnt". "Mac OS X" becomes "macosx".
		operatingSystem = System.getProperty("os.name").toUpperCase();
		StringTokenizer st = new StringTokenizer(operatingSystem);
		Vector osWords = new Vector();
		String tempStr = "";
		
		while(st.hasMoreTokens()) {
			osWords.add(st.nextToken());
		}
		for(int i=0; i<osWords.size(); i++) {
			tempStr = tempStr + (String)osWords.get(i);
		}
		operatingSystem = tempStr.toLowerCase();
		
		// Treat Windows 2000 and XP as winnt
		if (operatingSystem.equalsIgnoreCase("windows2000") || operatingSystem.equalsIgnoreCase("windowsXP"))
			operatingSystem = "winnt";
		
		
		osMatch = false;
		
		overdubOrSubtitle = "overdub";
		overdubMatch = false;
		
		required = "";
		requiredMatch = false;
		
		// These Toolkit calls throw HeadlessException in a headless environment, so building the
		// checker needs a display.
		java.awt.image.ColorModel jcm = java.awt.Toolkit.getDefaultToolkit().getColorModel();
		int pixelBits = jcm.getPixelSize();
		screenDepth=(new Integer(pixelBits)).toString();
		screenDepthMatch = false;
		
		java.awt.Dimension d = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		Double screenWidth = new Double(d.getWidth());
		Double screenHeight = new Double(d.getHeight());
		Integer sw = new Integer(screenWidth.intValue());
		Integer sh = new Integer(screenHeight.intValue());
		// The height comes first: a 1920 by 1080 screen gives "1080X1920", and checkSetting pairs
		// the first token of a test value with this first token.
		screenSize = sh.toString() + "X" + sw.toString();
		screenSizeMatch = false;
		
		// Set Raw Values to empty strings at default
		bitrateRaw = "";
		audioDescRaw = "";
		componentRaw = "";
		cpuRaw = "";
		languageRaw = "";
		osRaw = "";
		overdubRaw = "";
		requiredRaw = "";
		screenDepthRaw = "";
		screenSizeRaw = "";
		unusedValue = "";
		// Both tables start with capacity 89; setSettings replaces settings with the caller's
		// table.
		settings = new Hashtable(89);
		lookupTable = new Hashtable(89);
	}
	
	/**
	 * ANDs the flag of each listed attribute, matching names case-insensitively. Unknown names are
	 * skipped, and an empty vector gives true. Example: ["systemBitrate", "systemLanguage"] with
	 * bitrateMatch true and languageMatch false returns false.
	 */
	public boolean checkAll(Vector attribs){
		String attrib = "";
		boolean overallMatch = true;
		for(int i=0; i<attribs.size(); i++){
			attrib = (String)attribs.get(i);
			if(attrib.equalsIgnoreCase("systemAudioDesc"))
				overallMatch &= audioDescMatch;
			if(attrib.equalsIgnoreCase("systemBitrate"))
				overallMatch &= bitrateMatch;
			if(attrib.equalsIgnoreCase("systemCaptions"))
				overallMatch &= captionsMatch;
			if(attrib.equalsIgnoreCase("systemComponent"))
				overallMatch &= componentMatch;
			if(attrib.equalsIgnoreCase("systemCPU"))
				overallMatch &= cpuMatch;
			if(attrib.equalsIgnoreCase("systemLanguage"))
				overallMatch &= languageMatch;
			if(attrib.equalsIgnoreCase("systemOperatingSystem"))
				overallMatch &= osMatch;
			if(attrib.equalsIgnoreCase("systemOverdubOrSubtitle"))
				overallMatch &= overdubMatch;
			if(attrib.equalsIgnoreCase("systemRequired"))
				overallMatch &= requiredMatch;
			if(attrib.equalsIgnoreCase("systemScreenDepth"))
				overallMatch &= screenDepthMatch;
			if(attrib.equalsIgnoreCase("systemScreenSize"))
				overallMatch &= screenSizeMatch;
		}
		return overallMatch;
	}
	// Turn all flags to false
	public void resetFlags(){
		audioDescMatch = false;
		bitrateMatch = false;
		captionsMatch = false;
		componentMatch = false;
		cpuMatch = false;
		languageMatch = false;
		osMatch = false;
		overdubMatch = false;
		requiredMatch = false;
		screenDepthMatch = false;
		screenSizeMatch = false;
		
	}
	/**
	 * field names the attribute and value is the required value. The table is looked up by the
	 * upper-cased name, e.g. "SYSTEMBITRATE", so table keys must be upper-case. Any branch whose
	 * key is absent passes the pair unchanged to checkSetting.
	 */
	public void applySetting(String field, String value) {
		
		//	audio description
		String temp3 = "systemAudioDesc".toUpperCase();
		String temp4 = "systemBitrate".toUpperCase();
		String temp5 = "systemCaptions".toUpperCase();
		String temp6 = "systemComponent".toUpperCase();
		String temp7 = "systemCPU".toUpperCase();
		String temp8 = "systemLanguage".toUpperCase();
		String temp9 = "systemOperatingSystem".toUpperCase();
		String temp10 = "systemOverdubOrSubtitle".toUpperCase();
		String temp11 = "systemRequired".toUpperCase();
		String temp12 = "systemScreenDepth".toUpperCase();
		String temp13 = "systemScreenSize".toUpperCase();
		
		if(field.equalsIgnoreCase(temp3)) {
			if(settings.containsKey(temp3)) {
				// The table value also becomes the stored comparison value, so later checkSetting
				// calls keep using it even after setSettings swaps the table.
				audioDesc=(String)settings.get(field.toUpperCase());
				if(((String)settings.get(field.toUpperCase())).equalsIgnoreCase(value)) {
					audioDescMatch = true;
				}
			}
			else {
				checkSetting(field, value);
			}
		}
		//	bitrate
		if(field.equalsIgnoreCase(temp4)) {
			// The required value is parsed before the table lookup, so a non-numeric value throws
			// NumberFormatException out of applySetting on either path.
			int tempInt2 = (Integer.parseInt(value));
			if(settings.containsKey(temp4)) {
				bitrate = (String)settings.get(field.toUpperCase());
				int tempInt1 = (Integer.parseInt(bitrate));
				String theString = (String)settings.get(field.toUpperCase());
				// Matches when the table bitrate is at least the required one, e.g. table "56000"
				// against value "28800".
				if(tempInt1 >= tempInt2) {
					bitrateMatch = true;
				}
			}
			else {
				checkSetting(field, value);
			}
		}
		//	captions
		if(field.equalsIgnoreCase(temp5)) {
			if(settings.containsKey(temp5)) {
				captions=(String)settings.get(field.toUpperCase());
				if(((String)settings.get(field.toUpperCase())).equalsIgnoreCase(value)) {
					captionsMatch = true;
				}
			}
			else {
				checkSetting(field, value);
			}
		}
		//	component
		if(field.equalsIgnoreCase(temp6)) {
			if(settings.containsKey(temp6)) {
				component=(String)settings.get(temp6.toUpperCase());
				if(component.equalsIgnoreCase(value)) {
					componentMatch = true;
				}
			}
			else {
				checkSetting(field, value);
			}
		}
		//	cpu
		if(field.equalsIgnoreCase(temp7)) {
			if(settings.containsKey(temp7)) {
				cpu=(String)settings.get(field.toUpperCase());
				if(((String)settings.get(field.toUpperCase())).equalsIgnoreCase(value)) {
					cpuMatch = true;
				}
			}
			else {
				checkSetting(field, value);
			}
		}
		//	language
		if(field.equalsIgnoreCase(temp8)) {
			if(settings.containsKey(temp8)) {
				language=(String)settings.get(field.toUpperCase());
				String theString = (String)settings.get(field.toUpperCase());
				String str1 = "";
				String str2 = "";
				// Both lists are split on commas. A match needs some table entry that equals, or
				// is a prefix of, a required entry, ignoring case. Table "en" with value
				// "en-US,fr" matches because "EN-US" starts with "EN".
				StringTokenizer s1 = new StringTokenizer(value, ",");
				StringTokenizer s2 = new StringTokenizer(theString, ",");
				Vector test1 = new Vector();
				Vector test2 = new Vector();
				while(s1.hasMoreTokens()) {
					str1 = s1.nextToken();
					test1.add(str1);
				}
				while(s2.hasMoreTokens()) {
					str2 = s2.nextToken();
					test2.add(str2);
				}
				for(int i=0; i<test2.size(); i++) {
					str2 = ((String)test2.get(i)).toUpperCase();
					for(int j=0; j<test1.size(); j++) {
						str1 = ((String)test1.get(j)).toUpperCase();
						if(str2.equalsIgnoreCase(str1) || str1.startsWith(str2)) {
							languageMatch = true;
						}
					}
				}
			}
			else {
				checkSetting(field, value);
			}
		}
		//	operating system
		if(field.equalsIgnoreCase(temp9)) {
			if(settings.containsKey(temp9)) {
				operatingSystem=(String)settings.get(field.toUpperCase());
				String theString = (String)settings.get(field.toUpperCase());
				// Windows 2000 and XP table entries, in either spelling, are turned into "winnt"
				// before the comparison, e.g. table "winXP" matches value "winnt".
				if(operatingSystem.equalsIgnoreCase("windows2000") || operatingSystem.equalsIgnoreCase("win2000") ||
				   operatingSystem.equalsIgnoreCase("windowsXP") || operatingSystem.equalsIgnoreCase("winXP")) {
					operatingSystem = "winnt";
					theString = operatingSystem;
				}
				if(theString.equalsIgnoreCase(value)) {
					osMatch = true;
				}
			}
			else {
				checkSetting(field, value);
			}
		}
		//	overdub/subtitle
		if(field.equalsIgnoreCase(temp10)) {
			if(settings.containsKey(temp10)) {
				overdubOrSubtitle=(String)settings.get(field.toUpperCase());
				if(((String)settings.get(field.toUpperCase())).equalsIgnoreCase(value)) {
					overdubMatch = true;
				}
			}
			else {
				checkSetting(field, value);
			}
		}
		//	required
		if(field.equalsIgnoreCase(temp11)) {
			if(settings.containsKey(temp11)) {
				required=(String)settings.get(temp11);
				if(required.equalsIgnoreCase(value)) {
					requiredMatch = true;
				}
			}
			else {
				checkSetting(field, value);
			}
		}
		//	screen depth
		if(field.equalsIgnoreCase(temp12)) {
			if(settings.containsKey(temp12)) {
				screenDepth=(String)settings.get(field.toUpperCase());
				// Matches when the table depth is at least the required depth, e.g. table "32"
				// against value "16".
				if(Integer.parseInt((String)settings.get(field.toUpperCase())) >= Integer.parseInt(value)) {
					screenDepthMatch = true;
				}
			}
			else {
				checkSetting(field, value);
			}
		}
		//	screen size
		if(field.equalsIgnoreCase(temp13)) {
			if(settings.containsKey(temp13)) {
				screenSize=(String)settings.get(field.toUpperCase());
				if(!(field.equals("")) && field != null) {
					String theString = (String)settings.get(field.toUpperCase());
					int width1 = 300;
					int height1 = 0;
					int width2 = 300;
					int height2 = 0;
					// Both strings are split on 'X', 'x' and ','. The value gives width1 then
					// height1 and must have two tokens, or nextToken throws
					// NoSuchElementException. A one-token table entry never matches; "640X480"
					// against table "1024X768" matches because 640 <= 1024 and 480 <= 768.
					StringTokenizer st1 = new StringTokenizer(value,"X,x");
					StringTokenizer st2 = new StringTokenizer(theString, "X,x");
					
					width1 = Integer.parseInt(st1.nextToken());
					height1 = Integer.parseInt(st1.nextToken());
					width2 = Integer.parseInt(st2.nextToken());
					if(st2.hasMoreTokens()) {
						height2 = Integer.parseInt(st2.nextToken());
						if((width1 <= width2) && (height1 <= height2)) {
							screenSizeMatch = true;
						}
					}
				}
			}
			else {
				checkSetting(field, value);
			}
		}
	}
	
	/**
	 * Keeps the caller's table itself, not a copy, so later changes the caller makes to it are
	 * seen. Flags and stored comparison values are not reset.
	 */
	public void setSettings(Hashtable tempSettings) {
		settings = tempSettings;
		tableLoaded = true;
	}
	
	/**
	 * Both arguments are trimmed. Most branches compare the test value with the current comparison
	 * value, which is a local default or a value stored earlier from the table.
	 */
	public void checkSetting(String testInput, String testText) {
		testInput = testInput.trim();
		testText = testText.trim();
		//	 audioDesc
		if(testInput.equalsIgnoreCase("systemAudioDesc")) {
			audioDescRaw = testText;
			if(audioDesc.equalsIgnoreCase(testText)){
				audioDescMatch = true;
			}
		}
		//	 bitrate
		else if(testInput.equalsIgnoreCase("systemBitrate")) {
			
			
			// Matches when the current bitrate is at least the test value; both must parse as
			// integers.
			if(Integer.parseInt(bitrate) >= Integer.parseInt(testText)){
				bitrateMatch = true;
			}
			bitrateRaw = testText;
		}
		//	 captions
		else if(testInput.equalsIgnoreCase("systemCaptions")) {
			if(captions.equalsIgnoreCase(testText)){
				captionsMatch = true;
			}
		}
		//	 component
		else if(testInput.equalsIgnoreCase("systemComponent")) {
			if(testInput.equalsIgnoreCase("systemComponent")) {
				componentRaw = testText;
				// Matches whenever a component value is held, whatever the test value is.
				if(!component.equals("") && component != null) {
					componentMatch = true;
				}
			}
		}
		//	 cpu
		else if(testInput.equalsIgnoreCase("systemCPU")) {
			// Compared with os.arch or a stored table value, e.g. "amd64".
			if(cpu.equalsIgnoreCase(testText)){
				cpuMatch = true;
			}
			cpuRaw = testText;
		}
		//	 language
		else if(testInput.equalsIgnoreCase("systemLanguage")) {
			String theString = this.language;
			String str1 = "";
			String str2 = "";
			// The reverse of the table path: here a test entry must equal or start with a local
			// entry. So local "en-us" is matched by "en-us" or "en-us-x", but not by "en".
			StringTokenizer s1 = new StringTokenizer(this.language, ",");
			StringTokenizer s2 = new StringTokenizer(testText, ",");
			Vector test1 = new Vector();
			Vector test2 = new Vector();
			while(s1.hasMoreTokens()) {
				str1 = s1.nextToken();
				test1.add(str1);
			}
			while(s2.hasMoreTokens()) {
				str2 = s2.nextToken();
				test2.add(str2);
			}
			for(int i=0; i<test2.size(); i++) {
				str2 = ((String)test2.get(i)).toUpperCase();
				for(int j=0; j<test1.size(); j++) {
					str1 = ((String)test1.get(j)).toUpperCase();
					if(str2.equalsIgnoreCase(str1) || str2.startsWith(str1)) {
						languageMatch = true;
					}
				}
			}
			
			languageRaw = testText;
		}
		//	 operatingSystem
		else if(testInput.equalsIgnoreCase("systemOperatingSystem")) {
			// The test value must equal the joined OS name. On Windows XP the constructor stored
			// "winnt", so "windowsxp" does not match there.
			if(operatingSystem.equalsIgnoreCase(testText)){
				osMatch = true;
			}
			osRaw = testText;
		}
		//	 overdubOrSubtitle
		else if(testInput.equalsIgnoreCase("systemOverdubOrSubtitle")) {
			if(testText.equalsIgnoreCase(overdubOrSubtitle)) {
				overdubMatch = true;
			}
			overdubRaw = testText;
		}
		//	 required
		else if(testInput.equalsIgnoreCase("systemRequired")) {
			requiredRaw = testText;
			// Like component, matches whenever a required value is held, regardless of the test
			// value.
			if(required != null && !required.equals(""))
				requiredMatch = true;
		}
		//	 screenDepth
		else if(testInput.equalsIgnoreCase("systemScreenDepth")) {
			int testInteger = Integer.parseInt(testText);
			// Matches when the local depth is at least the test value, e.g. 32 >= 16.
			if(Integer.parseInt(screenDepth) >= testInteger) {
				screenDepthMatch = true;
			}
			screenDepthRaw = testText;
		}
		//	 screenSize
		else if(testInput.equalsIgnoreCase("systemScreenSize")) {
			int width1 = 0;
			int height1 = 0;
			int width2 = 0;
			int height2 = 0;
			// Same splitting rule as the table path. With screenSize "1080X1920", test "800X600"
			// matches since 800 <= 1080 and 600 <= 1920.
			StringTokenizer st1 = new StringTokenizer(testText,"X,x");
			StringTokenizer st2 = new StringTokenizer(screenSize, "X,x");
			
			width1 = Integer.parseInt(st1.nextToken());
			height1 = Integer.parseInt(st1.nextToken());
			width2 = Integer.parseInt(st2.nextToken());
			if(st2.hasMoreTokens()) {
				height2 = Integer.parseInt(st2.nextToken());
				if((width1 <= width2) && (height1 <= height2)) {
					screenSizeMatch = true;
				}
			}
			screenSizeRaw = testText;
		}
	}
}
