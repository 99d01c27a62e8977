package unnamed;

/**
 * Leaf node that points at one cell of a RunGrid and holds a text.
 */
public class ElementCursor extends StubElement
{
    /**
     * Stores the text of this node.
     */
    public String text = null;
    
    /**
     * Stores the grid indexed by this node.
     */
    public RunGrid run = null;
    
    /**
     * Stores the row in the grid that this node indexes.
     */
    public int row;
    
    /**
     * Stores the column in the grid that this node indexes.
     */
    public int index;
    
    /**
     * Creates a new ElementCursor.
     */
    public ElementCursor(StringBuffer text, RunGrid run,
        int row, int index)
    {
        this.text = text.toString();
        this.run = run;
        this.row = row;
        this.index = index;
        localName = (String)null;
        prefix = (String)null;
        namespace = (String)null;
        name = (String)null;
        kind = 3;
    }
    
    /**
     * returns the first entry of this cursor's row, which acts as its parent.
     * @return the entry in column 0 of the row.
     */
    public DomNode getParent() {
        return (run.rows[row][0]);
    }
    
    /**
     * returns the entry before this one in the same row.
     * @return the previous entry, or null if this is in column 1.
     */
    public DomNode getPreviousSibling() {
        if (index == 1) return null;
        return (run.rows[row][index-1]);
    }
    
    /**
     * returns the entry after this one in the same row.
     * @return the next entry, or null if this is the last column.
     */
    public DomNode getNextSibling() {
        if (index == run.rows[row].length-1) return null;
        return (run.rows[row][index+1]);
    }
    
    
    /**
     * returns the text of this node.
     * @return the text.
     * @exception DocumentException
     */
    public String getText() 
        throws DocumentException {
        return (text);
    }
    
}
