/*
 * Loads five fixed pairs of classes by name and appends each pair to two parallel vectors, so
 * entry i of treeClasses goes with entry i of mpClasses. The constructor passes its arguments
 * unchanged to AnimationMapper.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Registers the pairs of tree classes and mapper classes for structure elements.
 * 
 */
public class StructureClassMapper extends AnimationMapper {

	/**
	 * Private and never set to true in this class, so the logging below stays off.
	 */
	private static boolean debug = false;
	
	public StructureClassMapper(	AlroFenConverter el,
							Hashtable treeTypeQualifiers, 
							Hashtable treeNodeQualifiers, 
							ElementNode root) {
		super(el,treeTypeQualifiers,treeNodeQualifiers,root);
	}

	/**
	 * This method registers related tree and mapper class pairings; a pair
	 * whose classes cannot be loaded is skipped.
	 */
	public void registerMappings(Vector treeClasses, Vector mpClasses) {
		// Each pair has its own try block, so a pair that fails to load is skipped and later pairs
		// are still registered. Both classes load before either is added, which keeps the vectors
		// the same length.
		try {
			Class treeClass = Class.forName("unnamed.XmtaRootElement");
			Class mpClass   = Class.forName("unnamed.XmtoMapping");
			if (treeClass!=null && mpClass!=null) { 
				treeClasses.add(treeClass); mpClasses.add(mpClass); }
		} catch (Exception e) {
			if(debug) logEvent(1,0,"StructureMapper.initializeClassLists() - Unable to create classes for XMTO exception="+e);
		}
		try {
			// Pairs are appended after whatever the vectors already hold, in the fixed order
			// shown.
			Class treeClass = Class.forName("unnamed.LayoutElement");
			Class mpClass   = Class.forName("unnamed.LayoutMapping");
			if (treeClass!=null && mpClass!=null) { 
				treeClasses.add(treeClass); mpClasses.add(mpClass); }
		} catch (Exception e) {
			if(debug) logEvent(1,0,"StructureMapper.initializeClassLists() - Unable to create classes for layout exception="+e);
		}
		try {
			Class treeClass = Class.forName("unnamed.TopLayoutElement");
			Class mpClass   = Class.forName("unnamed.TopLayoutMapping");
			if (treeClass!=null && mpClass!=null) { 
				treeClasses.add(treeClass); mpClasses.add(mpClass); }
		} catch (Exception e) {
			if(debug) logEvent(1,0,"StructureMapper.initializeClassLists() - Unable to create classes for topLayout exception="+e);
		}
		try {
			Class treeClass = Class.forName("unnamed.MetaElement");
			Class mpClass   = Class.forName("unnamed.MetaMapping");
			if (treeClass!=null && mpClass!=null) { 
				treeClasses.add(treeClass); mpClasses.add(mpClass); }

		} catch (Exception e) {
			if(debug) logEvent(1,0,"StructureMapper.initializeClassLists() - Unable to create classes for topLayout exception="+e);
		}
		try {
			Class treeClass = Class.forName("unnamed.NamedElementIdResolver");
			Class mpClass   = Class.forName("unnamed.BodyMapping");
			if (treeClass!=null && mpClass!=null) { 
				treeClasses.add(treeClass); mpClasses.add(mpClass); }
		} catch (Exception e) {
			if(debug) logEvent(1,0,"StructureMapper.initializeClassLists() - Unable to create classes for body exception="+e);
		}
		// With debug on, prints each registered pair by index; this relies on both vectors having
		// equal length on entry.
		if (debug) {
			for (int i=0; i<treeClasses.size(); i++) {
				Class treeClass = (Class)treeClasses.get(i);
				Class mpClass   = (Class)mpClasses.get(i);
				logEvent(1,0,"StructureMapper.initializeClassLists() - Created treeClass["+i+"]="+treeClass+" mpClass["+i+"]="+mpClass);
			}
		}
	}
}
