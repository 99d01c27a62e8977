package unnamed;

/*
 * One boolean as a ValueField, coded on one bit.
 */
public class SFBoolField extends ValueField
{
  public boolean value;

  public SFBoolField(boolean value)
  {
    this.value = value;
  }

  public SFBoolField(BitBuffer in)
  {
    value = in.readBoolean();
  }

  public void write(BitBuffer out)
  {
    out.writeBoolean(value);
  }
}
