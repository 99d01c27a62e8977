/*
 * Registers seven tree classes, each paired with the mapping class PrnContainsCustomTestAttr, by
 * appending them to two parallel vectors supplied by the caller. The constructor hands its
 * arguments straight to AnimationMapper. registerMappings resolves each pair by name with
 * Class.forName inside its own try block, so a class that cannot be loaded drops only its own pair
 * and the rest still register. When the static verbose flag is set, failures and the finished
 * registry are written through logEvent.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class PruneCustomClassLists extends AnimationMapper {

  // global flag for enabling testing message output
    private static boolean verbose = false;
    
  // constructors
    public PruneCustomClassLists(AlroFenConverter parent, Hashtable elementsByID, Hashtable recordsByID, ElementNode rootPar) {
		// All four arguments pass through unchanged; the class keeps no instance state of its own.
		super(parent, elementsByID, recordsByID, rootPar);  
	}

  // methods
   /**
    * Registers tree classes with their mapping classes.
    */
	public void registerMappings(Vector treeClasses, Vector mappingClasses) {			    	    
    	// register xmto tree classes with corresponding mapping classes
    	try {		    		
    	    // Both names are resolved before either vector is touched, so if either lookup throws,
    	    // neither add runs and index i of treeClasses stays paired with index i of
    	    // mappingClasses.
    	    Class clsTree = Class.forName("unnamed.SmilSystemTestValidator");
    		Class clsMP = Class.forName("unnamed.PrnContainsCustomTestAttr"); 
    		// Class.forName signals a missing class by throwing ClassNotFoundException rather than
    		// returning null, so a failed lookup reaches the catch below.
    		if (clsTree != null && clsMP != null) {
    		    treeClasses.add(clsTree);
			    mappingClasses.add(clsMP);			    
    			}			
    	} 
    	catch (Exception e) {
	  		// The failure is swallowed here; with verbose false nothing is logged, and
	  		// registration carries on with the next pair.
	  		if (verbose) logEvent(1, 0, "PruneCustomTest.initializeClassLists() - "+
													           						  		"Unable to create classes for XMTO "+														   										 
													           						  		"exception="+e);
		}
		// Each pair has its own try, so one unloadable class does not stop the later ones; all
		// seven pairs map to the same class.
		try {		    		
			Class clsTree = Class.forName("unnamed.ExternalBase");
			Class clsMP = Class.forName("unnamed.PrnContainsCustomTestAttr"); 
			if (clsTree != null && clsMP != null) {
				treeClasses.add(clsTree);
				mappingClasses.add(clsMP);			    
			}			
	    } catch (Exception e) {
	  		if (verbose) logEvent(1, 0, "PruneCustomTest.initializeClassLists() - "+
													           									  "Unable to create classes for layout "+														   										 
													           									  "exception="+e);
		}
		try {		    		
  			Class clsTree = Class.forName("unnamed.ConditionalElement2");
			Class clsMP = Class.forName("unnamed.PrnContainsCustomTestAttr"); 
			if (clsTree != null && clsMP != null) {
			    treeClasses.add(clsTree);
			    mappingClasses.add(clsMP);			    
			} 
  		} 
	    catch (Exception e) {
  		    if (verbose) logEvent(1, 0, "PruneCustomTest.initializeClassLists() - "+
					    												 			 "Unable to create classes for topLayout "+														   										 
					    												 			 "exception="+e);
			}
			 
		try {		    		
			Class clsTree = Class.forName("unnamed.SystemAttributeElement");
			Class clsMP = Class.forName("unnamed.PrnContainsCustomTestAttr"); 
			if (clsTree != null && clsMP != null) {
			    treeClasses.add(clsTree);
			    mappingClasses.add(clsMP);			    
			}			
	    } 
	    catch (Exception e) {
	  		if (verbose) logEvent(1, 0, "PruneCustomTest.initializeClassLists() - "+
													           									  "Unable to create classes for XMTO "+														   										 
													           									  "exception="+e);
		}
		try {		    		
			Class clsTree = Class.forName("unnamed.SwitchTestAttributes");
			Class clsMP = Class.forName("unnamed.PrnContainsCustomTestAttr"); 
			if (clsTree != null && clsMP != null) {
				treeClasses.add(clsTree);
				mappingClasses.add(clsMP);			    
			}			
		} catch (Exception e) {
	  		if (verbose) logEvent(1, 0, "PruneCustomTest.initializeClassLists() - "+
													           									  "Unable to create classes for XMTO "+														   										 
													           									  "exception="+e);
		}
		try {		    		
			Class clsTree = Class.forName("unnamed.ColorTransition");
			Class clsMP = Class.forName("unnamed.PrnContainsCustomTestAttr"); 
			if (clsTree != null && clsMP != null) {
			    treeClasses.add(clsTree);
			    mappingClasses.add(clsMP);			    
			}			
		} catch (Exception e) {
	  		if (verbose) logEvent(1, 0, "PruneCustomTest.initializeClassLists() - "+
													           									  "Unable to create classes for XMTO "+														   										 
													           									  "exception="+e);
		}
		// This is the last pair. After full success each vector has grown by seven entries,
		// appended after whatever the caller already held, so a second call registers duplicates.
		try {		    		
			Class clsTree = Class.forName("unnamed.TestAttributes");
			Class clsMP = Class.forName("unnamed.PrnContainsCustomTestAttr"); 
			if (clsTree != null && clsMP != null) {
			    treeClasses.add(clsTree);
			    mappingClasses.add(clsMP);			    
			}			
		} catch (Exception e) {
	  		if (verbose) logEvent(1, 0, "PruneCustomTest.initializeClassLists() - "+
													           									  "Unable to create classes for XMTO "+														   										 
													           									  "exception="+e);
		}
		// print results if that flag set
		if (verbose) {
		// list contents of registry
		    Class clsTree = null;  Class clsMP = null;
	    	// Walks the registry by index, relying on both vectors having equal length; entries
	    	// the caller added earlier are listed too.
	    	for (int i=0; i<treeClasses.size(); i++) {
	        	clsTree = (Class)treeClasses.get(i);
	            clsMP = (Class)mappingClasses.get(i);
	            logEvent(1, 0, "PruneCustomTest.initializeClassLists() - "+
							            			  "Created treeClass["+i+"]="+clsTree+""+
							            			  " mpClass["+i+"]="+clsMP);
			}			    			
		}
	}	 
}
