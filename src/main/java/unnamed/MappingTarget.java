/*
 * Evaluates customTest expressions, which are names joined by '+', against boolean bindings and
 * attribute values, and reports names that lack a binding. addCustomTest records which element
 * carries each customTest string. isSatisfied resolves each name through resolveFlag and remembers
 * it in pendingNames. checkBindings later warns about each remembered name that has no binding and
 * binds it to false. All messages go through reporter, which must be set before any report method
 * runs.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class MappingTarget {

    /**
     * Attribute values keyed by name; resolveFlag casts each value to Boolean, so the table must
     * hold only Booleans.
     */
    public Hashtable attributes = new Hashtable(89);
    /**
     * Bound value per name; every key placed here is also placed in overrides, and resolveFlag
     * relies on that pairing.
     */
    private Hashtable bindings = new Hashtable(89);
    private Hashtable overrides = new Hashtable(89);
    /**
     * Default text, kept only for overridable bindings that have a non-empty default.
     */
    private Hashtable defaults = new Hashtable(89);

    public AlroFenConverter reporter = null;

    /**
     * Every name seen by isSatisfied, in order and with repeats, for checkBindings to inspect
     * later.
     */
    private Vector pendingNames = new Vector();
    /**
     * Trimmed customTest text mapped to a one-element Vector holding the node name of the element
     * that carries it.
     */
    private Hashtable customTests = new Hashtable(89);

    /**
     * Adds a custom test to the control table.
     *
     * @param node element carrying the customTest attribute
     */
    public void addCustomTest(ElementNode node) {
        String attr;
        String name;

        Vector names = null;
        SceneNode snode;

        name = "";
        names = new Vector(1);
        snode = node.xmlElement;
        attr = snode.getAttribute("customTest");
        if (attr == null) {
            return;
        }
        if (attr.equals("")) {
            return;
        }
        // The trimmed text is the key, so a later element with the same text replaces the earlier
        // entry.
        name = attr.trim();
        names.add(snode.getNodeName());
        this.customTests.put(name, names);
    }

    public void putBinding(String key, boolean value, boolean overridable, String defaultValue) {
        // Null or empty keys are ignored and no table is touched.
        if ((key == null) || (key.equals(""))) {
            return;
        }
        this.bindings.put(key, value ? Boolean.TRUE : Boolean.FALSE);
        this.overrides.put(key, overridable ? Boolean.TRUE : Boolean.FALSE);
        if ((overridable) && (defaultValue != null) && (!defaultValue.equals(""))) {
            this.defaults.put(key, defaultValue);
        }
    }

    public void reportUnboundAttributes() {
        Enumeration attrs = this.attributes.keys();
        String attrStr = "";
        String err = "";
        while (attrs.hasMoreElements()) {
            Object obj = attrs.nextElement();
            attrStr = obj.toString();
            // One level 2 warning per attribute with no binding; Hashtable key order means the
            // warnings come out in no fixed order.
            if (!this.bindings.containsKey(obj)) {
                err = new StringBuffer("There is no ID/IDREF binding for customTest attribute ").
                        append(attrStr).append(". The element will be ignored").toString();
                reportMessage(2, 0, err);
            }
        }
    }

    public Object findCustomTest(String test) {
        Object key = null;
        String tests = null;
        StringTokenizer enumer = null;

        Object names = null;
        boolean have = false;
        key = null;
        Enumeration enumeration = this.customTests.keys();
        while (enumeration.hasMoreElements()) {
            key = enumeration.nextElement();
            tests = (String) key;
            have = false;
            // Each key is split on '+' and its parts trimmed; for key "a + b" and test "b", the
            // token " b" trims to "b" and matches. Keys are visited in Hashtable order, so when
            // several keys match, which one wins is not fixed.
            enumer = new StringTokenizer(tests, "+");
            while (enumer.hasMoreElements()) {
                names = enumer.nextToken();
                names = ((String) names).trim();
                have = test.equals(names);
                if (have) {
                    break;
                }
            }
            if (have) {
                break;
            }
        }
        // No match, or no custom tests at all, yields null.
        if (have) {
            names = this.customTests.get(tests);
        } else {
            names = null;
        }
        return names;
    }

    public void reportMessage(int level, int errorCode, String msg) {
        reportMessage(level, errorCode, msg, null, null);
    }

    public void reportMessage(int level, int errorCode, String msg, SceneNode node, String attrName) {
        this.reporter.dispatchMessage(new ErrorEvent(this.reporter, level, errorCode, msg, node, attrName));
    }

    public boolean checkBindings() {
        String msg = null;
        Vector names = null;

        Object bound = null;
        String attrName = null;
        boolean allSatisfied = true;
        for (int i = 0; i < this.pendingNames.size(); i++) {
            attrName = (String) this.pendingNames.get(i);
            names = (Vector) findCustomTest(attrName);
            // The message names the element only when some custom test mentions this name.
            if (names != null) {
                String elementName = (String) names.firstElement();
                msg = new StringBuffer("There is no ID/IDREF binding for customTest attribute ").append(attrName).
                        append(" in element <").append(elementName).append(">. The element will be ignored").
                        toString();
            } else {
                msg = new StringBuffer("There is no ID/IDREF binding for customTest attribute ").append(attrName).
                        append(" . The element will be ignored").toString();
            }
            bound = this.pendingNames.get(i);
            attrName = attrName.trim();
            // Names already bound are skipped, including names bound earlier in this same loop, so
            // a name repeated in pendingNames is warned about once.
            if (this.bindings.containsKey(bound)) {
                continue;
            }
            reportMessage(3, 0, msg);
            // Binding the name to false as non-overridable makes resolveFlag return false for it
            // from now on.
            this.bindings.put(attrName, new Boolean(false));
            this.overrides.put(attrName, Boolean.FALSE);
            allSatisfied = false;
        }
        return allSatisfied;
    }

    private boolean resolveFlag(String key) {
        Boolean bound = (Boolean) this.bindings.get(key);
        Boolean attr = (Boolean) this.attributes.get(key);
        // For an unbound name the attribute decides, and a name absent from both tables counts as
        // false.
        if (bound == null) {
            if (attr == null) {
                return false;
            }
            return attr.booleanValue();
        }
        boolean result = bound.booleanValue();
        // An overridable binding yields to a present attribute: bound true, overridable, attribute
        // false gives false, while a non-overridable binding keeps true.
        boolean canOverride = ((Boolean) this.overrides.get(key)).booleanValue();
        if (canOverride && (attr != null)) {
            result = attr.booleanValue();
        }
        return result;
    }

    public boolean isSatisfied(String booleanExpr) {
        boolean satisfied = true;
        // Two tokenizers run over the same text. The first pass records every name, and the second
        // stops at the first false, so names after it are still recorded. An empty expression
        // yields true.
        StringTokenizer enumer = new StringTokenizer(booleanExpr.trim(), "+");

        StringTokenizer names = new StringTokenizer(booleanExpr.trim(), "+");
        while (names.hasMoreTokens()) {
            String key = names.nextToken();
            key = key.trim();
            this.pendingNames.add(key);
        }
        while ((enumer.hasMoreTokens()) && (satisfied)) {
            String key = enumer.nextToken();
            key = key.trim();
            satisfied = resolveFlag(key);
        }
        return satisfied;
    }

    public void setPending(Vector param) {
    }

    public void setEnabled(boolean param) {
    }
}
