/*
 * Base class for on-screen widgets. In each view pass, geometry is copied from a WidgetView into
 * public fields, and then the widget is either hit-tested or painted, but only when it is visible
 * and was built as drawable. Subclasses override hitTest, paint and the onVisibleChanged and
 * onLayoutChanged hooks; setVisible and setScale are final and are what fire those hooks.
 */
package unnamed;

import java.awt.Graphics;

public abstract class Widget {

    // ++++++++++++++++++++++++++++++ STATE ++++++++++++++++++++++++++++++
    public boolean visible;

    // ++++++++++++++++++++++++++++++ SAVED ++++++++++++++++++++++++++++++

    /** Scale factor applied to the base size */
    public float scale;

    /** Always refers to screen coordinates! */
    public float left;
    public float top;

    public float originX;
    public float originY;

    /** Scaled width in pixels */
    public float scaledWidth;

    /** Scaled height in pixels */
    public float scaledHeight;

    public float marginX;

    /** Screen coordinates */
    public int intLeft;
    public int intTop;

    public int intWidth;

    public int intHeight;

    public int intOriginX;
    public int intOriginY;

    public int intRight;
    public int intBottom;

    // ++++++++++++++++++++++++++++++ CONFIG ++++++++++++++++++++++++++++++

    private final boolean drawable;

    /** Whether the last tested point lay inside the widget. */
    private boolean hit;

    /** True for Java 2D capable Graphics, false for pre-J2D */
    public static boolean hasGraphics2D = false;


    static {
        try {
            // Probing for the Graphics2D class when the class loads sets hasGraphics2D once for
            // every widget. If the class cannot be loaded, the flag stays false and subclasses
            // take their pre-J2D paint path.
            Class.forName("java.awt.Graphics2D");
            hasGraphics2D = true;
        } catch (Exception e) { }
    }


    /** Custom subclasses of {@link Widget} should pass drawable = true to be able
     *  to display painted data. */
    public Widget(boolean drawable) {
        this.drawable = drawable;
    }


    public void onVisibleChanged(boolean newVisible) { }


    public boolean hitTest(int xScreen, int yScreen, Graphics graphics) {
        // By default returns the containment result that updateAndHit stores just before calling
        // this method, so an override can use hit or replace it.
        return this.hit;
    }


    public final boolean updateAndHit(int xScreen, int yScreen, Graphics graphics, WidgetView view) {
        boolean act = false;
        this.top = view.screenY;
        this.left = view.screenX;
        this.originX = view.width;
        this.originY = view.height;
        // scale starts at 0, so both scaled sizes are 0 until setScale is called.
        this.scaledWidth = view.baseWidth*this.scale;
        this.scaledHeight = view.baseHeight*this.scale;
        this.marginX = view.rotation;
        this.intLeft = view.screenX;
        this.intTop = view.screenY;
        this.intWidth = view.endX;
        this.intHeight = view.endY;
        this.intOriginX = view.left;
        this.intOriginY = view.top;
        this.intRight = view.pixelWidth;
        this.intBottom = view.pixelHeight;
        // hit is cleared on every call, so a hidden or non-drawable widget reports no hit and act
        // stays false.
        this.hit = false;
        if (this.visible && this.drawable) {
            this.hit = view.contains(xScreen, yScreen);
            act = hitTest(xScreen, yScreen, graphics);
        }
        return act;
    }


    public void paint(Graphics graphics) { }


    public final void paintWith(Graphics graphics, WidgetView view) {
        // Copies the same view fields as updateAndHit, so paint sees this pass's geometry even
        // when no hit test ran before it.
        this.top = view.screenY;
        this.left = view.screenX;
        this.originX = view.width;
        this.originY = view.height;
        this.scaledWidth = view.baseWidth*this.scale;
        this.scaledHeight = view.baseHeight*this.scale;
        this.marginX = view.rotation;
        this.intLeft = view.screenX;
        this.intTop = view.screenY;
        this.intWidth = view.endX;
        this.intHeight = view.endY;
        this.intOriginX = view.left;
        this.intOriginY = view.top;
        this.intRight = view.pixelWidth;
        this.intBottom = view.pixelHeight;
        if (this.visible && this.drawable) {
            paint(graphics);
        }
    }


    public void onLayoutChanged() { }


    // ++++++++++++++++++++++++++++++ OPERATIONS ++++++++++++++++++++++++++++++

    public final void setVisible(boolean visible) {
        this.visible = visible;
        // The hook fires on every call, even when visibility did not change, unlike setScale.
        onVisibleChanged(visible);
    }


    public final void setScale(float scale) {
        // Exact float comparison: only a different value updates scale and triggers
        // onLayoutChanged.
        if (this.scale != scale) {
            this.scale = scale;
            onLayoutChanged();
        }
    }
}
