package unnamed;

import java.awt.Image;

// A decoded image that a texture node resolves to, as the renderers read it
public interface ImageSource
{
  Image getImage();

  boolean isReady();

  boolean isMirrorX();

  boolean isMirrorY();
}
