/*
 * Declares read access to an AWT Image with its name, size, visibility and validity.
 */
package unnamed;

import java.awt.Image;

public interface ImageInfo {

	int getWidth();
	
	Image getImage();

	String getName();

	int getHeight();

	boolean isVisible();
	
	boolean isValid();
}
