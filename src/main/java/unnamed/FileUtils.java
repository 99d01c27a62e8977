/*
 * Two static helpers: one finds a named scene-node child of a node, the other cuts a path string
 * down to its directory or drive prefix.
 */
package unnamed;

import java.io.File;

public class FileUtils
{
    /**
     * Returns the first child that is a SceneNode with an exactly matching node name; returns null
     * if the node or its child list is null, or if nothing matches.
     */
    public static SceneNode findChildByName( SceneNode node, String childDisplayName )
    {
        if (node == null)
            return null;
        
        // Get child list
        BoxList children = node.getChildNodes();
        if (children == null)
            return null;
            
        int count = children.getLength();
        
        for (int i=0; i<count; i++)
        {
            DomNode curChild = children.item(i);
            if (curChild instanceof SceneNode)
            {
                SceneNode curSceneNode = (SceneNode)curChild;
                String displayName = curSceneNode.getNodeName();
                if (childDisplayName.equals( displayName))
                    return curSceneNode;
            }
        }
        
        return null;
    }
    
    public static String getDirectoryPrefix(String src) {
        String retVal = null;
        try {
            // Takes whichever of the platform separator and '/' occurs last, so mixed separators
            // work; for "media/clip.mp4" the cut is at index 5 and the prefix is "media/".
            int cutoffNix = Math.max(src.lastIndexOf( File.separator ), src.lastIndexOf( "/" ));
            if (cutoffNix > -1) {
               retVal = src.substring( 0, cutoffNix + 1 );
            }
            else if ((src.length() >= 2)
                      && Character.isLetter( src.charAt( 0 ) )
                      && (src.charAt( 1 ) == ':')) {
               // With no separator, a drive form such as "C:clip.mp4" yields "C:"; any other case
               // yields null, including a null src, which throws inside the try.
               retVal = src.substring( 0, 2 );
            }
        }
        catch (Exception ex) {
        }
        return retVal;
    }
    
}
