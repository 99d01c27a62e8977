/*
 * Runs a scene on its own thread. Each loop reads the scene clock, and when the time changes it
 * flushes pending ticks, dispatches the render hook, passes the time to the script handler and
 * pushes it to the active nodes. It then waits for the display to be measured and syncs the frame.
 * start() prepares the scene and launches the thread, pause() blocks until the loop acknowledges
 * the pause and then resets the scene, and shutdown() requests a stop and joins. The caller's
 * thread and the loop coordinate only through the volatile stop, pause and redraw flags.
 */
package unnamed;

import java.awt.Canvas;

public class Player implements MediaRenderer, Runnable {
   private SceneManager scene;
   private ContainerController display;
   private SizeListener listener;
   private Thread thread;
   /**
    * Written by caller threads and read by the loop thread, so the flags are volatile.
    */
   private volatile boolean stopRequested;
   private EngineContext context;
   private volatile boolean paused;
   /**
    * The loop sets this on each paused iteration and clears it on each running one; pause() waits
    * for it to become true.
    */
   private volatile boolean pauseAcknowledged;
   private volatile boolean redrawRequested;
   /**
    * A frameRate of -1 means no fixed rate. frameDelayMs is the target time per frame and defaults
    * to 33 ms.
    */
   private float frameRate = -1.0F;
   private long frameDelayMs = 33L;
   private long nominalFrameMs = 33L;

   public Player(final EngineContext context) {
      super();
      this.context = context;
      this.display = new ContainerController();
      // The scene and the display point at each other. The display is the scene's element sink,
      // and the display's renderer field refers back to the scene, which syncFrame locks on.
      this.scene = new SceneManager(this, true, this.display, context);
      this.display.renderer = this.scene;
   }

   @Override
   public void shutdown() {
      // Does nothing when no loop thread exists. Otherwise it joins in 50 ms steps, ignoring
      // interrupts, until the thread has ended.
      if (this.thread != null) {
         this.stopRequested = true;

         while (this.thread.isAlive()) {
            try {
               this.thread.join(50L);
            } catch (InterruptedException ex) {
            }
         }

         this.thread = null;
      }
   }

   @Override
   public float getCurrentFps() {
      return this.display.getZoom();
   }

   @Override
   public Canvas getCanvas() {
      return this.display.layout;
   }

   @Override
   public SceneOps getSceneControl() {
      return this.scene;
   }

   @Override
   public SceneAccess getRenderer() {
      return this.scene;
   }

   @Override
   public void requestRedraw() {
      this.redrawRequested = true;
   }

   /**
    * The timer state is sampled, used for the layout, and the timer is then advanced, all under
    * the scene's monitor, so other code locking the scene sees these three steps as one.
    */
   private void syncFrame() {
      synchronized (this.display.renderer) {
         final boolean timerActive = this.scene.isTimerActive();
         this.display.updateLayout(timerActive);
         this.scene.stopTimer();
      }
   }

   @Override
   public void cancelRedraw() {
      this.redrawRequested = false;
   }

