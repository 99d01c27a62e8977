package unnamed;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Builds and runs a time graph and answers queries
 * about the resulting active intervals.
 */
 
public class TimeGraphManager extends TimeGraphBase {
    // debug flag; if true, output debug log;
    private static boolean verbose = false;
    
    // default duration used if none is specified; 6 hours
    private static long defaultDuration = 21600000;
    
    // host that receives log messages
    private AlroFenConverter host2 = null;
    
    // element and record tables
    private Hashtable elementsById = null;
    private Hashtable recordsById = null;
    
    // reference to the root element node
    private ElementNode rootElement = null;
 
    // maximum simulation time in milliseconds
    private long maxSimTime = defaultDuration;
    
    // master time graph
    private TimeGraphEngine timeGraph = null;
    
    private PrintWriter logOut2 = null;
    private PrintWriter logErr2 = null;
    
    /*
    * Stores result of excuting simple time graph.
    */
    private ContainerTree simpleGraph = null;
    
    /**
     * Flag requesting that a flex time graph be used.
     */
    private boolean flexRequested = false;
    /**
     * Stores result of excuting flex time graph.
     */
    private TimeSpecResolver flexGraph = null;
    
    /**
     * Flag set when the master time graph is unresolved and
     * reports the flex flag in its change flags.
     */
    private boolean flexNeeded = false;
    
    /**
     * The type of graph owned by this manager.
     * One of: 
     * 0=timeGraph, 1=simpleGraph, 2=flexGraph;
     */
    private int graphMode = 0;
    
 
  // constructors
   /**
    * Constructor for TimeGraphManager. <br>
    * Builds the time graph with defaultDuration as maximum simulation time
    * and then runs it.
    *
    * @param host -- AlroFenConverter host 
    * @param elementsById -- Hashtable of elements
    * @param recordsById -- Hashtable of records
    * @param rootElement -- root of xmto animation tree 
    */ 
    public TimeGraphManager(AlroFenConverter host, Hashtable elementsById, Hashtable recordsById, ElementNode rootElement) {
    	this(host, elementsById, recordsById, rootElement, defaultDuration);
    }
    /**
    * Constructor for TimeGraphManager. <br>
    * Builds the time graph with the given maximum simulation time
    * and then runs it.
    *
    * @param host -- AlroFenConverter host 
    * @param elementsById -- Hashtable of elements
    * @param recordsById -- Hashtable of records
    * @param rootElement -- root of xmto animation tree
    * @param time -- maximum simulation time in milliseconds 
    */
    public TimeGraphManager(AlroFenConverter host, Hashtable elementsById, Hashtable recordsById, ElementNode rootElement, long time) {
        super(host, elementsById, recordsById, rootElement);
        host2 = host;
	    this.elementsById = elementsById;
	    this.recordsById = recordsById;
	    this.rootElement = rootElement;
	    this.maxSimTime = time;
	    if (verbose) {
            logOut2 = new PrintWriter(new ManagerLogWriter(this, 1));
		    logErr2 = new PrintWriter(new ManagerLogWriter(this, 3), true);
	    }
        
	    startGraph();
        if (verbose) {
            logOut2.flush();
            logErr2.flush();
        }
	}

  // methods
   /**
    * Converts a time value to a timing attribute.
    *
    * @param value -- time value to convert 
    */     
    private TimingAttribute markerToTime(TimeValue value) {
    	TimingAttribute result = new TimingAttribute(0, 0L);
    	if (value != null && value.resolved) {
    	    try {
        		if (value.isDefinite()) {
        		    result = new TimingAttribute(1, value.getValue());
        		} 
        		else {
        		    result = new TimingAttribute(9, 0L);
        		}				
    	    } catch (Exception e) {
    		    result = new TimingAttribute(9, 0L);
    	   }
    	}		
    	return result;	
    }

