/*
 * Builds a timing graph from a document element tree and then simulates it over time.
 * buildTimeGraph walks the element tree and creates a par, seq, media or animate node for each
 * timing element. applyTimingAttributes and resolveConditions copy that element's begin, end, dur,
 * repeat, endsync, min, max, fill, restart, src and flex attributes onto the node, and
 * linkDependencies then enters each node in the dependent lists of its syncbases. runUntil replays
 * the graph from time zero by draining a time-keyed event queue and asking each due node to
 * process its active state. buildTimeGraph must run before runUntil, because the root, the node
 * registry and elementsById are filled only there.
 */
package unnamed;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/** Defines the timeline as a time dependency graph
  */
public class TimeGraphEngine implements LogSource
{

    /**
     * Static and false, so every dump method and every debug log line in this class is skipped
     * unless the value is changed here.
     */
    private static boolean debug = false;

    /**
     * Key under which buildTimeGraph creates and registers the top-level par node.
     */
    public static final Integer rootId = new Integer(0);

    /**
     * Top of the timing graph, set by setRoot; runUntil and the dump methods start from here, so
     * runUntil needs buildTimeGraph to have run first.
     */
    private TreeNode root = null;

    /**
     * Maps each node's Integer key to its node; getNode reads it when linkDependencies turns a
     * condition's syncbase key into a node, so nodes must be registered before linking.
     */
    private Hashtable nodesById = new Hashtable();

    // The currentTime represents the last event that was processed.
    public TimeValue currentTime = new TimeValue(0L);
    /**
     * Pending events as a map from a TimeValue to a set of nodes; runUntil seeds it with the root
     * and drains it one time key at a time.
     */
    private TimeSetMap eventQueue = new TimeSetMap();

    /**
     * Receives debug logging and dumps; also returned by getErrorOutput.
     */
    private PrintWriter logWriter = null;
    /**
     * Only handed out through getOutput; nothing in this class writes to it.
     */
    private PrintWriter traceWriter = null;

    /**
     * Loaded by reflection in the constructor; stays null if the class cannot be loaded, which
     * makes applyTimingAttributes skip the reflective src lookup.
     */
    private Class attrSourceClass = null;
    /**
     * Reflective getter used for media src on elements of attrSourceClass; it stays null if the
     * lookup fails, and any invoke failure is swallowed in applyTimingAttributes.
     */
    private Method attrSourceGetter = null;

    /** Elements of the document tree by id, used to resolve syncbase references.
      */
    private Hashtable elementsById = null;
    /**
     * Starts true and is only ever cleared: by an event-based condition in resolveConditions or a
     * non-normal attribute range in applyTimingAttributes.
     */
    private boolean resolved = true;
    /**
     * Bit flags for what made the graph unresolved: bit 1 for event-based conditions, bit 2 for a
     * non-normal attribute range.
     */
    private int changeFlags = 0;


