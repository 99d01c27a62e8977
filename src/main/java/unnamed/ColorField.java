/*
 * Stores an RGB color as three floats kept between 0 and 1, because every constructor and setter
 * that writes the array clamps it afterwards. Values come in from an SFColor, a ColorValue route
 * source or a raw array, and go out as a java.awt.Color or as space-separated text.
 */
package unnamed;

import java.awt.Color;
import java.io.PrintStream;

public final class ColorField extends RuntimeField implements ColorValue {

    private final float[] rgb = new float[3];


    public ColorField(AbstractElement owner, int kind, int inIx, int outIx, String name) {
        super(owner, kind, inIx, outIx, name);
    }


    public ColorField(AbstractElement owner, int kind, int inIx, int outIx, String name, float r, float g, float b) {
        super(owner, kind, inIx, outIx, name);
        this.rgb[0] = r;
        this.rgb[1] = g;
        this.rgb[2] = b;
        clampRgb(this.rgb);
    }


    public ColorField(AbstractElement owner, int kind, int inIx, int outIx, String name, float[] rgb) {
        super(owner, kind, inIx, outIx, name);
        setRgb(rgb);
    }


    /**
     * Example: {1.5, -0.2, 0.4} becomes {1.0, 0.0, 0.4}; values already inside the range are left
     * alone.
     */
    private static final void clampRgb(float[] rgb) {
        for (int i = 0; i < 3; i++) {
            if (rgb[i] > 1.0f) {
                rgb[i] = 1.0f;
            }
            else if (rgb[i] < 0.0f) {
                rgb[i] = 0.0f;
            }
        }
    }


    public void loadFrom(Field data) {
        if (data != null) {
            // Non-null data must be an SFColor or the cast throws ClassCastException; null keeps
            // the current color.
            SFColor fl = (SFColor) data;
            this.rgb[0] = fl.red;
            this.rgb[1] = fl.green;
            this.rgb[2] = fl.blue;
            clampRgb(this.rgb);
        }
    }


    public Color toColor() {
        return new Color(this.rgb[0], this.rgb[1], this.rgb[2]);
    }


    /**
     * Returns the live internal array, not a copy, so writes made through it change this field
     * directly and are not clamped.
     */
    public float[] getRgb() {
        return this.rgb;
    }


    public void setRgb(float[] rgb) {
        this.rgb[0] = rgb[0];
        this.rgb[1] = rgb[1];
        this.rgb[2] = rgb[2];
        clampRgb(this.rgb);
    }


    public void copyFrom(RouteSource src) {
        setRgb(((ColorValue) src).getRgb());
    }


    public void printData(int ind, PrintStream out) {
        out.print(this.rgb[0]);
        out.print(' ');
        out.print(this.rgb[1]);
        out.print(' ');
        out.print(this.rgb[2]);
    }
}
