/*
 * Base of runtime scene fields that pass value changes along routes. addRoute and removeRoute keep
 * two structures in step: targets, the destination list that propagate walks, and routeIds, the
 * per-destination list of route ids that the print methods read. propagate stamps each visited
 * field with the pass id and asks the owner, through evaluate, whether to take the incoming value.
 * It then copies that value through the subclass's copyFrom and recurses into every target,
 * dropping targets that refuse because they are frozen. Subclasses supply loadFrom, copyFrom and
 * printData.
 */
package unnamed;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class RuntimeField implements RouteSource {

    public final String name;

    public final AbstractElement owner;

    /**
     * inIndex and outIndex use -1 for unset, as hasSameLinkState shows. outIndex is passed to
     * listeners and printed as src-field, and inIndex is printed as dst-field when this field is a
     * route destination.
     */
    public final int kind, inIndex, outIndex;

    /**
     * Destinations without duplicates, since addRoute checks contains first; propagate calls
     * onChange on FieldChangeListener entries and propagate on the rest.
     */
    private final Vector targets = new Vector();

    /**
     * Created on first use. Maps a destination to a Vector with one entry per route added to it:
     * an Integer id, or null for a route without one.
     */
    private Hashtable routeIds;

    /**
     * Set only by freeze and never cleared here; a frozen field rejects propagate, and each source
     * then drops its route to it.
     */
    private boolean frozen = false;

    /**
     * Id of the last propagation pass that reached this field, so one pass visits it only once.
     */
    private int visitStamp = -1;


    /**
     * Registers itself with a non-null owner; any exception from addField is swallowed, so
     * construction still succeeds.
     */
    public RuntimeField(AbstractElement owner, int kind, int inIx, int outIx, String name) {
        this.name = name;
        this.owner = owner;
        this.kind = kind;
        this.inIndex = inIx;
        this.outIndex = outIx;
        if (this.owner != null) {
            try {
                this.owner.addField(this);
            } catch (Exception e) { }
        }
    }


    /**
     * Requires the exact same runtime class on both ends, so a float field cannot route to an int
     * field. A second route to the same destination leaves targets unchanged but appends to its id
     * list: ids 3 and then undefined give [3, null].
     */
    public void addRoute(RuntimeField dest, boolean routeDefined, int routeId) throws RouteException {
        if (this.getClass() != dest.getClass()) {
            // fields must be of the same type
            throw new RouteException();
        }
        if (!targets.contains(dest)) {
            targets.addElement(dest);
        }
        if (this.routeIds == null) {
            this.routeIds = new Hashtable();
        }
        Vector vec = (Vector) this.routeIds.get(dest);
        if (vec == null) {
            vec = new Vector();
            this.routeIds.put(dest, vec);
        }
        if (routeDefined) {
            vec.addElement(new Integer(routeId));
        } else {
            vec.addElement(null);
        }
    }


    /** Asks the owner whether to accept a change; 1 when there is no owner.
     *  @return negative to stop, 0 to pass on without copying, positive to copy and pass on */
    public final int evaluate(RouteSource src, Field data) {
        // The default of 1 means a field with no owner always copies and passes on.
        int r = 1;
        if (this.owner != null) {
            r = this.owner.getFlags(this, src, data);
        }
        return r;
    }


    /* ------------------------- Field operations -------------------------+
     +--------------------------------------------------------------------*/

    /** Removes first, last or given indexed item. */
    public void removeAt(int where, int index) { }


    /** Propagates this field with a new stamp. */
    public final void update() {
        // With a null source nothing is copied, but the owner is still asked, onAction runs on a
        // positive answer, and the change spreads to every target.
        this.propagate(SceneManager.nextId(), null);
    }


    /** Note: some Fields may be changed inside this method. */
    public final boolean propagate(int id, RouteSource src) {
        // A field reached again in the same pass, through a cycle such as A to B to A, returns
        // true at once; this ends the loop and keeps the route.
        if (this.visitStamp == id) {
            return true;
        }
        // Checked before stamping. Returning false tells the caller to remove its route to this
        // field.
        if (this.frozen) {
            return false;
        }
        Vector stale = null;
        // Stamped before the owner is asked, so a re-entry from onAction or from a downstream
        // cycle stops at the check above.
        this.visitStamp = id;
        int r = this.evaluate(src, null);
        // A negative answer stops this branch but returns true, so the incoming route is kept.
        if (r < 0) {
            return true;
        }
        // Zero skips the copy and onAction but still forwards to the targets below.
        if (r > 0) {
            if (src != null) {
                this.copyFrom(src);
            }
            if (this.owner != null) {
                this.owner.onAction(id, this);
            }
        }
        // propagate routes
        Object x;
        for (Enumeration en = this.targets.elements(); en.hasMoreElements(); ) {
            x = en.nextElement();
            if (x instanceof FieldChangeListener) {
                ((FieldChangeListener) x).onChange(this.outIndex, this);
            } else {
                // Each target receives this field as its source and copies from it in turn.
                if (!((RuntimeField) x).propagate(id, this)) {
                    if (stale == null) {
                        stale = new Vector();
                    }
                    stale.addElement(x); // set obsolete route
                }
            }
        }
        // Removal waits until the walk ends, so the targets Vector does not shift under its
        // Enumeration.
        if (stale != null) {
            for (Enumeration en = stale.elements(); en.hasMoreElements(); ) {
                this.targets.removeElement(en.nextElement()); // remove obsolete route
            }
        }
        return true;
    }


    /* ------------------------- SG print -------------------------+
     +--------------------------------------------------------------------*/

    /** Prints route definitions. */
    private void printRouteDef(int ind, PrintStream out, DefUseNode srcNode,
                               DefUseNode dstNode, RuntimeField dstField, Integer routeId) {
        // Writes one route without a newline, which callers add. For id 7, source node id 2, this
        // field named a, destination node id 5 and field b, it prints ROUTE DEF RID7 ID2.a TO
        // ID5.b; with a null id the DEF RID part is left out.
        AbstractElement.indent(ind, out);
        out.print("ROUTE");
        if (routeId != null) {
            out.print(" DEF RID");
            out.print(routeId.intValue());
        }
        out.print(" ID");
        out.print(srcNode.id);
        out.print('.');
        out.print(this.name);
        out.print(" TO ID");
        out.print(dstNode.id);
        out.print('.');
        out.print(dstField.name);
    }

    public void printValue(int ind, PrintStream out) {
        printData(ind, out);
    }

    public abstract void loadFrom(Field data);


    /* ------------------------- Link integrity check -------------------------+
     +--------------------------------------------------------------------*/

    /** Checks that input and output indices are either both set or both unset. */
    public boolean checkLinks() {
        return this.hasSameLinkState();
    }


    public void insertItem(int where, int index, Field data) { }


    public boolean isIndexed() {
        return false;
    }


    public final boolean hasSameLinkState() {
        // Compares the two unset tests. Both -1 or both set gives true, while inIndex -1 with
        // outIndex 3 gives false.
        return this.inIndex == -1 == (this.outIndex == -1);
    }


    /* ------------------------- Field freezing -------------------------+
     +--------------------------------------------------------------------*/

    /** Freezing prevents Fields from being updated. */
    public final void freeze() {
        // One way only: nothing here unfreezes a field.
        this.frozen = true;
    }


    /* ------------------------- Route destroy -------------------------+
     +--------------------------------------------------------------------*/

    public void removeRoute(RuntimeField destField, boolean routeDefined, int routeId)
               throws RouteException {
        // The map is created so that the lookup below fails with a RouteException rather than a
        // NullPointerException.
        if (this.routeIds == null) {
            this.routeIds = new Hashtable();
        }
        Vector vec = (Vector) this.routeIds.get(destField);
        if (vec == null) {
            throw new RouteException();
        }
        boolean removed = false;
        // Removes only the first matching entry: a null one when routeDefined is false, or the
        // Integer equal to routeId when it is true. With [3, null], removing defined id 3 leaves
        // [null] and the target stays; removing the undefined route then empties the list.
        for (int i = 0; i < vec.size(); i++) {
            Integer rid = (Integer) vec.elementAt(i);
            if ((rid == null && !routeDefined) ||
                  (routeDefined && rid != null && rid.intValue() == routeId)) {
                vec.removeElementAt(i);
                removed = true;
                break;
            }
        }
        if (removed) {
            // The destination leaves targets only when its last route id goes, which keeps targets
            // and routeIds in step.
            if (vec.size() == 0) {
                // remove routes
                this.routeIds.remove(destField);
                if (!this.targets.removeElement(destField)) {
                    // should never happen
                    throw new RouteException();
                }
            }
        } else {
            throw new RouteException();
        }
    }


    public void setItem(int where, int index, Field data) { }


    public void printRoutes(int ind, PrintStream out) {
        dumpRoutes(ind, out, false);
    }


    /* ------------------------- SG print -------------------------+
     +--------------------------------------------------------------------*/

    private void printRouteXml(int ind, PrintStream out, Integer routeId,
               DefUseNode srcNode, DefUseNode dstNode, RuntimeField dstField) {
        AbstractElement.indent(ind, out);
        out.print("<route ");
        if (routeId != null) {
            out.print("route-id=\"");
            out.print(routeId.intValue());
            out.print("\" ");
        }
        // Uses numeric indices, this field's outIndex and the destination's inIndex, then repeats
        // the route in ROUTE text form inside an XML comment.
        out.print("src-node=\""+srcNode.id+"\" src-field=\""+
                 this.outIndex+"\" dst-node=\""+dstNode.id+
                 "\" dst-field=\""+dstField.inIndex+"\"/>");
        out.print("<!-- \"");
        printRouteDef(0, out, srcNode, dstNode, dstField, routeId);
        out.print("\" -->");
        out.println();
    }


    /**
     * tag chooses printRouteTag over printRouteXml. Each id in a destination's list yields one
     * printed route, and a destination with no list gets one route without an id. Only
     * RuntimeField targets are printed. This field's owner and each destination's owner must be
     * non-null, since owner.owner supplies the node ids.
     */
    private void dumpRoutes(int ind, PrintStream out, boolean tag) {
        RuntimeField redirect;
        Object o;
        for (Enumeration ei = this.targets.elements(); ei.hasMoreElements(); ) {
            o = ei.nextElement();
            if (o instanceof RuntimeField) {
                redirect = (RuntimeField) o;
                DefUseNode srcNode = this.owner.owner;
                DefUseNode dstNode = redirect.owner.owner;
                boolean printed = false;
                if (this.routeIds != null) {
                    Vector vec = (Vector) this.routeIds.get(redirect);
                    if (vec != null) {
                        printed = true;
                        if (vec.size() == 0) {
                            // An empty list prints this message to standard output, not to out,
                            // and prints no route for that destination.
                            System.out.println("Field.routeDump() error: Empty route ID Vector");
                        }
                        for (Enumeration ev = vec.elements(); ev.hasMoreElements(); ) {
                            if (tag) {
                                printRouteTag(ind, out, (Integer) ev.nextElement(),
                                                             srcNode, dstNode, redirect);
                            } else {
                                printRouteXml(ind, out, (Integer) ev.nextElement(),
                                                             srcNode, dstNode, redirect);
                            }
                        }
                    }
                }
                if (!printed) {
                    if (tag) {
                        printRouteTag(ind, out, null, srcNode, dstNode, redirect);
                    } else {
                        printRouteXml(ind, out, null, srcNode, dstNode, redirect);
                    }
                }
            }
        }
    }


    private void printRouteTag(int ind, PrintStream out, Integer routeId,
               DefUseNode srcNode, DefUseNode dstNode, RuntimeField dstField) {
        AbstractElement.indent(ind, out);
        out.print("<ROUTE ");
        if (routeId != null) {
            out.print("DEF=\"RID");
            out.print(routeId.intValue());
            out.print("\" ");
        }
        // Uses field names, not indices: route 7 from node 2 field a to node 5 field b prints a
        // ROUTE element with DEF RID7, fromNode ID2, fromField a, toNode ID5 and toField b.
        out.print("fromNode=\"ID");
        out.print(srcNode.id);
        out.print("\" fromField=\"");
        out.print(this.name);
        out.print("\" toNode=\"ID");
        out.print(dstNode.id);
        out.print("\" toField=\"");
        out.print(dstField.name);
        out.println("\" />");
    }


    /**
     * The float, int and vector fields cast src to their own value interface, so a source of
     * another kind throws ClassCastException; addRoute's class check keeps routed sources the same
     * class.
     */
    public abstract void copyFrom(RouteSource src);

    public abstract void printData(int ind, PrintStream out);

    /**
     * Same walk as dumpRoutes, printing each route as a ROUTE line followed by a newline.
     */
    public void printRouteDefs(int ind, PrintStream out) {
        RuntimeField redirect;
        Object o;
        for (Enumeration ei = this.targets.elements(); ei.hasMoreElements(); ) {
            o = ei.nextElement();
            if (o instanceof RuntimeField) {
                redirect = (RuntimeField) o;
                DefUseNode srcNode = this.owner.owner;
                DefUseNode dstNode = redirect.owner.owner;
                boolean printed = false;
                if (this.routeIds != null) {
                    Vector vec = (Vector) this.routeIds.get(redirect);
                    if (vec != null) {
                        printed = true;
                        for (Enumeration ev = vec.elements(); ev.hasMoreElements(); ) {
                            printRouteDef(ind, out, srcNode, dstNode, redirect,
                                                          (Integer) ev.nextElement());
                            out.println();
                        }
                    }
                }
                if (!printed) {
                    printRouteDef(ind, out, srcNode, dstNode, redirect, null);
                    out.println();
                }
            }
        }
    }


    /** Prints the field in compact form. */
    public void printCompact(int ind, PrintStream out) {
        printData(ind, out);
    }


    public void printRouteTags(int ind, PrintStream out) {
        dumpRoutes(ind, out, true);
    }
}
