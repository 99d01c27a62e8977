/*
 * Registers three tree-class to mapping-class pairs by name into two caller-supplied vectors:
 * NamedElementIdResolver with aen, TestAttributes with GroupMapping and RegionElement with
 * RegionMapping. Each pair sits in its own try block, so a class that fails to load drops only
 * that pair and the later pairs are still tried. Load failures are swallowed and logged only when
 * the static debug flag is set.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class GroupMapper extends AnimationMapper {

   private static boolean debug = false;

  public GroupMapper(AlroFenConverter xmictw, Hashtable dt2me,
                        Hashtable me2dt, ElementNode nr) {
   super(xmictw,dt2me,me2dt,nr);

  }

  public void registerMappings(Vector treeClasses, Vector maClasses)
  {
   try
   {
    Class tClass = Class.forName( "unnamed.NamedElementIdResolver" );
    Class maClass = Class.forName( "aen" );
    // Adding to both vectors in the same step keeps entry i of treeClasses matched with entry i of
    // maClasses.
    if (tClass != null && maClass != null)
    {
     treeClasses.add(tClass);
     maClasses.add(maClass);
    }
   }
   catch( Exception e )
   {
    // but it might not be a body
    if (debug)
      logEvent(1,0,
               "GroupMapper.initializeClassLists() - Unable to create classes for body exception="+e);
   }

   try
   {
    Class tClass = Class.forName( "unnamed.TestAttributes" );
    Class maClass = Class.forName( "unnamed.GroupMapping" );
    if (tClass != null && maClass != null)
    {
     treeClasses.add(tClass);
     maClasses.add(maClass);
    }
   }
   catch( Exception e )
   {
    // but it might not be a group
    if (debug)
     logEvent(1,0,
               "GroupMapper.initializeClassLists() - Unable to create classes for group exception="+e);
   }

   try
   {
    Class tClass = Class.forName( "unnamed.RegionElement" );
    Class maClass = Class.forName( "unnamed.RegionMapping" );
    if (tClass != null && maClass != null)
    {
     treeClasses.add(tClass);
     maClasses.add(maClass);
    }
   }
   catch( Exception e )
   {
    // but it might not be a region
    if (debug)
      logEvent(1,0,
               "GroupMapper.initializeClassLists() - Unable to create classes for region exception="+e);
   }

   if (debug)
   {
    for( int i = 0 ; i< treeClasses.size(); i++)
    {
     Class tClass = (Class)treeClasses.get(i);
     // The vectors may already hold entries from the caller, and all of them are logged, which
     // relies on both vectors having equal length.
     Class maClass = (Class)maClasses.get(i);
     logEvent(1,0,
               "GroupMapper.initializeClassLists() - Created"+
               " treeClass["+i+"]="+tClass+"" +
               " mpClass["+i+"]="+maClass);

    }
   }

  }
}
