/*
 * Converts an XMT-O DOM document into an XMT-A DOM document by building a tree of ElementNode
 * objects from the source and then running an ordered series of passes over that tree. convert
 * first checks that both documents exist and have the expected root tags. It then builds the tree
 * through createElement, which looks each tag up in a static tag-to-class map that initClassMap
 * fills once per class load. performPasses runs, in order, syntax validation, two groups of
 * AnimationMapper passes, binding checks, time-graph and transition setup, insertion into the
 * target document and optimization. The symbol, tag and resource tables are shared by every node
 * and pass of a run. Progress and the cancel flag are checked between steps, and all diagnostics
 * reach registered AlroFenListener objects through dispatchMessage.
 */
package unnamed;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.event.EventListenerList;

public class AlroFenConverter implements AlroFenBridge {
  /**
   * Every trace message in this class is sent only when this is true. Because it is a static
   * final-less constant set to false here, those messages cost nothing but the branch test unless
   * it is changed.
   */
  private static boolean debug = false;

  //Data Members

  public DomDocument target;
  /**
   * The XMT-O input document. It is assigned together with target, and loadRoot reads its document
   * element to build the tree.
   */
  private DomDocument source;
  /**
   * Top of the ElementNode tree built by loadRoot. Every pass in performPasses starts from this
   * node, and every mapper is constructed with it.
   */
  private XmtaRootElement root;

  /**
   * Maps a source tag name to the ElementNode subclass that createElement instantiates for that
   * tag. Because it is static, all converters share one map. Tags missing from it are reported and
   * skipped during tree building.
   */
  private static Hashtable elementClasses = new Hashtable(89);

  /**
   * Static guard so the shared class map is filled only once, no matter how many converters are
   * constructed.
   */
  private static boolean listsInitialized = false;

  /**
   * Handed to every ElementNode's init and to every mapper, so all nodes and passes of a run read
   * and write the same table.
   */
  private Hashtable symbolTable = new Hashtable(89);
  /**
   * Handed only to ElementNode.init; the mappers do not receive it.
   */
  private Hashtable tagTable = new Hashtable(89);
  /**
   * Shared the same way as symbolTable: passed to each node's init and to each mapper and
   * scheduler.
   */
  private Hashtable resourceTable = new Hashtable(89);

  /**
   * Built during performPasses and left public so callers can read it after convert returns. It
   * stays null until that step runs.
   */
  public TimeGraphManager timeScheduler = null;
  /**
   * Built in performPasses after timeScheduler and exposed the same way. It is null until that
   * step is reached.
   */
  public TransitionMapper transitionMapper = null;

  /**
   * Holds (listener class, listener) pairs. dispatchMessage walks these pairs to deliver each
   * event.
   */
  private EventListenerList listeners = new EventListenerList();
  /**
   * Localized message patterns looked up by key for the MessageFormat calls below. The lookup runs
   * with the default locale when the object is created, so a missing bundle makes the constructor
   * throw MissingResourceException.
   */
  private ResourceBundle messages =
      ResourceBundle.getBundle("alrofen.resources.AlroFenRes",
                               Locale.getDefault());
  public String fileName = null;
  /**
   * Starts empty; setTitle keeps it non-null by ignoring null arguments.
   */
  public String title = "";
  public boolean strict = true;
  public int minLevel = 1;
  public int depth = 1;
  private int flags = 17;
  /**
   * Counts finished steps of the current run. convert resets it to 0. A full run ends at 19: 1
   * after tree building, 1 after validation, 4 for the first mappers, 1 for the scheduler, 1 for
   * transitions, 9 for the second mappers, 1 for insertion and 1 for optimization.
   */
  private int progress = 0; //progress meter

  /**
   * Set by cancel and tested only between steps. A step that is already running finishes before
   * the run stops.
   */
  private boolean cancelled = false;

  /**
   * convert points its reporter back at this converter on every run, so a replacement given
   * through setSettings is wired up too.
   */
  public MappingTarget settings = new MappingTarget();
  /**
   * convert sets its callback to this converter on each run, in the same way as settings.
   */
  public SystemRequirementChecker state = new SystemRequirementChecker();

