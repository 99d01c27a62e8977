package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class SwitchElementClassLists extends AnimationMapper {

  // global flag for enabling testing message output
    private static boolean verbose = false;
  
  // constructors
    public SwitchElementClassLists(AlroFenConverter parent, Hashtable elementsByID, Hashtable recordsByID, ElementNode rootPar) {
		super(parent, elementsByID, recordsByID, rootPar);  
	}

  // methods
   /**
    * Registers tree classes with their mapping classes.
    */
	public void registerMappings(Vector treeClasses, Vector mappingClasses) {
	    // register xmto tree classes with corresponding mapping classes
		try {		    		
			Class clsTree = Class.forName("unnamed.SwitchTestAttributes");
			Class clsMP = Class.forName("unnamed.PrnSwitch"); 
			if (clsTree != null && clsMP != null) {
			    treeClasses.add(clsTree);
			    mappingClasses.add(clsMP);			    
			}			
		} catch (Exception e) {
			if (verbose) logEvent(1, 0, "StructureMapper.initializeClassLists() - "+
														                			    	  "Unable to create classes for SwitchElement "+														   										 
														                			    	  "exception="+e);
		}

	// print results if that flag set
		if (verbose) {
			Class clsTree = null;  Class clsMP = null;
	    	for (int i=0; i<treeClasses.size(); i++) {
	    		// list contents of registry
	        	clsTree = (Class)treeClasses.get(i);
	            clsMP = (Class)mappingClasses.get(i);
                logEvent(1, 0, "PruneMapper.initializeClassLists() - "+
								              				  "Created treeClass["+i+"]="+clsTree+""+
								              				  " mpClass["+i+"]="+clsMP);
			}			    			
		}
	}	
}
