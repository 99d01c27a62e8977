package unnamed;

public abstract class Optimization
{
 private int[] types = new int[0];

 private AlroFenConverter reporter = null;

 // xmito doc root
 public DomDocument document = null;
 // xmto scene root under the document doc root
 public SceneNode root = null;

 public Optimization()
 {
 }

 public boolean execute(AlroFenConverter reporter, DomDocument doc, int[] optimizations)
 {
  this.reporter = reporter;
  this.document = doc;
  this.root = (this.document != null) ? this.document.getDocumentElement() : null;
  this.types = optimizations;

  // if either the reporter or the doc is empty then abort;
  if (reporter==null || doc==null)
   return false;

  // check if the optimization has been turned off
  if (!containsType(this.getType()))
   return false;

  return true;
 }

 // error logging helper method
 public void report(int severity, int lineNumber, String message)
 {
  reporter.dispatchMessage(new ErrorEvent(reporter,severity,lineNumber,message));
 }

 // we must be able to find out what type we are
 public abstract int getType();

 // check if this type of optimization is in the list
 public boolean containsType(int optimizationType)
 {
  for (int i=0; i<types.length; i++)
  {
   if (optimizationType==types[i])
    return true;
  }
  return false;
 }
}
