/*
 * Declares the trigger, enable, url and command fields. onAction accepts every field event and
 * acts on none of them.
 */
package unnamed;

public final class UrlCommandAnchor extends LinkedElement
  implements Bindable, FieldHolder
{
  public final BooleanField trigger = new BooleanField(this, -1, 0, -1, "trigger");
  public final BooleanField enable = new BooleanField(this, 0, 1, 0, "enable");
  public final ValueListField url = new ValueListField(this, 1, 2, 1, "url");
  public final StringField command = new StringField(this, 2, 3, 2, "command", "");

  public boolean onAction(int inIndex, RuntimeField fld)
  {
    return true;
  }

  public int getTypeCode()
  {
    return 115;
  }
}
