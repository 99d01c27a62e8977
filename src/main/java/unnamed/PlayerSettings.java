package unnamed;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * M4Play's saved settings, serialized to M4Play.ini. Uses in M4Play: leftLevel, rightLevel,
 * selectedDevice (-1: no saved size) and windowWidth are the window's x, y, width and height;
 * enableAudio, enableVideo, showSplash, debugMode and autoStart the View menu's size to content,
 * scale content, scaling, location bar and control bar; profileName the control bar mode;
 * selectedIndex the number of recentFiles; videoRenderMode and audioRenderMode the output and
 * error log modes (0 new file, 1 append, 2 console); logLevel the RTSP/RTP mode; threadCount the
 * at-duration mode; lastPath the Open dialog's directory; muted the Mute item at start.
 */
public class PlayerSettings implements Serializable {
	public int leftLevel;
	public int rightLevel;
	public int selectedDevice;
	public int windowWidth;
	public boolean enableAudio;
	public boolean enableVideo;
	public boolean showSplash;
	public boolean debugMode;
	public boolean autoStart;
	public boolean muted;
	public String profileName;
	public int selectedIndex;
	public String[] recentFiles = new String[10];
	public String lastPath;
	public int videoRenderMode;
	public int audioRenderMode;
	public int logLevel;
	public int threadCount;
	public static transient boolean loadedFromFile = false;

	public static final String settingsPath = DataDirectory.getDataDirectory() + "M4Play.ini";

	public PlayerSettings() {
		reset();
	}

	public static PlayerSettings load() {
		PlayerSettings settings;
		try (FileInputStream fileIn = new FileInputStream("M4Play.ini");
				ObjectInputStream inStream = new ObjectInputStream(fileIn)) {
			settings = (PlayerSettings) inStream.readObject();
			inStream.close();
			loadedFromFile = true;
			return settings;
		} catch (ClassNotFoundException | IOException e) {
		}
		try (FileInputStream fileIn = new FileInputStream(settingsPath);
				ObjectInputStream inStream = new ObjectInputStream(fileIn)) {
			settings = (PlayerSettings) inStream.readObject();
			inStream.close();
			return settings;
		} catch (ClassNotFoundException | IOException e) {
		}
		return new PlayerSettings();
	}

	public void reset() {
		this.leftLevel = 50;
		this.rightLevel = 50;
		this.selectedDevice = -1;
		this.windowWidth = 295;
		this.enableAudio = true;
		this.enableVideo = false;
		this.showSplash = false;
		this.debugMode = false;
		this.autoStart = true;
		this.profileName = "Default";
		this.selectedIndex = 0;
		this.videoRenderMode = 2;
		this.audioRenderMode = 2;
		this.logLevel = 0;
		this.threadCount = 0;

		for (int i = 0; i < 10; i++) {
			this.recentFiles[i] = null;
		}
		loadedFromFile = false;
	}

	public void save() {
		if (loadedFromFile)
			return;
		try (FileOutputStream fileOut = new FileOutputStream(settingsPath);
				ObjectOutputStream outStream = new ObjectOutputStream(fileOut)) {
			outStream.writeObject(this);
			outStream.flush();
			outStream.close();
		} catch (IOException ignored) {
		}
	}
}
