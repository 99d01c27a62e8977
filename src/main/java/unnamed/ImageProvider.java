/*
 * Two static getters both delegate to ImageLoader.loadImage with identical string arguments,
 * passing the caller's cache flag through unchanged.
 */
package unnamed;

import java.awt.Image;

public class ImageProvider {

  public static Image getBlankImage(boolean cache) {
    return ImageLoader.loadImage(
        "",
        cache
    );
  }

  public static Image getPlaceholderImage(boolean cache) {
    return ImageLoader.loadImage(
        "",
        cache
    );
  }

}
