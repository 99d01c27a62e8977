/*
 * Records a parameter's name, value, type and value type, accepting only data, ref or object as a
 * value type.
 */
package unnamed;

public class ParamElement extends ElementNode {
  public String name = null;
  public String value = null;
  public String valueType = "data";
  public String type = null;

  public ParamElement() {}

  /**
   * Apart from a rejected valuetype, the result always comes from the superclass; storing a name
   * here does not itself return true.
   */
  public boolean setAttribute(String name, String value) {
    boolean accepted = super.setAttribute(name, value);
    if ("name".equals(name)) {
      this.name = value;
    }
    else if ("value".equals(name)) {
      this.value = value;
    }
    else if ("type".equals(name)) {
      this.type = value;
    }
    else if ("valuetype".equals(name)) {
      // A null or unlisted valuetype returns false and keeps the previous valueType, which starts
      // as data.
      if (value == null || 
          !value.equals("data") && 
          !value.equals("ref") && 
          !value.equals("object")) {
        return false;
      }
      else {
        valueType = value;
      }
    }
    return accepted;
  }

}
