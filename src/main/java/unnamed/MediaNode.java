package unnamed;

/**
 * Timing node that represents a media leaf object.
 */
public class MediaNode
        extends TimingNode {

    /** Media source URL. */
    public String src = null;

    /** Turns on or off debugging output for this class */
    private static boolean debug = false;

    /** Creates a new instance of {@code MediaNode} with no engine or parent
     * and a node id of -1.
     */
    public MediaNode() {
        this(null,new Integer(-1),null);
    }

    /** Creates a new instance of MediaNode*/
    public MediaNode(TimeGraphEngine e, Integer id, TreeNode parent) {
        super(e,id,parent);
        setDurationType(0);
    }

    public TimeValue getImplicitDur() {
        if (implicitDur.resolved)
            return implicitDur;

        TimeValue e = getCachedBegin(getCurrentTime());
        switch (endSyncType) {
            case 1:
            case 2:
                // same behavior for both end sync types
                if (isEndSyncSatisfied() && getIntrinsicDur().isLessOrEqual(e))
                    implicitDur = e;
                break;
            case 3:
                if (getIntrinsicDur().isLessOrEqual(e))
                    implicitDur = getIntrinsicDur();
                else if (isEndSyncSatisfied())
                    implicitDur = e;
                break;
            case 4:
                if (isEndSyncSatisfied())
                    implicitDur = e;
                break;
            case 0:
                implicitDur = getIntrinsicDur();
                break;
        }
        return implicitDur;
    }

    public TimeValue getIntrinsicDur() {

        if (intrinsicDur.resolved)
            return intrinsicDur;

        if (debug) {
            outWriter.println(String.valueOf(depth)+" media src="+src);
        }

        // look up the media type and duration of the source
        DecoderConfig config = new DecoderConfig( src );
        int type = config.getMediaKind();        

        if (type != 0) {
            intrinsicDur = new TimeValue(config.getDuration());
            if (debug) {
                outWriter.println(String.valueOf(depth)+" media intrinsic dur="+intrinsicDur);
            }

        }
        else {
            intrinsicDur = new TimeValue(0L);
            if (debug) {
                outWriter.println(String.valueOf(depth)+" unknown media type. intrinsic dur="+intrinsicDur);
            }

        }
        return intrinsicDur;
    }
}
