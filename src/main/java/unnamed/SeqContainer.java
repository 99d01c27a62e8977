package unnamed;

/**
 * <code>SeqContainer</code> is the timing node for a <code>seq</code> element;
 * it ignores changes to its duration type and end sync.
 */
public class SeqContainer
        extends TimingNode {

    /** Turns on or off debugging output for this class */
    private static boolean debug = false;

    /** Creates a new, default instance of {@code SeqContainer}.*/
    public SeqContainer() {
        this(null,new Integer(-1),null);
    }

    /** Creates a new instance of SeqContainer*/
    public SeqContainer(TimeGraphEngine engine, Integer id, TreeNode parent) {
        super(engine,id,parent);
        super.setEndSync(2,new Integer(-1));
    }

    public void setDurationType(int endSyncRule) {

        if (debug)
            outWriter.println("ignored seq setendsyncrule");
    }

    public void setEndSync(int endSyncType, Integer endSyncId) {

        if (debug)
            outWriter.println("ignored seq setendsyncrule");
    }

    public void setFill(int fill) {
        if (fill == 4) {
           if (debug) 
               outWriter.println(String.valueOf(depth)+" fill transition ignored for par");
        }
        else
           super.setFill(fill);
    }

    public void resolveFill(int fill) {
        if (fill == 4) {
           if (debug) 
               outWriter.println(String.valueOf(depth)+" fill default transition ignored for par");
        }
        else
           super.resolveFill(fill);
    }
}
