/*
 * Tells the animation mapper base which mapper class handles each animation element class. It
 * appends the pairs to two parallel vectors so that index i of treeClasses matches index i of
 * maClasses. Each pair is looked up by name in its own try block, so a class that cannot be loaded
 * drops only its own pair and the rest are still registered.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class AnimationElementMapper extends AnimationMapper {

   /**
    * Off, so the failure and listing messages below are not logged.
    */
   private static boolean debug = false;

  public AnimationElementMapper(AlroFenConverter xmictw, Hashtable dt2me,
                        Hashtable me2dt, ElementNode nr) {
   super(xmictw,dt2me,me2dt,nr);
  }

  public void registerMappings(Vector treeClasses, Vector maClasses)
  {
   try
   {
    // Both classes load before either add, so a failure on the second leaves both vectors
    // unchanged and keeps them aligned.
    Class tClass = Class.forName( "unnamed.AnimateElement" );
    Class maClass = Class.forName( "unnamed.AnimateMapper" );
    if (tClass != null && maClass != null)
    {
     treeClasses.add(tClass);
     maClasses.add(maClass);
    }
   }
   catch( Exception e )
   {
    // but it might not be a animate
    if (debug)
      logEvent(1,0,
               "AnimationMapper.initializeClassLists() - Unable to create classes for animate exception="+e);
   }

   try
   {
    Class tClass = Class.forName( "unnamed.AnimateColorElement" );
    // The same mapper class serves both animate and animateColor.
    Class maClass = Class.forName( "unnamed.AnimateMapper" );
    if (tClass != null && maClass != null)
    {
     treeClasses.add(tClass);
     maClasses.add(maClass);
    }
   }
   catch( Exception e )
   {
    // but it might not be a animateColor
    if (debug)
      logEvent(1,0,
               "AnimationMapper.initializeClassLists() - Unable to create classes for animateColor exception="+e);
   }
   try
   {
    Class tClass = Class.forName( "unnamed.MotionPathElement" );
    Class maClass = Class.forName( "unnamed.AnimateMotionMapping" );
    if (tClass != null && maClass != null)
    {
     treeClasses.add(tClass);
     maClasses.add(maClass);
    }
   }
   catch( Exception e )
   {
    // but it might not be a animateMotion
    if (debug)
      logEvent(1,0,
               "AnimationMapper.initializeClassLists() - Unable to create classes for animateMotion exception="+e);
   }
   try
   {
    Class tClass = Class.forName( "unnamed.AnimateAttributeValidator" );
    Class maClass = Class.forName( "unnamed.AniSetConverter" );
    if (tClass != null && maClass != null)
    {
     treeClasses.add(tClass);
     maClasses.add(maClass);
    }
   }
   catch( Exception e )
   {
    // but it might not be a set
    if (debug)
      logEvent(1,0,
               "AnimationMapper.initializeClassLists() - Unable to create classes for set exception="+e);
   }

   // Lists every pair by shared index, including any entries the vectors held before this call.
   if (debug)
   {
    for( int i = 0 ; i< treeClasses.size(); i++)
    {
     Class tClass = (Class)treeClasses.get(i);
     Class maClass = (Class)maClasses.get(i);
     logEvent(1,0,
               "AnimationMapper.initializeClassLists() - Created"+
               " treeClass["+i+"]="+tClass+"" +
               " mpClass["+i+"]="+maClass);

    }
   }

  }
}
