/*
 * Renderer drawing to an AWT Canvas that exposes scene control, redraw requests, resizing and size
 * listening, frame rate, smoothing, and start, pause and suspension.
 */
package unnamed;

import java.awt.Canvas;

public interface MediaRenderer {
   void shutdown();

   float getCurrentFps();

   Canvas getCanvas();

   SceneOps getSceneControl();

   SceneAccess getRenderer();

   void requestRedraw();

   void cancelRedraw();

   void setListener(SizeListener listener);

   void onResize(int width, int height);

   void setFrameRate(float rate);

   void notifyPaused(boolean enabled);

   void setSuspended(boolean suspended);

   void setSmoothing(boolean enabled);

   void start();

   void pause();
}
