/*
 * Base for particles that lazily build and cache start and end state sets: each getter creates a
 * CMStateSet sized by position on its first call, lets the subclass fill it, and returns the same
 * object afterwards.
 */
package unnamed;

import org.apache.xerces.impl.dtd.models.CMStateSet;

/**
 *  This is the base class for ElementParticle and WildcardParticle.
 */
public abstract class Particle {
    public int depth;

    private CMStateSet startNode = null;
    private CMStateSet reserved = null;
    private CMStateSet endNode = null;

    /**
     * Sizes both state sets, so it must be set before the first getter call.
     */
    public int position = -1;

    public Particle(int d) {
        depth = d;
    }

    public abstract boolean hasNoPosition();

    public final CMStateSet getStartNode() {
        if (startNode == null) {
            startNode = new CMStateSet(position);
            fillStart(startNode);
        }
        return startNode;
    }

    public final CMStateSet getEndNode() {
        if (endNode == null) {
            endNode = new CMStateSet(position);
            fillEnd(endNode);
        }
        return endNode;
    }

    public abstract void fillStart(CMStateSet path);
    public abstract void fillEnd(CMStateSet path);

}
