package unnamed;

/**
 *  This is the base class for ElementParticle and WildcardParticle.
 */
public abstract class Particle {
    public int depth;

    private Marker startNode = null;
    private Marker reserved = null;
    private Marker endNode = null;

    public int position = -1;

    public Particle(int d) {
        depth = d;
    }

    public abstract boolean hasNoPosition();

    public final Marker getStartNode() {
        if (startNode == null) {
            startNode = new Marker(position);
            fillStart(startNode);
        }
        return startNode;
    }

    public final Marker getEndNode() {
        if (endNode == null) {
            endNode = new Marker(position);
            fillEnd(endNode);
        }
        return endNode;
    }

    public abstract void fillStart(Marker path);
    public abstract void fillEnd(Marker path);

}
