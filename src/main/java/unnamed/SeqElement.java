package unnamed;

/**
 * The XMT-O seq element: its children run one after the other.
 */
public class SeqElement extends ConditionalElement implements IdResolverMarker
{
}