    private TimingAttribute eventToTime(MediaTiming mt) {
        if (mt == null)
            return null;
	    // convert timings to type constants defined in TimingAttribute
    	int event;
    	switch (mt.type) {
    	    case 5:
    	        event = 0;
    		    break;
    	    case 7:
    	        event = 4;
    		    break;
    		case 8:
    	        event = 3;
    		    break;
    	// unsupported		
    	    default:
    	        return null;
    	}
	    long offset = mt.offset;
	    
	    // trigger element
	    ElementNode trigger = null;
	    if (recordsById == null)
	    	return null;
	    else {
	        trigger = (ElementNode)recordsById.get(mt.syncbase);
	    }
	    if (trigger == null)
	        return null;
	    
	    // id of trigger element
	    String elasId = trigger.id;
	    if (elasId == null) 
	        return null;
	        
	    return new TimingAttribute(null, null, 4, offset, elasId, event);
	}

    
   /**
    * Builds a timing from the begin and end of an unresolved interval
    * together with an inherited timing.
    * <ul>
    * @param interval : resolved interval that is not a valid interval
    * @param inherited : inherited timing
    * </ul>
    *
    * @return combined timing, or null
    */ 
    private TimingAttribute intervalToTime(TimeInterval interval, MediaTiming inherited) {
        if (interval == null || inherited == null)
			return null;
		if (interval.isResolved() && !interval.isValidInterval()) {
			TimeValue time1 = interval.begin;
			TimeValue time2 = interval.end;
			Vector times = new Vector();
			TimingAttribute t0 = markerToTime(time1);
			TimingAttribute t1 = markerToTime(time2);
			times.add(t0);
			times.add(t1);
			// add inherited timing to times
			TimingAttribute t2 = eventToTime(inherited);
			if (t2 == null)
				return null;
			times.add(t2);
			return new TimingAttribute(times);
		}
		return null;
    }
    
    private void startFlexGraph() {
        if (verbose) logOut2.println("creating flex timegraph");
        
        flexGraph = new TimeSpecResolver(logOut2, logErr2);
        
        flexGraph.buildTimeGraph(rootElement, elementsById);
        if (flexGraph.isResolved()) {
            graphMode = 2;
            flexGraph.runUntil(new TimeValue(maxSimTime));
        }
    }



    private void startSimpleGraph() {
        if (verbose) logOut2.println("creating simple timegraph");
        
        simpleGraph = new ContainerTree(logOut2, logErr2);
        simpleGraph.buildTree(timeGraph);
        if (simpleGraph.isSupported()) {
            graphMode = 1;
            simpleGraph.reset(new TimeValue(maxSimTime));
        }
    }



    /**
    * Builds the master time graph and runs it, or switches to a simple or flex graph.<br>
    */
    private void startGraph() {
    	// create master time graph
	    if (verbose)
	        logOut2.println("creating timegraph");
	    timeGraph = new TimeGraphEngine(logOut2, logErr2);
	    if (verbose)
	    	logOut2.println("initializing time graph");
	    timeGraph.buildTimeGraph(rootElement, elementsById);
	    if (!timeGraph.isResolved() && (timeGraph.getChangeFlags() & 1) == 1) {
	        flexNeeded = true;
	    }
	    if (flexRequested ^ flexNeeded) {
            if (flexRequested) {
                startFlexGraph();
                if (verbose)
        	        printLifeCycles();
            }
            else {
                startSimpleGraph();
                if (graphMode == 1) {
                    if (verbose)
                        printLifeCycles();
                    if (verbose)
                        printEventIntervals();
                }
                else {
                    timeGraph.runUntil(new TimeValue(maxSimTime));
                }
            }
		}
		else {
            // play timeEngine
            if (verbose)
                logOut2.println("playing time graph, max simulation time(ms)="+maxSimTime);
		    timeGraph.runUntil(new TimeValue(maxSimTime));
		    if (verbose)
		    	printLifeCycles();
        }
	}
	
