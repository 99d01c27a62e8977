/*
 * Registers one pair, DefsNode with XmtaMediaConverter, by loading both classes by name into two
 * caller-supplied vectors. With the static debug flag on, it then logs every pair the vectors
 * hold, including the caller's earlier entries.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class XmtaMediaMapper extends AnimationMapper {

   private static boolean debug = false;

  public XmtaMediaMapper(AlroFenConverter xmictw, Hashtable dt2me,
                        Hashtable me2dt, ElementNode nr) {
   super(xmictw,dt2me,me2dt,nr);
  }

  public void registerMappings(Vector treeClasses, Vector maClasses)
  {
   try
   {
    Class tClass = Class.forName( "unnamed.DefsNode" );
    Class maClass = Class.forName( "unnamed.XmtaMediaConverter" );
    // Both names must load for the pair to be added; a failure goes to the catch and leaves both
    // vectors unchanged.
    if (tClass != null && maClass != null)
    {
     treeClasses.add(tClass);
     maClasses.add(maClass);
    }
   }
   catch( Exception e )
   {
    // but it might not be a xmtaMedia
    if (debug)
      logEvent(1,0,
            "XmtaMediaMapper.initializeClassLists() - Unable to create classes for xmtaMedia exception="+e);
   }

   if (debug)
   {
    for( int i = 0 ; i< treeClasses.size(); i++)
    {
     Class tClass = (Class)treeClasses.get(i);
     Class maClass = (Class)maClasses.get(i);
     logEvent(1,0,
             "XmtaMediaMapper.initializeClassLists() - Created"+
             " treeClass["+i+"]="+tClass+"" +
             " mpClass["+i+"]="+maClass);

    }
   }

  }
}