    /**
     * Stores both writers and tries to bind the reflective source-path getter; every failure is
     * swallowed, so construction never fails on a missing class or method.
     */
    public TimeGraphEngine(PrintWriter lw, PrintWriter tw) {
        logWriter = lw;
        traceWriter = tw;
        try
        {
            // The catches below cover a missing class, a missing method and a class that fails to
            // link; each leaves the matching field null.
            attrSourceClass = Class.forName("unnamed.SystemAttributeElement");
            attrSourceGetter = attrSourceClass.getMethod("getCanonicalSourcePath", null);
        }
        catch(NoClassDefFoundError ndfe)
        {
        }
        catch(ClassNotFoundException cnfe)
        {
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Gives every node in the subtree new, empty start and end dependent lists. buildTimeGraph
     * calls it right before linkDependencies so that linking fills fresh lists.
     */
    private void resetDependencies(TimingNode top) {
        if (top == null) {
            return;
        }
        // Replacing the vectors rather than clearing them also covers nodes whose lists were never
        // created, which linkDependencies would otherwise hit when it calls contains and add.
        top.startDependents = new Vector();
        top.endDependents = new Vector();
        Enumeration e = top.getChildren();
        while (e.hasMoreElements()) {
            resetDependencies((TimingNode)e.nextElement());
        }
    }

    /**
     * Turns one begin or end attribute into a Vector of MediaTiming conditions, each with a type,
     * a syncbase key, an offset and a resolved flag. Conditions that point at missing elements, at
     * the node itself where that is not allowed, or at unhandled kinds are dropped; with debug on,
     * some of these drops are logged. For a begin list that ends up empty, an implicit condition
     * on the parent or the previous sibling is added. elementsById must already be set, which
     * buildTimeGraph does first.
     */
    public Vector resolveConditions(TimingAttribute begins,
    boolean isBegin,
    TimingNode child,
    TimingNode parent) {
        Vector newBegins = new Vector();

        if (begins != null) {
            Vector conds = null;
            // kind 11 is a list of conditions
            if (begins.kind == 11) {
                // Either way, the loop below sees a list, so a single condition and a list of
                // conditions share one path.
                conds = begins.getChildren();
            } else {
                conds = new Vector();
                conds.add(begins);
            }

            // The child's own key, compared against each resolved syncbase to catch conditions
            // that refer to the node itself.
            Integer childId = ((TreeNode)child).depth;

            // handle any conditions in the list
            Enumeration e = conds.elements();
            while (e.hasMoreElements()) {
                TimingAttribute ta = (TimingAttribute)e.nextElement();
                // characteristics of the current condition
                MediaTiming condition = new MediaTiming();
                // -1 marks "no condition"; any case that leaves it at -1 adds nothing to the
                // result.
                int conditionType = -1;
                Integer altsyncbase = null;
                long offset = 0L;
                int index = 0;
                Object keyTime = null;
                boolean isResolved = false;

                // determine condition type
                switch (ta.kind) {
                    // Plain offset: under a par or media parent it becomes type 1 on the parent,
                    // already resolved. Under a seq it becomes type 2 on the previous sibling, or
                    // type 1 on the parent for the first child. Under any other parent no
                    // condition is produced.
                    case 1:
                        offset = ta.offset;
                        if ((parent instanceof ParNode) || (parent instanceof MediaNode)) {
                            conditionType = 1;
                            altsyncbase = parent.depth;
                            isResolved = true;
                        } else if (parent instanceof SeqContainer) {
                            // if first child, then depends upon parent begin
                            TreeNode lastSibling = parent.getPreviousSibling((TreeNode)child);
                            // For example, the third child of a seq with offset 5 gets type 2 with
                            // the second child's key and offset 5; the first child gets type 1
                            // with the parent's key.
                            if (lastSibling != null) {
                                conditionType = 2;
                                altsyncbase = lastSibling.depth;
                            } else {
                                conditionType = 1;
                                altsyncbase = parent.depth;
                                isResolved = true;
                            }
                        }
                        break;
                    // Syncbase reference by element id: edge 1 gives type 1 and any other edge
                    // gives type 2, both on the referenced element's key. An unknown or null id
                    // drops the condition.
                    case 2: {
                        offset = ta.offset;
                        String id = ta.elementId;
                        if (id != null) {
                            ElementNode te = (ElementNode)elementsById.get(id);
                            if (te != null) {
                                Integer xKey = te.uniqueKey;
                                // A begin may not sync on the node itself on either edge. An end
                                // may sync on its own edge-1 variant, because the edge test comes
                                // before the end self-check.
                                if (isBegin && childId.equals(xKey)) {
                                    if (debug) logWriter.println(childId + " begin syncbase cannot be itself");
                                } else if (ta.edge == 1) {
                                    altsyncbase = xKey;
                                    conditionType = 1;
                                } else if (!isBegin && childId.equals(xKey)) {
                                    if (debug) logWriter.println(childId + " end syncbase cannot be end of itself");
                                } else {
                                    altsyncbase = xKey;
                                    conditionType = 2;
                                }
                            }
                        }
                        break;
                    }
                    // Event condition: with no elementId the event source is the node itself, and
                    // an id that names no element drops the condition.
                    case 4: {
                        offset = ta.offset;
                        String key = ta.elementId;
                        // If no target is specified, then it is taken to mean the element itself.
                        if (key != null) {
                            ElementNode te = (ElementNode)elementsById.get(key);
                            if (te == null) {
                                if (debug) logWriter.println(childId + " undefined element ID reference in condition");
                                // This break leaves the outer switch, so conditionType stays -1
                                // and no condition is built.
                                break;
                            }
                            altsyncbase = te.uniqueKey;
                        } else {
                            altsyncbase = childId;
                        }
                        // eventIndex picks the type: 0 or 11 give 5, 3 or 16 give 8, 4 or 15 give
                        // 7, 12 gives 3, 13 gives 4, 14 gives 6, and any other index gives no
                        // condition. The self-reference guard applies only to begin for the first
                        // four groups, but to both begin and end for 13 and 14.
                        switch (ta.eventIndex) {
                            case 0:
                            case 11:
                                // check for selfloop
                                if (isBegin && childId.equals(altsyncbase)) {
                                    if (debug) logWriter.println(childId + " begin event base cannot be on activation of itself");
                                    break;
                                }
                                conditionType = 5;
                                break;
                            case 3:
                            case 16:
                                if (isBegin && childId.equals(altsyncbase)) {
                                    if (debug) logWriter.println(childId + " begin event base cannot be on activation of itself");
                                    break;
                                }
                                conditionType = 8;
                                break;
                            case 4:
                            case 15:
                                if (isBegin && childId.equals(altsyncbase)) {
                                    if (debug) logWriter.println(childId + " begin event base cannot be on activation of itself");
                                    break;
                                }
                                conditionType = 7;
                                break;
                            case 12:
                                if (isBegin && childId.equals(altsyncbase)) {
                                    if (debug) logWriter.println(childId + " begin event base cannot be itself");
                                    break;
                                }
                                conditionType = 3;
                                break;
                            case 13:
                                if (childId.equals(altsyncbase)) {
                                    if (debug) logWriter.println(childId + " begin or end event base cannot be end of itself");
                                    break;
                                }
                                conditionType = 4;
                                break;
                            case 14:
                                if (childId.equals(altsyncbase)) {
                                    if (debug) logWriter.println(childId + " begin or end event base cannot be based on a repeat of itself");
                                    break;
                                }
                                conditionType = 6;
                                break;
                            default:
                                break;
                        }
                        // Repeats the assignment made at the top of this case, so the offset holds
                        // even on paths that broke out of the inner switch early.
                        offset = ta.offset;
                        break;
                    }
                    // Same sibling-or-parent choice as the plain-offset seq case, but it does not
                    // depend on the parent's type, the edge chooses type 1 or 2 for a sibling
                    // base, and the condition is never marked resolved.
                    case 3: {
                        offset = ta.offset;
                        // if first item, then depend upon parent activation
                        // else depend upon last sibling
                        TreeNode lastSibling = parent.getPreviousSibling((TreeNode)child);
                        if (lastSibling != null) {
                            altsyncbase = lastSibling.depth;
                            if (ta.edge == 1) {
                                conditionType = 1;
                            } else {
                                conditionType = 2;
                            }
                        } else {
                            conditionType = 1;
                            altsyncbase = parent.depth;
                        }
                        break;
                    }
                    // Kind 7 becomes type 102 with no syncbase and a zero offset.
                    case 7:
                        conditionType = 102;
                        break;
                    case 9:
                        // Kind 9 yields type 104 only for end attributes; in a begin attribute it
                        // is dropped.
                        if (!isBegin) {
                            conditionType = 104;
                        }
                        break;
                    default:
                        break;
                }

                if (conditionType != -1) {
                    condition.type = conditionType;
                    condition.syncbase = altsyncbase;
                    condition.offset = offset;
                    condition.resolved = isResolved;
                    newBegins.add(condition);
                    // An event-based condition cannot be placed ahead of time, so the whole graph
                    // is flagged unresolved and bit 1 of changeFlags is set.
                    if (condition.isEventBased()) {
                        resolved = false;
                        changeFlags |= 1;
                    }
                }
            }
        }

        // add an implicit child->parent condition if no other begin conditions were specified
        if ((isBegin) && (newBegins.size() == 0)) {
            int condType = -1;
            Integer altsyncbase = null;
            boolean isResolved = false;

            // Same parent and sibling rule as a plain offset, with a zero offset. For a parent
            // that is neither par, media nor seq, the condition keeps type -1 and a null syncbase.
            if ((parent instanceof ParNode) || (parent instanceof MediaNode)) {
                condType = 1;
                altsyncbase = parent.depth;
                isResolved = true;
            } else if (parent instanceof SeqContainer) {
                // if first child, then depends upon parent begin
                TreeNode lastSibling = parent.getPreviousSibling((TreeNode)child);
                if (lastSibling != null) {
                    condType = 2;
                    altsyncbase = lastSibling.depth;
                } else {
                    condType = 1;
                    altsyncbase = parent.depth;
                    isResolved = true;
                }
            }
            MediaTiming condition = new MediaTiming();
            condition.type = condType;
            condition.syncbase = altsyncbase;
            condition.resolved = isResolved;
            newBegins.add(condition);
        }

        return newBegins;
    }

    // public methods

    public TreeNode getNode(Integer uniqueKey) {
        // Returns null for a key that was never registered; linkDependencies relies on this to
        // skip syncbases it cannot find.
        return (TreeNode)nodesById.get(uniqueKey);
    }

    public PrintWriter getOutput() {
        return traceWriter;
    }

    public PrintWriter getErrorOutput() {
        return logWriter;
    }

    public TreeNode getNode() {
        return root;
    }

    /**
     * Maps an attribute name to the matching field of the timing element. A null element, a null
     * name or an unknown name gives null, which callers treat as "attribute absent".
     */
    public Object getTimingAttribute(TimingElement eb, String attr) {
        if ((eb == null) || (attr == null)) {
            return null;
        } else if (attr.equals("begin")) {
            return eb.beginTime;
        } else if (attr.equals("end")) {
            return eb.endTime;
        } else if (attr.equals("dur")) {
            return eb.durTime;
        } else if (attr.equals("repeatCount")) {
            return eb.repeatCount;
        } else if (attr.equals("repeatDur")) {
            return eb.repeatDurTime;
        } else if (attr.equals("endsync")) {
            return eb.endSync;
        } else if (attr.equals("min")) {
            return eb.minTime;
        } else if (attr.equals("max")) {
            return eb.maxTime;
        } else if (attr.equals("fillDefault")) {
            return eb.fillDefault;
        } else if (attr.equals("fill")) {
            return eb.fill;
        } else if (attr.equals("restartDefault")) {
            return eb.restartDefault;
        } else if (attr.equals("restart")) {
            return eb.restart;
        } else if (attr.equals("flexBehaviorDefault")) {
            return eb.flexBehaviorDefault;
        } else if (attr.equals("flexBehavior")) {
            return eb.flexBehavior;
        }

        return null;
    }

    /** Build up a model for the time graph from the element tree.
      */
    public void buildTimeGraph(ElementNode tree, Hashtable elementsById) {
        // elementsById is used for resolving syncbase idrefs
        this.elementsById = elementsById;
        // The root is a par node with no parent, so top-level children take their implicit begin
        // from it.
        ParNode topParNode = new ParNode(this, rootId, null);
        setRoot(topParNode);
        registerNode(rootId, topParNode);
        if (debug) logWriter.println("created root, loading the rest of time graph");
        // Builds the whole tree before any linking, so a condition that names a later element can
        // still be matched to its node in linkDependencies.
        buildChildNodes(topParNode, tree);

        // implicit begin condition for the root at the current time
        MediaTiming rootConstraint = new MediaTiming();
        // The root gets one type-1 begin condition whose only instance time is currentTime, and it
        // is entered in the root's begin instance times under that same time.
        rootConstraint.type = 1;
        HashSet s = new HashSet();
        s.add(currentTime);
        rootConstraint.setInstanceTimes(s);
        TimingNode top = (TimingNode)root;
        Vector begins = new Vector();
        begins.add(rootConstraint);
        top.setBeginDependencies(begins);
        top.getBeginInstanceTimes().addValue(currentTime, rootConstraint);
        // Duration type 0 with an empty TimeValue; applyTimingAttributes uses 1 for a given or
        // indefinite dur and 2 for kind 10.
        top.setDuration(0, new TimeValue());
        // Order matters here: dependent lists are cleared first and then refilled by
        // linkDependencies over the complete tree.
        resetDependencies(top);
        linkDependencies(top);
    }

    public boolean isResolved() {
        return resolved;
    }

    /**
     * Copies one element's timing attributes onto its new node. Begin and end go through
     * resolveConditions, and every other attribute is set only when present and recognized, so an
     * absent or unknown value keeps the node's own default. buildChildNodes calls it after the
     * node has been added to its parent and registered, and before the node's children are built.
     */
    public void applyTimingAttributes(TimingElement eb, TimingNode child, TimingNode parent) {
        child.setBeginDependencies(resolveConditions((TimingAttribute)getTimingAttribute(eb, "begin"),
        true,
        child,
        parent));
        child.setEndDependencies(resolveConditions((TimingAttribute)getTimingAttribute(eb, "end"),
        false,
        child,
        parent));

        // The dur attribute in a child is treated as a "simple" duration.
        TimingAttribute durValue = (TimingAttribute)getTimingAttribute(eb, "dur");
        if (durValue != null) {
            int dt = 0;
            TimeValue dv = null;
            // Kind 1 gives type 1 with the given offset, kind 9 gives type 1 with an indefinite
            // value, kind 10 gives type 2 with an empty value, and any other kind leaves the
            // duration untouched.
            switch (durValue.kind) {
                case 1:
                    dt = 1;
                    dv = new TimeValue(durValue.offset);
                    break;
                case 9:
                    dt = 1;
                    dv = new TimeValue("indefinite");
                    break;
                case 10:
                    dt = 2;
                    dv = new TimeValue();
                    break;
                default:
                    break;
            }
            if (dt != 0 ) child.setDuration(dt, dv);
        }

        // apply repeat defaults
        try {
            // A missing repeatCount makes rcs null, so equals throws and the catch skips the
            // attribute; a value that is not a number fails in the Float parse and is skipped the
            // same way.
            String rcs = (String)getTimingAttribute(eb, "repeatCount");
            if (rcs.equals("indefinite")) {
                child.setRepeatIndefinite();
            } else {
                // For example, "2.5" sets a repeat count of 2.5, while "0" or "-1" is rejected by
                // the check below.
                float rc = new Float(eb.repeatCount).floatValue();
                if (rc > 0.0) {
                    child.setRepeatCount(rc);
                } else {
                    if (debug) logWriter.println("invalid repeat count ignored=" + rc);
                }
            }
        } catch (Exception e) {
            // don't apply a default if none is specified
        }
        TimingAttribute repeatDur = (TimingAttribute)getTimingAttribute(eb, "repeatDur");
        TimeValue rdv = null;
        // A present repeatDur of any kind other than 1 or 9 still calls setRepeatDur, with null.
        if (repeatDur != null) {
            switch (repeatDur.kind) {
                case 1:
                    rdv = new TimeValue(repeatDur.offset);
                    break;
                case 9:
                    rdv = new TimeValue("indefinite");
                    break;
                default:
                    break;
            }
            child.setRepeatDur(rdv);
        }

        // Seq nodes never receive endsync.
        if (!(child instanceof SeqContainer)) {
            String endSyncValue = (String)getTimingAttribute(eb, "endsync");
            if (endSyncValue != null) {
                int es = -1;
                Integer eId = new Integer(-1);
                // Keywords give first=3, last=1, all=2 and media=0. Any other text is parsed as an
                // element key with type 4; for example "12" gives type 4 with id 12. Text that is
                // not a number leaves es at -1, so nothing is set.
                if (endSyncValue.equals("first")) {
                    es = 3;
                } else if (endSyncValue.equals("last")) {
                    es = 1;
                } else if (endSyncValue.equals("all")) {
                    es = 2;
                } else if (endSyncValue.equals("media")) {
                    es = 0;
                } else {
                    try {
                        eId = new Integer(endSyncValue);
                        es = 4;
                    } catch (Exception e) {
                        // don't apply a default if none is specified
                    }
                }
                if (es != -1) child.setEndSync(es, eId);
            }
        }

        TimingAttribute minValue = (TimingAttribute)getTimingAttribute(eb, "min");
        if (minValue != null) {
            int min = 0;
            TimeValue minDefault = null;
            // Kind 1 gives type 0 with an explicit value. Kind 10 on a media node gives type 1,
            // which linkDependencies later replaces with the node's intrinsic duration. Kind 10 on
            // any other node is ignored.
            switch (minValue.kind) {
                case 1:
                    min = 0;
                    minDefault = new TimeValue(minValue.offset);
                    break;
                case 10:
                    // only media children have defaults values for min
                    if (child instanceof MediaNode) {
                        min = 1;
                        minDefault = new TimeValue();
                    }
                    break;
                default:
                    break;
            }
            if (minDefault != null) child.setMin(min, minDefault);
        }

        TimingAttribute maxValue = (TimingAttribute)getTimingAttribute(eb, "max");
        if (maxValue != null) {
            int max = 0;
            TimeValue maxDefault = null;
            // Same rules as min, with kind 9 added as an explicit indefinite maximum.
            switch (maxValue.kind) {
                case 1:
                    max = 0;
                    maxDefault = new TimeValue(maxValue.offset);
                    break;
                case 9:
                    max = 0;
                    maxDefault = new TimeValue("indefinite");
                    break;
                case 10:
                    // only media children have defaults values for max
                    if (child instanceof MediaNode) {
                        max = 1;
                        maxDefault = new TimeValue();
                    }
                    break;
                default:
                    break;
            }
            if (maxDefault != null) child.setMax(max, maxDefault);
        }

        String fillDefaultValue = (String)getTimingAttribute(eb, "fillDefault");
        if (fillDefaultValue != null) {
            if (debug) logWriter.println("got filldefault=" + fillDefaultValue + " for id=" + ((TreeNode)child).depth);
            // 6 is a sentinel for unrecognized text, so only remove=1, freeze=2, hold=3,
            // transition=4 and auto=5 reach resolveFill.
            int fvalue = 6;
            if (fillDefaultValue.equals("remove")) {
                fvalue = 1;
            } else if (fillDefaultValue.equals("freeze")) {
                fvalue = 2;
            } else if (fillDefaultValue.equals("hold")) {
                fvalue = 3;
            } else if (fillDefaultValue.equals("auto")) {
                fvalue = 5;
            } else if (fillDefaultValue.equals("transition")) {
                fvalue = 4;
            }
            if (fvalue != 6) child.resolveFill(fvalue);
        }
        String fillValue = (String)getTimingAttribute(eb, "fill");
        if (fillValue != null) {
            if (debug) logWriter.println("got fill=" + fillValue + " for id=" + ((TreeNode)child).depth);
            // 0 is the sentinel here, with the same mapping as fillDefault. A fill of auto (5) is
            // later turned into freeze or remove by linkDependencies.
            int fvalue = 0;
            if (fillValue.equals("remove")) {
                fvalue = 1;
            } else if (fillValue.equals("freeze")) {
                fvalue = 2;
            } else if (fillValue.equals("hold")) {
                fvalue = 3;
            } else if (fillValue.equals("auto")) {
                fvalue = 5;
            } else if (fillValue.equals("transition")) {
                fvalue = 4;
            }
            if (fvalue != 0) child.setFill(fvalue);
        }

        String restartDefaultValue = (String)getTimingAttribute(eb, "restartDefault");
        if (restartDefaultValue != null) {
            // 4 is the sentinel: always=1, whenNotActive=2 and never=3 reach resolveRestart, and
            // other text is ignored.
            int min = 4;
            if (restartDefaultValue.equals("always")) {
                min = 1;
            } else if (restartDefaultValue.equals("whenNotActive")) {
                min = 2;
            } else if (restartDefaultValue.equals("never")) {
                min = 3;
            }
            if (min != 4) child.resolveRestart(min);
        }
        String restartValue = (String)getTimingAttribute(eb, "restart");
        if (restartValue != null) {
            int min = 0;
            if (restartValue.equals("always")) {
                min = 1;
            } else if (restartValue.equals("whenNotActive")) {
                min = 2;
            } else if (restartValue.equals("never")) {
                min = 3;
            }
            if (min != 4) child.setRestartDefault(min);
        }

        // get the src attribute for media elements
        if (child instanceof MediaNode) {
            String src = null;
            // External elements supply their own canonical path. Other elements are asked through
            // the reflective getter, and only when they are instances of the loaded class.
            if (eb instanceof ExternalElement) {
                src = ((ExternalElement)eb).getCanonicalPath();
            } else {
                if ((attrSourceClass != null) && (attrSourceClass.isInstance(eb))) {
                    try {
                        src = (String)attrSourceGetter.invoke(eb, null);
                    } catch (Exception e) {
                    }
                }
            }
            // A null result leaves any src the media node already had.
            if (src != null) {
                ((MediaNode)child).src = src;
            }
        }

        // The default is applied before the element's own flexBehavior, so a node can carry both.
        FillRule flex = (FillRule)getTimingAttribute(eb, "flexBehaviorDefault");
        if (flex != null) {
            if (debug) logWriter.println("got flexBehaviorDefault={" + flex + "} for id=" + ((TreeNode)child).depth);
            child.resolveAttributeBacking(flex);
        }

        flex = (FillRule)getTimingAttribute(eb, "flexBehavior");
        if (flex != null) {
            if (debug) logWriter.println("got flexBehavior={" + flex + "} for id=" + ((TreeNode)child).depth);
            child.setAttributeRange(flex);
        }
        // A non-normal attribute range marks the graph unresolved and sets bit 2 of changeFlags.
        if (child.attributeRange.hasNonNormal()) {
            resolved = false;
            changeFlags |= 2;
        }
    }

    /**
     * Walks the element children of p in order. Each timing element becomes a node attached under
     * parent and then recurses with that node as the new parent. A non-timing element gets no node
     * and is looked through, so its descendants attach to the nearest timing ancestor.
     */
    private void buildChildNodes(TimingNode parent, ElementNode p) {
        if (debug) logWriter.println("tree element index=" + p.uniqueKey + ", class=" + p.getClass().getName());
        Enumeration e = p.getChildren().elements();
        while (e.hasMoreElements()) {
            ElementNode q = (ElementNode)e.nextElement();
            if (q instanceof TimingElement) {
                // create a new node and map to the ElementNode
                Integer key = q.uniqueKey;
                TimingNode n = null;
                // Node kind follows the element's type: external-based mapper elements become
                // media, other mapper elements become par, id-resolver markers become seq,
                // animation elements become animate, and any remaining timing element becomes
                // media.
                if (q instanceof AttributeNameMapper) {
                    if (q instanceof ExternalBase) {
                        n = new MediaNode(this, key, parent);
                    } else {
                        n = new ParNode(this, key, parent);
                    }
                } else if (q instanceof IdResolverMarker) {
                    n = new SeqContainer(this, key, parent);
                } else if (q instanceof AbstractAnimationElement) {
                    n = new AnimateNode(this, key, parent);
                } else {
                    n = new MediaNode(this, key, parent);
                }
                // Adding and registering come before applying attributes, so the node is already
                // among its parent's children when resolveConditions asks for its previous
                // sibling.
                parent.addChild(n);
                registerNode(key, n);

                // apply attributes
                applyTimingAttributes((TimingElement)q, n, parent);
                // Children are built after this node's attributes, so a seq child's previous
                // sibling always has its own conditions already resolved.
                buildChildNodes(n, q);
            } else {
                // no timingNode to map to the ElementNode
                if (debug) logWriter.println("non-timing element found");
                buildChildNodes(parent, q);
            }
        }
    }

    public int getChangeFlags() {
        return changeFlags;
    }

    /** Fire timing events until the queue is empty or the limit is passed.
      */

    public void runUntil(TimeValue limit) {
        // reset for rerun
        currentTime = new TimeValue(0L);

        if (debug) dumpState(true);

        // schedule the root
        TimingNode top = (TimingNode)root;
        // The root is reset with no parent and no id, then queued at time zero to start the run.
        top.reset((TimingNode)null, (ElasId)null);
        eventQueue.addValue(currentTime, top);


        // Stops once the time of the last event passes the limit or the queue runs dry; an event
        // later than the limit is still processed, and only then does the loop end.
        while ((currentTime.isLessOrEqual(limit)) && (!eventQueue.isEmpty())) {
            if (debug) dumpState(false);

            // get the next event
            TimingNode t = null;
            try {
                if (debug) logWriter.println("getting next event from q");
                if (debug) logWriter.println();
                // All nodes due at the same time are taken together and their key is removed
                // before processing, so events that processing adds at other times are picked up
                // in later passes.
                TimeValue time = (TimeValue)eventQueue.firstKey();
                currentTime = time;
                if (debug) logWriter.println("got event time=" + time);
                HashSet events = (HashSet)eventQueue.get(time);
                eventQueue.remove(time);
                // don't process posted events which can never be scheduled
                if (time.isDefinite()) {
                    // process activation state for each node
                    currentTime = time;
                    Iterator j = events.iterator();
                    while (j.hasNext()) {
                        t = (TimingNode)j.next();
                        if (debug) { logWriter.println("event container id=" + (((TreeNode)t).depth)); }
                        t.processActiveState();
                    }
                } else {
                    if (debug) logWriter.println("indefinite or unresolved event time received");
                }
            } catch (Exception e) {
                if (debug) logWriter.println("problem with the event queue e=" + e);
                if (debug) e.printStackTrace(logWriter);
            }
        }

        // Shutdown the simulation if the limit was not passed
        if (currentTime.isLessOrEqual(limit)) {
            if (debug) logWriter.println("terminating simulation");
            top.stop();
        }
        if (debug) dumpState(true);
    }

    // dump methods

    private void dumpNode(TreeNode x, int indentLevel, PrintWriter out, boolean all) {
        // Prints a node and then its descendants, each one level deeper. Condition lists and
        // dynamic state are always printed; static attributes such as dependents, dur, endsync,
        // min/max, fill, restart and repeat are printed only when all is true.
        if (!debug) return;
        TimingNode t = (TimingNode)x;
        if (t != null) {
            indent(indentLevel, out);
            out.print("CONTAINER ID=" + t.depth + " type=");
            if (t instanceof ParNode) {
                out.println("par");
            } else if (t instanceof SeqContainer) {
                out.println("seq");
            } else if (t instanceof MediaNode) {
                out.println("media");
            } else {
                out.println("unknown");
            }
            Enumeration f = t.getBeginDependencies().elements();
            while (f.hasMoreElements()) {
                MediaTiming c = (MediaTiming)f.nextElement();
                indent(indentLevel + 1, out);
                out.println("begin " + c);
            }
            f = t.getEndDependencies().elements();
            while (f.hasMoreElements()) {
                MediaTiming c = (MediaTiming)f.nextElement();
                indent(indentLevel + 1, out);
                out.println("end " + c);
            }
            if (all) {
                Vector dependents = t.startDependents;
                indent(indentLevel + 1, out);
                out.print("syncbase dependents ");
                f = dependents.elements();
                while (f.hasMoreElements()) {
                    TreeNode e = (TreeNode)f.nextElement();
                    out.print(e.depth + ", ");
                }
                out.println();

                indent(indentLevel + 1, out);
                out.print("dur type=");
                // Name tables are indexed directly by the stored type codes, so each code must lie
                // within its table.
                out.print(TimingNode.durationTypeNames[t.durationType]);
                if (t.durationType == 1) {
                    out.println(", value=" + t.durationValue);
                } else {
                    out.println();
                }

                indent(indentLevel + 1, out);
                out.print("endsync=");
                out.print(TimingNode.sourceNames[t.endSyncType]);
                if (t.endSyncType == 4) {
                    out.println(", id=" + t.endSyncId);
                } else {
                    out.println();
                }

                indent(indentLevel + 1, out);
                out.print("min type=");
                out.print(TimingNode.valueTypeNames[t.minType]);
                if (t.minType == 0) {
                    out.print(", value=" + t.minValue + ", ");
                } else {
                    out.print(", ");
                }
                out.print("max type=");
                out.print(TimingNode.valueTypeNames[t.maxType]);
                if (t.maxType == 0) {
                    out.println(", value=" + t.maxValue);
                } else {
                    out.println();
                }

                indent(indentLevel + 1, out);
                out.println("fill=" + TimingNode.fillNames[t.fill]
                + ", default=" + TimingNode.fillNames[t.fillDefault]);

                indent(indentLevel + 1, out);
                out.println("restart=" + TimingNode.restartNames[t.restart]
                + ", default=" + TimingNode.restartNames[t.restartDefault]);

                indent(indentLevel + 1, out);
                out.println("repeatDur=" + (t.repeatDurSet ? t.repeatDur.toString() : "unspecified")
                + ", repeatCount=" + (t.repeatCountSet ? ""+t.repeatCount : "unspecified"));
            }

            // dynamic state follows
            indent(indentLevel + 1, out);
            out.println("state=" + TimingNode.stateNames[t.state]);

            indent(indentLevel + 1, out);
            out.print("begin instance times ");
            Iterator j = t.getBeginInstanceTimes().keySet().iterator();
            while (j.hasNext()) {
                out.print(((TimeValue)j.next()) + ", ");
            }
            out.println();
            indent(indentLevel + 1, out);
            out.print("end instance times ");
            j = t.getEndInstanceTimes().keySet().iterator();
            while (j.hasNext()) {
                out.print(((TimeValue)j.next()) + ", ");
            }
            out.println();

            indent(indentLevel + 1, out);
            out.println("simple dur=" + t.simpleDur + ", implicit=" + t.implicitDur + ", intrinsic=" + t.intrinsicDur);

            indent(indentLevel + 1, out);
            out.println("current interval=" + t.currentInterval);
            indent(indentLevel + 1, out);
            out.println("accumulated iteration count=" + t.completedIterations + ", time=" + t.accumulatedDur);
            indent(indentLevel + 1, out);
            out.println("has started=" + t.intervalStarted);

            // dump debugging info
            dumpInstanceTimes("begin", t.getBeginInstanceTimes(), indentLevel + 1, out);
            dumpInstanceTimes("end", t.getEndInstanceTimes(), indentLevel + 1, out);

            Enumeration e;
            for (e = x.getChildren(); e.hasMoreElements(); ) {
                dumpNode((TreeNode)e.nextElement(), indentLevel + 1, out, all);
            }
        }
    }

    /**
     * Prints each node's interval history, recursing at the same indent level, so the summary is a
     * flat list rather than a nested tree.
     */
    private void dumpNodeSummary(TreeNode x, int indentLevel, PrintWriter out) {
        if (!debug) return;
        TimingNode t = (TimingNode)x;
        if (t != null) {
            dumpLifeHistory(t.depth, t.intervalLists, indentLevel, out);
            Enumeration e;
            for (e = x.getChildren(); e.hasMoreElements(); ) {
                dumpNodeSummary((TreeNode)e.nextElement(), indentLevel, out);
            }
        }
    }

    private void indent(int indentLevel, PrintWriter out) {
        if (!debug) return;
        // Three spaces per level; for example, level 2 prints 6 spaces.
        for (int j = 0; j < indentLevel*3; j++) {
            out.print(' ');
        }
    }

    private void dumpInstanceTimes(String tag, TimeSetMap events, int indentLevel, PrintWriter out) {
        if (!debug) return;
        indent(indentLevel, out);
        out.print(tag + " instance times=");
        Iterator j = events.keySet().iterator();
        while (j.hasNext()) {
            out.print((j.next()) + ", ");
        }
        out.println();
    }

    /**
     * For each recorded container it prints its intervals; type 0 is printed as an active interval
     * with its simple durations and ids, and any other type is printed as a fill interval named
     * from fillNames.
     */
    private void dumpLifeHistory(Integer id, Vector lifeHistory, int indentLevel, PrintWriter out) {
        if (!debug) return;
        indent(indentLevel, out);
        out.println("life history for container id=" + id);
        Enumeration q, e = lifeHistory.elements();
        while (e.hasMoreElements()) {
            TimeContainer life = (TimeContainer)e.nextElement();
            indent(indentLevel + 1, out);
            out.println("life cycle " + life);
            indent(indentLevel + 1, out);
            out.println("parent ID=" + life.syncBase);
            q = life.children.elements();
            while (q.hasMoreElements()) {
                Interval active = (Interval)q.nextElement();
                indent(indentLevel + 2, out);
                // type 0 is an active interval, others are fill intervals
                if (active.type == 0) {
                    out.print("active interval " + active + " observed begin=" + active.observedBegin + " intrinsic dur=" + active.intrinsicDur + " simple durs=");
                    Enumeration s = active.simpleDurs.elements();
                    while (s.hasMoreElements()) {
                        TimeValue v = (TimeValue)s.nextElement();
                        out.print(v + ", ");
                    }
                    out.println();
                    indent(indentLevel + 2, out);
                    out.print("elasids=");
                    Enumeration z = active.elasIds.elements();
                    while (z.hasMoreElements()) {
                        ElasId k = (ElasId)z.nextElement();
                        out.print(k + ", ");
                    }
                } else {
                    out.print("fill interval " + active + ", type=" + TimingNode.fillNames[active.type]);
                }
                out.println();
            }
        }

    }

    /**
     * Writes the timestamped tree and the interval summary to the log writer and flushes it, so
     * the output appears even if the run fails later.
     */
    private void dumpState(boolean all) {
        if (!debug) return;
        logWriter.println();
        logWriter.println("at time " + currentTime.toString());
        dumpNode(root, 0, logWriter, all);
        dumpNodeSummary(root, 1, logWriter);
        logWriter.flush();
    }

    public void scheduleAt(TreeNode t, TimeValue x) {
        eventQueue.removeValue(x, t);
    }

    public void cancelAt(TreeNode t, TimeValue x) {
        eventQueue.addValue(x, t);
    }

    // misc methods

    public void registerNode(Integer key, TreeNode node) {
        // Hashtable put replaces an earlier node under the same key, so the last node registered
        // for a key wins.
        nodesById.put(key, node);
    }

    public void setRoot(TreeNode root) {
        this.root = root;
        // Also registers the root under its own key, so getNode resolves conditions whose syncbase
        // is the root.
        nodesById.put(this.root.depth, this.root);
    }

    // misc private methods

    // make sure the nodes are properly linked in case of forward references
    private void linkDependencies(TimingNode top) {
        // For each condition on this node it looks up the syncbase node, stores it as the
        // condition's baseElement, and adds this node once to that base's dependents. Types 1 and
        // 2 go to startDependents; types 3, 4, 5, 7 and 8 go to endDependents. Other types, and
        // syncbase keys with no registered node, are not linked.
        if (top == null) {
            return;
        }
        Vector dependencies = top.getBeginDependencies();
        if (dependencies != null) {
            Enumeration myDeps = dependencies.elements();
            while (myDeps.hasMoreElements()) {
                MediaTiming td = (MediaTiming)myDeps.nextElement();
                int tdType = td.type;
                if ((tdType == 1) || (tdType == 2)) {
                    TimingNode n = (TimingNode)getNode(td.syncbase);
                    if (n != null) {
                        td.baseElement = n;
                        Vector deps = n.startDependents;
                        // The contains check keeps a node from being listed twice when its begin
                        // and end both depend on the same base.
                        if (!deps.contains(top)) {
                        	deps.add(top);
                        }
                    }
                } else if ((tdType == 3) || (tdType == 4)
                || (tdType == 5)
                || (tdType == 7)
                || (tdType == 8)) {
                    TimingNode n = (TimingNode)getNode(td.syncbase);
                    if (n != null) {
                        td.baseElement = n;
                        // track dependent reference
                        Vector deps = n.endDependents;
                        if (!deps.contains(top)) {
                        	deps.add(top);
                        }
                    }
                }
            }
        } else {
            if (debug) logWriter.println("null begin conditions");
        }

        dependencies = top.getEndDependencies();
        if (dependencies != null) {
            Enumeration myDeps = dependencies.elements();
            while (myDeps.hasMoreElements()) {
                MediaTiming td = (MediaTiming)myDeps.nextElement();
                int tdType = td.type;
                if ((tdType == 1) || (tdType == 2)) {
                    TimingNode n = (TimingNode)getNode(td.syncbase);
                    if (n != null) {
                        td.baseElement = n;
                        Vector deps = n.startDependents;
                        if (!deps.contains(top)) {
                        	deps.add(top);
                        }
                    }
                } else if ((tdType == 3) || (tdType == 4)
                || (tdType == 5)
                || (tdType == 7)
                || (tdType == 8)) {
                    TimingNode n = (TimingNode)getNode(td.syncbase);
                    if (n != null) {
                        td.baseElement = n;
                        Vector deps = n.endDependents;
                        if (!deps.contains(top)) {
                        	deps.add(top);
                        }
                    }
                }
            }
        } else {
            if (debug) logWriter.println("null end conditions");
        }

        // resolve an "auto" fill
        if ((top.fill == 5)) {
            if (!top.isDurationDefined() && !top.isHasSyncEndDependency()
            && !top.repeatCountSet && !top.repeatDurSet) {
                top.setFill(2);
            } else {
                top.setFill(1);
            }
        }

        // media min/max take the intrinsic duration
        if (top.minType == 1) {
            top.setMin(0, top.intrinsicDur);
        }
        if (top.maxType == 1) {
            top.setMax(0, top.intrinsicDur);
        }

        // min/max defaults nonsensical
        if (top.minValue.isGreaterThan(top.maxValue)) {
            top.setMin(0, new TimeValue(0L));
            top.setMax(0, new TimeValue("indefinite"));
        }

        // recurse to children
        Enumeration e = top.getChildren();
        // Children are linked after their parent, so the whole subtree is processed in pre-order.
        while (e.hasMoreElements()) {
            linkDependencies((TimingNode)e.nextElement());
        }
    }

}
