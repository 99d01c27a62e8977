package unnamed;

/**
 * Lookup of the objects of a document by name.
 */
public interface NodeFactory2 extends NodeList2 {

  /**
   * Return the header
   */
  public Header3 getHeader();

  /**
   * Return the palette
   */
  public PairMatcher getPalette();

  /**
   * Return the format node
   */
  public SceneNode getFormat();

  /**
   * Get an object by name.
   */
  public SceneNode getObject(String name) throws DocumentException;

  /**
   * Get a FontEntry by name. 
   */
  public FontEntry getFont(String name);

  /**
   * Get a BrushEntry by name. 
   */
  public BrushEntry getBrush(String name);

  /**
   * Get a PenEntry by name. 
   */
  public PenEntry getPen(String name) throws DocumentException;

  /**
   * Get an attribute entry by id and target class. 
   */
  public AttributeEntry getAttribute(String id, String targetClass) throws DocumentException;

  /**
   * Get a style by id.
   */
  public ConstraintNode getStyle(String id) throws DocumentException;

  /**
   * Get a color entry by id.
   */
  public ColorEntry getColor(String id) throws DocumentException;

  /**
   * Get an object by name and target class. 
   */
  public SceneNode getNamedObject(String name, String targetClass) throws DocumentException;

  /**
   * Get a style by id and target class. 
   */
  public ConstraintNode getNamedStyle(String id, String targetClass) throws DocumentException;

  /**
   * Get the default node for a target class.
   */
  public SceneNode getDefault(String targetClass);

}
