/*
 * Keeps a list of ColorField items, each built from three floats, and fills it from parsed data,
 * float rows or another colour-array source. Every loader clears the list first, so a load
 * replaces the colours rather than appending. getItemVector returns the live Vector itself, so
 * changes made through it show up in toArray and getColorArray.
 */
package unnamed;

import java.awt.Color;
import java.util.Vector;

// field of array of color values
public final class ColorArrayField extends ListField implements ColorArrayValue {
    private final Vector colors = new Vector();

    public ColorArrayField(AbstractElement owner, int type, int index, int id, String name) {
	super(owner, type, index, id, name);
    }

    /**
     * Builds one detached item with no owner and -1 numbers from a single parsed colour; the list
     * is not changed.
     */
    public RuntimeField createItem(Field f) {
	SFColor rv = (SFColor) f;
	float[] fa = new float[3];
	rv.toArray(fa);
	return new ColorField(null, -1, -1, -1, null, fa);
    }

    public void loadFrom(Field f) {
	BoxChildList cl = (BoxChildList) f;
	colors.removeAllElements();
	// A null source leaves the list empty instead of failing.
	if (cl == null) return;
	int n = cl.size();
	for (int i = 0; i < n; i++) {
	    SFColor rv = (SFColor) cl.getChild(i);
	    float[] fa = new float[3];
	    rv.toArray(fa);
	    colors.addElement(new ColorField(null, -1, -1, -1, null, fa));
	}
    }

    public ColorValue[] toArray() {
	ColorField[] ca = new ColorField[colors.size()];
	colors.copyInto(ca);
	return ca;
    }

    public Vector getItemVector() {
	return colors;
    }

    public Color[] getColorArray() {
	Color[] ca = new Color[colors.size()];
	for (int i = colors.size()-1; i >= 0; i--)
	    ca[i] = ((ColorField) colors.elementAt(i)).toColor();
	return ca;
    }

    public void setColors(float[][] color) {
	colors.removeAllElements();
	for (int i = 0; i < color.length; i++) 
	    colors.addElement(new ColorField(null, -1, -1, -1, null, color[i]));
    }

    public void copyFrom(RouteSource f) {
        colors.removeAllElements();
        ColorValue[] ca = ((ColorArrayValue) f).toArray();
        // Each colour is rebuilt as a new ColorField from the source's RGB values.
        for (int i = 0; i < ca.length; i++) colors.addElement(new ColorField(null, -1, -1, -1, null, ca[i].getRgb()));
    }
}
