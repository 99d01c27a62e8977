/*
 * Runs optimization passes named by integer codes, in the order the codes appear in the given
 * array. Each code from 1 to 5 selects a class loaded by name, which is instantiated reflectively
 * and executed on the document with the full code array. The reporter is stored first so report
 * can send messages through it.
 */
package unnamed;

public class Optimizer
{
 private static boolean debug = false;

 private AlroFenConverter reporter = null;

 public void runOptimizations(AlroFenConverter reporter, DomDocument doc, int[] optimizations)
 {
  this.reporter = reporter;

  for (int i=0; i<optimizations.length; i++)
  {
   Class  optimizationClass = null;
   try
   {
    // A code outside 1 to 5 matches no case, leaving optimizationClass null so that pass is
    // skipped without any message.
    switch(optimizations[i])
    {
     case 1:
      optimizationClass = Class.forName( "unnamed.UnusedDefRemover" );
      break;
     case 2:
      optimizationClass = Class.forName( "unnamed.DefaultValueStripper" );
      break;
     case 3:
      optimizationClass = Class.forName( "unnamed.RedundantNodeRemover" );
      break;
     case 4:
      optimizationClass = Class.forName( "unnamed.CollapseNestingOptimizer" );
      break;
     case 5:
      optimizationClass = Class.forName( "unnamed.FoldFieldSFNodeOptimizer" );
    }
   }
   catch( Exception e )
   {
    // we were unable to find the optimization class
    if (debug)
     report(1,0,
            "Optimizer.doOptimizations() - unable to locate class for optimization="+
             optimizations[i]+" exception="+e);
   }

   Optimization opt = null;
   if (optimizationClass!=null)
   {
    try
    {
     long startTimeMS = System.currentTimeMillis();
     // newInstance needs a no-argument constructor; a failure here or in execute is reported
     // whether or not debug is set, unlike a missing class, which is logged only in debug.
     opt = (Optimization)optimizationClass.newInstance();
     opt.execute(reporter,doc,optimizations);
     long endTimeMS = System.currentTimeMillis();

     if (debug)
     {
      report(1,0,
             "Optimizer.doOptimizations() - optimization type="+optimizations[i]+
             " elapsed time="+Timing.elapsed(endTimeMS,startTimeMS));
     }
    }
    catch( Exception e )
    {
     report(1,0,
             "Optimizer.doOptimizations() - unable to run optimization="+
             optimizations[i]+" exception="+e);
    }
   }
  }
 }

 // error reporting method
 public void report(int severity, int lineNumber, String message)
 {
  reporter.dispatchMessage(new ErrorEvent(reporter,severity,lineNumber,message));
 }



}
