package unnamed;

import java.io.IOException;

public class ProviderLoader {

  private static Class primaryClass;
  private static boolean available;
  private static boolean initialized = false;
  private static Class fallbackClass;
  private static AudioDevice activeHandler;

  static {
    ProviderLoader.initialize(  );
  }

  public ProviderLoader() {
  }

  public static void activate(  ) {
    try {
      if ( ( fallbackClass != null ) && ( activeHandler == null ) ) {
        activeHandler = (AudioDevice)fallbackClass.newInstance(  );
        activeHandler.setOutput( new NullAudioOutput(  ) );
      }
    }
    catch ( Throwable ex ) {
      activeHandler = null;
    }
  }

  public static void release(  ) {
    if ( activeHandler != null ) {
      activeHandler.close(  );
      activeHandler = null;
    }
  }

  public static AbstractTrackManager createTrackManager( int type, NodeCommand nodeCommand, DmifClient dmif, StreamSyncManager clock, HandlerRegistry registry ) throws IOException {
    gb handler = null;
    AbstractTrackManager manager = null;
    Class handlerClass = null;
    try {
      handlerClass = Class.forName( "gb" );
    }
    catch ( Exception e ) {
    }
    if ( handlerClass != null ) {
      try {
        handler = (gb)handlerClass.newInstance(  );
      }
      catch ( Exception e ) {
      }
    }
    if ( ( handler != null ) && ( primaryClass != null ) ) {
      Class managerClass = null;
      try {
        switch ( type ) {
          case 64: {
          }
          case 102: {
          }
          case 103: {
          }
          case 104: {
              managerClass = Class.forName( "ajv" );
            break;
          }
          case 105: {
          }
          case 107: {
              managerClass = Class.forName( "aju" );
            break;
          }
        }
      }
      catch ( Throwable ex ) {
      }
      if ( managerClass != null ) {
        try {
          manager = (AbstractTrackManager)managerClass.newInstance(  );
          AudioDevice audioHandler = (AudioDevice)primaryClass.newInstance(  );
          audioHandler.open(  );
          handler.setDevice( audioHandler );
          gb.setCurrent( handler );
          registry.register( nodeCommand.nodeId, handler );
          manager.open( nodeCommand, dmif, clock, handler );
        }
        catch ( Throwable ex ) {
          manager = null;
        }
      }
    }
    return manager;
  }

  // Probes the audio device implementations, which are loaded by class name.
  public static void initialize(  ) {
    if ( initialized ) {
      return;
    }
    else {
      initialized = true;
    }
    try {
      AacStream2.fillSilence(  );
    }
    catch ( Throwable t ) {
    }
    try {
      Mp3Stream2.fillSilence(  );
    }
    catch ( Throwable t ) {
    }
    if ( primaryClass == null ) {
      if ( PlatformSupport.isSoundAvailable(  ) ) {
        try {
          Class p = primaryClass = Class.forName( "aov" );
          AudioDevice audioHandler = (AudioDevice)p.newInstance(  );
          audioHandler.open(  );
          available = audioHandler.isAvailable(  );
          audioHandler.close(  );
          fallbackClass = p;
        }
        catch ( Exception ex ) {
        }
      }
    }
    else if ( PlatformSupport.isSoundAvailable(  ) ) {
      try {
        fallbackClass = Class.forName( "aov" );
      }
      catch ( Exception ex ) {
      }
    }
    if ( primaryClass == null ) {
      try {
        Class p = primaryClass = Class.forName( "aow" );
        AudioDevice audioHandler = (AudioDevice)p.newInstance(  );
        audioHandler.open(  );
        available = audioHandler.isAvailable(  );
        audioHandler.close(  );
      }
      catch ( Exception ex ) {
      }
    }
  }
}
