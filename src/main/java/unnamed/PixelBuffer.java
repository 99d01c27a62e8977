/*
 * Keeps an int pixel array, sized width times height by allocate, plus an Image, for subclasses to
 * render.
 */
package unnamed;

import java.awt.Image;

public abstract class PixelBuffer {
	private int width, height;
	public int[] pixels;
	public Image image;

	public void allocate(int width, int height) {
		this.width = width;
		this.height = height;
		pixels = new int[width * height];
	}

	public abstract void render();
}
