/*
 * Registers ten pairs, each a tree class and the mapping class that handles it, into two
 * caller-supplied vectors by loading both classes by name, from SizeElement with RectangleMapping
 * through PointListElement with CurveConverter. Each pair is attempted in its own try block in a
 * fixed order, so a class that cannot be loaded removes just its pair and leaves later
 * registrations intact. The two vectors grow in lockstep, and the closing debug loop reads them by
 * the same index on the strength of that alignment.
 */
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
    // The tree class is loaded first; if it fails, the mapping class is never looked up and
    // neither is added.
    Class tClass = Class.forName( "unnamed.SizeElement" );
    Class maClass = Class.forName( "unnamed.RectangleMapping" );
    // Class.forName throws rather than returning null, so reaching this point means both classes
    // loaded.
    if (tClass != null && maClass != null)
    {
     // Each add to treeClasses is followed by the matching add to maClasses, so index i in one
     // names the mapping for index i in the other.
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

   // A failure in the previous block has already been caught there, so this pair is still
   // attempted.
   try
   {
    Class tClass = Class.forName( "unnamed.CircleElement" );
    Class maClass = Class.forName( "unnamed.MedCircle" );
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
    Class tClass = Class.forName( "unnamed.StringElement" );
    Class maClass = Class.forName( "unnamed.MedString" );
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
    // ExternalVariantElement is registered only if MedAudio also loads; a missing MedAudio leaves
    // it unregistered even when ExternalVariantElement itself exists.
    Class tClass = Class.forName( "unnamed.ExternalVariantElement" );
    Class maClass = Class.forName( "unnamed.MedAudio" );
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
    Class tClass = Class.forName( "unnamed.MovieTextureIdNamer" );
    Class maClass = Class.forName( "unnamed.MedVideo" );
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
    Class tClass = Class.forName( "unnamed.TreeImage" );
    Class maClass = Class.forName( "unnamed.ImageConverter" );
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
    Class tClass = Class.forName( "unnamed.ColorCoordElement" );
    Class maClass = Class.forName( "unnamed.PointsConverter" );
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
    Class tClass = Class.forName( "unnamed.IndexedGeometry" );
    Class maClass = Class.forName( "unnamed.LinesConverter" );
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
    Class tClass = Class.forName( "unnamed.IndexedSetElement" );
    Class maClass = Class.forName( "unnamed.PolygonsConverter" );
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
    Class tClass = Class.forName( "unnamed.PointListElement" );
    Class maClass = Class.forName( "unnamed.CurveConverter" );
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

   // Runs only with debug on and logs every entry, including any the caller put in the vectors
   // before this call, so the count logged can exceed ten.
   if (debug)
   {
    for( int i = 0 ; i< treeClasses.size(); i++)
    {
     Class tClass = (Class)treeClasses.get(i);
     Class maClass = (Class)maClasses.get(i);
     // maClasses is read at each index below treeClasses.size(), which holds only while both
     // vectors have equal length.
     logEvent(1,0,
              "MediaMapper.initializeClassLists() - Created"+
              " treeClass["+i+"]="+tClass+"" +
              " mpClass["+i+"]="+maClass);

    }
   }

  }
}
