package unnamed;

/**
 * Adds a link to the widget or graphic created for this element.
 */
public abstract class LinkedElement extends AbstractElement {
   public Widget link;
}
