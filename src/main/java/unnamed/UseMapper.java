/*
 * Maps a use element by finding the element it references and handing the work to a mapper chosen
 * by that element's class. configure checks the node type, keeps the converter, and fills the
 * shared static table of tree-class and mapper-class pairs once for all instances. reset then
 * gives the use element to the first pair whose tree class matches the target and whose mapper can
 * be created, configured and run. Each mapper created this way is stored under the use element's
 * uniqueKey. When no pair succeeds, a localized message naming both elements is logged and the use
 * element is detached.
 */
package unnamed;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Class UseMapper.
 */
public class UseMapper extends UseMapperBase
{
    
    /** Whether trace logging is enabled. */
    private static boolean traceEnabled = false;
    
    /** The use element. */
    private UseElementValidator useElement;
    
    /** The context2. */
    private AlroFenConverter context2;
    
    /** The mapped elements. */
    private Hashtable mappedElements;
    
    /** The messages. */
    private ResourceBundle messages;

    /**
     * Instantiates a new use mapper.
     */
    public UseMapper()
    {
        useElement = null;
        context2 = null;
        // Keyed by element uniqueKey; 89 is only the initial capacity, and the Hashtable grows
        // past it.
        mappedElements = new Hashtable(89);
        // getBundle throws MissingResourceException if the bundle is absent, so construction fails
        // in that case.
        messages = ResourceBundle.getBundle("alrofen.resources.UseRes", Locale.getDefault());
    }

    /**
     * Maps the element referenced by the use element.
     */
    public void reset()
    {
        if(traceEnabled)
            log(1, 0, (new StringBuffer()).append("UseUse.doMapping() - entered convertElement=").append(((MappingBase) (this)).element).toString());
        // target is the referenced element. configure must have run first, since useElement starts
        // null.
        DefsAware referencedElement = useElement.target;
        mapClass(element, referencedElement);
        if(traceEnabled)
            log(1, 0, "UseUse.doMapping() - exiting");
    }

    /**
     * Configures the mapper for a use element.
     *
     * @param context the converter
     * @param node the element to map
     * @throws Exception if the element is not a use element
     */
    public void configure(AlroFenConverter context, ElementNode node) throws Exception
    {
        super.configure(context, node);
        // Any other node type causes an Exception with an empty message, after super.configure has
        // run.
        if(!(node instanceof UseElementValidator))
        {
            if(traceEnabled)
                log(1, 0, (new StringBuffer()).append("UseUse.init() - element=").append(node).append(" is not an instance of use").toString());
            throw new Exception("");
        }
        useElement = (UseElementValidator)node;
        context2 = context;
        // The class table is static and shared, and the flag keeps later instances from filling it
        // again.
        if(!classListsInitialized)
            initializeClassLists(this);
        if(traceEnabled)
            log(1, 0, (new StringBuffer()).append("UseUse.init() - treeUse_ =").append(useElement).toString());
    }

    /**
     * Initialize class lists.
     *
     * @param instance the instance
     */
    private static void initializeClassLists(UseMapper instance)
    {
        if(classListsInitialized)
            return;
        // The flag is set before any class loads, so a pair that fails to load is never retried by
        // later calls.
        classListsInitialized = true;
        try
        {
            Class treeClass = Class.forName("unnamed.ExternalBase");
            Class mpClass = Class.forName("unnamed.UseMediaGroupElement");
            // Class.forName throws rather than returning null, so a missing class lands in the
            // catch. Tree and mapper classes are added together, which keeps the two vectors
            // index-aligned.
            if(treeClass != null && mpClass != null)
            {
                treeClasses.add(treeClass);
                mapperClasses.add(mpClass);
            }
        }
        catch(Exception exception)
        {
            if(traceEnabled)
                instance.log(1, 0, (new StringBuffer()).append("UseMapper.initializeClassLists() - Unable to create classes for MediaElement exception=").append(exception).toString());
        }
        try
        {
            Class treeClass = Class.forName("unnamed.TestAttributes");
            // Several tree classes share the UseMediaGroupElement mapper; the order of insertion
            // decides which pair mapClass tries first.
            Class mpClass = Class.forName("unnamed.UseMediaGroupElement");
            if(treeClass != null && mpClass != null)
            {
                treeClasses.add(treeClass);
                mapperClasses.add(mpClass);
            }
        }
        catch(Exception exception)
        {
            if(traceEnabled)
                instance.log(1, 0, (new StringBuffer()).append("UseMapper.initializeClassLists() - Unable to create classes for group exception=").append(exception).toString());
        }
        try
        {
            Class treeClass = Class.forName("unnamed.DefsNode");
            Class mpClass = Class.forName("unnamed.UseMediaGroupElement");
            if(treeClass != null && mpClass != null)
            {
                treeClasses.add(treeClass);
                mapperClasses.add(mpClass);
            }
        }
        catch(Exception exception)
        {
            if(traceEnabled)
                instance.log(1, 0, (new StringBuffer()).append("UseMapper.initializeClassLists() - Unable to create classes for xmtaMedia exception=").append(exception).toString());
        }
        try
        {
            Class treeClass = Class.forName("unnamed.FontElement");
            Class mpClass = Class.forName("unnamed.FontStyleMapping");
            if(treeClass != null && mpClass != null)
            {
                treeClasses.add(treeClass);
                mapperClasses.add(mpClass);
            }
        }
        catch(Exception exception)
        {
            if(traceEnabled)
                instance.log(1, 0, (new StringBuffer()).append("UseMapper.initializeClassLists() - Unable to create classes for fontStyle exception=").append(exception).toString());
        }
        try
        {
            Class treeClass = Class.forName("unnamed.MaterialNode2");
            Class mpClass = Class.forName("unnamed.Material2DMapping");
            if(treeClass != null && mpClass != null)
            {
                treeClasses.add(treeClass);
                mapperClasses.add(mpClass);
            }
        }
        catch(Exception exception)
        {
            if(traceEnabled)
                instance.log(1, 0, (new StringBuffer()).append("UseMapper.initializeClassLists() - Unable to create classes for material exception=").append(exception).toString());
        }
        try
        {
            Class treeClass = Class.forName("unnamed.LineStyle");
            Class mpClass = Class.forName("unnamed.LinePropertiesMapping");
            if(treeClass != null && mpClass != null)
            {
                treeClasses.add(treeClass);
                mapperClasses.add(mpClass);
            }
        }
        catch(Exception exception)
        {
            if(traceEnabled)
                instance.log(1, 0, (new StringBuffer()).append("UseMapper.initializeClassLists() - Unable to create classes for outline exception=").append(exception).toString());
        }
        try
        {
            Class treeClass = Class.forName("unnamed.ChromaKeyElement");
            Class mpClass = Class.forName("unnamed.MaterialKeyMapping");
            if(treeClass != null && mpClass != null)
            {
                treeClasses.add(treeClass);
                mapperClasses.add(mpClass);
            }
        }
        catch(Exception exception)
        {
            if(traceEnabled)
                instance.log(1, 0, (new StringBuffer()).append("UseMapper.initializeClassLists() - Unable to create classes for chromakey exception=").append(exception).toString());
        }
        try
        {
            Class treeClass = Class.forName("unnamed.TextureAttributes");
            Class mpClass = Class.forName("unnamed.UseTextureConverter");
            if(treeClass != null && mpClass != null)
            {
                treeClasses.add(treeClass);
                mapperClasses.add(mpClass);
            }
        }
        catch(Exception exception)
        {
            if(traceEnabled)
                instance.log(1, 0, (new StringBuffer()).append("UseMapper.initializeClassLists() - Unable to create classes for texture exception=").append(exception).toString());
        }
        // Trace-only listing of the loaded pairs by index.
        if(traceEnabled)
        {
            for(int i = 0; i < treeClasses.size(); i++)
            {
                Class treeClass = (Class)treeClasses.get(i);
                Class mpClass = (Class)mapperClasses.get(i);
                instance.log(1, 0, (new StringBuffer()).append("UseUse.initializeClassLists() - Created treeClass[").append(i).append("]=").append(treeClass).append("").append(" mpClass[").append(i).append("]=").append(mpClass).toString());
            }

        }
    }

