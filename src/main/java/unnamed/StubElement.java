package unnamed;

/**
 * Node with a FontEntry implementation that has no text and does not
 * support setting values or labels. Subclasses may override these methods.
 */
public class StubElement
    extends NamedBase
    implements FontEntry
{
    /**
     * @return always null.
     * @exception DocumentException
     */
    public String getText() 
        throws DocumentException {
        return (null);
    }
    
    /** 
     * This is an unsupported method that throws
     * a DocumentException.
     * @exception DocumentException always
     */
    public void setValue(String value) 
        throws DocumentException {
        throw (new DocumentException((short) 9,
            "Method not supported"));
    }
    
    /** 
     * This is an unsupported method that throws
     * a DocumentException.
     * @exception DocumentException always
     */
    public void setLabel(String label) 
        throws DocumentException {
        throw (new DocumentException((short) 9,
            "Method not supported"));
    }
    
}
