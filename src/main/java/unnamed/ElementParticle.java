/*
 * Particle for one named element, holding a copy of its QName and an optional position where -1
 * means none; fillStart and fillEnd both mark that single position, or clear the set when there is
 * none.
 */
package unnamed;

import org.apache.xerces.impl.dtd.models.CMStateSet;
import org.apache.xerces.xni.QName;

public class ElementParticle extends Particle {
    public QName element = new QName();
    public int position3 = -1;

    public ElementParticle(QName e, int pos) {
        // Element particles pass depth 0 to the base class.
        super(0);
        element.setValues(e);
        position3 = pos;
    }

    public ElementParticle(QName e) {
        super(0);
        element.setValues(e);
    }

    public boolean hasNoPosition() {
        return (position3 == -1);
    }

    /**
     * Renders as the QName text, then (uri,localpart), then (Pos:n) only when a position is set.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer(element.toString());
        sb.append(" (");
        sb.append(element.uri);
        sb.append(',');
        sb.append(element.localpart);
        sb.append(')');
        if (position3 >= 0) {
            sb.append(" (Pos:" + new Integer(position3).toString() + ")");
        }
        return sb.toString();
    }

    public void fillStart(CMStateSet path) {
        if (position3 == -1)
            path.zeroBits();
        else
            path.setBit(position3);
    }

    public void fillEnd(CMStateSet path) {
        if (position3 == -1)
            path.zeroBits();
        else
            path.setBit(position3);
    }

}
