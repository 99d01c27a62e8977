/*
 * Mirrors a TimeGraphEngine's TimingNode tree as a tree of TimeContainer2 nodes and indexes each
 * container in a Hashtable keyed by its node's depth. buildTree must run first; it registers
 * containers depth-first and notes whether any container has event-based links. reset then seeds
 * the root's begin and calls update(null), which spreads through children and dependents by
 * looking containers up in the same table. The dump helpers print nothing unless the private debug
 * flag is true, and they print the tree only when isSupported holds.
 */
package unnamed;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ContainerTree implements LogSource {
  private static boolean debug = false;
  private TreeNode root = null;
  /**
   * Maps an Integer depth to its container, shared by lookupContainer, getContainer and
   * TimeContainer2.getChild.
   */
  private Hashtable containers = new Hashtable();
  private PrintWriter out = null;
  private PrintWriter log = null;
  /**
   * Set by buildChildren as soon as any container reports an event-based begin or end link.
   */
  private boolean hasIndefinite = false;
  /**
   * Becomes true only after the whole build finishes without a MapperException.
   */
  private boolean built = false;
  
  public ContainerTree(PrintWriter out, PrintWriter log) {
    this.out = out;
    this.log = log;
  }
  
  public TreeNode getContainer(Integer id) {
    return (TreeNode)containers.get(id);
  }
  
  public PrintWriter getOutput() {
    return this.log;
  }
  
  public PrintWriter getErrorOutput() {
    return this.out;
  }
  
  public TreeNode getNode() {
    return this.root;
  }
  
  public TimeContainer2 lookupContainer(TimingNode node) {
    // Finds the container built for a TimingNode through that node's depth; this returns null
    // until the node has been registered.
    return (TimeContainer2)getContainer(((TreeNode)node).depth);
  }
  
  public void buildTree(TimeGraphEngine engine) {
    TimingNode rootNode = (TimingNode)engine.getNode();
    try {
      // If any container's validation throws MapperException, the build stops here and built stays
      // false, but the containers already registered stay in the table.
      TimeContainer2 rootContainer = new TimeContainer2(this, (TreeNode)null, rootNode);
      setRoot(rootContainer);
      putContainer(((TreeNode)rootNode).depth, rootContainer);
      buildChildren(rootContainer, rootNode);
    } catch(MapperException e) {
      return;
    }
    this.built = true;
  }
  
  public boolean isSupported() {
    // True only when the build completed and at least one container has event-based links; both
    // operands are always evaluated.
    return this.hasIndefinite & this.built;
  }
  
  private void buildChildren(TimeContainer2 container, TimingNode node) throws MapperException {
    // The flag is checked before the children are visited, so the root's own links count as well.
    if(container.hasIndefiniteLinks()) this.hasIndefinite = true;
    for(Enumeration children = node.getChildren(); children.hasMoreElements(); ) {
      TimingNode childNode = (TimingNode)children.nextElement();
      TimeContainer2 child = new TimeContainer2(this, (TreeNode)container, childNode);
      container.addChild((TreeNode)child);
      putContainer(((TreeNode)childNode).depth, child);
      // Recursion is depth-first, so a parent is always registered and holds its parentId before
      // its children's constructors read it.
      buildChildren(child, childNode);
    }
  }
  
  /**
   * Restarts propagation: the root's begin becomes the zero-width interval [0,0], and update(null)
   * forces a change that cascades down the tree; dumps are printed before and after.
   */
  public void reset(final TimeValue t) {
    dump(true);
    TimeContainer2 rootContainer = (TimeContainer2)this.root;
    rootContainer.begin = new TimeInterval(new TimeValue(0L), new TimeValue(0L));
    rootContainer.update(null);
    dump(true);
  }
  
  /**
   * Prints one container and then its subtree recursively, with each level indented one step
   * deeper.
   */
  private void dumpContainer(TreeNode n, int indent, PrintWriter out, final boolean inDump) {
    if(!debug) return;
    TimeContainer2 container = (TimeContainer2)n;
    if(container != null) {
      indent(indent, out);
      out.println("CONTAINER ID=" + container.depth);
      for(Enumeration beginLinks = container.getBeginLinks().elements(); beginLinks.hasMoreElements(); ) {
        MediaTiming link = (MediaTiming)beginLinks.nextElement();
        indent(indent + 1, out);
        out.println("begin " + link);
      }
      for(Enumeration endLinks = container.getEndLinks().elements(); endLinks.hasMoreElements(); ) {
        MediaTiming link = (MediaTiming)endLinks.nextElement();
        indent(indent + 1, out);
        out.println("end " + link);
      }
      if(inDump) {
        Vector dependents = container.getLifeCycles();
        indent(indent + 1, out);
        out.print("syncbase dependents ");
        for(Enumeration entries = dependents.elements(); entries.hasMoreElements(); ) {
          // Dependents are TimingNodes, so each is mapped to its container to print its depth.
          TreeNode dependent = (TreeNode)lookupContainer((TimingNode)entries.nextElement());
          out.print(String.valueOf(dependent.depth) + ", ");
        }
        out.println();
        dependents = container.getEventDependents();
        indent(indent + 1, out);
        out.print("event dependents ");
        for(Enumeration entries = dependents.elements(); entries.hasMoreElements(); ) {
          TreeNode dependent = lookupContainer((TimingNode)entries.nextElement());
          out.print(String.valueOf(dependent.depth) + ", ");
        }
        out.println();
        indent(indent + 1, out);
        out.print("dur type=" + TimingNode.durationTypeNames[container.durType]);
        // Duration type 1 carries an explicit timeValue, as in computeSimpleDur, so only that type
        // prints a value.
        if(container.durType == 0x1) out.println(", value=" + container.timeValue);
        else
          out.println();
        indent(indent + 1, out);
        out.print("min type=" + TimingNode.valueTypeNames[container.getMinType()]);
        // A min or max type of 0 carries a value that is printed; other types print only their
        // name.
        if(container.getMinType() == 0) out.print(", value=" + container.getMinValue() + ", ");
        else
          out.print(", ");
        out.print("max type=" + TimingNode.valueTypeNames[container.getMaxType()]);
        if(container.getMaxType() == 0) out.println(", value=" + container.getMaxValue());
        else
          out.println();
      }
      indent(indent + 1, out);
      out.println("simple dur=" + container.simpleDur + ", intrinsic=" + container.getIntrinsicDur());
      indent(indent + 1, out);
      out.println("end condition time=" + container.endCondition);
      indent(indent + 1, out);
      out.println("begin time=" + container.begin);
      indent(indent + 1, out);
      out.println("end time=" + container.end);
      indent(indent + 1, out);
      out.println("begin constrain time=" + container.beginConstraint);
      indent(indent + 1, out);
      out.println("end constrain time=" + container.endConstraint);
      indent(indent + 1, out);
      out.println("inherited begin condition=" + container.inheritedBegin);
      indent(indent + 1, out);
      out.println("inherited end condition=" + container.inheritedEnd);
      // Children are printed one indent level deeper than this container.
      ++indent;
      for(Enumeration children = n.getChildren(); children.hasMoreElements(); ) {
        TreeNode child = (TreeNode)children.nextElement();
        dumpContainer(child, indent, out, inDump);
      }
    }
  }
  
  /**
   * Prints the life history of every container in pre-order; all levels use the same indent.
   */
  private void dumpTree(TreeNode node, int indent, PrintWriter out) {
    if(!debug) return;
    TimeContainer2 container = (TimeContainer2)node;
    if(container != null) dumpLifeHistory(((TreeNode)container).depth, container.lifeCycles, indent, out);
    else
      return;
    for(Enumeration children = node.getChildren(); children.hasMoreElements(); ) {
      TreeNode child = (TreeNode)children.nextElement();
      dumpTree(child, indent, out);
    }
  }
  
  private void indent(int indent, PrintWriter out) {
    if(!debug) return;
    // Each level is three spaces, so level 2 prints 6 spaces.
    for(int i = 0; i < (indent * 0x3); ++i)
      out.print(' ');
  }
  
  private void dumpLifeHistory(Integer id, Vector cycles, int indent, PrintWriter out) {
    if(!debug) return;
    indent(indent, out);
    out.println("life history for container id=" + id);
    for(Enumeration cycleEntries = cycles.elements(); cycleEntries.hasMoreElements(); ) {
      TimeContainer cycle = (TimeContainer)cycleEntries.nextElement();
      indent(indent + 1, out);
      out.println("life cycle " + cycle);
      indent(indent + 1, out);
      out.println("parent ID=" + cycle.syncBase);
      for(Enumeration intervals = cycle.children.elements(); intervals.hasMoreElements(); ) {
        Interval interval = (Interval)intervals.nextElement();
        indent(indent + 2, out);
        // Type 0 is an active interval with its durations and elasIds; any other type is a fill
        // interval whose name is looked up in fillNames by that type.
        if(interval.type == 0) {
          out.print("active interval " + interval + " observed begin=" + interval.observedBegin + " intrinsic dur=" + interval.intrinsicDur + " simple durs=");
          for(Enumeration durs = interval.simpleDurs.elements(); durs.hasMoreElements(); ) {
            TimeValue dur = (TimeValue)durs.nextElement();
            out.print(String.valueOf(dur) + ", ");
          }
          out.println();
          indent(indent + 2, out);
          out.print("elasids=");
          for(Enumeration ids = interval.elasIds.elements(); ids.hasMoreElements(); ) {
            ElasId elasId = (ElasId)ids.nextElement();
            out.print(String.valueOf(elasId) + ", ");
          }
        } else
          out.print("fill interval " + interval + ", type=" + TimingNode.fillNames[interval.type]);
        out.println();
      }
    }
  }
  
  /**
   * The container and life-history dumps run only when isSupported is true.
   */
  private void dump(final boolean inDump) {
    if(debug) out.println();
    if(debug) out.println("supported = " + isSupported());
    if(isSupported()) {
      if(debug) dumpContainer(this.root, 0, this.out, inDump);
      if(debug) dumpTree(this.root, 0x1, this.out);
    }
    if(debug) out.flush();
  }
  
  public void putContainer(Integer id, TreeNode node) { this.containers.put(id, node); }
  
  /**
   * The root is also put into the container table under its own depth.
   */
  public void setRoot(TreeNode node) {
    this.root = node;
    this.containers.put(node.depth, node);
  }
}
