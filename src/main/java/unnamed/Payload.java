package unnamed;

/**
 * The payload of a ChainNode.
 */
public interface Payload
{
}
