/*
 * Abstract subtype of AbstractElement that adds no members of its own.
 */
package unnamed;

public abstract class PrimitiveBase extends AbstractElement {
}
