/*
 * Front end for a PlayerEngine. Per-instance calls such as start, pause, stop, setMuted and
 * setDisplay go straight to the engine given to setEngine, while the enabled flag and the volume
 * are static and shared by all instances. setEngine must run before any engine call, and it binds
 * this object as the engine's AudioState. Instances passed to register join a static list, and the
 * static setGlobalEnabled and dispatchCommand act on every registered instance while holding that
 * list's lock.
 */
package unnamed;

import java.awt.Component;
import java.awt.Label;

public final class PlaybackControl extends PlaybackComponent implements AudioState
{
	private static final java.util.Vector instances = new java.util.Vector();
	private PlayerEngine engine;
	private AudioOutput display;
  	private static boolean enabled = false;
	private static float volume = 1.0F;

	public PlaybackControl()
	{
	}

	public void onSuspend()
	{
	}

	public void onResume()
	{
	}

	public void start()
	{
		engine.start();
	}

	public Component getComponent()
	{
		// Builds the text from the display's format: the mediaType, then Stereo or Mono, then the
		// sample size. A stereo format of type "X" with size 16 gives "X: Stereo @ 16Hz".
		// setDisplay must have run first.
		return new Label( display.getFormat().mediaType.concat(": ").concat( display.getFormat().isStereo() ? "Stereo" : "Mono")
    .concat(" @ ").concat( Integer.toString(display.getFormat().getSampleSize()) ).concat("Hz"));
	}


	/**
	 * Called by setGlobalEnabled after the flag changes, so each registered engine's refresh runs
	 * with the new value already in place.
	 */
	private static void refreshAll()
	{
		synchronized( instances )
		{
			int size = instances.size();
			for ( int i=0 ; i<size ; ++i )
			{
				try
				{
					((PlaybackControl)instances.elementAt(i)).engine.refresh();
				}
				catch ( IndexOutOfBoundsException e )
				{
					// Ignored.
				}
			}
		}
	}

  	public boolean isEnabled()
	{
		return enabled;
	}

	public float getVolume()
	{
		return volume;
	}

	// Global State
	public static boolean isGloballyEnabled()
	{
		return enabled;
	}

	// Per Player and Per State
	public void setMuted(boolean enable)
	{
		engine.setMuted(enable);
	}

	// Per Player and Per State
	public void pause()
	{
		engine.pause();
	}

	// Per Player and Per State
	public void stop()
	{
		engine.stop();
	}

	// Per Player and Per State
	public void resumePlayback()
	{
		engine.resume();
	}
	
	// Per Player and Per State
	public final void setDisplay(AudioOutput output)
	{
		this.display = output;
		engine.setDisplay(output);
	}
	
    public final void handle(Object output, Object properties)
	{
		// Only the second argument is used, and it must be an AudioOutput or the cast throws
		// ClassCastException.
		setDisplay((AudioOutput)properties);
	}

	// Global State
	public static void setGlobalEnabled(boolean enable)
	{
		enabled = enable;

		refreshAll();
	}

	// Per Player and Per State
  	public final void setEngine(PlayerEngine engine)
	{
		this.engine = engine;
		// The engine receives this object as its AudioState, and through it isEnabled and
		// getVolume expose the shared static values.
		engine.bindState( this );
	}

	public static void dispatchCommand(int command)
	{
		synchronized( instances )
		{
			int size = instances.size();
			for ( int i=0 ; i<size ; ++i )
			{
				try
				{
					PlaybackControl menu = (PlaybackControl)instances.elementAt(i);
					// Command 1 unregisters and releases the instance, 2 resumes it and 3 pauses
					// it; any other value does nothing.
					switch ( command )
					{
					case 1:
						// The entry is removed, so step back to stay on the next one.
						--i;
						// With three entries and command 1 at i=0, i becomes -1 and size becomes
						// 2. The loop's ++i then lands on 0, which now holds the former second
						// entry.
						--size;
						unregister(menu);
						menu.release();
						break;	
					case 2:
						menu.resumePlayback();
						break;
					case 3:
						menu.pause();
						break;
	
					default:
						{
						}
					}
				}
				catch ( IndexOutOfBoundsException e )
				{
					// Ignored.
				}
			}
		}
	}

	public static void register(PlaybackControl menu)
	{
		synchronized( instances )
		{
			instances.addElement(menu);
		}
	}

	private static void unregister(PlaybackControl menu)
	{
		synchronized( instances )
		{
			instances.removeElement(menu);
		}
	}

	public void release()
	{
		engine.release();
	}	
}
