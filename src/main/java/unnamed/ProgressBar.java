/*
 * Draws a one-pixel outline in the bar colour and fills the inside in proportion to value over
 * maximum, clearing the unfilled part to the background colour. A maximum of -1, which is the
 * initial state, shows an empty bar. setValue and setMaximum both recompute the filled width, and
 * a repaint is requested only when that width changes.
 */
package unnamed;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class ProgressBar extends Canvas {

	private Color barColor;
	private int preferredWidth;
	private int preferredHeight;
	private int actualWidth;
	private int actualHeight;
	private long maximum = -1;
	private long value;
	private int filledWidth;

	public ProgressBar() {
		this(0xFF000000, 101, 4);
	}

	public ProgressBar(int barColorV, int width, int height) {
		barColor = new Color(barColorV);

		preferredWidth = width;
		preferredHeight = height;

		setSize(width, height);
	}

	public Dimension getMinimumSize() {
		return new Dimension(3, 4);
	}

	public Dimension getPreferredSize() {
		return new Dimension(preferredWidth, preferredHeight);
	}

	public void paint(Graphics g) {
		g.setColor(barColor);
		g.drawRect(0, 0, actualWidth - 1, actualHeight - 1);

		if (maximum != -1) {
			g.fillRect(1, 1, filledWidth, actualHeight - 2);

			g.setColor(getBackground());
			g.fillRect(filledWidth + 1, 1, actualWidth - 2 - filledWidth,
					actualHeight - 2);
		} else {
			g.setColor(getBackground());
			g.fillRect(1, 1, actualWidth - 2, actualHeight - 2);
		}
	}

	public void setMaximum(long l) {
		maximum = l;
		updateFill();
	}

	private void updateFill() {
		if (maximum != -1) {
			// With the default 101-pixel width the inside is 99 pixels wide, so value 50 of
			// maximum 100 gives 99*50/100 = 49. A value at or above the maximum fills the whole
			// inside.
			int newFilledWidth = actualWidth - 2;
			if (value < maximum)
				newFilledWidth = (int) ((long) (actualWidth - 2) * value / maximum);
			if (newFilledWidth != filledWidth) {
				filledWidth = newFilledWidth;
				repaint();
			}
		}
	}

	public void setSize(int w, int h) {
		super.setSize(w, h);
		// The override caches the resulting size, which paint and updateFill read. The
		// constructor's call also goes through here.
		actualWidth = getSize().width;
		actualHeight = getSize().height;
	}

	public void setValue(long value) {
		this.value = value;
		updateFill();
	}

	/**
	 * paint covers every pixel of the bar, so the default clear before painting is skipped.
	 */
	public void update(Graphics g) {
		paint(g);
	}

}
