/*
 * Probes audio device classes once, when the class is loaded, then builds track managers for audio
 * and video object types. initialize loads both decoders and, if the platform reports sound,
 * starts a SoundDevice. That class stays primary only if the probe is playing, but it is kept as
 * the fallback either way. Otherwise SilentDevice becomes primary. createTrackManager uses the
 * video path for type 32 and a reflectively loaded AAC or MP3 manager for audio types, and returns
 * null when any step fails.
 */
package unnamed;

import java.io.IOException;

public class ProviderLoader {

  private static Class primaryClass;
  private static boolean available;
  private static boolean initialized = false;
  private static Class fallbackClass;
  /**
   * The single engine built by activate from the fallback class, or null.
   */
  private static PlayerEngine activeHandler;

  static {
    ProviderLoader.initialize(  );
  }

  public ProviderLoader() {
  }

  /**
   * Builds the fallback engine at most once, and only when no engine exists; any failure leaves it
   * null.
   */
  public static void activate(  ) {
    try {
      if ( ( fallbackClass != null ) && ( activeHandler == null ) ) {
        activeHandler = (PlayerEngine)fallbackClass.newInstance(  );
        activeHandler.setDisplay( new NullAudioOutput(  ) );
      }
    }
    catch ( Throwable ex ) {
      activeHandler = null;
    }
  }

  public static void release(  ) {
    if ( activeHandler != null ) {
      activeHandler.release(  );
      activeHandler = null;
    }
  }

  public static AbstractTrackManager createTrackManager( int type, NodeCommand nodeCommand, DmifClient dmif, StreamSyncManager clock, HandlerRegistry registry ) throws IOException {
    // The surface is registered under the node id before the manager is built, so the registry
    // entry exists while handlers are created.
    if ( type == 32 ) {
      // MPEG-4 video: the object's entry is the surface that its MovieTexture nodes show
      VideoSurface surface = new VideoSurface(  );
      registry.register( nodeCommand.nodeId, surface );
      return new DefaultTrackManager( nodeCommand, dmif, clock, surface );
    }
    PlaybackControl handler = null;
    AbstractTrackManager manager = null;
    Class handlerClass = null;
    try {
      // If PlaybackControl cannot be loaded or instantiated, handler stays null and the method
      // returns null.
      handlerClass = Class.forName( "unnamed.PlaybackControl" );
    }
    catch ( Exception e ) {
    }
    if ( handlerClass != null ) {
      try {
        handler = (PlaybackControl)handlerClass.newInstance(  );
      }
      catch ( Exception e ) {
      }
    }
    if ( ( handler != null ) && ( primaryClass != null ) ) {
      Class managerClass = null;
      try {
        // Cases fall through: 64, 102, 103 and 104 load the AAC manager, 105 and 107 load the MP3
        // manager, and any other type leaves managerClass null, so null is returned.
        switch ( type ) {
          case 64: {
          }
          case 102: {
          }
          case 103: {
          }
          case 104: {
              managerClass = Class.forName( "unnamed.AacTrackManager" );
            break;
          }
          case 105: {
          }
          case 107: {
              managerClass = Class.forName( "unnamed.Mp3TrackManager" );
            break;
          }
        }
      }
      catch ( Throwable ex ) {
      }
      if ( managerClass != null ) {
        PlayerEngine audioHandler = null;
        try {
          // A fresh engine is started and attached before the manager opens; if any step throws,
          // null is returned and the engine, if it was created, is released.
          manager = (AbstractTrackManager)managerClass.newInstance(  );
          audioHandler = (PlayerEngine)primaryClass.newInstance(  );
          audioHandler.start(  );
          handler.setEngine( audioHandler );
          PlaybackControl.register( handler );
          registry.register( nodeCommand.nodeId, handler );
          manager.open( nodeCommand, dmif, clock, handler );
        }
        catch ( Throwable ex ) {
          manager = null;
          if ( audioHandler != null ) {
            audioHandler.release(  );
          }
        }
      }
    }
    return manager;
  }

  // Probes the audio device implementations, which are loaded by class name.
  public static void initialize(  ) {
    // The flag makes repeated calls return at once; the static block makes the first call.
    if ( initialized ) {
      return;
    }
    else {
      initialized = true;
    }
    try {
      // Decoder load failures are ignored, and device probing still goes ahead.
      AacStream2.loadDecoder(  );
    }
    catch ( Throwable t ) {
    }
    try {
      Mp3Stream2.loadDecoder(  );
    }
    catch ( Throwable t ) {
    }
    if ( primaryClass == null ) {
      if ( PlatformSupport.isSoundAvailable(  ) ) {
        try {
          // The probe instance is started, checked for playing and released at once; only the
          // class is kept.
          Class p = primaryClass = Class.forName( "unnamed.SoundDevice" );
          PlayerEngine audioHandler = (PlayerEngine)p.newInstance(  );
          audioHandler.start(  );
          available = audioHandler.isPlaying(  );
          audioHandler.release(  );
          fallbackClass = p;
          if ( !available ) {
            primaryClass = null;
          }
        }
        catch ( Exception ex ) {
          primaryClass = null;
        }
      }
    }
    else if ( PlatformSupport.isSoundAvailable(  ) ) {
      try {
        fallbackClass = Class.forName( "unnamed.SoundDevice" );
      }
      catch ( Exception ex ) {
      }
    }
    // SilentDevice is used whenever SoundDevice was not chosen, and available then reflects its
    // probe.
    if ( primaryClass == null ) {
      try {
        Class p = primaryClass = Class.forName( "unnamed.SilentDevice" );
        PlayerEngine audioHandler = (PlayerEngine)p.newInstance(  );
        audioHandler.start(  );
        available = audioHandler.isPlaying(  );
        audioHandler.release(  );
      }
      catch ( Exception ex ) {
      }
    }
  }
}