  // cached class object of the listener type
  public static Class listenerClass;

  /**
   * The first instance fills the static class map. Later instances find listsInitialized already
   * true and skip the work.
   */
  public AlroFenConverter() {
    if (!listsInitialized) {
      initClassMap();
    }
  }

  /**
   * The class object used as the key is resolved once and cached in listenerClass. dispatchMessage
   * compares each stored key against this same cached object, so both places must use the same
   * lookup.
   */
  public void addListener(AlroFenListener l) {
    listeners.add(listenerClass != null ? listenerClass : (listenerClass =
        classLiteral("unnamed.AlroFenListener")),
                  l);
  }

  /**
   * Only requests a stop. The run halts at the next check in convert or performPasses, and convert
   * clears the flag at its start, so calling this before convert has no effect.
   */
  public void cancel() {
    cancelled = true;
  }

  /**
   * Resolves a class by name and turns the checked ClassNotFoundException into
   * NoClassDefFoundError. That lets callers use it inside expressions without a try block.
   */
  public static Class classLiteral(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  //Function Member
  public void convert(DomDocument src, DomDocument dest) throws Exception {
    // The settings and state objects report back through this converter. They are rewired on every
    // run, so any object installed by setSettings or setState gets connected here.
    settings.reporter = this;
    state.callback = this;

    if (debug) {
      dispatchMessage(new ErrorEvent(this,
                                     1,
                                     0,
                                     "AlroFen.convert() - entered"));
    }

    // Per-run state is reset before validation, so a failed or cancelled earlier run leaves no
    // stale progress or cancel request behind. IdManager is reset here too.
    progress = 0; //clear out
    cancelled = false;
    IdManager.reset();
    // The null tests come before the getDocumentElement calls and short-circuit, so no dereference
    // happens on a missing document. The source is tested first.
    if (src == null || dest == null || src.getDocumentElement() == null ||
        dest.getDocumentElement() == null) {
      // The argument names which side failed. If src or its root element is missing, it is
      // "XMT-O"; otherwise the destination is at fault and it is "XMT-A". For example, a valid
      // source with an empty destination produces "XMT-A".
      String msgStr = new MessageFormat(messages.getString("a")).
          format(new
                 Object[] {"" + (src == null || src.getDocumentElement() == null ? "XMT-O" : "XMT-A")});
      dispatchMessage(new ErrorEvent(this, 4, 0,
                                     msgStr));
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.convert() - exiting failure=" +
                                       msgStr));
      }
      // Listeners receive the failure event before the caller receives the exception carrying the
      // same text.
      throw new Exception(msgStr);
    }
    // Fields are assigned only after the null checks pass, so a rejected call leaves the previous
    // run's documents in place.
    target = dest;
    source = src;

    // The source root must be tagged exactly "XMT-O" (case-sensitive). The message gets the
    // expected tag and the actual one, with null shown as an empty string.
    String type = source.getDocumentElement().getTagName();
    if (type == null || !type.equals("XMT-O")) {
      String msgStr = new MessageFormat(messages.getString("b")).
          format(new Object[] {"XMT-O", type == null ? "" : type});
      dispatchMessage(new ErrorEvent(this, 4, 0,
                                     msgStr));
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.convert() - exiting failure=" +
                                       msgStr));
      }
      throw new Exception(msgStr);
    }
    // The same test is applied to the destination root, which must be tagged "XMT-A".
    type = target.getDocumentElement().getTagName();
    if (type == null || !type.equals("XMT-A")) {
      String msgStr = new MessageFormat(messages.getString("b")).
          format(new Object[] {"XMT-A", type == null ? "" : type});
      dispatchMessage(new ErrorEvent(this, 4, 0,
                                     msgStr));
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.convert() - exiting failure=" +
                                       msgStr));
      }
      throw new Exception(msgStr);
    }
    long startTime = System.currentTimeMillis();
    // Builds the whole ElementNode tree and sets root, or throws if the top element does not map
    // to XmtaRootElement.
    loadRoot();
    long endTime = System.currentTimeMillis();

    if (debug) {
      dispatchMessage(new ErrorEvent(this,
                                     1,
                                     0,
                                     "AlroFen.convert() - time to generate Convert Tree took=" +
                                     Timing.elapsed(endTime, startTime)));
    }

    // Because cancelled was cleared above, this is true only if cancel was called while loadRoot
    // was running. In that case convert returns normally with progress still 0 and no pass run.
    if (cancelled) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.convert() - exiting"));
      }
      return;
    }
    // This marks tree building as the first counted step, before the passes add their own.
    progress++;
    performPasses();

    if (debug) {
      dispatchMessage(new ErrorEvent(this,
                                     1,
                                     0,
                                     "AlroFen.convert() - exiting"));
    }
  }

  /**
   * Builds the ElementNode subtree for one source node, depth first. Lookup or instantiation
   * failures are reported and give null instead of an exception, so one bad element drops only its
   * own subtree and its siblings are still built.
   */
  public ElementNode createElement(SceneNode node) {
    String id = node.getTagName();
    // The tag name is used exactly as written, so lookup is case-sensitive and depends on what
    // initClassMap registered.
    Class treeClass = (Class) elementClasses.get(id);
    // An unregistered tag is reported and skipped. Its children are never visited.
    if (treeClass == null) {
      String msgStr = new MessageFormat(messages.getString("d")).
          format(new Object[] {id});
      dispatchMessage(new ErrorEvent(this, 2, 0,
                                     msgStr));
      return null;
    }
    ElementNode et = null;
    try {
      // Needs an accessible no-argument constructor. Any failure here or in init lands in the
      // catch below and produces the same message as an unknown tag.
      et = (ElementNode) treeClass.newInstance();
      if (et == null) {
        String msgStr = new MessageFormat(messages.getString("d")).
            format(new Object[] {id});
        dispatchMessage(new ErrorEvent(this, 2, 0,
                                       msgStr));
        return null;
      }
      // Every node gets the same three tables, the target document and this converter. Nodes can
      // therefore share symbols and report through dispatchMessage.
      et.init(node, symbolTable, tagTable, resourceTable, target, this);
    }
    catch (Exception e) {
      // The message is the same one used for an unknown tag. The exception itself is shown only in
      // debug mode.
      String msgStr = new MessageFormat(messages.getString("d")).
          format(new Object[] {id});
      dispatchMessage(new ErrorEvent(this, 2, 0,
                                     msgStr));
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.createElement() - exception=" +
                                       e));
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.createElement() - exiting failure=" +
                                       msgStr));
        e.printStackTrace();
      }
      return null;
    }

    // Children are built only under a node that reports itself valid. An invalid node is still
    // returned, but with no children. For example, an invalid "par" holding two "seq" elements
    // comes back with none of them.
    if (et.isValid()) {
      BoxList list = node.getChildNodes();
      // A node without a child list is returned as a leaf.
      if (list == null) {
        return et;
      }

      int n = list.getLength();
      for (int i = 0; i < n; i++) {
        DomNode child = list.item(i);

        // Only SceneNode children become tree nodes. Other DOM children, such as text, are passed
        // over.
        if (child instanceof SceneNode) {
          ElementNode childElt = createElement( (SceneNode) child);
          // A child that could not be built is left out, so the parent's child list holds only
          // non-null nodes.
          if (childElt != null) {
            et.addChild(childElt);
          }
        }
      }
    }
    return et;
  }

  /**
   * Builds the tree from the source root and requires the result to be an XmtaRootElement. That
   * works only if the "XMT-O" entry in the class map loaded and its node was created without
   * error.
   */
  private void loadRoot() throws Exception {
    ElementNode elt = createElement(source.getDocumentElement());
    // Any failure to get the right root type is reported as a wrong XMT-O root, using the same
    // message as the tag check in convert.
    if (elt == null || !(elt instanceof XmtaRootElement)) {
      String name = source.getDocumentElement().getTagName();
      String msgStr = new MessageFormat(messages.getString("b")).
          format(new Object[] {"XMT-O",
                 name == null ? "" : name});
      dispatchMessage(new ErrorEvent(this, 4, 0,
                                     msgStr));
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.convert() - exiting failure=" +
                                       msgStr));
      }
      throw new Exception(msgStr);
    }
    // The cast is guarded by the instanceof test above.
    root = (XmtaRootElement) elt;
  }

  /**
   * Pre-order walk. The node binds its children first, and the walk descends only if bindChildren
   * returned true, so a false result skips the whole subtree below that node.
   */
  private void insertElement(ElementNode elt) {
    if (!(elt.bindChildren())) {
      return;
    }

    Enumeration children = elt.getChildren().elements();
    while (children.hasMoreElements()) {
      ElementNode child = (ElementNode) children.nextElement();
      insertElement(child);
    }
  }

  /**
   * Post-order walk. Every descendant is finished before bindRootChildren runs on its parent.
   * Unlike insertElement, the walk always visits every node.
   */
  private void finishElement(ElementNode elt) {
    Enumeration children = elt.getChildren().elements();
    while (children.hasMoreElements()) {
      ElementNode child = (ElementNode) children.nextElement();
      finishElement(child);
    }

    if (!elt.bindRootChildren()) {
      return;
    }
  }

  /**
   * Pre-order walk. A node whose attributes fail validation stops the descent, so its children are
   * not checked.
   */
  private void validateSyntax(ElementNode elt) {
    if (!elt.validateAttributes()) {
      return;
    }

    Enumeration children = elt.getChildren().elements();
    while (children.hasMoreElements()) {
      ElementNode child = (ElementNode) children.nextElement();
      validateSyntax(child);
    }
  }

  /**
   * Sends one event to every registered AlroFenListener, picking the handler method from the
   * event's row.
   */
  public void dispatchMessage(ErrorEvent e) {
    Object[] listeners = this.listeners.getListenerList();

    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      // The listener array alternates class and listener, so i steps by two over the class slots
      // and i + 1 is the listener. Starting at length - 2 means the most recently added listener
      // hears first. For example, with two listeners the array has length 4, and i visits 2 and
      // then 0.
      if ( (listenerClass != null ? listenerClass : (listenerClass =
          classLiteral("unnamed.AlroFenListener"))) ==
          listeners[i]) {
        // dispatch by message kind
        switch (e.row) {
          // Rows 0, 1, 3 and 4 each have their own handler. Any other row, such as 2, goes to
          // otherMessage.
          case 0:
            ( (AlroFenListener) listeners[i + 1]).warningMessage(e);
            break;

          case 1:
            ( (AlroFenListener) listeners[i + 1]).infoMessage(e);
            break;

          case 3:
            ( (AlroFenListener) listeners[i + 1]).elementPassFailure(e);
            break;

          case 4:
            ( (AlroFenListener) listeners[i + 1]).preflightFailure(e);
            break;

          default:
            ( (AlroFenListener) listeners[i + 1]).otherMessage(e);
        }
      }
    }
  }

  /**
   * Read by callers watching a run. The value runs from 0 up to 19 on a full run.
   */
  public int getProgress() {
    return progress;
  }

  /**
   * Registers one tag-to-class entry per try block. Each block stands alone, so a class that fails
   * to load leaves only its tag unmapped. createElement later reports that tag as unknown.
   */
  private void initClassMap() {
    if (listsInitialized) {
      return;
    }

    // The flag is set before any entry loads, so a partial failure is never retried by a later
    // constructor.
    listsInitialized = true;
    // Holds the tag of the entry being loaded, so the debug message in each catch can name it.
    String elementName = "";
    try {
      elementName = ("a");
      // Loaded by name through Class.forName. A missing class or an error in its static setup
      // raises a checked exception, which the catch below handles.
      Class treeClass = Class.forName("unnamed.SmilSystemTestValidator");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }
    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("animate");
      Class treeClass = Class.forName("unnamed.AnimateElement");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }
    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("animateColor");
      Class treeClass = Class.forName("unnamed.AnimateColorElement");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }
    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("animateMotion");
      Class treeClass = Class.forName("unnamed.MotionPathElement");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }
    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("audio");
      Class treeClass = Class.forName("unnamed.ExternalVariantElement");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }
    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("backdrop");
      Class treeClass = Class.forName("unnamed.SystemAttributeElement");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }
    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("body");
      Class treeClass = Class.forName("unnamed.NamedElementIdResolver");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }

    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("chromakey");
      Class treeClass = Class.forName("unnamed.ChromaKeyElement");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("circle");
      Class treeClass = Class.forName("unnamed.CircleElement");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("curve");
      Class treeClass = Class.forName("unnamed.PointListElement");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      // The same class is registered under both this tag and "head", so both produce the same kind
      // of node.
      elementName = ("customAttributes");
      Class treeClass = Class.forName("unnamed.ElementWrapper");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("customTest");
      Class treeClass = Class.forName("unnamed.ValidatingElement");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("defs");
      Class treeClass = Class.forName("unnamed.TextElement");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("delay");
      Class treeClass = Class.forName("unnamed.DelayElement");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("fontStyle");
      Class treeClass = Class.forName("unnamed.FontElement");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("group");
      Class treeClass = Class.forName("unnamed.TestAttributes");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("head");
      // This is the second tag registered to ElementWrapper; see "customAttributes".
      Class treeClass = Class.forName("unnamed.ElementWrapper");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("hotspots");
      Class treeClass = Class.forName("unnamed.HotspotsElement");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("img");
      Class treeClass = Class.forName("unnamed.TreeImage");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("layout");
      Class treeClass = Class.forName("unnamed.LayoutElement");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("lines");
      Class treeClass = Class.forName("unnamed.IndexedGeometry");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("material");
      Class treeClass = Class.forName("unnamed.MaterialNode2");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("meta");
      Class treeClass = Class.forName("unnamed.MetaElement");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("outline");
      Class treeClass = Class.forName("unnamed.LineStyle");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("par");
      Class treeClass = Class.forName("unnamed.ParElement");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("param");
      Class treeClass = Class.forName("unnamed.ParamElement");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("points");
      Class treeClass = Class.forName("unnamed.ColorCoordElement");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("polygons");
      Class treeClass = Class.forName("unnamed.IndexedSetElement");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("rectangle");
      Class treeClass = Class.forName("unnamed.SizeElement");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("region");
      Class treeClass = Class.forName("unnamed.RegionElement");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("seq");
      Class treeClass = Class.forName("unnamed.SeqElement");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("set");
      Class treeClass = Class.forName("unnamed.AnimateAttributeValidator");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("string");
      Class treeClass = Class.forName("unnamed.StringElement");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("switch");
      Class treeClass = Class.forName("unnamed.SwitchTestAttributes");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("texture");
      Class treeClass = Class.forName("unnamed.TextureAttributes");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("topLayout");
      Class treeClass = Class.forName("unnamed.TopLayoutElement");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("transformation");
      Class treeClass = Class.forName("unnamed.TransformNode2");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("transition");
      Class treeClass = Class.forName("unnamed.ColorTransition");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("transitionFilter");
      Class treeClass = Class.forName("unnamed.WipeTransition");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("use");
      Class treeClass = Class.forName("unnamed.UseElementValidator");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("video");
      Class treeClass = Class.forName("unnamed.MovieTextureIdNamer");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      // This entry is the one loadRoot needs. If it fails to load, every conversion fails at the
      // root check.
      elementName = ("XMT-O");
      Class treeClass = Class.forName("unnamed.XmtaRootElement");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    try {
      elementName = ("xmtaMedia");
      Class treeClass = Class.forName("unnamed.DefsNode");

      if (treeClass != null) {
        elementClasses.put(elementName, treeClass);
      }
    }

    catch (Exception e) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Unable to create classes for " +
                                       elementName + " exception=" + e));
      }
    }

    // Debug-only listing of the registered entries. Hashtable enumeration order is unspecified, so
    // the order of the lines is not meaningful.
    if (debug) {
      Enumeration classes = elementClasses.keys();
      while (classes.hasMoreElements()) {
        String name = (String) classes.nextElement();
        Class treeClass = (Class) elementClasses.get(name);
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.initializeClassLists() - Created elementName=" +
                                       name + " treeClass=" + treeClass));
      }
    }

  }

  /**
   * Runs every pass over root in a fixed order. Later passes see whatever earlier ones left in the
   * shared tables and tree. After each step it increments progress and then checks cancelled, so a
   * cancel always leaves the count at the last finished step.
   */
  private void performPasses() {
    if (debug) {
      dispatchMessage(new ErrorEvent(this,
                                     1,
                                     0,
                                     "AlroFen.performPasses() - entered"));

    }

    if (debug) {
      dispatchMessage(new ErrorEvent(this,
                                     1,
                                     0,
                                     "AlroFen.performPasses() - begin doValidateSyntax"));
    }
    long startTime = System.currentTimeMillis();
    // Syntax validation runs first, over the full tree, before any mapper.
    validateSyntax(root);
    long endTime = System.currentTimeMillis();

    if (debug) {
      dispatchMessage(new ErrorEvent(this,
                                     1,
                                     0,
                                     "AlroFen.performPasses() - ended doValidateSyntax elapsed time=" +
                                     Timing.elapsed(endTime, startTime)));
    }
    // This makes progress 2 after validation.
    progress++;
    if (cancelled) {
      return;
    }
    // The first four mappers run in array order, each given the same converter, tables and root.
    // Reordering them changes what state each one sees.
    AnimationMapper maps[] =
        new AnimationMapper[] {
        new CustomTestMapper(this, symbolTable, resourceTable, root),
        new PruneSystemClassLists(this, symbolTable, resourceTable, root),
        new PruneCustomClassLists(this, symbolTable, resourceTable, root),
        new SwitchElementClassLists(this, symbolTable, resourceTable, root)
    };

    for (int i = 0; i < maps.length; i++) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.performPasses() - begin " +
                                       maps[i].getClass().getName()));
      }
      startTime = System.currentTimeMillis();
      // Each mapper does its work through mapRoot on the root it was built with.
      maps[i].mapRoot();
      endTime = System.currentTimeMillis();

      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.performPasses() - ended " +
                                       maps[i].getClass().getName() +
                                       " elapsed time=" +
                                       Timing.elapsed(endTime, startTime)));
      }
      // After these four passes progress reaches 6.
      progress++;
      if (cancelled) {
        return;
      }
    }
    // Runs after the first mapper group and before any time or transition setup. settings reports
    // through this converter because convert set its reporter.
    settings.checkBindings();
    settings.reportUnboundAttributes();
    if (debug) {
      dispatchMessage(new ErrorEvent(this,
                                     1,
                                     0,
                                     "AlroFen.performPasses() - begin timeScheduler"));
    }
    startTime = System.currentTimeMillis();
    // The scheduler does its work while it is being constructed; the timing brackets only the
    // constructor. The object is kept in the public field.
    timeScheduler = new TimeGraphManager(this, symbolTable, resourceTable, root);
    endTime = System.currentTimeMillis();

    if (debug) {
      dispatchMessage(new ErrorEvent(this,
                                     1,
                                     0,
                                     "AlroFen.performPasses() - ended timeScheduler elapsed time=" +
                                     Timing.elapsed(endTime, startTime)));
      dispatchMessage(new ErrorEvent(this,
                                     1,
                                     0,
                                     "AlroFen.performPasses() - begin transitionMapper"));

    }
    // Progress becomes 7 here.
    progress++;
    if (cancelled) {
      return;
    }

    startTime = System.currentTimeMillis();
    // Built the same way as the scheduler, from the same tables and root, after it. Progress then
    // becomes 8.
    transitionMapper = new TransitionMapper(this, symbolTable, resourceTable,
                                            root);
    endTime = System.currentTimeMillis();

    if (debug) {
      dispatchMessage(new ErrorEvent(this,
                                     1,
                                     0,
                                     "AlroFen.performPasses() - ended transitionMapper elapsed time=" +
                                     Timing.elapsed(endTime, startTime)));
    }
    progress++;
    if (cancelled) {
      return;
    }

    // Nine mappers run in this order, after timing and transitions are in place. They share the
    // same tables and root with all earlier steps.
    AnimationMapper maps2[] =
        new AnimationMapper[] {
        new StructureClassMapper(this, symbolTable, resourceTable, root),
        new GroupMapper(this, symbolTable, resourceTable, root),
        new MediaMapper(this, symbolTable, resourceTable, root),
        new XmediaChildrenMapper(this, symbolTable, resourceTable, root),
        new XmtaMediaMapper(this, symbolTable, resourceTable, root),
        new AugmentationMapper(this, symbolTable, resourceTable, root),
        new UseElementMapper(this, symbolTable, resourceTable, root),
        new AnimationElementMapper(this, symbolTable, resourceTable, root),
        new TimeContainerMapper(this, symbolTable, resourceTable, root),};

    // Each finished mapper adds one to progress, taking it from 8 up to 17.
    for (int i = 0; i < maps2.length; i++) {
      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.performPasses() - begin " +
                                       maps2[i].getClass().getName()));
      }
      startTime = System.currentTimeMillis();
      maps2[i].mapRoot();
      endTime = System.currentTimeMillis();

      if (debug) {
        dispatchMessage(new ErrorEvent(this,
                                       1,
                                       0,
                                       "AlroFen.performPasses() - ended " +
                                       maps2[i].getClass().getName() +
                                       " elapsed time=" +
                                       Timing.elapsed(endTime, startTime)));
      }
      progress++;
      if (cancelled) {
        return;
      }
    }

    if (debug) {
      dispatchMessage(new ErrorEvent(this,
                                     1,
                                     0,
                                     "AlroFen.performPasses() - begin doInsertIntoXmtaTree"));
    }
    startTime = System.currentTimeMillis();
    // Both walks must run in this order. insertElement binds children top-down, and then
    // finishElement binds root children bottom-up over the same tree.
    insertElement(root);
    finishElement(root);
    endTime = System.currentTimeMillis();

    if (debug) {
      dispatchMessage(new ErrorEvent(this,
                                     1,
                                     0,
                                     "AlroFen.performPasses() - ended doInsertIntoXmtaTree elapsed time=" +
                                     Timing.elapsed(endTime, startTime)));
      dispatchMessage(new ErrorEvent(this,
                                     1,
                                     0,
                                     "AlroFen.performPasses() - begin XmtaOptimizer"));
    }
    // Progress becomes 18 once insertion has finished.
    progress++;
    if (cancelled) {
      return;
    }
    startTime = System.currentTimeMillis();
    Optimizer opt = new Optimizer();
    // The optimizer works on the target document and receives this converter along with the order
    // from OptimizationOrder.getOrder().
    opt.runOptimizations(this, target, OptimizationOrder.getOrder());
    endTime = System.currentTimeMillis();

    if (debug) {
      dispatchMessage(new ErrorEvent(this,
                                     1,
                                     0,
                                     "AlroFen.performPasses() - ended XmtaOptimizer elapsed time=" +
                                     Timing.elapsed(endTime, startTime)));
      dispatchMessage(new ErrorEvent(this,
                                     1,
                                     0,
                                     "AlroFen.performPasses() - exiting"));
    }
    // Progress becomes 19 here, the final value. The cancel check after it has no further step to
    // skip.
    progress++;
    if (cancelled) {
      return;
    }

  }

  /**
   * Replaces the settings object. convert sets its reporter on each run, so a replacement set
   * before a run is wired up.
   */
  public void setSettings(MappingTarget settings) {
    this.settings = settings;
  }

  /**
   * Replaces the checker. Its callback is set to this converter at the start of the next convert.
   */
  public void setState(SystemRequirementChecker state) {
    this.state = state;
  }

  /**
   * Stored as given, with no check, so null is accepted.
   */
  public void setFileName(String name) {
    fileName = name;

  }

  /**
   * A null title is ignored and the previous value is kept, so title never becomes null through
   * this setter.
   */
  public void setTitle(String title) {
    if (title != null) {
      this.title = title;
    }
  }

}
