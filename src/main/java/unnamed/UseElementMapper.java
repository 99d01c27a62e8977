/*
 * Registers a validator class and a mapper class for use elements by loading them by name and
 * appending them to two parallel lists at the same position. A failed class load is swallowed and
 * logged only when debug is set. In that case neither class is added, so the lists stay aligned.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class UseElementMapper extends AnimationMapper {

   private static boolean debug = false;

  public UseElementMapper(AlroFenConverter xmictw, Hashtable dt2me,
                        Hashtable me2dt, ElementNode nr) {
   super(xmictw,dt2me,me2dt,nr);
  }

  public void registerMappings(Vector treeClasses, Vector maClasses)
  {
   try
   {
    Class tClass = Class.forName( "unnamed.UseElementValidator" );
    Class maClass = Class.forName( "unnamed.UseMapper" );
    if (tClass != null && maClass != null)
    {
     treeClasses.add(tClass);
     maClasses.add(maClass);
    }
   }
   catch( Exception e )
   {
    // but it might not be a use
    if (debug)
      logEvent(1,0,
               "UseMapper.initializeClassLists() - Unable to create classes for use exception="+e);
   }

   if (debug)
   {
    // The debug dump pairs the lists by index and assumes they are the same length.
    for( int i = 0 ; i< treeClasses.size(); i++)
    {
     Class tClass = (Class)treeClasses.get(i);
     Class maClass = (Class)maClasses.get(i);
     logEvent(1,0,
               "UseMapper.initializeClassLists() - Created"+
               " treeClass["+i+"]="+tClass+"" +
               " mpClass["+i+"]="+maClass);

    }
   }

  }
}
