/*
 * Parses and checks the timing attributes of a scene element, and strips them from elements marked
 * as defs. setAttribute first hands every attribute to ElementNode. It turns begin, dur, end, min,
 * max and repeatDur into TimingAttribute objects resolved against idTable, and accepts each only
 * if its kind suits the attribute. fill, restart, endsync, repeatCount and the default forms are
 * kept as non-empty strings. validateAttributes runs after the attributes are set: for a DefsAware
 * element whose isDefsObject answers true it calls getName, which reports and clears those values
 * and gives dur a fresh TimingAttribute of kind 9.
 */
package unnamed;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Subclasses such as AnimationBaseElement read durTime and the other public fields directly once
 * setAttribute has filled them.
 */
public abstract class TimingElement extends ElementNode {
    //====================================================
    //  INSTANCE VARIABLES:
    //====================================================

    public TimingAttribute beginTime   = null;

    /**
     * Each TimingAttribute field stays null until setAttribute accepts a value for it; a rejected
     * value leaves the previous one in place.
     */
    public TimingAttribute durTime     = null;

    public TimingAttribute endTime     = null;

    public TimingAttribute minTime     = null;

    public TimingAttribute maxTime     = null;

    public TimingAttribute repeatDurTime = null;

    /**
     * The string fields only ever receive non-empty values, taken as written; of these,
     * setAttribute checks only repeatCount's content.
     */
    public String         fill          = null;

    public String         fillDefault   = null;

    public String         restart       = null;

    public String         restartDefault = null;

    public String         endSync       = null;

    /**
     * Holds either "indefinite" or text that parsed to a number above zero.
     */
    public String         repeatCount   = null;

    /**
     * Built from the raw value with no check in this class.
     */
    public FillRule       flexBehavior  = null;

    public FillRule       flexBehaviorDefault = null;
    /**
     * Separate caches for idName and keyName, so one ElasId gets a name of type 55 from one and of
     * type 56 from the other.
     */
    private Hashtable     idNames       = new Hashtable(89);
    private Hashtable     keyNames      = new Hashtable(89);

    /**
     * Filled only by addChild, in call order and with duplicates kept.
     */
    public Vector         childNodes    = new Vector(); // child nodes

