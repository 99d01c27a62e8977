/*
 * Declares lookups for an element's attributes by name: type, numeric code, default, alternative
 * name and label, plus a value check and a key-to-id mapping.
 */
package unnamed;

// Attribute lookup information: types, codes, defaults and alternative names.
public interface AttributeAccess {

  public String checkValue( String attribute, String value, int requestedType, int correctType);

  public int getAttributeCode( String attribute);

  public String getAttributeDefault( String attribute);
  public String getAttributeAltName( String attribute);
  public String getAttributeLabel( String attribute);
  public String getIdForName( String name, ElasId key);

  public int getAttributeType( String attribute);
}
