package unnamed;

public abstract class Effect extends Widget {
    public boolean dirty;
    private final PaneHost parentPane;
    public ComponentPlayable target;

    public Effect(PaneHost sg) {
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
    	
    	AbstractElement ve = parentPane.content.getElement();
        if(ve instanceof SpriteElement) {
            if(target == null) {
                ve.resolveStyle(false);
                target = ve.resolvedValue;
            }
        } else if(ve instanceof TextElement) {
            if(target == null) {
                ve.resolveStyle(false);
                target = ve.resolvedValue;
            }
        }
        if(target != null && !(target instanceof ComponentTarget)) {
            target = null;
        }
    }

    public final void clearDirty() { dirty = false; }
}