    /**
     * Loaded for the default locale whenever an instance is built; a missing bundle throws
     * MissingResourceException at that point.
     */
    private ResourceBundle timingResources   = ResourceBundle.getBundle("alrofen.resources.TimingElementRes", Locale.getDefault());
    private ResourceBundle commonResources   = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());

    //====================================================
    //  OPERATIONS:
    //====================================================

    //----------------------------------------------------
    //  addChild()
    //----------------------------------------------------
    public void addChild(SceneNode childNode) {
        // Appends without checks; a Vector also stores a null child as is.
        childNodes.add((Object) childNode);
    }

    //----------------------------------------------------
    //  keyName()
    //----------------------------------------------------
    public String keyName(ElasId animAttribute) {
        // Same scheme as idName but drawing ids of type 56: the first call per key builds and
        // caches the name and later calls return it, e.g. a drawn "k2" on element "a1" gives
        // "k2_a1".
        String result = (String) keyNames.get(animAttribute);

        if (result == null) {
            result = IdManager.nextIdOfType(56);

            if ((this.id != null) && !this.id.equals("")) {
                result = new StringBuffer(String.valueOf(result)).append("_").append(this.id).toString();
            }

            keyNames.put(animAttribute, result);
        }

        return (result);
    }

    //----------------------------------------------------
    //  idName()
    //----------------------------------------------------

    public String idName(ElasId animAttribute) {
        // The first call per key draws an id of type 55 and, when this element has a non-empty id,
        // appends an underscore and that id; later calls return the cached string, and a null key
        // throws NullPointerException from the Hashtable.
        String result = (String) idNames.get(animAttribute);

        if (result == null) {
            result = IdManager.nextIdOfType(55);

            if ((this.id != null) && !(this.id.equals(""))) {
                result = new StringBuffer(String.valueOf(result)).append("_").append(this.id).toString();
            }

            idNames.put(animAttribute, result);
        }

        return (result);
    }

    //----------------------------------------------------
    //  setAttribute()
    //----------------------------------------------------

    public boolean setAttribute(String _attrName, String _attrValue) {
        TimingAttribute tA;
        // ElementNode sees every attribute first, but its answer is returned only for names not
        // handled here; the names handled below always return true, even when their value is
        // rejected.
        boolean         handled = super.setAttribute(_attrName, _attrValue);

        if (("begin".equals(_attrName)) || ("dur".equals(_attrName)) || ("end".equals(_attrName)) ||
            ("min".equals(_attrName)) || ("max".equals(_attrName)) || ("repeatDur".equals(_attrName))) {
            // The six timing attributes are parsed against idTable first; control then skips the
            // string branch and reaches the kind checks below.
            tA = new TimingAttribute(idTable, _attrValue);
        } else {
            if (("fill".equals(_attrName)) || ("fillDefault".equals(_attrName)) || ("restart".equals(_attrName)) || ("restartDefault".equals(_attrName)) || ("endsync".equals(_attrName)) || ("repeatCount".equals(_attrName))) {
            boolean invalid = false;

            // A null or empty value rejects any of the six string attributes; it is only reported,
            // the element is not detached and the old field value stays.
            if ((_attrValue == null) || _attrValue.equals("")) {
                invalid = true;
            } else if ("fill".equals(_attrName)) {
                this.fill = _attrValue;
            } else if ("fillDefault".equals(_attrName)) {
                this.fillDefault = _attrValue;
            }  else if ("restart".equals(_attrName)) {
                this.restart = _attrValue;
            } else if ("restartDefault".equals(_attrName)) {
                this.restartDefault = _attrValue;
            }  else if ("endsync".equals(_attrName)) {
                this.endSync = _attrValue;
            } else if ("repeatCount".equals(_attrName)) {
                 // "indefinite" is kept as written; any other value must parse, and a null result
                 // or a value at or below zero is rejected, so "2.5" passes while "0" and "-1" are
                 // reported.
                 if (!_attrValue.equals("indefinite")) {
                Float tmp = ParseUtil.parseFloat(_attrValue);

                    if ((tmp == null)  || (tmp <= 0.0F)) {
                        invalid = true;
                    }
                }
                 if (!invalid)
                 {
                 	this.repeatCount = _attrValue;
                 }
            } else {
                invalid = true;
            }

            if (invalid) {
                MessageFormat mf = new MessageFormat(commonResources.getString("g"));
                StringBuffer  e  = new StringBuffer();
                String        id_value;

                e.append(xmlElement.getNodeName());

                if (((id_value = id) != null) && !id_value.equals("")) {
                    e.append(" ").append("id").append("=\"").append(id_value).append("\"");
                }

                // A null value is passed as an empty string, so the message does not print "null".
                reportErrorWithAttribute(3, 0,
                                         mf.format(new Object[] { e.toString(), _attrName, (_attrValue != null) ? _attrValue : "" }),
                                         xmlElement, _attrName);
            }

            // Returning true marks every string attribute as handled, whether or not its value was
            // kept.
            return (true);
        } else if (_attrName.equals("flexBehavior")) {
            // Stored without any report; any value, even an empty one, replaces the previous rule.
            this.flexBehavior = new FillRule(_attrValue);
            return(true);
        } else if (_attrName.equals("flexBehaviorDefault")) {
            this.flexBehaviorDefault = new FillRule(_attrValue);
            return(true);

        } else {
            // Names not known here, such as "to" or "targetElement", return ElementNode's answer;
            // AnimationBaseElement handles those itself after calling this method.
            return (handled);
        }
        }
        // Allowed kinds per attribute: begin takes 1 to 5 and 11, end adds 9, dur and max take 9
        // and 10, min takes 10, repeatDur takes 9; kind 1 is also allowed for the last four,
        // needing an offset above zero except for min, where zero passes.
        boolean invalid = false;

        // check the kind of the parsed timing value for this attribute

        if ("begin".equals(_attrName)) {
            // begin and end accept kind 1 with any offset, negative ones included.
            switch (tA.kind) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 11:
                break;

            default:
                invalid = true;
            }
        } else if ("end".equals(_attrName)) {
            switch (tA.kind) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 9:
            case 11:
                break;

            default:
                invalid = true;
            }
        } else if ("dur".equals(_attrName) || "max".equals(_attrName)) {
            // e.g. dur with kind 1 and offset 0 is rejected, while min with the same value passes.
            switch (tA.kind) {
            case 9:
            case 10:
                break;

            case 1:
                if (tA.offset <= 0) {
                    invalid = true;
                }

                break;

            default:
                invalid = true;
            }
        } else if ("min".equals(_attrName)) {
            switch (tA.kind) {
            case 10:
                break;

            case 1:
                if (tA.offset < 0) {
                    invalid = true;
                }

                break;

            default:
                invalid = true;
            }
        } else if ("repeatDur".equals(_attrName)) {
            switch (tA.kind) {
            case 9:
                break;

            case 1:
                if (tA.offset <= 0) {
                    invalid = true;
                }

                break;

            default:
                invalid = true;
            }
        }

        if (!invalid) {
            if ("begin".equals(_attrName)) {
                beginTime = tA;
            } else if ("dur".equals(_attrName)) {
                durTime = tA;
            } else if ("end".equals(_attrName)) {
                endTime = tA;
            } else if ("min".equals(_attrName)) {
                minTime = tA;
            } else if ("max".equals(_attrName)) {
                maxTime = tA;
            } else if ("repeatDur".equals(_attrName)) {
                repeatDurTime = tA;
            } else {
                invalid = true;
            }
        }

        // A rejected timing value is reported and, unlike a bad string attribute, the element is
        // detached; the field keeps its old value and true is still returned.
        if (invalid) {
            MessageFormat mf = new MessageFormat(commonResources.getString("g"));
            StringBuffer  e  = new StringBuffer();
            String        id_value;

            e.append(xmlElement.getNodeName());

            if (((id_value = id) != null) && !id_value.equals("")) {
                e.append(" ").append("id").append("=\"").append(id_value).append("\"");
            }

            reportErrorWithAttribute(3, 0,
                                     mf.format(new Object[] { e.toString(), _attrName, _attrValue }), xmlElement, _attrName);
            detach();

            return (true);
        }

        // Messages gathered while parsing are reported only for accepted values: those from
        // getBeginRefs with first argument 3, those from getEndRefs with 2, each tied to this
        // attribute.
        Vector s = tA.getBeginRefs();

        if (s != null) {
            Enumeration es = s.elements();

            while (es.hasMoreElements()) {
                reportErrorWithAttribute(3, 0, (String) es.nextElement(), xmlElement, _attrName);
            }
        }

        Vector e = tA.getEndRefs();

        if (e != null) {
            Enumeration ee = e.elements();

            while (ee.hasMoreElements()) {
                reportErrorWithAttribute(2, 0, (String) ee.nextElement(), xmlElement, _attrName);
            }
        }

        return (true);
    }

    //----------------------------------------------------
    //  getName()
    //----------------------------------------------------

    private boolean getName() {
        //------------------------------------------------------------------------------------
        //  A defs object drops its timing attributes, reporting each one that was set
        //------------------------------------------------------------------------------------

        if (this instanceof DefsAware) {
            // Acts only on a DefsAware element whose isDefsObject answers true, so on any other
            // element nothing changes; it returns true on every path. Each report uses resource
            // "a" with the element, the attribute written as name="value" and the word "defs", and
            // is sent with first argument 2.
            DefsAware dA = (DefsAware) this;

            if (dA.isDefsObject()) {
                if (beginTime != null) {
                    MessageFormat mf = new MessageFormat(timingResources.getString("a"));
                    StringBuffer  e  = new StringBuffer();
                    StringBuffer  a  = new StringBuffer();
                    String        id_value;

                    e.append(xmlElement.getNodeName());

                    if (((id_value = id) != null) && !id_value.equals("")) {
                        e.append(" ").append("id").append("=\"").append(id_value).append("\"");
                    }

                    // beginTime is appended through its toString, so the message shows whatever
                    // TimingAttribute prints.
                    a.append("begin").append("=\"").append(beginTime).append("\"");

                    reportError(2, 0, mf.format(new Object[] { e, a, "defs" }), xmlElement);
                    beginTime = null;
                }

                if (durTime != null) {
                    MessageFormat mf = new MessageFormat(timingResources.getString("a"));
                    StringBuffer  e  = new StringBuffer();
                    StringBuffer  a  = new StringBuffer();
                    String        id_value;

                    e.append(xmlElement.getNodeName());

                    if (((id_value = id) != null) && !id_value.equals("")) {
                        e.append(" ").append("id").append("=\"").append(id_value).append("\"");
                    }

                    a.append("dur").append("=\"").append(durTime).append("\"");

                    reportError(2, 0, mf.format(new Object[] { e, a, "defs" }), xmlElement);
                    durTime = null;
                }

                if (endTime != null) {
                    MessageFormat mf = new MessageFormat(timingResources.getString("a"));
                    StringBuffer  e  = new StringBuffer();
                    StringBuffer  a  = new StringBuffer();
                    String        id_value;

                    e.append(xmlElement.getNodeName());

                    if (((id_value = id) != null) && !id_value.equals("")) {
                        e.append(" ").append("id").append("=\"").append(id_value).append("\"");
                    }

                    a.append("end").append("=\"").append(endTime).append("\"");

                    reportError(2, 0, mf.format(new Object[] { e, a, "defs" }), xmlElement);
                    endTime = null;
                }

                if (minTime != null) {
                    MessageFormat mf = new MessageFormat(timingResources.getString("a"));
                    StringBuffer  e  = new StringBuffer();
                    StringBuffer  a  = new StringBuffer();
                    String        id_value;

                    e.append(xmlElement.getNodeName());

                    if (((id_value = id) != null) && !id_value.equals("")) {
                        e.append(" ").append("id").append("=\"").append(id_value).append("\"");
                    }

                    a.append("min").append("=\"").append(minTime).append("\"");

                    reportError(2, 0, mf.format(new Object[] { e, a, "defs" }), xmlElement);
                    minTime = null;
                }

                if (maxTime != null) {
                    MessageFormat mf = new MessageFormat(timingResources.getString("a"));
                    StringBuffer  e  = new StringBuffer();
                    StringBuffer  a  = new StringBuffer();
                    String        id_value;

                    e.append(xmlElement.getNodeName());

                    if (((id_value = id) != null) && !id_value.equals("")) {
                        e.append(" ").append("id").append("=\"").append(id_value).append("\"");
                    }

                    a.append("max").append("=\"").append(maxTime).append("\"");
                    reportError(2, 0, mf.format(new Object[] { e, a, "defs" }), xmlElement);
                    maxTime = null;
                }

                if (repeatDurTime != null) {
                    MessageFormat mf = new MessageFormat(timingResources.getString("a"));
                    StringBuffer  e  = new StringBuffer();
                    StringBuffer  a  = new StringBuffer();
                    String        id_value;

                    e.append(xmlElement.getNodeName());

                    if (((id_value = id) != null) && !id_value.equals("")) {
                        e.append(" ").append("id").append("=\"").append(id_value).append("\"");
                    }

                    a.append("repeatDur").append("=\"").append(repeatDurTime).append("\"");
                    reportError(2, 0, mf.format(new Object[] { e, a, "defs" }), xmlElement);
                    repeatDurTime = null;
                }

                // A fill of "default" is cleared silently, and any other non-empty value is
                // reported first; empty strings are neither reported nor cleared, though
                // setAttribute never stores one.
                if ((fill != null) && !fill.equals("")) {
                    if (!fill.equals("default")) {
                        MessageFormat mf = new MessageFormat(timingResources.getString("a"));
                        StringBuffer  e  = new StringBuffer();
                        StringBuffer  a  = new StringBuffer();
                        String        id_value;

                        e.append(xmlElement.getNodeName());

                        if (((id_value = id) != null) && !id_value.equals("")) {
                            e.append(" ").append("id").append("=\"").append(id_value).append("\"");
                        }

                        a.append("fill").append("=\"").append(fill).append("\"");
                        reportError(2, 0, mf.format(new Object[] { e, a, "defs" }), xmlElement);
                    }

                    fill = null;
                }

                // fillDefault and restartDefault are exempt when "inherit" and restart when
                // "default", following the same pattern as fill.
                if ((fillDefault != null) && !fillDefault.equals("")) {
                    if (!fillDefault.equals("inherit")) {
                        MessageFormat mf = new MessageFormat(timingResources.getString("a"));
                        StringBuffer  e  = new StringBuffer();
                        StringBuffer  a  = new StringBuffer();
                        String        id_value;

                        e.append(xmlElement.getNodeName());

                        if (((id_value = id) != null) && !id_value.equals("")) {
                            e.append(" ").append("id").append("=\"").append(id_value).append("\"");
                        }

                        a.append("fillDefault").append("=\"").append(fillDefault).append("\"");
                        reportError(2, 0, mf.format(new Object[] { e, a, "defs" }), xmlElement);
                    }

                    fillDefault = null;
                }

                if ((restart != null) && !restart.equals("")) {
                    if (!restart.equals("default")) {
                        MessageFormat mf = new MessageFormat(timingResources.getString("a"));
                        StringBuffer  e  = new StringBuffer();
                        StringBuffer  a  = new StringBuffer();
                        String        id_value;

                        e.append(xmlElement.getNodeName());

                        if (((id_value = id) != null) && !id_value.equals("")) {
                            e.append(" ").append("id").append("=\"").append(id_value).append("\"");
                        }

                        a.append("restart").append("=\"").append(restart).append("\"");
                        reportError(2, 0, mf.format(new Object[] { e, a, "defs" }), xmlElement);
                    }

                    restart = null;
                }

                if ((restartDefault != null) && !restartDefault.equals("")) {
                    if (!restartDefault.equals("inherit")) {
                        MessageFormat mf = new MessageFormat(timingResources.getString("a"));
                        StringBuffer  e  = new StringBuffer();
                        StringBuffer  a  = new StringBuffer();
                        String        id_value;

                        e.append(xmlElement.getNodeName());

                        if (((id_value = id) != null) && !id_value.equals("")) {
                            e.append(" ").append("id").append("=\"").append(id_value).append("\"");
                        }

                        a.append("restartDefault").append("=\"").append(restartDefault).append("\"");
                        reportError(2, 0, mf.format(new Object[] { e, a, "defs" }), xmlElement);
                    }

                    restartDefault = null;
                }

                // endsync and repeatCount have no exempt value: any stored value is reported and
                // cleared.
                if ((endSync != null) && !endSync.equals("")) {
                    MessageFormat mf = new MessageFormat(timingResources.getString("a"));
                    StringBuffer  e  = new StringBuffer();
                    StringBuffer  a  = new StringBuffer();
                    String        id_value;

                    e.append(xmlElement.getNodeName());

                    if (((id_value = id) != null) && !id_value.equals("")) {
                        e.append(" ").append("id").append("=\"").append(id_value).append("\"");
                    }

                    a.append("endsync").append("=\"").append(endSync).append("\"");
                    reportError(2, 0, mf.format(new Object[] { e, a, "defs" }), xmlElement);
                    endSync = null;
                }

                if ((repeatCount != null) && !repeatCount.equals("")) {
                    MessageFormat mf = new MessageFormat(timingResources.getString("a"));
                    StringBuffer  e  = new StringBuffer();
                    StringBuffer  a  = new StringBuffer();
                    String        id_value;

                    e.append(xmlElement.getNodeName());

                    if (((id_value = id) != null) && !id_value.equals("")) {
                        e.append(" ").append("id").append("=\"").append(id_value).append("\"");
                    }

                    a.append("repeatCount").append("=\"").append(repeatCount).append("\"");
                    reportError(2, 0, mf.format(new Object[] { e, a, "defs" }), xmlElement);
                    repeatCount = null;
                }

                // After clearing, dur is replaced by a TimingAttribute of kind 9 even when no dur
                // was set, so durTime is non-null for a defs object once this has run.
                durTime = new TimingAttribute(9);
            }
        }

        return (true);
    }

    //----------------------------------------------------
    //  validateAttributes()
    //----------------------------------------------------
    public boolean validateAttributes() {
        // Inherited validation runs first, and a failure returns at once, before any defs
        // stripping.
        boolean isValid = super.validateAttributes();

        if (!isValid) {
            return (isValid);
        }

        if (this instanceof DefsAware) {
            DefsAware dA = (DefsAware) (this);

            if (dA.isDefsObject()) {
                // getName returns true on every path, so a defs object passes once its timing
                // values are stripped.
                isValid = getName();

                if (!isValid) {
                    return (isValid);
                }
            }
        }

        // Returns the inherited result, which is true by this point.
        return (isValid);
    }

}
