/*
 * Registers which tree element classes map to which mapping class, for the base mapper to use. It
 * appends three pairs to two caller-supplied vectors, each pairing ParElement, SeqElement or
 * NamedElementIdResolver with TimeContainerMapping.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class TimeContainerMapper extends AnimationMapper {

   /**
    * Gates both the failure messages and the final dump of registered pairs; while false, load
    * failures pass silently.
    */
   private static boolean debug = false;

  public TimeContainerMapper(AlroFenConverter xmictw, Hashtable dt2me,
                        Hashtable me2dt, ElementNode nr) {
   super(xmictw,dt2me,me2dt,nr);
  }

  public void registerMappings(Vector treeClasses, Vector maClasses)
  {

   try
   {
    Class tClass = Class.forName( "unnamed.ParElement" );
    Class maClass = Class.forName( "unnamed.TimeContainerMapping" );
    if (tClass != null && maClass != null)
    {
     // Both classes are added together, so the two vectors stay index-aligned, as the dump below
     // assumes.
     treeClasses.add(tClass);
     maClasses.add(maClass);
    }
   }
   catch( Exception e )
   {
    // but it might not be a rectangle
    if (debug)
     logEvent(1,0,
              "TimeContainerMapper.initializeClassLists() - Unable to create classes for rectangle exception="+e);
   }

   // Each pair sits in its own try block, so a failed lookup skips only that pair; if SeqElement
   // fails to load, the ParElement pair stays and NamedElementIdResolver is still tried.
   try
   {
    Class tClass = Class.forName( "unnamed.SeqElement" );
    Class maClass = Class.forName( "unnamed.TimeContainerMapping" );
    if (tClass != null && maClass != null)
    {
     treeClasses.add(tClass);
     maClasses.add(maClass);
    }
   }
   catch( Exception e )
   {
    // but it might not be a circle
    if (debug)
     logEvent(1,0,
              "TimeContainerMapper.initializeClassLists() - Unable to create classes for circle exception="+e);
   }

   try
   {
    Class tClass = Class.forName( "unnamed.NamedElementIdResolver" );
    Class maClass = Class.forName( "unnamed.TimeContainerMapping" );
    if (tClass != null && maClass != null)
    {
     treeClasses.add(tClass);
     maClasses.add(maClass);
    }
   }
   catch( Exception e )
   {
    // but it might not be a string
    if (debug)
     logEvent(1,0,
              "TimeContainerMapper.initializeClassLists() - Unable to create classes for string exception="+e);
   }

   if (debug)
   {
    // Reads both vectors at the same index, relying on them being equal in length.
    for( int i = 0 ; i< treeClasses.size(); i++)
    {
     Class tClass = (Class)treeClasses.get(i);
     Class maClass = (Class)maClasses.get(i);
     logEvent(1,0,
              "TimeContainerMapper.initializeClassLists() - Created"+
              " treeClass["+i+"]="+tClass+"" +
              " mpClass["+i+"]="+maClass);

    }
   }

  }
}
