package unnamed;

/**
 * The XMT-O par element: its children run at the same time.
 */
public class ParElement extends ConditionalElement implements AttributeNameMapper
{
}
