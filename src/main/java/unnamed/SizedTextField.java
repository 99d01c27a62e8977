/*
 * Text field whose preferred width is the fixed pixel value in width, 5 by default, while the
 * height stays as TextField computes it.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.TextField;

public class SizedTextField extends TextField {
    public int width = 5;

    public SizedTextField(String s) {
        super(s);
    }

    public SizedTextField(String s, int i) {
        super(s);
        this.width = i;
    }

    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        d.width = width;
        return d;
    }
}
