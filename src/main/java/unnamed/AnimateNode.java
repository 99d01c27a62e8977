package unnamed;

/**
 * Time graph node of an animation element (animate, animateColor, animateMotion, set): a leaf
 * without media, so its implicit simple duration is indefinite and only its dur, end or repeat
 * attributes bound it.
 */
public class AnimateNode
        extends TimingNode {

    public AnimateNode(TimeGraphEngine e, Integer id, TreeNode parent) {
        super(e, id, parent);
        setDurationType(0);
        intrinsicDur = new TimeValue("indefinite");
    }
}
