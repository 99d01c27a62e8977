package unnamed;

/**
 * The XMT-O delay element: an interval with no content, which in a seq puts off its next sibling.
 */
public class DelayElement extends TimingElement
{
}
