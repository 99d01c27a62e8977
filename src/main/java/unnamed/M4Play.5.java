/*
 * A frame holding log streams and player state, with an inner panel that shows a centred image
 * and, when revealing, covers it with growing black shapes. setReveal resets progress and picks
 * the mode, run advances progress on its own thread, and paint draws the shape chosen by
 * transition.
 */
package unnamed;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.TextListener;
import java.io.PrintStream;

public class M4Play extends Frame implements
	ControlSink, ActionListener, TextListener, ItemListener
{
	/** Path of the file to which output is logged. */
	private static final String outputLogPath =
		DataDirectory.getDataDirectory() + "M4PlayOut.txt";
	/** Path of the file to which errors are logged. */
	private static final String errorLogPath =
		DataDirectory.getDataDirectory() + "M4PlayErr.txt";

	private transient PrintStream outStream, errStream;

	private PlayerSettings settings;
	private int state;
	private String currentFile;
	private PlayerInfo bandwidthPlayer;

	private Panel2 content;
	private boolean needsRepack;

	/**
	 * A panel that shows an image and, once revealing, covers it with an
	 * animated black transition.
	 */
	private class BackgroundPanel extends Panel implements Runnable
	{
		/**
		 * Kept so run can pass the frame to M4Play.isReady.
		 */
		private final M4Play owner = M4Play.this;
		private boolean running;
		private float progress;
		private Image image;
		private int w, h;
		private int r;
		private Image img;
		private int w0;
		private int h0, transition;

		/**
		 * Restarting at zero means paint next shows image uncovered; false switches paint to img
		 * centred on black.
		 */
		public void setReveal(boolean reveal)
		{
			progress = 0.0f;
			running = reveal;
		}

		public Dimension getPreferredSize()
			{ return new Dimension(w, h); }

		public void paint(Graphics g)
		{
			Rectangle rect = getBounds();
			if (!running) {
				int x = (rect.width - w0) / 2;
				int y = (rect.height - h0) / 2;
				g.setColor(Color.black);
				g.fillRect(0, 0, rect.width, rect.height);
				g.drawImage(img, x, y, this);
			} else {
				int x = (rect.width - w) / 2;
				int y = (rect.height - h) / 2;
				// Once progress is positive only black shapes are drawn, so the image drawn at
				// zero must remain on screen underneath.
				if (progress <= 0.0f)
					g.drawImage(image, x, y, this);
				else {
					g.setColor(Color.black);
					// Each case grows a black area with progress; the +1 hides rounding gaps.
					// Example, case 1 with h = 100 and progress 0.25: the fill starts at y + 75
					// and is 26 high, rising from the bottom.
					switch (transition) {
					default: g.fillRect(x, y, w + 1,
							(int) (h * progress) + 1);
						break;
					case 1: g.fillRect(x, y +
							(int) (h * (1.0f - progress)),
							w + 1, (int) (h * progress) + 1);
						break;
					case 2: g.fillRect(x, y, (int) (w * progress) + 1, h + 1);
						break;
					case 3: g.fillRect(x + (int) (w * (1.0f - progress)), y,
							(int) (w * progress) + 1, h + 1);
						break;
					case 4: g.fillRect(x, y + (int) (h * (1.0f - progress)) / 2,
							w + 1, (int) (h * progress) + 1);
						break;
					case 5: g.fillRect(x + (int) (w * (1.0f - progress)) / 2, y,
							(int) (w * progress) + 1, h + 1);
						break;
					case 6: g.fillRect(x, y, w + 1,
							(int) (h * progress) / 2 + 1);
						g.fillRect(x, y + (int) (h * (1.0f - progress / 2.0f)),
							w + 1, (int) (h * progress) / 2 + 1);
						break;
					case 7: g.fillRect(x, y,
							(int) (w * progress) / 2 + 1, h + 1);
						g.fillRect(x + (int) (w * (1.0f - progress / 2.0f)), y,
							(int) (w * progress) / 2 + 1, h + 1);
						break;
					// The oval is centred and its radius reaches r when progress is 1.
					case 8: g.fillOval(x + (int) (w / 2 - r * progress) - 1,
							y + (int) (h / 2 - r * progress) - 1,
							(int) (2 * r * progress),
							(int) (2 * r * progress));
						break;
					// Four corner rectangles, each growing to half the width and height, so
					// together they cover the image.
					case 9: g.fillRect(x, y, (int) (w * progress / 2.0f) + 1,
							(int) (h * progress / 2.0f) + 1);
						g.fillRect(x + (int) ((1.0f - progress / 2.0f) * w),
							y, (int) (w * progress / 2.0f) + 1,
							(int) (h * progress / 2.0f) + 1);
						g.fillRect(x, y + (int) ((1.0f - progress / 2.0f) * h),
							(int) (w * progress / 2.0f) + 1,
							(int) (h * progress / 2.0f) + 1);
						g.fillRect(x + (int) ((1.0f - progress / 2.0f) * w),
							y + (int) ((1.0f -
							progress / 2.0f) * h),
							(int) (w * progress / 2.0f) + 1,
							(int) (h * progress / 2.0f) + 1);
						break;
					}
				}
			}
		}

		public void run()
		{
			try {
				Thread.sleep(3000);
				// Forty steps of 0.025 bring progress to 1.0 after roughly one second; if isReady
				// turns false the loop stops with the image partly covered.
				for (int i = 0; i < 40 &&
					M4Play.isReady(owner); i++) {
					Thread.sleep(25);
					progress += 0.025f;
					repaint();
				}
			} catch (Exception ex) {
				// On any exception, including interruption, the image is shown fully covered at
				// once.
				progress = 1.0f;
				repaint();
			}
		}

		/**
		 * Skipping the default clear keeps the image beneath the shapes and avoids flicker.
		 */
		public void update(Graphics g) { paint(g); }
	}

}