    /**
     * Map class.
     *
     * @param element the element
     * @param referencedElement the referenced element
     */
    private void mapClass(ElementNode element, DefsAware referencedElement)
    {
        for(int i = 0; i < treeClasses.size(); i++)
        {
            Class treeClass = (Class)treeClasses.get(i);
            // Pairs are tried in insertion order, and only those whose tree class the target is an
            // instance of are considered.
            if(!treeClass.isInstance(referencedElement))
                continue;
            Class mpClass = (Class)mapperClasses.get(i);
            try
            {
                // The mapper needs a no-argument constructor and must be a TimeGraphTask;
                // otherwise the exception is caught and the next matching pair is tried.
                TimeGraphTask temp = (TimeGraphTask)mpClass.newInstance();
                // The mapper is given the use element itself, not the referenced element.
                temp.configure(context2, element);
                // The mapper is stored before reset, so one whose reset throws stays in the table
                // until a later matching pair replaces it under the same key.
                mappedElements.put(element.uniqueKey, temp);
                temp.reset();
                return;
            }
            catch(Exception exception)
            {
                // A failed pair is logged at level 2 and the loop moves on to the next pair.
                log(2, 0, (new StringBuffer()).append("UseUse.mapClass() - unable to create class=").append(mpClass.getName()).append(" exception=").append(exception).toString());
                if(traceEnabled)
                    exception.printStackTrace();
            }
        }

        {
            // Reached only when no pair matched or every matching mapper failed. The message from
            // key e gets two arguments: the use element's tag and the referenced element's tag,
            // each followed by id="..." when it has a non-empty id.
            Format avl = new MessageFormat(messages.getString("e"));
            StringBuffer line = new StringBuffer();
            line.append(((ElementNode)useElement).xmlElement.getTagName());
            String id = ((ElementNode)useElement).id;
            if(id != null && !id.equals(""))
                line.append(" ")
                        .append("id")
                        .append("=\"")
                        .append(id)
                        .append("\"");
            StringBuffer referencedLine = new StringBuffer();
            referencedLine.append(((ElementNode)referencedElement).xmlElement.getTagName());
            String referencedId = ((ElementNode)referencedElement).id;
            if(referencedId != null && !referencedId.equals(""))
                referencedLine.append(" ")
                        .append("id")
                        .append("=\"")
                        .append(referencedId)
                        .append("\"");
            log(2, 0, avl.format(new Object[] {
                    line, referencedLine
            }), ((ElementNode)useElement).xmlElement);
            // Detaching the use element leaves it unmapped after the failure has been reported.
            useElement.detach();
        }
    }
    
    /** Whether the class lists have been filled. */
    private static boolean classListsInitialized = false;
    
    /** The tree classes. */
    private static Vector treeClasses = new Vector();
    
    /** The mapper classes. */
    private static Vector mapperClasses = new Vector();

    /**
     * Wraps the base class's text in UseUse tags.
     */
    public String toString() {
        return ((new StringBuilder())).append("<UseUse>").append(super.toString()).append("</UseUse>").toString();
    }
}
