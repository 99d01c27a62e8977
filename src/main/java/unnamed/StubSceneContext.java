package unnamed;

/**
 * StubSceneContext is a NodeFactory that provides nothing: its lookup
 * methods return null and its creation methods throw a DocumentException.
 */
public class StubSceneContext 
    extends NamedBase 
    implements NodeFactory
{
    /** 
     * @return always null.
     */
    public DomDocumentType getHeader() {
        return (null);
    }
    
    /** 
     * @return always null.
     */
    public PairMatcher getPalette() {
        return (null);
    }
    

    /** 
     * @return always null.
     */
    public SceneNode getFormat() {
        return (null);
    }
    
    
    /** 
     * @param name the name of the node to lookup
     * @return always null.
     */
    public SceneNode getDefault(String name) {
        return (null);
    }
    
    
    /** 
     * Unsupported method.
     * @exception DocumentException always
     */
    public SceneNode getObject(String name) 
        throws DocumentException {
        throw (new DocumentException((short) 9,
            "Method not supported"));
    }
    /** 
     * @return always null.
     */
    public FontEntry getFont(String fontName) {
        return (null);
    }
    
    /** 
     * @return always null.
     */
    public BrushEntry getBrush(String brushName) {
        return (null);
    }

    /** 
     * Unsupported method.
     * @exception DocumentException always
     */
    public PenEntry getPen(String penName) 
        throws DocumentException {
        throw (new DocumentException((short) 9,
            "Method not supported"));
    }
    
    /**
     * Unsupported method.
     * @exception DocumentException always
     */
    public AttributeEntry getAttribute(String typeName, String attributeName) 
        throws DocumentException {
        throw (new DocumentException((short) 9,
            "Method not supported"));
    }
    
    /** 
     * Unsupported method.
     * @exception DocumentException always
     */
    public ConstraintNode getStyle(String styleName) 
        throws DocumentException {
        throw (new DocumentException((short) 9,
            "Method not supported"));
    }
    
    /** 
     * Unsupported method.
     * @exception DocumentException always
     */
    public ColorEntry getColor(String colorName) 
        throws DocumentException {
        throw (new DocumentException((short) 9,
            "Method not supported"));
    }
    
    /** 
     * Unsupported method.
     * @exception DocumentException always
     */
    public SceneNode getNamedObject(String nsuri, String nodeName)         
        throws DocumentException {
        throw (new DocumentException((short) 9,
            "Method not supported"));
    }
    
    /** 
     * Unsupported method.
     * @exception DocumentException always
     */
    public ConstraintNode getNamedStyle(String nsuri, String styleName) 
        throws DocumentException {
        throw (new DocumentException((short) 9,
            "Method not supported"));
    }
    
    
}
