/*
 * Works out, once per group, the index each key will hold in the group's list at the moment that
 * key is removed. The first call to getPosition or usesPositions runs getName, which gathers the
 * children that have no region, descending into conditional elements. It then asks canUsePositions
 * whether every such child carries a non-empty parameter value. If so, determineELASidsInAddOrder
 * sorts the keys by start time and determineDeletePositions replays their removals by end time,
 * and the results are cached in positions. Subclasses supply getElementId.
 */
package unnamed;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * A subtree provider to handle deletion element positions
 */
public abstract class GroupElementPositions extends TimingElement
    implements PositionSource {

    static private boolean debugEnabled = false;
    /**
     * Maps ElasId to an Integer delete index; it stays null until getName runs and finds that
     * positions can be used.
     */
    private Hashtable positions = null;
    /**
     * Lazy flag; getName sets it before doing any work, so the calculation is attempted at most
     * once per instance.
     */
    private boolean determined = false;
    private boolean usePositions = false;
    
    /**
     * Returns the children that have an empty or missing region, in child order. A conditional
     * element is not added itself; its own qualifying children are added in its place,
     * recursively. Children of any other kind are skipped. A RegionHolder that is also conditional
     * takes the region branch.
     */
    private Vector collectElements(ElementNode parent) {
        Vector result = new Vector();
        Enumeration tot = parent.getChildren().elements();
        while(tot.hasMoreElements()) {
            Object obj = tot.nextElement();
            if (obj instanceof RegionHolder) {
                String id = ((RegionHolder)obj).getRegion();
                if (id == null || id.equals("")) {
                    result.add(obj);
                }
            }
            else if (obj instanceof ConditionalElement) {
                Enumeration asc = collectElements((ElementNode)obj).elements();
                while(asc.hasMoreElements()) {
                    result.add(asc.nextElement());
                }
            }
        }
        
        return result;
    }

    private void getName(){ 
		// Set first, so a later call finds the work done even if the code below throws.
		determined = true;
	    Vector children = collectElements(this);
        if (debugEnabled) {
            StringBuffer name = new StringBuffer();
            name.append( " Element=<").append(xmlElement.getTagName());
            String id = this.id;
            if (id!=null && !id.equals(""))
                name.append(" id=").append(id);
            name.append(">");
            for (int i = 0; i < children.size(); i++) {
                ElementNode tmp = (ElementNode) children.elementAt(i);
                StringBuffer debugName = new StringBuffer();	
                debugName.append("GroupElement.determineDeleteFieldPositions() -").append(name).append(" child[").append(i).append("]=<");
                debugName.append(tmp.xmlElement.getTagName());
                id = tmp.id;
                if (id!=null && !id.equals(""))
                    debugName.append(" id=").append(id);
                debugName.append(">");

                reportError( 1, 0, debugName.toString(),  xmlElement );
            }
        }
        
        
        // A mixed or entirely id-less set of children disables positions, and the method returns
        // before positions is built.
        usePositions = canUsePositions(this, children);
        if (  debugEnabled)   reportError( 1, 0,
              "GroupElement.determineDeleteFieldPositions() - usePositions="+usePositions, xmlElement );
        if (!usePositions)
            return;
                
        positions = determineELASidsInAddOrder(this, children);
		
    }
    	
    /**
     * Finds out in which order ELASids were inserted into a given Vector. This order should be stored to
     * perform deletion of these attribute values at the end of the document run in the correct
     * order.
     */
    public static Hashtable determineELASidsInAddOrder (ElementNode thiselement, Vector elements) {
        // Builds two tables keyed by ElasId, holding the start and end time of each key. It also
        // builds a Vector of keys sorted by start time, which it passes to
        // determineDeletePositions. Each child is cast to TimingElement, and its life cycles and
        // segments are read from the time scheduler.
        TimeGraphManager manager = thiselement.eventDispatcher.timeScheduler;
        // using all the keys in the table. Assume later for delete that all the keys are in the table!
        Hashtable insertTable = new Hashtable(89);
        Hashtable endTimes = new Hashtable(89);
        Vector endTime = new Vector(); //Vector of ElasId, ordered by insert time.
        Enumeration e = elements.elements();
        while (e.hasMoreElements()) {
            TimingElement child = (TimingElement)e.nextElement();
            Vector lcs = manager.getLifeCycles(child.uniqueKey);
            for (int l = 0; l<lcs.size(); l++) {
                SegmentBuilder lc = (SegmentBuilder)(lcs.elementAt(l));
                Integer lcN = new Integer(l);
                Vector tns = lc.segments;
                for (int t = 0; t<tns.size(); t++) {
                    TimingNode2 tn = (TimingNode2)(tns.elementAt(t));
                    Integer tnN = new Integer(t);
                    Vector elasIds = tn.elasIds; //it is a Vector of ELASIds.
                    Vector allTimes = tn.beginRefs; // it is a Vector of TimingAttributes
                    TimingAttribute startTime = null;
                    int elasInd = 0;
                    TimingAttribute endTimeElement = null;
                    // Within a segment, beginRefs holds the switch times between consecutive keys.
                    // For example, with keys [A,B,C] and beginRefs [r0,r1], A runs from beginTime
                    // to r0, B from r0 to r1, and C from r1 to endOffset. This is why index
                    // elasInd-1 gives the start and index elasInd gives the end.
                    for (elasInd = 0; elasInd< elasIds.size();elasInd++ ) {
                        ElasId elasid = (ElasId)(elasIds.elementAt(elasInd));
                        // For the first ELASId in the segment take the startTime as the begin time
                        if (elasInd == 0) { //take first time the start
                            startTime = tn.beginTime;
                        } else  {
                            startTime = (TimingAttribute)(allTimes.elementAt(elasInd-1)); //indices are shifted one for all other elements
                        }
                        // for the last Element take the endOffset as a time.
                        if (elasIds.size()-1 == elasInd) { // last Id
                            endTimeElement = tn.endOffset;
                        } else { // time where this Id was deleted.
                            endTimeElement = (TimingAttribute)(allTimes.elementAt(elasInd));
                        }
                        
                        // A key seen again overwrites its earlier times here and is added to the
                        // order a second time.
                        insertTable.put(elasid, startTime);
                        endTimes.put(elasid, endTimeElement);
                        // insert before the first id that was added later
                        boolean added = false;
                        // Insertion sort on start time. The new key goes before the first placed
                        // key whose start is strictly later, so keys with equal starts keep the
                        // order in which they were encountered.
                        for (int n = 0; n < endTime.size();n++) {
                            if (startTime.isEarlierThan( (TimingAttribute)insertTable.get((ElasId)endTime.elementAt(n))))
                            {
                                endTime.add(n, elasid);
                                added = true;
                                break;
                            }				
                            
                        }
                        if (!added) endTime.add(elasid);
                    }
                    if (debugEnabled) {
                        StringBuffer name = new StringBuffer();	
                        name.append("GroupElement.determineELASidsInAddOrder() -");
                        name.append(" Element=<").append(thiselement.xmlElement.getTagName());
                        String id = thiselement.id;
                        if (id!=null && !id.equals(""))
                            name.append(" id=").append(id);
                        name.append(">");
                        name.append(" child=<").append(child.xmlElement.getTagName());
                        id = child.id;
                        if (id!=null && !id.equals(""))
                            name.append(" id=").append(id);
                        name.append(">");
                        name.append(" lifeCycle[").append(lcN).append("]");
                        name.append(" activeInterval[").append(tnN).append("]");
                        name.append(" computedBeginTime=").append(tn.endTime);
                        name.append(" observedBeginTime=").append(tn.beginTime);
                        name.append(" intrinsicDuration=").append(tn.getBeginTime());
                        TimingAttribute irt;
                        for (Enumeration rt = tn.beginRefs.elements();rt.hasMoreElements();) {
                            irt = (TimingAttribute)rt.nextElement();
                            name.append(" repeatTime=").append(irt);
                        }
                        name.append(" activeDuration=").append(tn.baseDuration);
                        name.append(" fillEndTime=").append(tn.endOffset);
                        thiselement.reportError( 1, 0, name.toString() );
                    }
                }
            }
        }
        if (debugEnabled) {
            StringBuffer debugName = new StringBuffer();	
            debugName.append(" Element=<").append(thiselement.xmlElement.getTagName());
            String id = thiselement.id;
            if (id!=null && !id.equals(""))
                debugName.append(" id=").append(id);
            debugName.append(">");
            TimingAttribute tmp;
            for (Enumeration s = endTime.elements();s.hasMoreElements();) {
                ElasId elasId = (ElasId)(s.nextElement());
                tmp = (TimingAttribute)(insertTable.get(elasId));
                TimingAttribute endTimeOfEl = (TimingAttribute)(endTimes.get(elasId));
                // keyTable maps a key's elementKey back to its element node; here it is only used
                // for the debug text.
                ElementNode el = (ElementNode) thiselement.keyTable.get(elasId.elementKey);
                StringBuffer name = new StringBuffer();	
                name.append("GroupElement.determineELASidsInAddOrder() -").append(debugName);
                name.append(" child=<").append(el.xmlElement.getTagName());
                if (el.id!=null && !el.id.equals(""))
                    name.append(" id=").append(el.id);
                name.append(">");
                name.append(" insertTime=").append(tmp);
                name.append(" deleteTime=").append(endTimeOfEl);
                
                thiselement.reportError( 1, 0,  name.toString() );
            }
            
            
        }
        return determineDeletePositions(thiselement, endTime,endTimes);
    }

    /**
     * Replays removals on a copy of the start-ordered list, so the passed Vector is left
     * unchanged. In each round it takes the remaining key with the earliest end time and records
     * its current index in the copy. Example: with order [A,B,C] and ends A=5, B=3, C=7, the
     * result is B at index 1, then A at index 0, then C at index 0.
     */
    private static Hashtable determineDeletePositions(ElementNode thiselement,Vector startTime,Hashtable endTimes) {
        Vector endTime = (Vector)(startTime.clone());
        StringBuffer name;
        ElementNode el;
        TimingAttribute firstTime;
        Hashtable positionsCalc = new Hashtable(89);
        Hashtable ek = thiselement.keyTable;
        while (!endTime.isEmpty()) {
            // pick the id with the earliest end time among the remaining ones
            int num = 0;
            ElasId min = (ElasId)(endTime.elementAt(num));
            firstTime = (TimingAttribute)(endTimes.get(min));
            for (int n = 1;n<endTime.size();n++) {
                ElasId candidate = (ElasId)(endTime.elementAt(n));
                TimingAttribute temp =  (TimingAttribute)(endTimes.get(candidate));
                // A strict comparison, so when end times tie the key nearer the front of the list
                // is removed first.
                if (temp.isEarlierThan(firstTime)) {
                    min = candidate;
                    firstTime = temp;
                    num = n;
                }
            }	
            // The index is taken before removal, so it counts only the keys still present, which
            // is the slot to delete from at that moment.
            positionsCalc.put(min, new Integer(num));
            endTime.removeElementAt(num);
            if (debugEnabled) {
                name = new StringBuffer();
                name.append("GroupElement.determineDeletePositions() -");
                name.append(" Element=<").append(thiselement.xmlElement.getTagName());
                String id = thiselement.xmlElement.getAttribute("id");
                if (id!=null && !id.equals(""))
                    name.append(" id=").append(id);
                name.append(">");				
                el = (TimingElement) ek.get(min.elementKey);
                name.append(" delete Element=<").append(el.xmlElement.getTagName());
                id = el.xmlElement.getAttribute("id");
                if (id!=null && !id.equals(""))
                    name.append(" id=").append(id);
                name.append(">");
                name.append(" index=").append(num).append(" atTime=").append(firstTime);
                thiselement.reportError( 1, 0, name.toString() );
            }
            
        }
        return positionsCalc;	
    }
    
    /**
     * Returns true only when at least one checked value is non-empty and none is empty or missing.
     * A plain child that is not a ParameterHolder counts as lacking an id. For an ExternalBase,
     * only its ParameterHolder children are examined, so one without any adds nothing.
     */
    public static boolean canUsePositions(ElementNode mediaParent, Vector children) {
        boolean hasId = false;
        boolean hasNoId = false;

        Enumeration tot = children.elements();
        // Scanning stops as soon as both kinds have been seen, because the result can no longer
        // change.
        while((tot.hasMoreElements()) && !(hasId && hasNoId)) {
            ElementTree tree = (ElementNode) tot.nextElement();
            // look at the parameter children of an external element
            if (tree instanceof ExternalBase) {
                Enumeration tot2 = tree.getChildren().elements();
                while (tot2.hasMoreElements()) {
                    Object obj2 = tot2.nextElement();
                    if (obj2 instanceof ParameterHolder ) {
                        String id = ((ParameterHolder)obj2).getValue();
                        if ((id != null) && !id.equals(""))
                            hasId = true;
                        else
                            hasNoId = true;
                    }
                }
            }
            else if (tree instanceof ParameterHolder ) {
                String id = ((ParameterHolder)tree).getValue();
                if ((id != null) && !id.equals(""))
                    hasId = true;
                else
                    hasNoId = true;
            }
            else
                hasNoId = true;
        }
        // A mix of children with and without values is reported as an error that names the parent
        // tag and its id, and positions are switched off.
        if (hasId && hasNoId) {
            ResourceBundle bundle = ResourceBundle.getBundle("alrofen.resources.GroupElementRes",
                                                             Locale.getDefault());
            Format mf = new MessageFormat(bundle.getString("a"));
            
            StringBuffer tmp = new StringBuffer();
            tmp.append(mediaParent.xmlElement.getTagName());
            String id = mediaParent.id;
            if (id != null && !id.equals(""))
                tmp.append(" ").append("id").append("=\"").append(id).append("\"");
            mediaParent.reportError(2, 0,
                                    mf.format(new Object[] {tmp}), mediaParent.xmlElement);
            
            return false;
        }
        else if (hasId)
            return true;
        // Reached when every examined value is empty, or when there were no children to examine.
        return false; // no child has an id
    }	
    
    /**
     * Returns the cached delete index for the key, or 0 when the key has no entry. The first call
     * triggers the lazy calculation.
     */
    public int getPosition(ElasId elasId) {

        if (!determined)
            getName();
        Object tmp = positions.get(elasId);
        if (tmp ==  null) {
            return 0;
        } else {
            return ((Integer)positions.get(elasId)).intValue();
        }
    }

    public abstract String getElementId(ElasId elasId);

    /**
     * Triggers the same one-time calculation as getPosition, then reports what canUsePositions
     * decided.
     */
    public boolean usesPositions() {

        if (!determined)
            getName();
        return usePositions;
    }
}
