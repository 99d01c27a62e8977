package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class MediaMapper extends AnimationMapper {

   private static boolean debug = false;

  public MediaMapper(AlroFenConverter xmictw, Hashtable dt2me,
                        Hashtable me2dt, ElementNode nr) {
   super(xmictw,dt2me,me2dt,nr);
  }

  public void registerMappings(Vector treeClasses, Vector maClasses)
  {
   try
   {
    Class tClass = Class.forName( "tw" );
    Class maClass = Class.forName( "aer" );
    if (tClass != null && maClass != null)
    {
     treeClasses.add(tClass);
     maClasses.add(maClass);
    }
   }
   catch( Exception e )
   {
    // but it might not be a rectangle
    if (debug)
     logEvent(1,0,
              "MediaMapper.initializeClassLists() - Unable to create classes for rectangle exception="+e);
   }

   try
   {
    Class tClass = Class.forName( "sv" );
    Class maClass = Class.forName( "aeu" );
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
              "MediaMapper.initializeClassLists() - Unable to create classes for circle exception="+e);
   }

   try
   {
    Class tClass = Class.forName( "t1" );
    Class maClass = Class.forName( "aev" );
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
              "MediaMapper.initializeClassLists() - Unable to create classes for string exception="+e);
   }

   try
   {
    Class tClass = Class.forName( "sc" );
    Class maClass = Class.forName( "aew" );
    if (tClass != null && maClass != null)
    {
     treeClasses.add(tClass);
     maClasses.add(maClass);
    }
   }
   catch( Exception e )
   {
    // but it might not be a audio
    if (debug)
     logEvent(1,0,
              "MediaMapper.initializeClassLists() - Unable to create classes for audio exception="+e);
   }

   try
   {
    Class tClass = Class.forName( "uf" );
    Class maClass = Class.forName( "aey" );
    if (tClass != null && maClass != null)
    {
     treeClasses.add(tClass);
     maClasses.add(maClass);
    }
   }
   catch( Exception e )
   {
    // but it might not be a video
    if (debug)
     logEvent(1,0,
              "MediaMapper.initializeClassLists() - Unable to create classes for video exception="+e);
   }

   try
   {
    Class tClass = Class.forName( "tg" );
    Class maClass = Class.forName( "ae0" );
    if (tClass != null && maClass != null)
    {
     treeClasses.add(tClass);
     maClasses.add(maClass);
    }
   }
   catch( Exception e )
   {
    // but it might not be a img
    if (debug)
     logEvent(1,0,
              "MediaMapper.initializeClassLists() - Unable to create classes for img exception="+e);
   }

   try
   {
    Class tClass = Class.forName( "tu" );
    Class maClass = Class.forName( "ae1" );
    if (tClass != null && maClass != null)
    {
     treeClasses.add(tClass);
     maClasses.add(maClass);
    }
   }
   catch( Exception e )
   {
    // but it might not be a points
    if (debug)
     logEvent(1,0,
              "MediaMapper.initializeClassLists() - Unable to create classes for points exception="+e);
   }

   try
   {
    Class tClass = Class.forName( "tk" );
    Class maClass = Class.forName( "ae2" );
    if (tClass != null && maClass != null)
    {
     treeClasses.add(tClass);
     maClasses.add(maClass);
    }
   }
   catch( Exception e )
   {
    // but it might not be a lines
    if (debug)
     logEvent(1,0,
              "MediaMapper.initializeClassLists() - Unable to create classes for lines exception="+e);
   }

   try
   {
    Class tClass = Class.forName( "tv" );
    Class maClass = Class.forName( "ae3" );
    if (tClass != null && maClass != null)
    {
     treeClasses.add(tClass);
     maClasses.add(maClass);
    }
   }
   catch( Exception e )
   {
    // but it might not be a polygons
    if (debug)
     logEvent(1,0,
              "MediaMapper.initializeClassLists() - Unable to create classes for polygons exception="+e);
   }

   try
   {
    Class tClass = Class.forName( "s0" );
    Class maClass = Class.forName( "ae4" );
    if (tClass != null && maClass != null)
    {
     treeClasses.add(tClass);
     maClasses.add(maClass);
    }
   }
   catch( Exception e )
   {
    // but it might not be a curve
    if (debug)
     logEvent(1,0,
              "MediaMapper.initializeClassLists() - Unable to create classes for curve exception="+e);
   }

   if (debug)
   {
    for( int i = 0 ; i< treeClasses.size(); i++)
    {
     Class tClass = (Class)treeClasses.get(i);
     Class maClass = (Class)maClasses.get(i);
     logEvent(1,0,
              "MediaMapper.initializeClassLists() - Created"+
              " treeClass["+i+"]="+tClass+"" +
              " mpClass["+i+"]="+maClass);

    }
   }

  }
}