    public void log(int severity, int elasId, String message) {
        host2.dispatchMessage(new ErrorEvent(host2, severity, elasId, message));
    }
    
    public static boolean isDebug() {
        return verbose;
    }



    /**
    * Returns the active interval of the simple graph for the id. <br>
    * @param Id -- id to retrieve
    *
    * @return TimingResolver object, or null if the simple graph is not used
    *         or the interval is unresolved. <br>
    */ 
    public TimingResolver getActiveInterval(Integer Id) {
    	// for simple graph
    	if (graphMode != 1 || Id == null || simpleGraph == null) {
    	    return null;
    	}
    	TimeContainer2 tc = (TimeContainer2)simpleGraph.getContainer(Id);
    	if (tc == null) {
    	    return null;
    	}
    	TimingResolver tr = null;
		TimingAttribute parent = null;
		TimingAttribute endValue = null;
		TimeInterval intrinsicDuration = tc.begin;
		TimeInterval fillTime = tc.end;		
    	// unresolved then timings empty
    	if (!intrinsicDuration.isResolved() || !fillTime.isResolved()) {
    	    return null;
    	}
    	TimingAttribute offset = null;
		TimingAttribute begin = null;
		    
    	// return begin and durations
    	if (intrinsicDuration.isValidInterval()) {
		    offset = markerToTime(intrinsicDuration.begin);
    	} 
    	else {
		    offset = markerToTime(tc.beginConstraint);
		    parent = intervalToTime(intrinsicDuration, tc.inheritedBegin);
    	}
    	// return begin and end times
		if (fillTime.isValidInterval()) {
    		begin = markerToTime(fillTime.begin);
		}
		else {
		    begin = markerToTime(tc.endConstraint);
		    endValue = intervalToTime(fillTime, tc.inheritedEnd);
		}
		tr = new TimingResolver();
		tr.offset = offset;
		tr.begin = begin;
		tr.parent = parent;
		tr.endValue = endValue;
		// copy elas id of time container and of its parent
		tr.beginRef = tc.parentId;
		TimeContainer2 parentTc = (TimeContainer2)((TreeNode)tc).parent;
		if (parentTc != null) {
		    tr.endRef = parentTc.parentId;
		}
		tr.duration = markerToTime(tc.simpleDur);
		return tr;
    }
    


    /**
    * Returns lifeCycles for the id<br>
    * <ul>
    * @param Id -- id to query
    * </ul>
    * @return Vector of SegmentBuilder objects, empty if none found
    */
    public Vector getLifeCycles(Integer Id) {
    	Vector intervals = new Vector();
	    if (Id == null) {
	        return intervals;
	    }
    	Vector segments = null;
    	TreeNode node;
	    if (graphMode == 1) {
	        node = simpleGraph.getContainer(Id);
	    }
	    else if (graphMode == 2) {
	        node = flexGraph.getNode(Id);
	    }
	    else {
	        node = timeGraph.getNode(Id);
	    }
    	if (node == null) {
    	    return intervals;
    	}
    	// try to find lifeCycles for Element/TC
    	if (graphMode == 1) {
    	    segments = ((TimeContainer2)node).lifeCycles;
    	}
        else if (graphMode == 2) {
    	    segments = ((TimingNode)node).intervalLists;
    	}
    	else {
    	    segments = ((TimingNode)node).intervalLists;
    	}
    	if (segments == null) {
    	    return intervals;
    	}
    	for (Enumeration e = segments.elements() ; e.hasMoreElements() ;) {
    	    TimeContainer tc = (TimeContainer)e.nextElement();
			intervals.add(new SegmentBuilder(tc));	
		}
		return intervals;
	}
	
    public boolean isFlexMode() {
        return graphMode == 2;
    }
    
