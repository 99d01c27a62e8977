package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * Class that launches a Web Browser application on Windows and Unix, detecting
 * an installed browser.
 */
public class BrowserLauncher {

	private static String[] windowsBrowserPaths = {
			":\\Program Files\\Internet Explorer\\iexplore.exe",
			":\\Program Files\\Plus!\\Microsoft Internet\\iexplore.exe",
			":\\Program Files\\Netscape\\Netscape\\Netscp.exe",
			":\\Program Files\\Mozilla Firefox\\firefox.exe",
			":\\Program Files\\Netscape\\Communicator\\Program\\netscape.exe" };

	private static String[] unixBrowserPaths = { "/usr/bin/mozilla",
			"/opt/mozilla/bib/mozilla.sh", "/usr/X11R6/bin/mozilla",
			"/usr/bin/kfmclient", "/opt/kde3/bin/kfmclient",
			"/opt/firefox/firefox", "/usr/bin/galeon", "/opt/gnome/bin/galeon",
			"/usr/bin/epiphany", "/opt/gnome/bin/epiphany", "/usr/bin/opera" };

	/***
	 * Launches the given URL in the given web browser.
	 * 
	 * @param webBrowser
	 *            the path of the web browser to use
	 * @param url
	 *            the URL to open in the web browser
	 * @throws IOException
	 *             if no web browser was given or it cannot be started
	 */
	public static void launchBrowser(String webBrowser, String url)
			throws IOException {
		if (webBrowser != null) {
			String[] cmdarray;

			if (webBrowser.endsWith("kfmclient")) {

				cmdarray = new String[4];
				cmdarray[0] = webBrowser;
				cmdarray[1] = "openProfile";
				cmdarray[2] = "webbrowsing";
				cmdarray[3] = url;

			} else {

				cmdarray = new String[2];
				cmdarray[0] = webBrowser;
				cmdarray[1] = url;

			}
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(cmdarray);

		} else {
			throw new IOException("Cannot find web browser");
		}
	}

	/***
	 * Launches the given URL in the detected browser application.
	 * 
	 * @param url
	 *            the URL to open in the web browser
	 * 
	 * @throws IOException
	 *             if no web browser was found or it cannot be started
	 */
	public static void openInBrowser(String url) throws IOException {
		launchBrowser(findBrowser(), url);
	}

	/**
	 * Build the path of the help index page for the given language.
	 * 
	 */
	public static String getHelpPath(String language) {
		String listname = System.getProperty("user.dir");
		if (!listname.endsWith(File.separator))
			listname += File.separator;
		listname += "help" + File.separator + language + File.separator
				+ "index.htm";

		return listname;
	}

	/**
	 * Find an installed browser for the current operating system, or null if
	 * none is found.
	 */
	public static String findBrowser() {
		switch (PlatformSupport.detectOperatingSystem()) {
		case 1:

			// Windows: check the Windows directory first
			if (new File("\\Windows\\iexplore.exe").exists()) {
				return "\\Windows\\iexplore.exe";
			}

			for (int i = 0; i < windowsBrowserPaths.length; i++) {

				if (new File("C" + windowsBrowserPaths[i]).exists()) {
					return "C" + windowsBrowserPaths[i];
				}
				if (new File("D" + windowsBrowserPaths[i]).exists()) {
					return "D" + windowsBrowserPaths[i];
				}
			}

			break;
		case 2:

			for (int i = 0; i < unixBrowserPaths.length; i++) {

				if (new File(unixBrowserPaths[i]).exists()) {

					return unixBrowserPaths[i];
				}

			}
			// fall back to mozilla on the path
			return "mozilla";

		}
		return null;
	}

	public static boolean helpFileExists(String language) {
		return new File(getHelpPath(language)).exists();
	}

}
