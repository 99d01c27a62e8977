package unnamed;

import java.util.Vector;

/**
 * ElementSelector implements the NodeList interface and searches the
 * elements below a root for a given name, optionally restricted to a
 * namespace.  Matches are found lazily and cached; the cache is rebuilt
 * whenever the root's stamp changes.
 */
public class ElementSelector 
    implements NodeList
{   
    /**
     * The root stamp at the time the cache was built.
     */
    public int version = 0;
    
    /**
     * The cached matches found so far.
     */
    public Vector matches;
    
    /**
     * The root of the search.
     */
    public ConfigRoot root;
    
    /**
     * Whether the namespace takes part in the match.
     */
    public boolean matchNamespace = false;
    
    /**
     * The namespace to match with this list, or "*" for any.
     */
    public String namespace;
    
    public String name;
    

    /**
     * Construct an empty selection set for the given root and name.
     */
    public ElementSelector(ConfigRoot root, 
        String name)
    {
        this.root = root;
        this.name = name;
        this.matches = new Vector();
    }
    
    
    /**
     * return the number of items that match.
     */
    public int count()
    {
        get(Integer.MAX_VALUE);
        return(matches.size());
    }
    

    /**
     * returns the match at the given index, searching further as needed.
     * @param index the index of node in the list.
     * @return the node at the given position, or null if there are fewer
     * matches.
     */
    public DomNode get(int index)
    {
        DomNode matched;
        if (root.getStamp()!=version)
        {
            matches = new Vector();
            version = root.getStamp();
        }
        if (index<matches.size())
        {
            return((DomNode)(matches.elementAt(index)));
        }  

        if (matches.size()==0) {
            matched = root;
        }
        else {
            matched = (ConfigRoot)matches.lastElement();
        }
        while ((matched!=null) && (index>=matches.size()))  {
            if ((matched=nextMatch(matched))!=null) {
                matches.addElement(matched);
            }
        }
        return (matched);
    }
    
    /** 
     * Walks the tree in document order from the given node and returns the
     * next matching element.
     * @param startHere the position in the tree to begin the search.
     * @return the next matching node, or null if there is none.
     */
    public DomNode nextMatch(DomNode startHere)
    {
        while (startHere!=null)
        {
            if (startHere.isSkipped())
            {
                startHere = startHere.getSkipTarget();
            }
            else
            {
                DomNode parent;
                if (startHere==root ||
                        null==(parent=startHere.getNextSibling()))
                {
                    parent = null;
                    // loop until startHere is root or there is some next sibling
                    while (startHere!=root)
                    {
                        parent = startHere.getNextSibling();
                        if (parent!=null) break;
                        startHere = startHere.getParentNode();
                    }
                    startHere = parent;
                }
                else
                {
                    startHere = parent;
                }
            }
            if ((startHere!=root) &&
                (startHere!=null) &&
                (startHere.getNodeType()==1))
            {
                if (matchNamespace)
                {
                    if (name.equals("*"))
                    {
                        // any name; "*" matches any namespace
                        if ((namespace!=null) &&
                            namespace.equals("*"))
                        {
                            return (startHere);
                        }
                        ConfigRoot match = (SceneNode)startHere;
                        // namespaces match if both are null or equal
                        if (((namespace==null) && (match.getNamespace()==null)) ||
                            ((namespace!=null) && namespace.equals(match.getNamespace())))
                        {
                            return (startHere);
                        }
                        continue;
                    }
                    ConfigRoot match = (SceneNode)startHere;
                    if ((match.getAlias()!=null) &&
                        match.getAlias().equals(name))
                    {
                        if ((namespace!=null) &&
                            namespace.equals("*"))
                        {
                            return (startHere);
                        }
                        if (((namespace==null) && (match.getNamespace()==null)) ||
                            ((namespace!=null) && namespace.equals(match.getNamespace())))
                        {
                            return (startHere);
                        }
                    }
                }
                else
                {
                    // match solely against the name
                    if ((name.equals("*")) ||
                        ((SceneNode)startHere).getNodeName().equals(name))
                    {
                        return (startHere);
                    }
                }
            }
        }
        return (null);
    }
    
}