    // testing methods
    public void printEventIntervals() {
        if (!verbose) { return; }
        logOut2.println();
		logOut2.println("printing event intervals");
		
        for (Enumeration e = recordsById.keys() ; e.hasMoreElements() ;) {
			Integer id = (Integer)e.nextElement();
			logOut2.println();
			logOut2.println("getting event active interval for element "+id);
			
    		TimingResolver tr = getActiveInterval(id);
    		if (tr == null) {
    			logOut2.println("no event active interval for element "+id);
    			continue;
		    }
			logOut2.println("simple dur="+tr.duration);
			logOut2.println("observed begin="+tr.offset);
			logOut2.println("fill end time="+tr.begin);
			logOut2.println("begin event="+tr.parent);
			logOut2.println("end event="+tr.endValue);
			ElasId trig = tr.beginRef;	
			logOut2.print("elasid="+trig);
			ElasId parent = tr.endRef;			
			logOut2.print(",  parent elasid="+parent);
			logOut2.println();
			logOut2.println("fill type="+tr.flags);
		}
	}
	
    private void printLifeCycles() {
        if (!verbose) { return; }
        for (Enumeration e = recordsById.keys() ; e.hasMoreElements() ;) {
			// print life cycles for each element
			Integer elasId = (Integer)e.nextElement();
			logOut2.println();
			logOut2.println("getting element "+elasId);

			Vector segments = getLifeCycles(elasId);
            logOut2.println("number of life cycles="+segments.size());
			int index = 0;
			SegmentBuilder segment = null;
			for (Enumeration f = segments.elements() ; f.hasMoreElements() ;) {
		        segment = (SegmentBuilder)f.nextElement();
			    logOut2.println("life cycle #"+index);
			    
			    logOut2.println("parent ELASid="+segment.parentId);
			    
			    Vector lifeCycle = segment.segments;
				logOut2.println("number of active intervals="+lifeCycle.size());
				int i = 0;	
				for (Enumeration g = lifeCycle.elements() ; g.hasMoreElements() ;) {
				    TimingNode2 comp = (TimingNode2)g.nextElement();
					logOut2.println("active interval #"+i);
					logOut2.println("active dur="+comp.baseDuration);
					logOut2.println("active end time="+comp.getEndTime());
					logOut2.println("computed end time="+comp.cachedEnd);
					logOut2.println("computed begin="+comp.endTime);
					logOut2.println("observed begin="+comp.beginTime);
					logOut2.println("scene begin="+comp.getOffset());
					logOut2.println("scene end="+comp.getRepeatDuration());
					logOut2.println("intrinsic dur(as is)="+comp.computeBeginTime(true));
					logOut2.println("intrinsic dur(computed)="+comp.getBeginTime());
					Vector fillList = comp.beginRefs;
					logOut2.println("number of repeats="+fillList.size());
					logOut2.println("min="+comp.getMinEnd()+",  max="+comp.getMaxEnd());
					logOut2.println("time container ID="+comp.builder.owner.depth);
					int h = 1;
					for (Enumeration k = fillList.elements() ; k.hasMoreElements() ;) {
						TimingAttribute fill = (TimingAttribute)k.nextElement();
						logOut2.println("repeat #"+h+" time="+fill);
						h++;
					}
					// list simpleDur components
					Vector durs = comp.simpleDurs;
					logOut2.println("number of simpleDurations="+durs.size());
					logOut2.print("simple durations=");
					for (Enumeration z = durs.elements() ; z.hasMoreElements() ;) {
						TimingAttribute sdur = (TimingAttribute)z.nextElement();
						logOut2.print(sdur+", ");
					}
					logOut2.println();
					// list elas ids
					logOut2.print("elasids=");
					Vector elasIds = comp.elasIds;
					for (Enumeration y = elasIds.elements() ; y.hasMoreElements() ;) {
						ElasId eid = (ElasId)y.nextElement();
						logOut2.print(eid+", ");
					}
					logOut2.println();
					// print fill type + fill end time
					logOut2.println("fill type="+comp.timeType);
					logOut2.println("fill end time="+comp.endOffset);
					i++;
				}
				index++;
			}
		}
    }

}
