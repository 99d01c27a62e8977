/*
 * Supplies empty bodies for StateListener callbacks so that a listener subclass overrides only
 * what it uses. ViewDialog's anonymous subclass, for instance, replaces just setVideoSize to fit
 * its window to the video. Being abstract, it is used only through such subclasses.
 */
package unnamed;

public abstract class PlayerAdapter implements StateListener 
{
    public  void setFloat ( float value ) { /* nop */ }

    public  void setInt ( int value ) { /* nop */ }

    public  void setFloatValue ( float value ) { /* nop */ }

    public  void setStatus ( String text ) { /* nop */ }

    public void setMuted(boolean flag) { /* nop */ }

    public  void clear () { /* nop */ }

    public  void setDisplaySize ( int first, int second ) { /* nop */ }

    public  void setPosition ( long value ) { /* nop */ }

    public  void setVideoSize ( int width, int height ) { /* nop */ }

    public void setVideoVisible(boolean flag) { /* nop */ }

    public void setControlsVisible(boolean flag) { /* nop */ }

    public void setName(String name) { /* nop */ }

    public void setDisplayEnabled(boolean flag) { /* nop */ }
}
