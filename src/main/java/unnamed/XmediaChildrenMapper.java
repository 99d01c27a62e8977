/*
 * Registers five tree-class to converter-class pairs, loaded by name, into two caller-supplied
 * vectors: FontElement, MaterialNode2, LineStyle, ChromaKeyElement and TextureAttributes, each
 * with its own converter. Every pair is tried in its own try block in that order, so a class that
 * cannot be loaded drops only its pair. Load failures are swallowed and logged only when the
 * static debug flag is set.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class XmediaChildrenMapper extends AnimationMapper {

   private static boolean debug = false;

  public XmediaChildrenMapper(AlroFenConverter xmictw, Hashtable dt2me,
                        Hashtable me2dt, ElementNode nr) {
   super(xmictw,dt2me,me2dt,nr);
  }

  public void registerMappings(Vector treeClasses, Vector maClasses)
  {
   try
   {
    Class tClass = Class.forName( "unnamed.FontElement" );
    Class maClass = Class.forName( "unnamed.FontStyleConverter" );
    // Reaching this test means both lookups succeeded, since Class.forName throws when a class
    // cannot be loaded.
    if (tClass != null && maClass != null)
    {
     // Both adds happen together, keeping entry i of treeClasses paired with entry i of maClasses.
     treeClasses.add(tClass);
     maClasses.add(maClass);
    }
   }
   catch( Exception e )
   {
    // but it might not be a fontStyle
    if (debug)
      logEvent(1,0,
            "XmediaChildrenMapper.initializeClassLists() - Unable to create classes for fontStyle exception="+e);
   }

   try
   {
    Class tClass = Class.forName( "unnamed.MaterialNode2" );
    Class maClass = Class.forName( "unnamed.MaterialConverter" );
    if (tClass != null && maClass != null)
    {
     treeClasses.add(tClass);
     maClasses.add(maClass);
    }
   }
   catch( Exception e )
   {
    // but it might not be a material
    if (debug)
     logEvent(1,0,
            "XmediaChildrenMapper.initializeClassLists() - Unable to create classes for material exception="+e);
   }

   try
   {
    Class tClass = Class.forName( "unnamed.LineStyle" );
    Class maClass = Class.forName( "unnamed.XchOutline" );
    if (tClass != null && maClass != null)
    {
     treeClasses.add(tClass);
     maClasses.add(maClass);
    }
   }
   catch( Exception e )
   {
    // but it might not be a outline
    if (debug)
     logEvent(1,0,
            "XmediaChildrenMapper.initializeClassLists() - Unable to create classes for outline exception="+e);
   }

   try
   {
    // If XchChromakey fails to load after ChromaKeyElement succeeds, neither is added.
    Class tClass = Class.forName( "unnamed.ChromaKeyElement" );
    Class maClass = Class.forName( "unnamed.XchChromakey" );
    if (tClass != null && maClass != null)
    {
     treeClasses.add(tClass);
     maClasses.add(maClass);
    }
   }
   catch( Exception e )
   {
    // but it might not be a chromakey
    if (debug)
     logEvent(1,0,
            "XmediaChildrenMapper.initializeClassLists() - Unable to create classes for chromakey exception="+e);
   }

   try
   {
    // TextureAttributes is registered last, after the four earlier blocks have run, whatever their
    // outcome.
    Class tClass = Class.forName( "unnamed.TextureAttributes" );
    Class maClass = Class.forName( "unnamed.TextureMappingConverter" );
    if (tClass != null && maClass != null)
    {
     treeClasses.add(tClass);
     maClasses.add(maClass);
    }
   }
   catch( Exception e )
   {
    // but it might not be a texture
    if (debug)
     logEvent(1,0,
            "XmediaChildrenMapper.initializeClassLists() - Unable to create classes for texture exception="+e);
   }

   if (debug)
   {
    // Walks every entry, including ones the caller added earlier, and reads maClasses at the same
    // index.
    for( int i = 0 ; i< treeClasses.size(); i++)
    {
     Class tClass = (Class)treeClasses.get(i);
     Class maClass = (Class)maClasses.get(i);
     logEvent(1,0,
             "XmediaChildrenMapper.initializeClassLists() - Created"+
             " treeClass["+i+"]="+tClass+"" +
             " mpClass["+i+"]="+maClass);

    }
   }

  }
}
