package unnamed;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.TextListener;
import java.io.PrintStream;

public class M4Play extends Frame implements StateListener, ActionListener, TextListener, ItemListener {

	// Log file paths:
	private static final String outputLogPath   	 	= AppPaths.getDataDirectory() + "M4PlayOut.txt";
	private static final String errorLogPath    	 	= AppPaths.getDataDirectory() + "M4PlayErr.txt";

	// Persistent PrintStream for log files:
	private transient PrintStream errStream;

	private PlayerSettings settings;

	private int currentIndex;

	private String currentName;

	private PlayerInfo bandwidthPlayer;

	private Panel2 content;
	
	private boolean needsRepack;
	
	private class BackgroundPanel extends Panel implements Runnable {

		private boolean running;
		private Image image;
		private int w,h;
		private int radius; // Outer radius, := sqrt(w/2 * w/2 + h/2 * h/2)

		private Image frameImage;

		private int initialWidth;

		private int frameIndex;

		private int frameCount = (int)( 9.999*Math.random() );

		public BackgroundPanel() {

			image = ImageLoader.loadImage(  "", true );

			w = image.getWidth(null);
			h = image.getHeight(null);
			
			radius = (int)(Math.sqrt(w*w/4.0+h*h/4.0) + 0.5);

			frameImage = ImageProvider.getPlaceholderImage( true );
			initialWidth = frameImage.getWidth(null);
			frameIndex = frameImage.getHeight(null);

			setBackground(Color.black);

		}

	}

}
