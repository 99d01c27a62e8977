/*
 * Keeps the live scene graph and applies id-addressed editing commands to it. Nodes are indexed by
 * id, and routes are recorded with their endpoints so they can be removed or purged when an
 * endpoint is disposed. addNode, setRoot and sendEvent traverse nodes with an event sink, and
 * handleEvent, driven by an event kind and flag bits, registers or unregisters nodes, wires in the
 * timer, render hook, script handler and media context, and collects time-dependent nodes. Player
 * calls flushTick, refreshRenderer, setVolumeScript and advanceTime once per new clock value, and
 * start() and reset() around playback. Until setContext supplies a time source, the clock reads 0.
 */
package unnamed;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SceneManager implements SceneOps, EventSink, Listener, Marker, SceneAccess {
    /**
     * Maps an Integer node id to a Vector of DefUseNode. The first element is the defining node
     * returned by getNode; later ones are appended by handleEvent and receive its element when
     * they have none.
     */
    private final Hashtable nodesById;
    /**
     * Maps an Integer route id to an Object[4] of source element, source field ref (Integer),
     * target element and target field ref (Integer).
     */
    private final Hashtable routeRegistry;
    private final Vector listeners;
    private DefUseNode rootNode;
    /**
     * Shared by all instances through the synchronized nextId.
     */
    private static int idCounter;
    private MediaRenderer host;
    private boolean forwardToHost;
    private BifsHandler renderHook;
    private LinkListener mediaContext;
    private PlayableRegistry timer;
    private Timestamped timeSource;
    private EngineContext context;
    private ElementListener sink;
    private ScriptHandler scriptHandler;
    /**
     * Null when the lookup in the static block failed; start() then leaves scriptHandler unset.
     */
    private static Class scriptHandlerClass;
    /**
     * Either flag makes the next flushTick traverse the root, and flushTick clears both
     * afterwards.
     */
    private boolean tickPending;
    private boolean routesChanged;
    /**
     * Nodes registered with flag 0x20. They receive the time in advanceTime and the transform in
     * kind-3 events, and hasActiveRoutes inspects them.
     */
    private Vector activeNodes;
    private double timeSeconds;
    private boolean initialized;
    /**
     * Set only when a non-negative size is forwarded to the host; cleared by clearRoot and
     * start().
     */
    public boolean sizeValid;
    private boolean pixelMetric;
    /**
     * Recorded only when forwarding to the host. writeXmt emits them when both are non-negative,
     * and both start at 0.
     */
    private int viewWidth;
    private int viewHeight;

    // the script handler implementation is optional and looked up by name
    static {
        // Any Throwable, including a missing class, is swallowed and leaves scriptHandlerClass
        // null.
        try {
            Class scriptHandlerClassName = Class.forName("unnamed.AnimationManager");
            scriptHandlerClass = scriptHandlerClassName;
        }
        catch (Throwable throwable) {
        }
    }

    public SceneManager(final MediaRenderer host, final boolean forwardToHost, final ElementListener sink, final EngineContext context) {
        super();
        this.nodesById = new Hashtable(89);
        this.routeRegistry = new Hashtable(89);
        this.listeners = new Vector();
        this.tickPending = false;
        this.routesChanged = false;
        this.activeNodes = new Vector();
        this.context = context;
        this.host = host;
        this.forwardToHost = forwardToHost;
        this.sink = sink;
    }

    @Override
    public void addNode(final DefUseNode node, final long timestamp) {
        // A null node is ignored. Otherwise the subtree is traversed with this manager as the sink
        // so its nodes register, and the sink then receives the new content.
        if (node == null) {
            return;
        }
        node.traverse(this, 7971, 188, 0, new Transforms.Transform(), true, this.sink, timestamp, null);
        this.sink.replaceContent(node);
    }

    /**
     * Registers each item of the field; every item must be a DefUseNode, or the cast throws.
     */
    public void addNodes(final FieldBase field, final long timestamp) {
        final Enumeration e = field.getItemVector().elements();
        while (e.hasMoreElements()) {
            this.addNode((DefUseNode)e.nextElement(), timestamp);
        }
    }

    /**
     * Detaches the current root with sink refresh and forgets it. Player calls this after its loop
     * stops.
     */
    public void clearRoot() {
        if (this.rootNode != null) {
            this.detachNode(this.rootNode, true);
            this.rootNode = null;
        }
        this.sizeValid = false;
    }

    /**
     * Removes one item from a field of the node with the given id; an unknown id is ignored.
     */
    @Override
    public void applyField(final int nodeId, final int codeAlpha, final int index, final int targetRef) {
        final DefUseNode node = this.getNode(nodeId);
        if (node == null) {
            return;
        }
        final AbstractElement nodeContent = node.getElement();
        try {
            final RuntimeField field = nodeContent.getFieldByKind(codeAlpha);
            // For a node-list field, the child is detached first so its registrations and dead
            // routes are dropped before it leaves the field.
            if (!(field instanceof FieldBase)) {
                field.removeAt(index, targetRef);
            }
            else {
                this.detachNode(((FieldBase)field).getChild(index, targetRef), true);
                field.removeAt(index, targetRef);
            }
            // Each successful edit propagates under a fresh id. A RouteException ends the edit
            // before propagation.
            field.propagate(nextId(), null);
        }
        catch (RouteException ex) {}
    }

    @Override
    public void removeNode(final int nodeId) {
        this.removeNodesById(nodeId, true);
    }

    /**
     * Removes the id's whole vector in every case.
     */
    public void removeNodesById(final int nodeId, final boolean callerActive) {
        final Vector nodes = (Vector)this.nodesById.remove(new Integer(nodeId));
        if (nodes == null) {
            return;
        }
        // With callerActive true, only the first (defining) node goes through detachNode, and then
        // every node in the vector is detached. With false, the table entry is dropped and no node
        // is touched.
        if (callerActive) {
            boolean firstNode = true;
            final Enumeration e = nodes.elements();
            while (e.hasMoreElements()) {
                final DefUseNode node = (DefUseNode)e.nextElement();
                if (firstNode) {
                    firstNode = false;
                    this.detachNode(node, callerActive);
                }
                node.detach();
            }
        }
    }

    @Override
    public void removeRoute(final int routeId) {
        // The registry entry is removed before assignField is called, so the route is forgotten
        // even if a RouteException follows. An unknown id does nothing.
        final Object[] routeEntry = (Object[])this.routeRegistry.remove(new Integer(routeId));
        if (routeEntry != null) {
            try {
                final AbstractElement sourceNode = (AbstractElement)routeEntry[0];
                final Integer sourceRef = (Integer)routeEntry[1];
                final AbstractElement targetNode = (AbstractElement)routeEntry[2];
                final Integer targetRef = (Integer)routeEntry[3];
                sourceNode.assignField(sourceRef.intValue(), targetNode, targetRef.intValue(), true, routeId);
            }
            catch (RouteException ex) {}
        }
    }

    public void setVolumeScript(final double volumeScript) {
        if (this.scriptHandler != null) {
            this.scriptHandler.setVolume(volumeScript);
        }
    }

    /**
     * Runs only when a tick or a route change is pending. It expects a root to be set.
     */
    public void flushTick(final double tickTime) {
        if (this.tickPending || this.routesChanged) {
            final Transforms.Transform transform = new Transforms.Transform();
            // The time arrives in milliseconds and the transform gets seconds; for example, 2500
            // becomes 2.5.
            transform.resetTo(tickTime / 1000.0);
            this.rootNode.traverse(this, 32, 256, 3, transform, true, null, 0L, null);
            this.tickPending = false;
            this.routesChanged = false;
        }
    }

    public void refreshRenderer() {
        final BifsHandler rendererRef = this.renderHook;
        if (rendererRef != null) {
            rendererRef.dispatch();
        }
    }

    /**
     * Converts to seconds for every active node and keeps the value for writeScene. For example,
     * 1500 ms gives setScale(1.5).
     */
    public void advanceTime(final long timestamp) {
        this.timeSeconds = timestamp / 1000.0;
        final Enumeration e = this.activeNodes.elements();
        while (e.hasMoreElements()) {
            ((AbstractElement)e.nextElement()).setScale(this.timeSeconds);
        }
    }

    public void writeDump(final PrintStream out) {
        if (this.rootNode != null) {
            this.rootNode.printData(0, out);
            this.rootNode.printRouteDefs(0, out);
        }
    }

    /**
     * Callback from traversals. eventKind selects the register (0), unregister (1) or transform
     * (3) case, and each flag bit is tested independently, so one target can take several
     * branches. A null target in a branch that needs one returns immediately, and later flags are
     * skipped.
     */
    @Override
    public void handleEvent(final Object target, final int eventFlags, final int eventKind, final Transforms.Transform transform, final boolean triggerFlag, final EntryList additionalFields) {
        switch (eventKind) {
            case 0: {
                // Flag 0x1 starts a fresh one-element vector for the node's id, replacing any
                // earlier vector under that id.
                if ((eventFlags & 0x1) != 0x0) {
                    final DefUseNode defNode = (DefUseNode)target;
                    if (defNode == null) {
                        return;
                    }
                    final Vector entry = new Vector();
                    entry.addElement(defNode);
                    this.nodesById.put(new Integer(defNode.id), entry);
                }
                // Flag 0x2 appends a reuse to an existing id entry. If no entry exists, the method
                // returns and the remaining flags are skipped.
                if ((eventFlags & 0x2) != 0x0) {
                    final DefUseNode defNode = (DefUseNode)target;
                    if (defNode == null) {
                        return;
                    }
                    final Vector entry = (Vector)this.nodesById.get(new Integer(defNode.id));
                    if (entry == null) {
                        return;
                    }
                    entry.size();
                    entry.addElement(defNode);
                    if (defNode.getElement() == null) {
                        defNode.setNode(this.getNode(defNode.id).getElement());
                    }
                }
                // Each node is added only once, and the change forces the next flushTick to
                // traverse.
                if ((eventFlags & 0x20) != 0x0 && !this.activeNodes.contains(target)) {
                    this.activeNodes.addElement(target);
                    this.routesChanged = true;
                }
                // Flags 0x100 and 0x200 hand the current timer and render hook to the element when
                // they are set. An element registered before setContext does not get them.
                if ((eventFlags & 0x100) != 0x0) {
                    PlayableRegistry timerRef = this.timer;
                    if (timerRef != null) {
                        ((AbstractElement)target).setResolver(timerRef);
                    }
                }
                if ((eventFlags & 0x200) != 0x0) {
                    final BifsHandler rendererRef = this.renderHook;
                    if (rendererRef != null) {
                        ((AbstractElement)target).output = rendererRef;
                    }
                }
                // Flag 0x400 gives the behaviour the current script handler, possibly null, as its
                // listener. Scene-aware elements also get this manager as their tick listener and
                // schedule a tick, and scriptable nodes are added to the handler.
                if ((eventFlags & 0x400) != 0x0) {
                    final Behaviour element = (Behaviour)target;
                    if (element == null) {
                        return;
                    }
                    element.setListener(this.scriptHandler);
                    if (element instanceof SceneAware) {
                        ((SceneAware)element).tickListener = this;
                        this.tickPending = true;
                    }
                    if (this.scriptHandler != null && element instanceof ScriptableNode) {
                        this.scriptHandler.add((ScriptableNode)element);
                    }
                }
                // Either of the two bits in 0x1800 attaches the media context.
                if ((eventFlags & 0x1800) != 0x0) {
                    final LinkListener contextRef = this.mediaContext;
                    if (contextRef != null) {
                        ((AbstractElement)target).styleSink = contextRef;
                    }
                    break;
                }
                break;
            }
            case 1: {
                // When unregistering, a node marked as a use leaves the id table alone and ends
                // the call. A defining node drops its id's vector without detaching the other
                // nodes in it.
                if ((eventFlags & 0x1) != 0x0) {
                    final DefUseNode defNode = (DefUseNode)target;
                    if (defNode == null) {
                        return;
                    }
                    if (defNode.useFlag) {
                        return;
                    }
                    this.removeNodesById(defNode.id, false);
                }
                if ((eventFlags & 0x20) != 0x0) {
                    this.activeNodes.removeElement(target);
                }
                if ((eventFlags & 0x400) != 0x0) {
                    final Behaviour element = (Behaviour)target;
                    if (element == null) {
                        return;
                    }
                    if (this.scriptHandler != null && element instanceof ScriptableNode) {
                        this.scriptHandler.remove((ScriptableNode)element);
                    }
                }
                // Flag 0x2000 disposes the element. A RouteException from dispose is ignored.
                if ((eventFlags & 0x2000) != 0x0) {
                    final AbstractElement contextRef2 = (AbstractElement)target;
                    if (contextRef2 != null) {
                        try {
                            contextRef2.dispose();
                        }
                        catch (RouteException ex) {}
                    }
                    break;
                }
                break;
            }
            // Kind 3 applies the traversal transform to nodes carrying flag 0x20. flushTick uses
            // this case.
            case 3: {
                if ((eventFlags & 0x20) != 0x0) {
                    ((AbstractElement)target).applyTransform(transform);
                    break;
                }
                break;
            }
        }
    }

    /**
     * Returns the first node of the id's vector, or null when the id is unknown.
     */
    @Override
    public DefUseNode getNode(final int nodeId) {
        final Vector entry = (Vector)this.nodesById.get(new Integer(nodeId));
        if (entry == null) {
            return null;
        }
        final DefUseNode defNode = (DefUseNode)entry.elementAt(0);
        if (defNode == null) {
            return null;
        }
        return defNode;
    }

    /**
     * Player compares successive values and renders only when the value changes.
     */
    @Override
    public long getTime() {
        final Timestamped timeSourceRef = this.timeSource;
        if (timeSourceRef != null) {
            return timeSourceRef.getTime();
        }
        return 0L;
    }

    // more than two time-dependent nodes, or any node outside the three passive kinds, keeps the scene active
    public boolean hasActiveRoutes() {
        // For example, two passive nodes give false, so Player may idle, while three nodes of any
        // kind give true.
        boolean result = this.activeNodes.size() > 2;
        if (!result) {
            final Enumeration e = this.activeNodes.elements();
            while (e.hasMoreElements()) {
                final Object entry = e.nextElement();
                if (!(entry instanceof PassiveTimedNode) && !(entry instanceof PassiveSensorNode) && !(entry instanceof PassiveClockNode)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Inserts an item into a field of the node with the given id.
     */
    @Override
    public void updateField(final int nodeId, final int codeAlpha, final int index, final int type, final Field field, final long timestamp) {
        final DefUseNode node = this.getNode(nodeId);
        if (node == null) {
            return;
        }
        final AbstractElement nodeContent = node.getElement();
        try {
            final RuntimeField target = nodeContent.getFieldByKind(codeAlpha);
            // For a node-list field, the inserted child's subtree is also registered with the
            // given timestamp.
            if (!(target instanceof FieldBase)) {
                target.insertItem(index, type, field);
            }
            else {
                this.addNode(((FieldBase)target).insertChild(index, type, field), timestamp);
            }
            target.propagate(nextId(), null);
        }
        catch (RouteException ex) {}
    }

    /**
     * The target element takes the new node first, and then the node's subtree is registered.
     */
    @Override
    public void insertNode(final int nodeId, final int codeAlpha, final int refType, final DefUseNode nodeEntry, final long nodeSize) {
        final DefUseNode targetNode = this.getNode(nodeId);
        if (targetNode == null) {
            return;
        }
        targetNode.getElement().onEvent(codeAlpha, refType, nodeEntry);
        this.addNode(nodeEntry, nodeSize);
    }

    /**
     * Resolves both ids the same way as addRoute, but calls setFieldFrom with false and route id
     * -1 and records nothing, so removeRoute cannot find it. Any exception is ignored.
     */
    @Override
    public void linkNodes(final int sourceNode, final int sourceRef, final int targetNode, final int targetRef) {
        final DefUseNode defSource = this.getNode(sourceNode);
        final DefUseNode defTarget = this.getNode(targetNode);
        if (defSource == null || defTarget == null) {
            return;
        }
        if (defSource.getElement() == null || defTarget.getElement() == null) {
            return;
        }
        try {
            defSource.getElement().setFieldFrom(sourceRef, defTarget.getElement(), targetRef, false, -1);
        }
        catch (Exception ex) {}
    }

    /**
     * The route is recorded only after setFieldFrom succeeds. Reusing a route id overwrites the
     * earlier record.
     */
    @Override
    public void addRoute(final int sourceNode, final int sourceRef, final int targetNode, final int targetRef, final int routeId) {
        final DefUseNode defSource = this.getNode(sourceNode);
        final DefUseNode defTarget = this.getNode(targetNode);
        if (defSource == null || defTarget == null) {
            return;
        }
        if (defSource.getElement() == null || defTarget.getElement() == null) {
            return;
        }
        final AbstractElement sourceContent = defSource.getElement();
        final AbstractElement targetContent = defTarget.getElement();
        try {
            sourceContent.setFieldFrom(sourceRef, targetContent, targetRef, true, routeId);
        }
        catch (Exception ex) {
            return;
        }
        final Object[] routeEntry = { sourceContent, new Integer(sourceRef), targetContent, new Integer(targetRef) };
        this.routeRegistry.put(new Integer(routeId), routeEntry);
    }

    /**
     * False while no timer is set.
     */
    public boolean isTimerActive() {
        boolean active = false;
        final PlayableRegistry timerRef = this.timer;
        if (timerRef != null) {
            active = timerRef.hasNext();
        }
        return active;
    }

    /**
     * Increments, and wraps back to 1 instead of going to zero or below. For example, after
     * Integer.MAX_VALUE, the increment yields MIN_VALUE, which becomes 1.
     */
    public static synchronized int nextId() {
        ++SceneManager.idCounter;
        if (SceneManager.idCounter <= 0) {
            SceneManager.idCounter = 1;
        }
        return SceneManager.idCounter;
    }

    public void detachNode(final DefUseNode node, final boolean callerActive) {
        if (node == null) {
            return;
        }
        // A node without an element skips unregistration but still has dead routes purged.
        final AbstractElement nodeContent = node.getElement();
        if (nodeContent != null) {
            nodeContent.handleEvent(this, 8225, 180, 1, new Transforms.Transform(), true, null, 0L, null);
        }
        // drop every route whose source or target has been disposed
        final Enumeration e = this.routeRegistry.keys();
        while (e.hasMoreElements()) {
            final Integer routeKey = (Integer)e.nextElement();
            final Object[] routeInfo = (Object[])this.routeRegistry.get(routeKey);
            final AbstractElement sourceContent = (AbstractElement)routeInfo[0];
            final AbstractElement targetContent = (AbstractElement)routeInfo[2];
            if (sourceContent.isDisposed() || targetContent.isDisposed()) {
                this.routeRegistry.remove(routeKey);
            }
        }
        // The sink is told to refresh only when callerActive is true.
        if (callerActive) {
            this.sink.refreshFor(node);
        }
    }

    /**
     * Detaches every node in the field's item vector. setFieldValue calls it before loading a new
     * value into a node-list field.
     */
    public void addNodesNow(final FieldBase field) {
        final Enumeration e = field.getItemVector().elements();
        while (e.hasMoreElements()) {
            this.detachNode((DefUseNode)e.nextElement(), true);
        }
    }

    /**
     * Replaces a whole field value of the node with the given id; an unknown id is ignored.
     */
    @Override
    public void setFieldValue(final int nodeId, final int codeAlpha, final Field field, final long timestamp) {
        final DefUseNode defNode = this.getNode(nodeId);
        if (defNode != null) {
            try {
                boolean shouldPropagate = true;
                final AbstractElement nodeContent = defNode.getElement();
                final RuntimeField target = nodeContent.getFieldByKind(codeAlpha);
                // For a single-node field, a target marked as a def or use is first removed from
                // the vector stored under nodeId. The old subtree is then detached, the new value
                // is loaded, and the result is registered again.
                if (target instanceof DefUseNode) {
                    final DefUseNode defTarget = (DefUseNode)target;
                    if (defTarget.useFlag || defTarget.defFlag) {
                        final Vector entry = (Vector)this.nodesById.get(new Integer(nodeId));
                        entry.removeElement(defTarget);
                    }
                    this.detachNode(defTarget, true);
                    target.loadFrom(field);
                    this.addNode(defTarget, timestamp);
                }
                else if (target instanceof FieldBase) {
                    // For a node list, all old children are detached before the load and all new
                    // ones are registered after it.
                    final FieldBase defTarget2 = (FieldBase)target;
                    this.addNodesNow(defTarget2);
                    target.loadFrom(field);
                    this.addNodes(defTarget2, timestamp);
                }
                else {
                    // For a plain value, evaluate decides. A positive result loads and propagates,
                    // zero propagates without loading, and a negative result does neither.
                    final int changeCode = target.evaluate(null, field);
                    if (changeCode > 0) {
                        target.loadFrom(field);
                    }
                    if (changeCode < 0) {
                        shouldPropagate = false;
                    }
                }
                if (shouldPropagate) {
                    target.propagate(nextId(), null);
                }
            }
            catch (RouteException ex) {}
        }
    }

    /**
     * Replaces one item of a field of the node with the given id.
     */
    @Override
    public void replaceNode(final int nodeId, final int codeAlpha, final int index, final int type, final Field field, final long timestamp) {
        final DefUseNode defNode = this.getNode(nodeId);
        if (defNode == null) {
            return;
        }
        final AbstractElement nodeContent = defNode.getElement();
        try {
            final RuntimeField target = nodeContent.getFieldByKind(codeAlpha);
            if (!(target instanceof FieldBase)) {
                target.setItem(index, type, field);
            }
            else {
                final FieldBase defTarget = (FieldBase)target;
                // The old child is read before removeChildAt, which returns the node now at that
                // position, so the old one can still be detached.
                final DefUseNode oldNode = defTarget.getChild(index, type);
                final DefUseNode newNode = defTarget.removeChildAt(index, type, field);
                this.detachNode(oldNode, true);
                this.addNode(newNode, timestamp);
            }
            target.propagate(nextId(), null);
        }
        catch (RouteException ex) {}
    }

    /**
     * Moves a node to the descriptor's id. The call does nothing for an unknown node, a null or
     * default descriptor, a descriptor without an id, or an id already in the table.
     */
    @Override
    public void bindNode(final int nodeId, final BifsNode descriptor, final long timestamplong) {
        final DefUseNode defNode = this.getNode(nodeId);
        if (defNode == null) {
            return;
        }
        if (descriptor == null) {
            return;
        }
        if (descriptor.isDefault) {
            return;
        }
        if (!descriptor.hasNodeId) {
            return;
        }
        final Integer defInt = new Integer(descriptor.nodeId);
        if (this.nodesById.get(defInt) != null) {
            return;
        }
        // The old registration is detached and its vector removed. The first entry then becomes
        // the definition under the new id and the rest become uses, all sharing one new element
        // read from the descriptor.
        this.detachNode(defNode, true);
        final Integer searchKey = new Integer(nodeId);
        final Vector nodes = (Vector)this.nodesById.get(searchKey);
        this.nodesById.remove(searchKey);
        AbstractElement newDefineNode = null;
        final Enumeration e = nodes.elements();
        while (e.hasMoreElements()) {
            final DefUseNode nodeEntry = (DefUseNode)e.nextElement();
            if (newDefineNode == null) {
                newDefineNode = NodeFactory.readNode(descriptor);
                nodeEntry.setDefId(descriptor.nodeId);
            }
            else {
                nodeEntry.setUseId(descriptor.nodeId);
            }
            nodeEntry.setNode(newDefineNode);
        }
        // Traversing again registers the node under its new id.
        this.addNode(defNode, timestamplong);
    }

    /**
     * Keeps the route id. If addRoute fails, the old route is already gone.
     */
    @Override
    public void replaceRoute(final int routeId, final int sourceNode, final int sourceRef, final int targetNode, final int targetRef) {
        this.removeRoute(routeId);
        this.addRoute(sourceNode, sourceRef, targetNode, targetRef, routeId);
    }

    /**
     * A root whose element is not a ChildContainer is ignored.
     */
    @Override
    public void setRoot(final DefUseNode root, final long sceneSize) {
        if (root.getElement() instanceof ChildContainer) {
            synchronized (this.listeners) {
                // Node ids and active nodes are cleared, but the route registry is kept.
                this.nodesById.clear();
                this.activeNodes.removeAllElements();
                this.rootNode = root;
                this.sendEvent(this, 7971, 188, 0, sceneSize);
                this.sink.resetContent(this.rootNode);
                // Listeners get operation 1 for the first root after construction or reset(), and
                // 2 for every later root.
                final int listenerOperation = this.initialized ? 2 : 1;
                final Enumeration e = this.listeners.elements();
                while (e.hasMoreElements()) {
                    final ValueSink listener = (ValueSink)e.nextElement();
                    listener.accept(listenerOperation, this);
                }
                this.initialized = true;
            }
        }
    }

    /**
     * Wraps writeScene's output in a minimal XML document.
     */
    public void writeDocument(final PrintStream output) {
        output.println("<?xml version=\"1.0\"?>");
        output.println("<scene-dump version=\"1\">");
        this.writeScene(2, output);
        output.println("</scene-dump>");
    }

    /**
     * Elements registered later read these references through handleEvent, and getTime,
     * refreshRenderer and isTimerActive use them directly.
     */
    @Override
    public void setContext(final BifsHandler renderer, final LinkListener mediaContext, final PlayableRegistry timer, final Timestamped timeSource) {
        this.renderHook = renderer;
        this.mediaContext = mediaContext;
        this.timer = timer;
        this.timeSource = timeSource;
    }

    /**
     * The sink always receives the setting; the host and writeXmt see it only when forwarding is
     * enabled.
     */
    @Override
    public void setPixelMetric(final boolean pixelMetric) {
        this.sink.setFixedSize(pixelMetric);
        if (this.forwardToHost) {
            this.pixelMetric = pixelMetric;
            this.host.notifyPaused(pixelMetric);
        }
    }

    /**
     * The sink always receives the size; only forwarding records it and notifies the host.
     */
    @Override
    public void setSize(final int width, final int height) {
        this.sink.setSize(width, height);
        if (this.forwardToHost) {
            this.viewWidth = width;
            this.viewHeight = height;
            // A negative dimension leaves sizeValid unchanged rather than clearing it.
            if (width >= 0 && height >= 0) {
                this.sizeValid = true;
            }
            this.host.onResize(width, height);
        }
    }

    /**
     * Only marks the tick; the next flushTick does the work.
     */
    @Override
    public void requestTick(final SceneAware element) {
        this.tickPending = true;
    }

    /**
     * Drops any previous root and, when the class lookup succeeded, creates a new script handler
     * for each start.
     */
    public void start() {
        if (this.rootNode != null) {
            this.detachNode(this.rootNode, true);
            this.rootNode = null;
        }
        this.sizeValid = false;
        // If instantiation fails, no script handler is set; if the lookup failed, the current
        // handler is kept.
        if (SceneManager.scriptHandlerClass != null) {
            try {
                this.scriptHandler = (ScriptHandler)SceneManager.scriptHandlerClass.newInstance();
            }
            catch (Exception ex) {
                this.scriptHandler = null;
            }
        }
    }

    /**
     * Drops the context references and flushes and discards the script handler. The scene graph
     * itself stays.
     */
    public void reset() {
        this.renderHook = null;
        this.mediaContext = null;
        this.timer = null;
        this.timeSource = null;
        this.initialized = false;
        this.tickPending = false;
        this.routesChanged = false;
        if (this.scriptHandler != null) {
            this.scriptHandler.flush();
            this.scriptHandler = null;
        }
    }

    /**
     * The timestamp is the seconds value from the last advanceTime, followed by the scene values
     * and the route definitions of the root.
     */
    public void writeScene(final int indent, final PrintStream out) {
        out.print("<timestamp>");
        out.print(this.timeSeconds);
        out.println("</timestamp>");
        AbstractElement.indent(indent, out);
        out.print("<scene>");
        if (this.rootNode != null) {
            this.rootNode.printValue(indent + 2, out);
        }
        out.println("</scene>");
        out.println("<routes>");
        if (this.rootNode != null) {
            this.rootNode.printRoutes(indent + 2, out);
        }
        out.println("</routes>");
    }

    /**
     * Advances the timer if one is set. Player calls this at the end of each syncFrame.
     */
    public void stopTimer() {
        final PlayableRegistry timerRef = this.timer;
        if (timerRef != null) {
            timerRef.advance();
        }
    }

    /**
     * Traverses the root with the given destination; nothing happens without a root.
     */
    @Override
    public void sendEvent(final EventSink destination, final int count, final int kind, final int index, final long favourite_constant) {
        if (this.rootNode != null) {
            this.rootNode.traverse(destination, count, kind, index, new Transforms.Transform(), true, this.sink, favourite_constant, null);
        }
    }

    /**
     * Writes the scene as an XMT-A document. The header carries the recorded pixel-metric flag and
     * view size, and the body is a Replace of the scene with its routes.
     */
    public void writeXmt(final PrintStream out) {
        out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        out.println("<XMT-A xmlns=\"urn:mpeg:mpeg4:xmta:schema:2002\"");
        out.println("       xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
        out.println("       xsi:schemaLocation=\"urn:mpeg:mpeg4:xmta:schema:2002 xmt-a.xsd\">");
        out.println("<Header>");
        out.println("  <InitialObjectDescriptor objectDescriptorID=\"IOD\">");
        out.println("    <Profiles sceneProfileLevelIndication=\"Unspecified\"");
        out.println("              ODProfileLevelIndication=\"None\"");
        out.println("              audioProfileLevelIndication=\"None\"");
        out.println("              visualProfileLevelIndication=\"None\"");
        out.println("              includeInlineProfileLevelFlag=\"false\"/>");
        out.println("    <Descr>");
        out.println("      <esDescr>");
        out.println("        <ES_Descriptor ES_ID=\"ESBifs\">");
        out.println("          <decConfigDescr>");
        out.println("            <DecoderConfigDescriptor bufferSizeDB=\"auto\" objectTypeIndication=\"MPEG4Systems1\" streamType=\"SceneDescription\">");
        out.println("              <decSpecificInfo>");
        out.println("                <BIFSConfig nodeIDbits=\"auto\" routeIDbits=\"auto\">");
        out.println("                  <commandStream pixelMetric=\"" + this.pixelMetric + " \">");
        // The size element is omitted when either dimension is negative.
        if (this.viewWidth >= 0 && this.viewHeight >= 0) {
            out.println("                    <size pixelWidth=\"" + this.viewWidth + "\" pixelHeight=\"" + this.viewHeight + "\"/>");
        }
        out.println("                  </commandStream>");
        out.println("                </BIFSConfig>");
        out.println("              </decSpecificInfo>");
        out.println("            </DecoderConfigDescriptor>");
        out.println("          </decConfigDescr>");
        out.println("          <slConfigDescr>");
        out.println("            <SLConfigDescriptor>");
        out.println("              <custom timeStampLength=\"auto\" timeStampResolution=\"auto\" useAccessUnitStartFlag=\"true\"/>");
        out.println("            </SLConfigDescriptor>");
        out.println("          </slConfigDescr>");
        out.println("        </ES_Descriptor>");
        out.println("      </esDescr>");
        out.println("    </Descr>");
        out.println("  </InitialObjectDescriptor>");
        out.println("</Header>");
        out.println("<Body>");
        out.println("  <Replace>");
        out.print("    <Scene>");
        if (this.rootNode != null) {
            this.rootNode.printCompact(6, out);
            out.println();
            this.rootNode.printRouteTags(6, out);
        }
        out.println("    </Scene>");
        out.println("  </Replace>");
        out.println("</Body>");
        out.println("</XMT-A>");
    }
}
