package unnamed;

public class ElementParticle extends Particle {
    public NodeToken element = new NodeToken();
    public int position3 = -1;

    public ElementParticle(NodeToken e, int pos) {
        super(0);
        element.copyFrom(e);
        position3 = pos;
    }

    public ElementParticle(NodeToken e) {
        super(0);
        element.copyFrom(e);
    }

    public boolean hasNoPosition() {
        return (position3 == -1);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer(element.toString());
        sb.append(" (");
        sb.append(element.text);
        sb.append(',');
        sb.append(element.name);
        sb.append(')');
        if (position3 >= 0) {
            sb.append(" (Pos:" + new Integer(position3).toString() + ")");
        }
        return sb.toString();
    }

    public void fillStart(Marker path) {
        if (position3 == -1)
            path.markAll();
        else
            path.mark(position3);
    }

    public void fillEnd(Marker path) {
        if (position3 == -1)
            path.markAll();
        else
            path.mark(position3);
    }

}
