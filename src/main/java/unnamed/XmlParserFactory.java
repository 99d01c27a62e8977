package unnamed;

/**
 * Creates XML readers by class name.
 */
public class XmlParserFactory
{
  /**
   * Loads the named class and returns a new instance of it as an XmlReader.
   */
  public static XmlReader createReader(String className) throws ConversionException
  {
    try {
      return (XmlReader) Class.forName(className).getDeclaredConstructor().newInstance();
    }
    catch (Exception e) {
      throw new ConversionException("XML reader " + className + " can not be created: " + e);
    }
  }
}