   @Override
   public void run() {
      // A lastTime of 0 means no frame has been rendered. It is reset while paused so that the
      // first running iteration renders, unless the clock also reads 0.
      long lastTime = 0L;
      this.display.flushLayout();

      while (!this.stopRequested) {
         // While paused, the loop only serves layout requests every 10 ms and keeps acknowledging
         // the pause.
         if (this.paused) {
            this.display.flushLayout();

            try {
               Thread.sleep(10L);
            }
            catch (InterruptedException ex) {}

            if (this.display.needsArrange()) {
               this.syncFrame();
            }

            lastTime = 0L;
            this.pauseAcknowledged = true;
         }
         else {
            final long frameStart = System.currentTimeMillis();
            final long time = this.scene.getTime();
            // Only a new clock value produces a full frame. Ticks are flushed both before and
            // after the render hook and the script step, so ticks requested by either are
            // processed in the same frame.
            if (time != lastTime) {
               lastTime = time;
               this.display.resetLayout();
               this.scene.flushTick(time);
               this.scene.refreshRenderer();
               this.scene.setVolumeScript((double) time);
               this.scene.flushTick(time);
               this.scene.advanceTime(time);

               // Polls every 5 ms until the display reports it has been measured, leaving early on
               // a stop or a pause.
               while (!this.display.needsMeasure() && !this.stopRequested && !this.paused) {
                  try {
                     Thread.sleep(5L);
                  }
                  catch (InterruptedException ex) {}
               }

               this.syncFrame();
            }
            else {
               // With an unchanged clock value, only a redraw request or pending layout work is
               // served.
               if (this.redrawRequested) {
                  this.display.flushLayout();
               }

               if (this.display.needsArrange()) {
                  this.syncFrame();
               }
            }

            try {
               // With no fixed rate, an idle scene (no active routes) whose display is ready naps
               // for only 5 ms; otherwise the frame is paced.
               if (!this.scene.hasActiveRoutes() && this.display.isReady() && !(this.frameRate > 0.0F)) {
                  Thread.sleep(5L);
               }
               else {
                  long elapsed = System.currentTimeMillis() - frameStart;
                  // A fixed rate sleeps out the remainder of frameDelayMs in steps. For example,
                  // at 10 fps the delay is 100 ms; after a 5 ms frame, 95 ms remain, so the loop
                  // sleeps 30 ms and then measures again.
                  if (this.frameRate > 0.0F) {
                     if (elapsed < this.frameDelayMs) {
                        // sleep in short steps so pending layout work is still served
                        while (true) {
                           final long remaining = this.frameDelayMs - elapsed;
                           Thread.sleep(remaining > 60L ? 30L : remaining);
                           // Layout work is served between sleeps only while more than 100 ms
                           // remain, so short waits are not lengthened by a sync.
                           if (remaining > 100L && this.display.needsArrange()) {
                              this.syncFrame();
                           }

                           if (this.paused) {
                              break;
                           }

                           elapsed = System.currentTimeMillis() - frameStart;
                           if (elapsed >= this.frameDelayMs || this.stopRequested) {
                              break;
                           }
                        }
                     }
                     else {
                        Thread.sleep(5L);
                     }
                  }
                  else if (elapsed < this.frameDelayMs) {
                     // With no fixed rate, the frame is padded to 33 ms. For example, a 20 ms
                     // frame sleeps 13 ms.
                     Thread.sleep(this.frameDelayMs - elapsed);
                  }
                  else if (elapsed > this.frameDelayMs) {
                     // An overrun frame still yields for 5 ms. A frame of exactly frameDelayMs
                     // does not sleep at all.
                     Thread.sleep(5L);
                  }
               }
            }
            catch (InterruptedException ex) {}

            this.pauseAcknowledged = false;
         }
      }

      // After a stop, the root is detached and one last frame is synced so the display reflects
      // the empty scene.
      this.scene.clearRoot();
      this.syncFrame();

      try {
         Thread.sleep(25L);
      }
      catch (InterruptedException ex) {}

   }

   @Override
   public void setListener(final SizeListener enabled) {
      this.listener = enabled;
   }

   @Override
   public void onResize(final int height, final int width) {
      if (this.listener != null) {
         this.listener.onSizeChanged(height, width);
      }

   }

   @Override
   public void setFrameRate(final float rate) {
      if (rate > 0.0F) {
         this.frameRate = rate;
         // For example, a rate of 30 gives (long) 33.33 = 33 ms. A rate of 0 or below restores the
         // unpaced defaults.
         this.frameDelayMs = (long)(1000.0 / rate);
      }
      else {
         this.frameRate = -1.0F;
         this.frameDelayMs = 33L;
         this.nominalFrameMs = 33L;
      }

   }

   @Override
   public void notifyPaused(final boolean enabled) {
      if (this.listener != null) {
         this.listener.onDisplayChanged(enabled);
      }

   }

   @Override
   public void setSuspended(final boolean suspended) {
      this.display.setAutoFit(suspended);
   }

   @Override
   public void setSmoothing(final boolean enabled) {
      this.display.setPaused(enabled);
   }

   @Override
   public void start() {
      // The scene is cleared and given a fresh script handler before the loop runs. A thread is
      // created only if none exists, so repeated starts only resume a paused loop.
      this.scene.start();
      this.redrawRequested = false;
      this.paused = false;
      if (this.thread == null) {
         this.stopRequested = false;
         this.thread = new Thread(this);
         this.thread.start();
      }

   }

   @Override
   public void pause() {
      // The acknowledgement is cleared before paused is set, so an acknowledgement left over from
      // an earlier pause cannot end the wait early.
      this.redrawRequested = false;
      this.pauseAcknowledged = false;
      this.paused = true;
      if (this.thread != null) {
         while (!this.pauseAcknowledged && this.thread.isAlive()) {
            try {
               Thread.sleep(50L);
            }
            catch (InterruptedException ex) {}
         }

         // A thread found dead is forgotten, so the next start() creates a new one.
         if (!this.thread.isAlive()) {
            this.thread = null;
         }
      }

      // The scene context is cleared only after the loop has stopped advancing frames.
      this.scene.reset();
   }
}
