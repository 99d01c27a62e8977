/*
 * Exposes a field's children as an array of node holders.
 */
package unnamed;

public abstract interface ChildrenProvider extends FieldValue
{
  public abstract NodeHolder[] getChildren();
}
