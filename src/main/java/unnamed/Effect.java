/*
 * Base for widgets that act on a playback target found through the owning Sound2D's source
 * element. Subclasses implement apply, which reset runs after clearing dirty. Becoming visible
 * sets dirty, and hiding never clears it.
 */
package unnamed;

public abstract class Effect extends Widget {
    public boolean dirty;
    private final Sound2D parentPane;
    public ComponentPlayable target;

    public Effect(Sound2D sg) {
    	super(false);
        parentPane = sg;
   	}
    
    public final void onVisibleChanged(boolean newValue) { dirty |= newValue; }
        
    public final void reset() {
        dirty = false;
        apply();
    }

    public abstract void apply();

    public void refreshTarget(boolean fileBased) {
    	
    	AbstractElement ve = parentPane.source.getElement();
        if(ve instanceof AudioSource) {
            if(target == null) {
                ve.resolveStyle(false);
                target = ve.resolvedValue;
            }
        } else if(ve instanceof AudioClip) {
            if(target == null) {
                ve.resolveStyle(false);
                target = ve.resolvedValue;
            }
        }
        // Whatever was resolved is kept only if it is a PlaybackControl, so target is either null
        // or a PlaybackControl.
        if(target != null && !(target instanceof PlaybackControl)) {
            target = null;
        }
    }

    public final void clearDirty() { dirty = false; }
}
