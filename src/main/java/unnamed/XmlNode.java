package unnamed;

/**
 * The header of a ChainNode.
 */
public interface XmlNode
{
}
