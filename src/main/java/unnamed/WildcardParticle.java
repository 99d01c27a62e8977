/*
 * Particle that stands for any element of one namespace uri, with an optional position where -1
 * means none; fillStart and fillEnd both mark that position, or clear the set when there is none.
 */
package unnamed;

import org.apache.xerces.impl.dtd.models.CMStateSet;

public class WildcardParticle extends Particle {
    private int ordinal;
    public String uri;
    public int position2 = -1;

    /**
     * The depth argument is kept both as the base depth and as ordinal.
     */
    public WildcardParticle(int d, String u, int pos) {
        super(d);
        ordinal = d;
        uri = u;
        position2 = pos;
    }

    public boolean hasNoPosition() {
        return (position2 == -1);
    }

    /**
     * Renders as (##any:uri=u), then (Pos:n) only when a position is set.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        sb.append("##any:uri=");
        sb.append(uri);
        sb.append(')');
        if (position2 >= 0) {
            sb.append(" (Pos:" + new Integer(position2).toString() + ")");
        }
        return sb.toString();
    }

    public void fillStart(CMStateSet path) {
        if (position2 == -1)
            path.zeroBits();
        else
            path.setBit(position2);
    }

    public void fillEnd(CMStateSet path) {
        if (position2 == -1)
            path.zeroBits();
        else
            path.setBit(position2);
    }
}
