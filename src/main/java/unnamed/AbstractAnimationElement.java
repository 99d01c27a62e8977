/*
 * Holds an element's raw animation attributes and, on validation, turns them into an interpolator
 * whose key times, key values, cycle interval and loop flag are copied back into text fields.
 * setAttribute records from, by, values, calcMode, accumulate, additive, keyTimes and keySplines
 * as strings. validateAttribute asks the target animation for the attribute's code and sends the
 * work to one of four validators, one per kind of value. Each validator checks and parses the raw
 * strings against the target attribute's type, builds the matching interpolator, and reports its
 * errors and warnings through the inherited reporting methods, so setAttribute calls must come
 * before validateAttribute. Separately, nameFor and altNameFor hand out generated names cached per
 * key.
 */
package unnamed;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

    /**
     * Concrete subclasses must also be ElementNode and TimingElement instances. Methods below cast
     * this to both types to read the element id, the XML element, durTime and repeatDurTime, and
     * those casts throw ClassCastException otherwise.
     */
    public abstract class AbstractAnimationElement extends AnimationBaseElement {

        /**
         * Static, so one switch covers every instance; when true, each successful validator
         * reports its computed loop, cycle interval, key times and key values at level 1. The
         * public String fields that follow hold raw attribute text exactly as setAttribute
         * received it, and stay null until set.
         */
        private static boolean debugEnabled = false;public String
        from = null;
        public String
        by = null;
        public String
        values = null;
        public String
        calcMode = null;
        public String
        keyTimes = null;
        public String
        keySplines = null;
        public String
        additive = null;
        public String
        accumulate = null;
        /**
         * Set by whichever validator ran last and reset to null whenever that validator reports an
         * error or catches an exception, so null after validation means there is no usable
         * interpolator.
         */
        private AnimationInterpolation
        interpolator = null;
        /**
         * keyTimesText, keyValuesText, cycleInterval and loopText are written from the
         * interpolator right after it is built and before its error list is checked. After errors
         * reported by the interpolator, they therefore still hold that interpolator's output even
         * though interpolator is null.
         */
        public String
        keyTimesText = null;
        public String
        keyValuesText = null;
        public TimingAttribute
        cycleInterval = null;
        /**
         * Either "true" or "false" once a validator has built an interpolator, and null before
         * that.
         */
        public String
        loopText = null;

        /**
         * Names produced by nameFor, keyed by ElasId. It is kept apart from shortNameCache so the
         * same key can carry two different generated names; 89 is only the Hashtable's initial
         * capacity.
         */
        private Hashtable
        nameCache2 = new Hashtable(89);
        private Hashtable
        shortNameCache = new Hashtable(89);

        /**
         * Loaded with the default locale when the instance is created, so a missing bundle makes
         * getBundle throw MissingResourceException at construction. It supplies the message
         * patterns for interpolator errors and warnings.
         */
        private ResourceBundle
        animationBundle = ResourceBundle.getBundle("alrofen.resources.AnimationElementRes", Locale.getDefault());

        // Maps an attribute type code to the type code used when checking the "values" list.
        private int mapTypeCode(int typeCode) {
            // Codes 1 to 6 map to 7 to 12, and 10 maps to 15; for example a target type of 3
            // becomes 9. Any other code, including 7 to 9, gives 0. Validators apply this only to
            // the values check, while from, to and by are checked with the unmapped type.
            switch (typeCode) {
                case 1:
                    return 7;
                case 2:
                    return 8;
                case 3:
                    return 9;
                case 4:
                    return 10;
                case 5:
                    return 11;
                case 6:
                    return 12;
                case 10:
                    return 15;
                default:
                    return 0;
            }
        }

        /**
         * Returns a stable generated name for key. The first call asks IdManager for a new id of
         * type 50, appends an underscore and the element id when that id is non-empty, and caches
         * the result. Later calls with an equal key return the cached string without drawing a new
         * id. A null key makes the Hashtable throw NullPointerException.
         */
        public String nameFor(ElasId key)

        {
            String idChars = (String) nameCache2.get(key);

            if (idChars == null) {

                idChars = IdManager.nextIdOfType(50);

                // Example: if the generated part is G and the element id is "wheel", the name
                // becomes G_wheel; with a null or empty id the name stays G.
                if (((ElementNode) this).id != null && !((ElementNode) this).id.equals("")) {

                    idChars += "_" + ((ElementNode) this).id;

                }

                // Caching before returning means later lookups skip IdManager entirely, so each
                // key uses at most one generated id from this cache.
                nameCache2.put(key, idChars);

            }

            return idChars;

        }

        /**
         * Same scheme as nameFor, but it draws ids of type 10 and caches them in shortNameCache,
         * so one key gets independent names from the two methods.
         */
        public String altNameFor(ElasId key)

        {
            String idChars = (String) shortNameCache.get(key);

            if (idChars == null) {

                idChars = IdManager.nextIdOfType(10);

                if (((ElementNode) this).id != null && !((ElementNode) this).id.equals("")) {

                    idChars += "_" + ((ElementNode) this).id;
                }

                shortNameCache.put(key, idChars);

            }

            return idChars;
        }

        /**
         * Always null here, and every validator passes this result as the name argument of the
         * interpolator it builds.
         */
        public String getName() {
            return null;
        }

        /**
         * The superclass always gets the attribute first, so it can also record names it handles.
         * For the eight animation-value names checked below, the value is stored and true is
         * returned whatever the superclass said; for example setAttribute("by", "2") stores "2"
         * and returns true. Any other name, including "to", yields the superclass result.
         */
        public boolean setAttribute(String attributeName,

                                    String attributeValue)

        {
            boolean
                    setSuccess = super.setAttribute(attributeName, attributeValue);

            if ("from".equals(attributeName)) {

                from = attributeValue;

                return true;

            } else if ("by".equals(attributeName)) {

                by = attributeValue;

                return true;

            } else if ("values".equals(attributeName)) {

                values = attributeValue;

                return true;

            } else if ("calcMode".equals(attributeName)) {

                calcMode = attributeValue;

                return true;

            } else if ("accumulate".equals(attributeName)) {

                accumulate = attributeValue;

                return true;

            } else if ("additive".equals(attributeName)) {

                additive = attributeValue;

                return true;

            } else if ("keyTimes".equals(attributeName)) {

                keyTimes = attributeValue;

                return true;

            } else if ("keySplines".equals(attributeName)) {

                keySplines = attributeValue;

                return true;

            }
            // Reached only for names not matched above.
            return setSuccess;

        }

        /**
         * Picks a validator from the target animation's code for attributeName: 10 goes to
         * validateMFVec2f, 2 to validateSFColor, 3 to validateSFFloat and 4 to validateSFVec2f,
         * and that validator's result is returned. Any other code reports a level 3 error naming
         * the element and the attribute, detaches the element and returns false. targetAnimation
         * must already be set in the superclass.
         */
        public boolean validateAttribute(String attributeName) {

            boolean result = true;

            // getAttributeCode is used only to choose the branch and is not passed on; each
            // validator asks the target separately for getAttributeType.
            int type = super.targetAnimation.getAttributeCode(attributeName);

            switch (type) {
                case 10:
                    result = validateMFVec2f(attributeName);
                    break;
                case 2:
                    result = validateSFColor(attributeName);
                    break;
                case 3:
                    result = validateSFFloat(attributeName);
                    break;
                case 4:
                    result = validateSFVec2f(attributeName);
                    break;

                default: {
                    MessageFormat format = new MessageFormat(resourceBundle.getString("g"));
                    StringBuffer buf = new StringBuffer();
                    // The message label is the XML node name plus an id attribute when the element
                    // id is non-empty; for example node name animate with id "a1" gives animate
                    // id="a1". Every error and warning path below builds the same label.
                    buf.append(((ElementNode) this).xmlElement.getNodeName());
                    String elementId = ((ElementNode) this).id;
                    if ((elementId != null) && (!elementId.equals(""))) {
                        buf.append(" " + "id" + "=\"" + elementId + "\"");
                    }
                    reportErrorWithAttribute(3, 0,
                            format.format(new Object[]{buf.toString(), "attributeName", attributeName}),
                            ((ElementNode) this).xmlElement, "attributeName");
                    // The element is detached before returning false, as each validator also does
                    // on failure.
                    detach();
                    return false;
                }
            }
            return result;
        }

        /**
         * Declared after validateAttribute, but like every instance field initializer it runs in
         * textual order during construction, so it is ready before any method can use it. It
         * supplies the pattern for the unknown-attribute message.
         */
        private ResourceBundle
        resourceBundle = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());

        /**
         * Handles attributes of code 10. Raw from, to and by strings pass through the target's
         * checkValue with the attribute's type and code 10 and are parsed as lists of float pairs.
         * values is checked with the mapped type and code 15 and parsed into an array of pair
         * lists. The parsing steps sit outside the try, so an exception thrown there reaches the
         * caller with no report and no detach.
         */
        private boolean validateMFVec2f(String attributeName) {
            AttributeAccess targetElementObj;
            MessageFormat format;
            StringBuffer buf;
            targetElementObj = super.targetAnimation;
            int type = targetElementObj.getAttributeType(attributeName);
            String attributeValue = null;
            Vector fromVector = null;
            // to is not declared in this class and is not stored by this class's setAttribute;
            // whatever it holds comes from the superclass.
            attributeValue = targetElementObj.checkValue(attributeName, from, type, 10);
            fromVector = ParseUtil.parseFloatPairList(attributeValue);

            Vector toVector = null;
            attributeValue = targetElementObj.checkValue(attributeName, to, type, 10);
            toVector = ParseUtil.parseFloatPairList(attributeValue);

            Vector byVector = null;
            attributeValue = targetElementObj.checkValue(attributeName, by, type, 10);
            byVector = ParseUtil.parseFloatPairList(attributeValue);

            // The target's default value for the attribute is parsed the same way and passed to
            // the interpolator alongside from, to and by.
            attributeValue = targetElementObj.getAttributeDefault(attributeName);
            Vector defaultVector = ParseUtil.parseFloatPairList(attributeValue);

            // The type is remapped only now, after from, to and by were checked with the original
            // type; for example a type of 5 becomes 11 for the values check.
            type = mapTypeCode(type);

            Vector[] values = null;
            attributeValue = targetElementObj.checkValue(attributeName, this.values, type, 15);
            values = ParseUtil.parseFloatPairColonList(attributeValue);

            attributeValue = calcMode;
            String calcMode1 = attributeValue;

            attributeValue = accumulate;
            String accumulate1 = attributeValue;

            attributeValue = additive;
            String additive1 = attributeValue;

            attributeValue = keyTimes;
            String keyTimesText1 = attributeValue;
            ParseUtil.parseSemicolonFloats(attributeValue);

            Float[] keyTimesFloats = ParseUtil.parseSemicolonFloats(keyTimesText1);
            Float[] keySplinesFloats = ParseUtil.parseFloats(keySplines);

            String name1 = getName();

            // durTime and repeatDurTime are read through the TimingElement cast, which runs
            // outside the try, and are passed to the interpolator unchanged.
            TimingAttribute duration = ((TimingElement) this).durTime;

            TimingAttribute repeatDur = ((TimingElement) this).repeatDurTime;
            Float repeatCountFloat = null;
            boolean repeatCountIndef = false;
            // repeatCount becomes either the indefinite flag or a parsed Float, never both.
            // "indefinite" sets only the flag, any other text is parsed, and a null repeatCount
            // leaves the Float null and the flag false; for example "2.5" gives the Float parsed
            // from it with the flag false.
            attributeValue = super.repeatCount;
            String repeatCountText = attributeValue;
            if (repeatCountText != null) {
                if (repeatCountText.equals("indefinite")) {
                    repeatCountIndef = true;
                } else {
                    repeatCountFloat = ParseUtil.parseFloat(repeatCountText);
                }
            }

            // Everything that depends on the interpolator sits inside this try, so a constructor
            // failure or a failed keyValues cast is reported and detaches the element instead of
            // propagating.
            try {
                interpolator = new Point2DListOps(defaultVector,

                        fromVector, toVector, byVector,

                        values,

                        calcMode1, accumulate1, additive1,

                        keyTimesFloats, keySplinesFloats,

                        name1,

                        duration, repeatDur,

                        repeatCountFloat, repeatCountIndef);
                Float[] key = interpolator.keys;
                // The cast expects Point2DListOps to hold its key values as a Vector array; a
                // mismatch throws ClassCastException, which the general catch below handles.
                Vector[] keyValue = (Vector[]) interpolator.keyValues;

                // The output fields are filled before the error check, so they reflect this
                // interpolator even if it is discarded below.
                keyTimesText = AttributeFormatter.formatFloats(key);
                keyValuesText = AttributeFormatter.formatPointPairs(keyValue);

                cycleInterval = interpolator.cycleInterval;

                loopText = interpolator.loop ? "true" : "false";

                // Each error message is reported on its own at level 3 with the same element
                // label. After all are reported, the element is detached, the interpolator cleared
                // and false returned. A null or empty error list counts as no errors.
                Vector errors = interpolator.getErrors();
                if ((errors != null) && (errors.size() > 0)) {
                    format = new MessageFormat(animationBundle.getString("b"));
                    buf = new StringBuffer();
                    buf.append(((ElementNode) this).xmlElement.getNodeName());
                    String elementId = ((ElementNode) this).id;
                    if ((elementId != null) && (!elementId.equals(""))) {
                        buf.append(" " + "id" + "=\"" + elementId + "\"");
                    }
                    for (Enumeration e = errors.elements(); e.hasMoreElements(); ) {
                        String message = (String) e.nextElement();
                        reportErrorWithAttribute(3, 0,
                                format.format(new Object[]{buf, message}), ((ElementNode) this).xmlElement, "attributeName");
                    }
                    detach();
                    interpolator = null;
                    return false;
                }
                // Warnings are reported at level 2 with a different pattern but do not stop
                // validation, and the method still returns true.
                Vector warnings = interpolator.getWarnings();
                if ((warnings != null) && (warnings.size() > 0)) {
                    format = new MessageFormat(animationBundle.getString("d"));
                    buf = new StringBuffer();
                    buf.append(((ElementNode) this).xmlElement.getNodeName());
                    String elementId = ((ElementNode) this).id;
                    if ((elementId != null) && (!elementId.equals(""))) {
                        buf.append(" " + "id" + "=\"" + elementId + "\"");
                    }
                    for (Enumeration e = warnings.elements(); e.hasMoreElements(); ) {
                        String message = (String) e.nextElement();
                        reportErrorWithAttribute(2, 0,
                                format.format(new Object[]{buf, message}), ((ElementNode) this).xmlElement, "attributeName");
                    }
                }
                // Runs only after a build without errors, since the error branch has already
                // returned.
                if (debugEnabled) {
                    StringBuffer debugMsg = new StringBuffer();
                    debugMsg.append("AnimationElement.validateSyntaxInterpolatorKeysValuesMFVec2f() -");
                    debugMsg.append(" loop=" + loopText);
                    debugMsg.append(" cycleInterval=" + cycleInterval);
                    debugMsg.append(" key=" + keyTimesText);
                    debugMsg.append(" keyValue=" + keyValuesText);
                    reportError(1, 0, debugMsg.toString());
                }
            } catch (IllegalArgumentException e) {
                // IllegalArgumentException is caught before Exception because Java requires the
                // narrower type first. Its message text goes into the report, while the general
                // branch below passes the exception object itself, which MessageFormat renders
                // through toString.
                format = new MessageFormat(animationBundle.getString("b"));
                buf = new StringBuffer();
                buf.append(((ElementNode) this).xmlElement.getNodeName());
                String elementId = ((ElementNode) this).id;
                if ((elementId != null) && (!elementId.equals(""))) {
                    buf.append(" " + "id" + "=\"" + elementId + "\"");
                }
                reportErrorWithAttribute(3, 0,
                        format.format(new Object[]{buf, e.getMessage()}), ((ElementNode) this).xmlElement, "attributeName");
                detach();
                interpolator = null;
                return false;
            } catch (Exception e) {
                format = new MessageFormat(animationBundle.getString("b"));
                buf = new StringBuffer();
                buf.append(((ElementNode) this).xmlElement.getNodeName());
                String elementId = ((ElementNode) this).id;
                if ((elementId != null) && (!elementId.equals(""))) {
                    buf.append(" " + "id" + "=\"" + elementId + "\"");
                }
                reportErrorWithAttribute(3, 0,
                        format.format(new Object[]{buf, e}), ((ElementNode) this).xmlElement, "attributeName");
                detach();
                interpolator = null;
                return false;
            }
            // Reached only when the interpolator reported no errors and nothing was thrown inside
            // the try.
            return true;
        }

        /**
         * Handles attributes of code 2, using colors where validateMFVec2f uses pairs. from, to
         * and by are checked with code 2 and parsed to Color, and values is checked with the
         * mapped type and code 8 and parsed to a Color array. Here the default is read after
         * values. The parse steps are again outside the try, so their exceptions propagate
         * unreported.
         */
        private boolean validateSFColor(String attributeName) {
            AttributeAccess targetElementObj;
            MessageFormat format;
            StringBuffer buf;

            targetElementObj = super.targetAnimation;
            String attributeValue = null;
            int type = targetElementObj.getAttributeType(attributeName);

            Color fromColor = null;
            attributeValue = targetElementObj.checkValue(attributeName, from, type, 2);
            fromColor = ParseUtil.parseColor(attributeValue);

            Color toColor = null;
            attributeValue = targetElementObj.checkValue(attributeName, to, type, 2);
            toColor = ParseUtil.parseColor(attributeValue);

            Color byColor = null;
            attributeValue = targetElementObj.checkValue(attributeName, by, type, 2);
            byColor = ParseUtil.parseColor(attributeValue);

            type = mapTypeCode(type);

            Color[] values = null;
            // values is checked after mapTypeCode; for example an attribute type of 2 is checked
            // here as 8.
            attributeValue = targetElementObj.checkValue(attributeName, this.values, type, 8);
            values = ParseUtil.parseColors(attributeValue);

            attributeValue = targetElementObj.getAttributeDefault(attributeName);
            Color defaultColor = ParseUtil.parseColor(attributeValue);

            attributeValue = calcMode;
            String calcMode1 = attributeValue;

            attributeValue = accumulate;
            String accumulate1 = attributeValue;

            attributeValue = additive;
            String additive1 = attributeValue;

            attributeValue = keyTimes;
            // keyTimes and keySplines are parsed independently, and their counts are not compared
            // here, so any mismatch is left to the interpolator.
            Float[] keyTimesFloats = ParseUtil.parseSemicolonFloats(attributeValue);

            Float[] keySplinesFloats = ParseUtil.parseFloats(keySplines);

            String name1 = getName();

            TimingAttribute duration = ((TimingElement) this).durTime;

            TimingAttribute repeatDur = ((TimingElement) this).repeatDurTime;

            Float repeatCountFloat = null;
            boolean repeatCountIndef = false;
            attributeValue = super.repeatCount;
            String repeatCountText = attributeValue;
            if (repeatCountText != null) {
                if (repeatCountText.equals("indefinite")) {
                    repeatCountIndef = true;
                } else {
                    repeatCountFloat = ParseUtil.parseFloat(repeatCountText);
                }
            }

            try {
                // ColorInterpolator takes the same argument layout as the other interpolators.
                // fromColor, toColor and byColor share a type, so the compiler cannot catch them
                // being swapped; keep them in from, to, by order.
                interpolator = new ColorInterpolator(defaultColor,

                        fromColor, toColor, byColor,

                        values,

                        calcMode1, accumulate1, additive1,

                        keyTimesFloats, keySplinesFloats,

                        name1,

                        duration, repeatDur,

                        repeatCountFloat, repeatCountIndef);
                Float[] key = interpolator.keys;
                // Key values are expected as a Color array and rendered with formatColors for
                // keyValuesText; any other runtime type goes to the general catch.
                Color[] keyValue = (Color[]) interpolator.keyValues;
                keyTimesText = AttributeFormatter.formatFloats(key);
                keyValuesText = AttributeFormatter.formatColors(keyValue);
                cycleInterval = interpolator.cycleInterval;
                loopText = interpolator.loop ? "true" : "false";
                Vector errors = interpolator.getErrors();
                // Error handling matches validateMFVec2f: every error is reported at level 3, then
                // the element is detached, the interpolator cleared and false returned.
                if ((errors != null) && (errors.size() > 0)) {
                    format = new MessageFormat(animationBundle.getString("b"));
                    buf = new StringBuffer();
                    buf.append(((ElementNode) this).xmlElement.getNodeName());
                    String elementId = ((ElementNode) this).id;
                    if ((elementId != null) && (!elementId.equals(""))) {
                        buf.append(" " + "id" + "=\"" + elementId + "\"");
                    }
                    for (Enumeration e = errors.elements(); e.hasMoreElements(); ) {
                        String message = (String) e.nextElement();
                        reportErrorWithAttribute(3, 0,
                                format.format(new Object[]{buf, message}), ((ElementNode) this).xmlElement, "attributeName");
                    }
                    detach();
                    interpolator = null;
                    return false;
                }
                Vector warnings = interpolator.getWarnings();
                // Warnings are reported at level 2 without detaching, so the interpolator is kept
                // and the method returns true.
                if ((warnings != null) && (warnings.size() > 0)) {
                    format = new MessageFormat(animationBundle.getString("d"));
                    buf = new StringBuffer();
                    buf.append(((ElementNode) this).xmlElement.getNodeName());
                    String elementId = ((ElementNode) this).id;
                    if ((elementId != null) && (!elementId.equals(""))) {
                        buf.append(" " + "id" + "=\"" + elementId + "\"");
                    }
                    for (Enumeration e = warnings.elements(); e.hasMoreElements(); ) {
                        String message = (String) e.nextElement();
                        reportErrorWithAttribute(2, 0,
                                format.format(new Object[]{buf, message}), ((ElementNode) this).xmlElement, "attributeName");
                    }
                }
                if (debugEnabled) {
                    StringBuffer debugMsg = new StringBuffer();
                    debugMsg.append("AnimationElement.validateSyntaxInterpolatorKeysValuesSFColor() -");
                    debugMsg.append(" loop=" + loopText);
                    debugMsg.append(" cycleInterval=" + cycleInterval);
                    debugMsg.append(" key=" + keyTimesText);
                    debugMsg.append(" keyValue=" + keyValuesText);
                    reportError(1, 0, debugMsg.toString());
                }
            } catch (IllegalArgumentException e) {
                // Constructor or cast failures end the same way as reported errors: one level 3
                // message, detach, a null interpolator and false.
                format = new MessageFormat(animationBundle.getString("b"));
                buf = new StringBuffer();
                buf.append(((ElementNode) this).xmlElement.getNodeName());
                String elementId = ((ElementNode) this).id;
                if ((elementId != null) && (!elementId.equals(""))) {
                    buf.append(" " + "id" + "=\"" + elementId + "\"");
                }
                reportErrorWithAttribute(3, 0,
                        format.format(new Object[]{buf, e.getMessage()}), ((ElementNode) this).xmlElement, "attributeName");
                detach();
                interpolator = null;
                return false;
            } catch (Exception e) {
                format = new MessageFormat(animationBundle.getString("b"));
                buf = new StringBuffer();
                buf.append(((ElementNode) this).xmlElement.getNodeName());
                String elementId = ((ElementNode) this).id;
                if ((elementId != null) && (!elementId.equals(""))) {
                    buf.append(" " + "id" + "=\"" + elementId + "\"");
                }
                reportErrorWithAttribute(3, 0,
                        format.format(new Object[]{buf, e}), ((ElementNode) this).xmlElement, "attributeName");
                detach();
                interpolator = null;
                return false;
            }
            return true;
        }

        /**
         * Handles attributes of code 3 with single floats. from, to, by and the default are each
         * parsed as one Float. values is checked with the mapped type and code 9 and parsed with
         * parseSemicolonFloats, the same parser used for keyTimes, so both yield Float arrays.
         */
        private boolean validateSFFloat(String attributeName) {
            AttributeAccess targetElementObj;
            MessageFormat format;
            StringBuffer buf;

            targetElementObj = super.targetAnimation;
            String attributeValue = null;
            int type = targetElementObj.getAttributeType(attributeName);

            Float fromFloat = null;
            attributeValue = targetElementObj.checkValue(attributeName, from, type, 3);
            fromFloat = ParseUtil.parseFloat(attributeValue);

            Float toFloat = null;
            attributeValue = targetElementObj.checkValue(attributeName, to, type, 3);
            toFloat = ParseUtil.parseFloat(attributeValue);

            Float byFloat = null;
            attributeValue = targetElementObj.checkValue(attributeName, by, type, 3);
            byFloat = ParseUtil.parseFloat(attributeValue);

            // Example: an attribute type of 3 becomes 9 here, so the values check receives 9 as
            // both the mapped type and the code.
            type = mapTypeCode(type);

            Float[] values = null;
            attributeValue = targetElementObj.checkValue(attributeName, this.values, type, 9);
            values = ParseUtil.parseSemicolonFloats(attributeValue);

            attributeValue = targetElementObj.getAttributeDefault(attributeName);
            Float defaultFloat = ParseUtil.parseFloat(attributeValue);

            attributeValue = calcMode;
            String calcMode1 = attributeValue;

            attributeValue = accumulate;
            String accumulate1 = attributeValue;

            attributeValue = additive;
            String additive1 = attributeValue;

            attributeValue = keyTimes;
            Float[] keyTimesFloats = ParseUtil.parseSemicolonFloats(attributeValue);

            Float[] keySplinesFloats = ParseUtil.parseFloats(keySplines);

            String name1 = getName();

            TimingAttribute duration = ((TimingElement) this).durTime;

            TimingAttribute repeatDur = ((TimingElement) this).repeatDurTime;

            Float repeatCountFloat = null;
            boolean repeatCountIndef = false;
            attributeValue = super.repeatCount;
            String repeatCountText = attributeValue;
            if (repeatCountText != null) {
                if (repeatCountText.equals("indefinite")) {
                    repeatCountIndef = true;
                } else {
                    repeatCountFloat = ParseUtil.parseFloat(repeatCountText);
                }
            }

            try {
                // FloatInterpolation receives the same argument order as the other interpolators;
                // fromFloat, toFloat and byFloat are all Float, so swapping them would still
                // compile.
                interpolator = new FloatInterpolation(defaultFloat,

                        fromFloat, toFloat, byFloat,

                        values,

                        calcMode1, accumulate1, additive1,

                        keyTimesFloats, keySplinesFloats,

                        name1,

                        duration, repeatDur,

                        repeatCountFloat, repeatCountIndef);
                Float[] key = interpolator.keys;
                // Both keys and key values are Float arrays for this interpolator, so formatFloats
                // fills both text fields.
                Float[] keyValue = (Float[]) interpolator.keyValues;
                keyTimesText = AttributeFormatter.formatFloats(key);
                keyValuesText = AttributeFormatter.formatFloats(keyValue);
                cycleInterval = interpolator.cycleInterval;
                loopText = interpolator.loop ? "true" : "false";
                Vector errors = interpolator.getErrors();
                // Same error path as the other validators: report each message at level 3, detach,
                // clear the interpolator and return false.
                if ((errors != null) && (errors.size() > 0)) {
                    format = new MessageFormat(animationBundle.getString("b"));
                    buf = new StringBuffer();
                    buf.append(((ElementNode) this).xmlElement.getNodeName());
                    String elementId = ((ElementNode) this).id;
                    if ((elementId != null) && (!elementId.equals(""))) {
                        buf.append(" " + "id" + "=\"" + elementId + "\"");
                    }
                    for (Enumeration e = errors.elements(); e.hasMoreElements(); ) {
                        String message = (String) e.nextElement();
                        reportErrorWithAttribute(3, 0,
                                format.format(new Object[]{buf, message}), ((ElementNode) this).xmlElement, "attributeName");
                    }
                    detach();
                    interpolator = null;
                    return false;
                }
                Vector warnings = interpolator.getWarnings();
                if ((warnings != null) && (warnings.size() > 0)) {
                    format = new MessageFormat(animationBundle.getString("d"));
                    buf = new StringBuffer();
                    buf.append(((ElementNode) this).xmlElement.getNodeName());
                    String elementId = ((ElementNode) this).id;
                    if ((elementId != null) && (!elementId.equals(""))) {
                        buf.append(" " + "id" + "=\"" + elementId + "\"");
                    }
                    for (Enumeration e = warnings.elements(); e.hasMoreElements(); ) {
                        String message = (String) e.nextElement();
                        reportErrorWithAttribute(2, 0,
                                format.format(new Object[]{buf, message}), ((ElementNode) this).xmlElement, "attributeName");
                    }
                }
                if (debugEnabled) {
                    StringBuffer debugMsg = new StringBuffer();
                    debugMsg.append("AnimationElement.validateSyntaxInterpolatorKeysValuesSFFloat() -");
                    debugMsg.append(" loop=" + loopText);
                    debugMsg.append(" cycleInterval=" + cycleInterval);
                    debugMsg.append(" key=" + keyTimesText);
                    debugMsg.append(" keyValue=" + keyValuesText);
                    reportError(1, 0, debugMsg.toString());
                }
            } catch (IllegalArgumentException e) {
                // As in the other validators, the IllegalArgumentException message is reported,
                // while the general branch below reports the exception object.
                format = new MessageFormat(animationBundle.getString("b"));
                buf = new StringBuffer();
                buf.append(((ElementNode) this).xmlElement.getNodeName());
                String elementId = ((ElementNode) this).id;
                if ((elementId != null) && (!elementId.equals(""))) {
                    buf.append(" " + "id" + "=\"" + elementId + "\"");
                }
                reportErrorWithAttribute(3, 0,
                        format.format(new Object[]{buf, e.getMessage()}), ((ElementNode) this).xmlElement, "attributeName");
                detach();
                interpolator = null;
                return false;
            } catch (Exception e) {
                format = new MessageFormat(animationBundle.getString("b"));
                buf = new StringBuffer();
                buf.append(((ElementNode) this).xmlElement.getNodeName());
                String elementId = ((ElementNode) this).id;
                if ((elementId != null) && (!elementId.equals(""))) {
                    buf.append(" " + "id" + "=\"" + elementId + "\"");
                }
                reportErrorWithAttribute(3, 0,
                        format.format(new Object[]{buf, e}), ((ElementNode) this).xmlElement, "attributeName");
                detach();
                interpolator = null;
                return false;
            }
            return true;
        }

        /**
         * Handles attributes of code 4 with a single pair. from, to, by and the default each go
         * through parseFloatPair, and values is checked with the mapped type and code 10 and split
         * with parseFloatPairGroups. Compared with validateMFVec2f, the values check uses code 10
         * rather than 15 and key values are rendered with formatVectors; otherwise the flow is the
         * same.
         */
        private boolean validateSFVec2f(String attributeName) {
            AttributeAccess targetElementObj;
            MessageFormat format;
            StringBuffer buf;

            targetElementObj = super.targetAnimation;
            String attributeValue = null;
            int type = targetElementObj.getAttributeType(attributeName);

            Vector fromPoint = null;
            attributeValue = targetElementObj.checkValue(attributeName, from, type, 4);
            fromPoint = ParseUtil.parseFloatPair(attributeValue);

            Vector toPoint = null;
            attributeValue = targetElementObj.checkValue(attributeName, to, type, 4);
            toPoint = ParseUtil.parseFloatPair(attributeValue);

            Vector byPoint = null;
            attributeValue = targetElementObj.checkValue(attributeName, by, type, 4);
            byPoint = ParseUtil.parseFloatPair(attributeValue);

            type = mapTypeCode(type);

            Vector[] values = null;
            // Example: an attribute type of 4 maps to 10, matching the fixed code passed alongside
            // it.
            attributeValue = targetElementObj.checkValue(attributeName, this.values, type, 10);
            values = ParseUtil.parseFloatPairGroups(attributeValue);

            attributeValue = targetElementObj.getAttributeDefault(attributeName);
            Vector defaultVector = ParseUtil.parseFloatPair(attributeValue);

            attributeValue = calcMode;
            String calcMode1 = attributeValue;

            attributeValue = accumulate;
            String accumulate1 = attributeValue;

            attributeValue = additive;
            String additive1 = attributeValue;

            attributeValue = keyTimes;
            String keyTimesText1 = attributeValue;
            ParseUtil.parseSemicolonFloats(attributeValue);

            Float[] keyTimesFloats = ParseUtil.parseSemicolonFloats(keyTimesText1);
            Float[] keySplinesFloats = ParseUtil.parseFloats(keySplines);

            String name1 = getName();

            TimingAttribute duration = ((TimingElement) this).durTime;

            TimingAttribute repeatDur = ((TimingElement) this).repeatDurTime;
            Float repeatCountFloat = null;
            boolean repeatCountIndef = false;
            attributeValue = super.repeatCount;
            String repeatCountText = attributeValue;
            if (repeatCountText != null) {
                if (repeatCountText.equals("indefinite")) {
                    repeatCountIndef = true;
                } else {
                    repeatCountFloat = ParseUtil.parseFloat(repeatCountText);
                }
            }

            try {
                // fromPoint, toPoint and byPoint are all Vectors, so the compiler cannot catch
                // them being swapped; keep them in from, to, by order.
                interpolator = new PointInterpolation(defaultVector,

                        fromPoint, toPoint, byPoint,

                        values,

                        calcMode1, accumulate1, additive1,

                        keyTimesFloats, keySplinesFloats, name1,

                        duration, repeatDur,

                        repeatCountFloat, repeatCountIndef);
                Float[] keys = interpolator.keys;
                Vector[] keyValues = (Vector[]) interpolator.keyValues;
                keyTimesText = AttributeFormatter.formatFloats(keys);
                // The Vector array of key values is rendered with formatVectors for keyValuesText,
                // while the pair-list validator uses formatPointPairs.
                keyValuesText = AttributeFormatter.formatVectors(keyValues);
                cycleInterval = interpolator.cycleInterval;
                loopText = interpolator.loop ? "true" : "false";

                Vector errors = interpolator.getErrors();
                // Every error is reported at level 3 before detaching, so the log gets all
                // messages and not just the first.
                if ((errors != null) && (errors.size() > 0)) {
                    format = new MessageFormat(animationBundle.getString("b"));
                    buf = new StringBuffer();
                    buf.append(((ElementNode) this).xmlElement.getNodeName());
                    String elementId = ((ElementNode) this).id;
                    if ((elementId != null) && (!elementId.equals(""))) {
                        buf.append(" " + "id" + "=\"" + elementId + "\"");
                    }
                    for (Enumeration e = errors.elements(); e.hasMoreElements(); ) {
                        String message = (String) e.nextElement();
                        reportErrorWithAttribute(3, 0,
                                format.format(new Object[]{buf, message}), ((ElementNode) this).xmlElement, "attributeName");
                    }
                    detach();
                    interpolator = null;
                    return false;
                }
                Vector warnings = interpolator.getWarnings();
                // Warnings leave the interpolator and the output fields in place, and validation
                // still succeeds.
                if ((warnings != null) && (warnings.size() > 0)) {
                    format = new MessageFormat(animationBundle.getString("d"));
                    buf = new StringBuffer();
                    buf.append(((ElementNode) this).xmlElement.getNodeName());
                    String elementId = ((ElementNode) this).id;
                    if ((elementId != null) && (!elementId.equals(""))) {
                        buf.append(" " + "id" + "=\"" + elementId + "\"");
                    }
                    for (Enumeration e = warnings.elements(); e.hasMoreElements(); ) {
                        String message = (String) e.nextElement();
                        reportErrorWithAttribute(2, 0,
                                format.format(new Object[]{buf, message}), ((ElementNode) this).xmlElement, "attributeName");
                    }
                }
                if (debugEnabled) {
                    StringBuffer debugMsg = new StringBuffer();
                    debugMsg.append("AnimationElement.validateSyntaxInterpolatorKeysValuesSFVec2f() -");
                    debugMsg.append(" loop=" + loopText);
                    debugMsg.append(" cycleInterval=" + cycleInterval);
                    debugMsg.append(" key=" + keyTimesText);
                    debugMsg.append(" keyValue=" + keyValuesText);
                    reportError(1, 0, debugMsg.toString());
                }
            } catch (IllegalArgumentException e) {
                format = new MessageFormat(animationBundle.getString("b"));
                buf = new StringBuffer();
                buf.append(((ElementNode) this).xmlElement.getNodeName());
                String elementId = ((ElementNode) this).id;
                if ((elementId != null) && (!elementId.equals(""))) {
                    buf.append(" " + "id" + "=\"" + elementId + "\"");
                }
                reportErrorWithAttribute(3, 0,
                        format.format(new Object[]{buf, e.getMessage()}), ((ElementNode) this).xmlElement, "attributeName");
                detach();
                interpolator = null;
                return false;
            } catch (Exception e) {
                format = new MessageFormat(animationBundle.getString("b"));
                // Any other exception, such as a ClassCastException from the keyValues cast, is
                // reported by passing the exception object itself into the message.
                buf = new StringBuffer();
                buf.append(((ElementNode) this).xmlElement.getNodeName());
                String elementId = ((ElementNode) this).id;
                if ((elementId != null) && (!elementId.equals(""))) {
                    buf.append(" " + "id" + "=\"" + elementId + "\"");
                }
                reportErrorWithAttribute(3, 0,
                        format.format(new Object[]{buf, e}), ((ElementNode) this).xmlElement, "attributeName");
                detach();
                interpolator = null;
                return false;
            }
            // True here means the interpolator was built without errors, although warnings may
            // still have been reported.
            return true;
        }
    }
