package unnamed;

/** 
 * Node that stores a named string value.
 */
public class NamedValue extends NamedBase 
    implements ConstraintNode {
    
    /** The node this value belongs to. */
    public SceneNode node;
    
    /** The stored value. */
    public String value;
    
    /** 
     * Creates a new NamedValue object of kind 2.
     */
    public NamedValue() {
        kind = 2;
    }
    
    /** 
     * Creates a new NamedValue object initialized with the specified parameters.
     * @param node the node this value belongs to.
     * @param value the stored value.
     */
    public NamedValue (SceneNode node,
        String name,
        String namespace,
        String prefix,
        String localName,
        String value) {
        super(name,namespace,prefix,localName,(short) 2);
        this.node = node;
        this.value = value;
    }
    
    
    /**
     * returns the name of this NamedValue.
     * @return the name of this NamedValue.
     */
    public String getName() {
        return (name);
    }
    
    public boolean isValid() {
        return (true);
    }

    /** 
     * returns the stored value.
     * @return the value.
     */
    public String getValue() {
        return (value);
    }
    
    /** 
     * returns the node this value belongs to.
     * @return the scene node.
     */
    public SceneNode getNode() {
        return (node);
    }
    /** 
     * replaces the stored value.
     * @param value the new value.
     * @exception DocumentException
     */
    public void setValue(String value) 
        throws DocumentException{
        this.value = value;
    }
}
