/*
 * Parses, validates and serializes timing values such as "2.5s", "box.begin+1s", "btn.click",
 * "prev.end", "x.repeat(3)", "indefinite" and "media", and semicolon-separated lists of them, into
 * one object whose integer kind selects which public fields matter. A string constructor hands the
 * text to parse, which picks a sub-parser by prefix or content; that sub-parser fills offset,
 * elementId, edge, eventIndex or repeatCount, and kind is set only when it succeeds, with 0
 * marking a rejected value. Element ids are checked against the optional id map and document
 * registry. Failure messages are appended through addError to the beginRefs vector. Lists become
 * child instances that are flattened, and a one-item list collapses into that item. add, subtract
 * and the comparison methods shift and order clock, syncbase, event and indefinite values, and
 * toString writes the text form back with separators escaped.
 */
package unnamed;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/** TimingAttribute represents one value of a timing attribute. */
public class TimingAttribute {
  /**
   * When true, number-format failures in parseClockValue and parseRepeat also print the offending
   * text and a stack trace to standard output.
   */
  private static boolean debug = false;
  /**
   * Keys are the accepted element ids; when the map is set, any id that is not a key is rejected
   * with the "h" message.
   */
  private Hashtable idMap = null; // If provided, used to validate element ids.
  private DomDocument registry = null; // If provided, used to validate element ids.
  /**
   * Receives the messages collected by addError, including those merged in from list items and
   * flattened children; stays null until the first non-empty message.
   */
  private Vector beginRefs = null;
  /**
   * Filled only through addEndRef, which copies in the endRefs of flattened or parsed child
   * values.
   */
  private Vector endRefs = null;
  /**
   * Every error text in this class is looked up here by a single-letter key, and some are passed
   * through MessageFormat to insert the offending id, event or value.
   */
  private ResourceBundle messages = ResourceBundle.getBundle("galbeza.resources.TimingAttributeRes", Locale.getDefault());
  
    // Grammar distinction instance variables...
       public int kind = 0;
    // SyncbaseValue instance variables...
       public long offset = 0;
       public String elementId = null; // value also for EventValue
       /**
        * 1 for begin, 2 for end; used by syncbase and prev values, and toString writes "end" for
        * anything other than 1.
        */
       public int edge = 0;
    // EventValue instance variables...
       public int eventIndex = -1;                                   // correlates to eventNames[]
       /**
        * Position defines the index stored in eventIndex and accepted by the constructors, so
        * reordering or inserting entries changes what existing indexes mean; e.g. 0 is "click" and
        * 12 is "beginEvent". Matching in parseEventValue is exact and case-sensitive.
        */
       final private static String[] eventNames = {"click","mouseup","mousedown","mouseout","mouseover","mousedrag","viewable",
                                                    "near","collide",
                                                    "focusInEvent","focusOutEvent","activateEvent",
                                                    "beginEvent","endEvent","repeatEvent",
                                                    "inBoundsEvent","outOfBoundsEvent",
                                                    "viewportClosedEvent","viewportOpenedEvent"};
       /**
        * After a failed event parse this still holds the unmatched text, which the error message
        * reports.
        */
       public String eventName = null;
    // RepeatValue instance variables...
       public long repeatCount = 0;
    // AccessKeyValue instance variables...
       public char unitChar = ' ';
       public String customName = null;
    // WallclockValue instance variables...
       public Date date = null;
       
    // Composite instance variables...
       private Vector children = new Vector();

/** Constucts a TimingAttribute of a specific kind.
   * @param k kind of time constant
   *  
   */
   public TimingAttribute(int k) { 

    // Delegates to the full constructor with no validators, offset 0 and event index 0, so kind 4
    // yields a "click" event with no element. Kinds 2 and 3 fail here because the edge passed is
    // 0, and unknown kinds end as 0 with an error.
    this(null, null, k, 0, null, 0, 0, 0, ' ', null, null);
   }

/** Constucts a TimingAttribute of a specific kind and time offset.
   * @param k kind of time constant
   * @param t time in ms
   *  
   */
   public TimingAttribute(int k, long t) { 

    // Used by add and subtract to build clock results, e.g. new TimingAttribute(1, 3000) prints as
    // "3000ms".
    this(null, null, k, t, null, 0, 0, 0, ' ', null, null);
   }


  /* General */

  public TimingAttribute (Hashtable idMap, String value) {

    // The map must be set before parse runs, because parse and its sub-parsers read idMap both to
    // validate ids and to build list items.
    this.idMap = idMap;
    parse(value);
  } // TimingAttribute(idMap, value)

  /* Clock, syncbase and event values; for event values edge is the event index */

  public TimingAttribute (Hashtable idMap, DomDocument registry, 
                          int kind, 
                          long offset, String elementId, int edge) {

    this.idMap = idMap;
    this.registry = registry;
    boolean checkId = false;
    // Only kinds 1, 2, 4, 9 and 10 yield a usable value here; every other kind records an error
    // and leaves kind at 0.
    switch (kind) {
      case 1: { // clock value

        this.offset = offset;
        this.kind = kind;
        break;
      } 
      case 2: { // syncbase value

        // Any edge other than 1 or 2 records an error and returns before kind is assigned, so kind
        // keeps its initial 0.
        switch (edge) {
          case 1: // begin
          case 2: { // end

            checkId = true;
            this.elementId = elementId;
            this.edge = edge;
            this.offset = offset;
            this.kind = kind;
            break;
          } 
          default: {

            addError(messages.getString("j"));
            return;
          }
        }
        break;
      } 
      case 3: {

        addError(messages.getString("b"));
        this.kind = 0;
        return;
      } 
      case 4: { // event value

        // Range check against the 19-entry table; e.g. edge 19 or -1 records the "i" message with
        // that number and leaves kind 0.
        if (0<=edge && edge<eventNames.length) {

          checkId = true;
          this.eventIndex = edge;
          this.eventName = eventNames[this.eventIndex];
          this.elementId = elementId;
          this.offset = offset;
          this.kind = kind;
        } 
        else {

          addError(new MessageFormat(messages.getString("i")).format(new Object[] {String.valueOf(edge)}));
          return;
        }
        break;
      } 
      case 5: {

        addError(messages.getString("e"));
        this.kind = 0;
        return;
      } 
      case 6: {

        addError(messages.getString("c"));
        this.kind = 0;
        return;
      } 
      case 7: {

        addError(messages.getString("f"));
        this.kind = 0;
        return;
      } 
      case 8: {

        addError(messages.getString("d"));
        this.kind = 0;
        return;
      } 
      case 9: // indefinite
      case 10: { // media

        this.kind = kind;
        break;
      } 
      default: {

        addError(messages.getString("a"));
        this.kind = 0;
        return;
      }
    }
    // The id is checked only after the fields are set, so a rejection resets kind to 0 but leaves
    // elementId and offset filled in. A null id is refused for syncbase values but allowed for an
    // event with no target element.
    if (checkId) {

      boolean invalid = false;
      if (this.elementId==null) {invalid = (kind!=4);}
      else {
        // Both validators apply when both are set, and a missing id in either one is enough to
        // reject.
        if (this.idMap!=null && !this.idMap.containsKey(this.elementId)) {invalid = true;}
        if (this.registry!=null && this.registry.getElementById(this.elementId)==null) {invalid = true;}
      }
      if (invalid) {
        addError(new MessageFormat(messages.getString("h")).format(new Object[] {this.elementId}));
        this.kind = 0;
        return;
      }
    }
  } // TimingAttribute(idMap, registry, kind, offset, elementId, edge)

  /**
   * Same checks as the six-argument form, except that prev values (kind 3) are accepted and the
   * event index comes from eventIndex rather than edge.
   */
  public TimingAttribute(Hashtable idMap, DomDocument registry, int kind, long offset, String elementId, int edge, int eventIndex, long repeatCount, char unitChar, String customName, Date date) {

    this.idMap = idMap;
    this.registry = registry;
    boolean checkId = false;
    switch (kind) {
      case 1: { // clock value

        this.offset = offset;
        this.kind = kind;
        break;
      } 
      case 2: { // syncbase value

        switch (edge) {
          case 1: // begin
          case 2: { // end

            checkId = true;
            this.elementId = elementId;
            this.edge = edge;
            this.offset = offset;
            this.kind = kind;
            break;
          } 
          default: {

            addError(messages.getString("j"));
            return;
          }
        }
        break;
      } 
      case 3: { // prev value

        // Prev values take no element id, so this branch returns without the id check; a bad edge
        // records an error and kind stays 0.
        switch (edge) {
          case 1: // begin
          case 2: { // end

            this.edge = edge;
            this.offset = offset;
            this.kind = kind;
            break;
          } 
          default: {

            addError(messages.getString("j"));
          }
        }
        return ;
      } 
      case 4: { // event value

        // Here edge is not used for events; the index range check works the same way as above.
        if (0<=eventIndex && eventIndex<eventNames.length) {

          checkId = true;
          this.eventIndex = eventIndex;
          eventName = eventNames[this.eventIndex];
          this.elementId = elementId;
          this.offset = offset;
          this.kind = kind;
        } 
        else {

          addError(new MessageFormat(messages.getString("i")).format(new Object[] {String.valueOf(eventIndex)}));
          return;
        }
        break;
      } 
      case 5: {

        addError(messages.getString("e"));
        this.kind = 0;
        return;
      } 
      case 6: {

        addError(messages.getString("c"));
        this.kind = 0;
        return;
      } 
      case 7: {

        addError(messages.getString("f"));
        this.kind = 0;
        return;
      } 
      case 8: {

        addError(messages.getString("d"));
        this.kind = 0;
        return;
      } 
      case 9: // indefinite
      case 10: { // media

        this.kind = kind;
        break;
      } 
      default: {

        addError(messages.getString("a"));
        this.kind = 0;
        return;
      }
    }
    if (checkId) {

      boolean invalid = false;
      if (this.elementId==null) {invalid = (kind!=4);}
      else {
        if (this.idMap!=null && !this.idMap.containsKey(this.elementId)) {invalid = true;}
        if (this.registry!=null && this.registry.getElementById(this.elementId)==null) {invalid = true;}
      }
      if (invalid) {
        addError(new MessageFormat(messages.getString("h")).format(new Object[] {this.elementId}));
        this.kind = 0;
        return;
      }
    }
  } // TimingAttribute(idMap, registry, kind, offset, elementId, edge, eventIndex, repeatCount, unitChar, customName, date)

/** Constucts a Composite TimingAttribute. Each Vector item must be a TimingAttribute.
   * @param v Vector of TimingAttributes
   *  
   */
  public TimingAttribute(Vector v) { 
  
    // Collapse nested composites
    flatten(v);
    
    // Three special subtypes
    switch(children.size()) {
      // An empty vector, or one holding only invalid entries, records the "a" message and leaves
      // kind at 0.
      case 0:
        addError(messages.getString("a"));
        break;
      case 1:
        // A single surviving child is copied field by field and the list emptied, so a vector
        // holding one "2s" clock behaves exactly like that clock; idMap and registry are not
        // copied.
        TimingAttribute tmp = (TimingAttribute)children.firstElement();
        children.clear();
        offset = tmp.offset;
        elementId = tmp.elementId;
        edge = tmp.edge;
        eventIndex = tmp.eventIndex;
        eventName = tmp.eventName;
        repeatCount = tmp.repeatCount;
        unitChar = tmp.unitChar;
        customName = tmp.customName;
        date = tmp.date;
        kind = tmp.kind;
        break;
      default:
        kind = 11; // composite
    }
  }

  /**
   * The registry must be set before parse runs, since the sub-parsers and list items validate ids
   * against it.
   */
  public TimingAttribute(DomDocument registry, String value) {

    this.registry = registry;
    parse(value);
  } // TimingAttribute(registry, value)

  /**
 * Addition is a join operation for indefinite and clock values.
 **/
  public TimingAttribute add(TimingAttribute tc) {

    // Indefinite absorbs any addition; in that case the indefinite operand itself is returned, not
    // a copy.
    if (kind==9) {

      return this;
    } 
    else if (tc.kind==9) {

      return tc;
    } 
    else if (kind!=1 && tc.kind!=1) {

        // Two non-clock operands cannot be joined, and null signals this, so callers must check
        // for it.
        return null;
    }
    else {

      // The non-clock operand, or tc when both are clocks, is kept and the clock's offset is added
      // to it; e.g. 2000ms + "a.begin+1000ms" gives "a.begin+3000ms", and 500ms + 250ms gives
      // 750ms.
      TimingAttribute keep = null;
      long clock = 0;
      if (kind==1) {keep = tc; clock = offset;}
      else {keep = this; clock = tc.offset;}
      // A zero clock returns the kept operand itself, so later changes to the result's public
      // fields also change that operand.
      if (clock==0) {return keep;} // No point if no change.
      switch (keep.kind) {
        case 1: {

          return new TimingAttribute(keep.kind, keep.offset+clock);
        } 
        case 2: {

          // Results are rebuilt without an id map or registry, so the id is not checked again.
          return new TimingAttribute(null, null, keep.kind, keep.offset+clock, keep.elementId, keep.edge);
        } 
        case 4: {

          return new TimingAttribute(null, null, keep.kind, keep.offset+clock, keep.elementId, keep.eventIndex);
        } 
        // Prev, repeat, media and composite operands cannot be shifted and give null.
        default: return null;
      }
    }
  } // add(tc)
  
  /**
   * Null and empty messages are dropped, and the vector is created on first use, so getBeginRefs
   * returns null until a real message is recorded.
   */
  private void addError(String s) {

    if (s==null || s.equals("")) {return;}
    if (beginRefs==null) {beginRefs = new Vector();}
    beginRefs.add(s);
  } // addError(s)

  /**
   * Walks v recursively. Composites contribute their children, kind 0 entries contribute an error
   * plus their own recorded messages, and every other TimingAttribute is appended in order;
   * objects of any other type are reported and skipped. A kind 0 value prints as "", so the "k"
   * message receives an empty string for it.
   */
  private void flatten(Vector v) {

    TimingAttribute tmp = null;
    for (Enumeration en = v.elements(); en.hasMoreElements(); ) {
      Object obj = en.nextElement();
      if (obj instanceof TimingAttribute) {
        tmp = (TimingAttribute)obj;
        switch (tmp.kind) {
          // Collapse nested composites
          case 11:
            // getChildren returns a copy, so recursing over it leaves the nested composite's list
            // untouched.
            flatten(tmp.getChildren());
            break;
          // Ignore
          case 0: // Bad value
            addError(new MessageFormat(messages.getString("k")).format(new Object[] {tmp}));
            Vector b = tmp.getBeginRefs();
            if (b!=null) {
              for (Enumeration e = b.elements(); e.hasMoreElements(); ) {
                addError((String)e.nextElement());
              }
            }
            b = tmp.getEndRefs();
            if (b!=null) {
              for (Enumeration e = b.elements(); e.hasMoreElements(); ) {
                addEndRef((String)e.nextElement());
              }
            }
            break;
          default:   // Keep everything else
            children.add(tmp);
        }
      }
      else {
        addError(new MessageFormat(messages.getString("k")).format(new Object[] {obj}));
      }
    }
  } // flatten(v)
  
  /**
   * Same null and empty filtering and lazy creation as addError, but for endRefs.
   */
  private void addEndRef(String s) {

    if (s==null || s.equals("")) {return;}
    if (endRefs==null) {endRefs = new Vector();}
    endRefs.add(s);
  } // addEndRef(s)

  /**
   * Equality exists only within one kind. Clocks compare offsets; syncbase and event values also
   * need the same edge or event and the same non-null element id; any two indefinite values match,
   * as do any two media values. Prev, repeat and composite values, and events without an element
   * id, never compare equal, even to themselves.
   */
  public boolean sameAs(TimingAttribute tc) {

    if (kind==tc.kind) {

      switch (kind) {
        case 1: {

          return (tc.offset==offset);
        } 
        case 2: {

          if (tc.edge==edge) {

            if (     (elementId !=null) 
                  && tc.elementId !=null 
                  &&  elementId.equals( tc.elementId)) {

              return (tc.offset==offset);
            }
          } 
          break;
        } 
        case 4: {

          if (tc.eventIndex==eventIndex) {

            if (     elementId!=null        
                  && tc.elementId!=null 
                  && elementId.equals(tc.elementId)) {
              return (tc.offset==offset);
            }
          }
          break;
        } 
        case 9: 
        case 10: {

          return true;
        }
      }
    }
    return false;
  } // sameAs(tc)

  /**
   * Puts a backslash before every '.', ':' and '-', so an id like "my-box.v2" becomes
   * "my\-box\.v2" and the dot or sign that follows the id in toString output is the only unescaped
   * separator.
   */
  private static String escapeSeparators(String s) {

    char[] chars = {'.',':','-'};
    String newString = s;
    for (int i=0; i<chars.length; i++) {

      StringBuffer buffer = new StringBuffer();
      int fromIndex = 0;
      int index = newString.indexOf(chars[i],fromIndex);
      while (index>-1) {

        buffer.append(newString.substring(fromIndex,index)).append('\\');
        // fromIndex stays on the separator, so the separator is copied with the next chunk, and
        // the search resumes one character past it.
        fromIndex = index;
        index = newString.indexOf(chars[i],fromIndex+1);
      }
      buffer.append(newString.substring(fromIndex));
      newString = buffer.toString();
    }
    return newString;
  } // escapeSeparators(s)

  /**
   * Drops every backslash, undoing escapeSeparators when an id is read back from text, e.g.
   * "my\-box" becomes "my-box".
   */
  private static String unescape(String s) {

    StringBuffer buffer = new StringBuffer();
    int fromIndex = 0;
    int index = s.indexOf('\\',fromIndex);
    while (index>-1) {

      buffer.append(s.substring(fromIndex,index));
      fromIndex = index+1;
      index = s.indexOf('\\',fromIndex);
    }
    buffer.append(s.substring(fromIndex));
    return buffer.toString();
  } // unescape(s)

  /**
   * Returns a copy, so adding to or removing from the returned vector does not change this
   * object's messages.
   */
  public Vector getBeginRefs() {
    if (beginRefs==null) {return null;}
    else {return (Vector)beginRefs.clone();}
  } // getBeginRefs()
  
  /** Returns copy of child TimingAttributes.
    * @return children Vector of TimingAttributes, if "this" is a composite, otherwise empty Vector.
    *  
    */
  public Vector getChildren() {

    return (Vector)children.clone();
  } // getChildren()
  
  public Vector getEndRefs() {
    if (endRefs==null) {return null;}
    else {return (Vector)endRefs.clone();}
  } // getEndRefs()

  /**
   * True only when the order is known. Indefinite is later than any non-indefinite value;
   * otherwise both values must have the same kind and, for syncbase and event values, the same
   * edge or event and a non-null element id before offsets are compared. Every non-comparable pair
   * gives false, so false does not mean "not later".
   */
  public boolean isLaterThan(TimingAttribute tc) {

    if (      kind==9 
          && tc.kind!=9) {return true;}
    if (kind==tc.kind) {

      switch (kind) {
        case 1: {

          return (offset>tc.offset);
        } 
        case 2: {

          if (tc.edge==edge) {

            if (     elementId!=null        
                  && tc.elementId!=null 
                  && elementId.equals(tc.elementId)) {

              return (offset>tc.offset);
            }
          } 
          break;
        } 
        case 4: {

          if (tc.eventIndex==eventIndex) {

            if (     elementId!=null        
                  && tc.elementId!=null 
                  && elementId.equals(tc.elementId)) {

              return (offset>tc.offset);
            }
          } 
          break;
        }
      }
    }
    return false;
  } // isLaterThan(tc)  

  /**
   * Only clock values sit on the absolute timeline; every other kind, indefinite included, answers
   * false. E.g. a 1500ms clock gives true for isBefore(2000).
   */
  public boolean isBefore(long t) {

    switch (kind) {
      case 1: {

        return (offset<t);
      } 
      default: {return false;}
    }
  } // isBefore(t)  

  /**
   * Mirror of isLaterThan: any non-indefinite value is earlier than indefinite, and the same kind,
   * edge, event and id conditions gate the offset comparison.
   */
  public boolean isEarlierThan(TimingAttribute tc) {

    if (      kind!=9 
          && tc.kind==9) {return true;}
    if (kind==tc.kind) {

      switch (kind) {
        case 1: {

          return (offset<tc.offset);
        } 
        case 2: {

          if (tc.edge==edge) {

            if (     elementId!=null        
                  && tc.elementId!=null 
                  && elementId.equals(tc.elementId)) {

              return (offset<tc.offset);
            }
          } 
          break;
        } 
        case 4: {

          if (tc.eventIndex==eventIndex) {

            if (     elementId!=null        
                  && tc.elementId!=null 
                  && elementId.equals(tc.elementId)) {

              return (offset<tc.offset);
            }
          } 
          break;
        }
      }
    }
    return false;
  } // isEarlierThan(tc)  

  /* Parsers */
  private boolean parse(String value) {  

    // Reset first, so every failure path below leaves the value marked invalid.
    kind = 0;
    
    // Null
    if (value==null) { 
        addError(messages.getString("a")); 
        return false;
    } 
    String valSmall = value;
    // Check for composite
    int index = value.indexOf(";");
    // Any semicolon turns the whole text into a list, e.g. "0s; a.end" becomes two items; the text
    // is passed untrimmed because parseList trims it.
    if (index!=-1) {
      boolean ret = parseList(valSmall);
      if (ret) {

        // A list with one valid item, such as "2s;", collapses into a plain clock value instead of
        // a one-child composite.
        if (children.size()==1) { // Grab first and only value
          TimingAttribute tmp0 = (TimingAttribute)children.firstElement();
          children.clear();
          offset = tmp0.offset;
          elementId = tmp0.elementId;
          edge = tmp0.edge;
          eventIndex = tmp0.eventIndex;
          eventName = tmp0.eventName;
          repeatCount = tmp0.repeatCount;
          unitChar = tmp0.unitChar;
          customName = tmp0.customName;
          date = tmp0.date;
          kind = tmp0.kind;
        } 
        else {kind = 11;}
      }
      // false here means no item survived; a partly bad list still returns true, with messages
      // recorded for the bad items.
      return ret;
    } 
    else {valSmall = value.trim();}
    // Empty
    if (valSmall.equals("")) { 
        addError(messages.getString("a")); 
        return false;
    } 
    // Indefinite
    else if (valSmall.equals("indefinite")) { 
        kind = 9; // Canonical indefinite
        return true;
    } 
    else if (valSmall.equals("media")) { 
        kind = 10; 
        return true;
    } 
    // Prev
    else if (valSmall.startsWith("prev.begin") 
             || valSmall.startsWith("prev.end")) { 
        // Tested before the syncbase check, so "prev.begin" is not read as an element named prev.
        boolean ret= parsePrev(valSmall);
        if (ret) {kind = 3;}
        return ret;
    } 
    // Reserved
    else if (valSmall.startsWith("accessKey(")) { 
        // accessKey and wallclock forms are recognized only to be refused; kind stays 0.
        addError(messages.getString("c")); 
        return false;
    } 
    else if (valSmall.startsWith("wallclock(")) { 
        addError(messages.getString("d")); 
        return false;
    }
    // Repeat
    else if (valSmall.indexOf("repeat(")!=-1) {
        // Matched by containment, so "x.repeat(2)+1s" and "repeat(2)" both come here before any
        // syncbase or event test.
        boolean ret= parseRepeat(valSmall);
        if (ret) {kind = 5;}
        return ret;
    } 
    // Marker
    else if (valSmall.indexOf(".marker(")!=-1) {
        addError(messages.getString("f")); 
        return false;
    } 
    // Maybe Syncbase
    else { 
      // A syncbase needs an unescaped ".begin" or ".end" that either ends the text or is followed
      // by whitespace, a sign or a digit; "a.begin+2s" qualifies, while "a.beginEvent" does not
      // and falls through to the event parser. ".end" is tried only when ".begin" is rejected.
      int i = valSmall.lastIndexOf(".begin");
      // A preceding backslash means the dot belongs to an escaped id; e.g. "x\.begin.end" is then
      // tested for ".end", giving id "x.begin" with the end edge.
      if (i>0&&valSmall.charAt(i-1)=='\\') {i=-1;} // Not really if escaped
      if (i>0) {i+=".begin".length();
                if (valSmall.length()>i) {
                  switch (valSmall.charAt(i)) { // Not really if not followed by an offset
                    case '\t': case '\n': case '\r': case ' ': case '+': case '-':
                    case '0': case '1': case '2': case '3': case '4':
                    case '5': case '6': case '7': case '8': case '9':
                      break;
                    default:
                      i=-1;
                  }
                }
      }
      if (i==-1) { // Not begin case
        i = valSmall.lastIndexOf(".end");
        if (i>0&&valSmall.charAt(i-1)=='\\') {i=-1;} // Not really if escaped
      if (i>0) {i+=".end".length();
                if (valSmall.length()>i) {
                  switch (valSmall.charAt(i)) { // Not really if not followed by an offset
                    case '\t': case '\n': case '\r': case ' ': case '+': case '-':
                    case '0': case '1': case '2': case '3': case '4':
                    case '5': case '6': case '7': case '8': case '9':
                      break;
                    default:
                      i=-1;
                  }
                }
        }
      }
      if (i!=-1) {  // SyncbaseValue
        boolean ret = parseSyncbase(valSmall);
        if (ret) {kind = 2;}
        return ret;
      }
    }
    // Clock
    switch (valSmall.charAt(0)) {
      case '-':
      case '+':
      case '0':
      case '1':
      case '2':
      case '3':
      case '4':
      case '5':
      case '6':
      case '7':
      case '8':
      case '9': {
        boolean ret = parseClockValue(valSmall);
        if (ret) {kind = 1;}
        return ret;
      } 
      // Finally must be Event
      default: {
        boolean ret = parseEventValue(valSmall);
        if (ret) {kind = 4;}       
        return ret;
      }
    }
  } // parse(s)

  /**
   * Converts clock text to milliseconds in offset, handling an optional sign, the colon forms and
   * a single-unit count; it does not set kind, which is left to the caller.
   */
  private boolean parseClockValue(String timeValue) {

    // Null
    if (timeValue==null) { 
        addError(messages.getString("a")); 
        return false;
    }
    String valSmall = timeValue.trim();
    // Empty
    if (valSmall.equals("")) { 
        addError(messages.getString("a")); 
        return false;
    } 
    boolean leading = false;
    // The sign is stripped here and applied at the end, so "- 2s" with an inner space is accepted
    // as -2000.
    if (valSmall.charAt(0)=='-' || valSmall.charAt(0)=='+') {
      leading = (valSmall.charAt(0)=='-');
      valSmall = valSmall.substring(1).trim();
      // Empty after trim?
      if (valSmall.equals("")) { 
        addError(messages.getString("a")); 
        return false;
      } 
    } 

    // Valid
    try {
      long result;
      int index = valSmall.indexOf(':');
        long lResult = 0;
        double tmpResult = 0;
      // One colon means minutes:seconds and two mean hours:minutes:seconds, and only the seconds
      // may have a fraction; e.g. "1:30" gives 60000+30000 = 90000, and "1:02:03.5" gives
      // 3600000+120000+3500 = 3723500.
      if (index!=-1) { // Partial, Full
        int oldIndex = index, hourIndex = -1, minuteIndex = -1;
        index = valSmall.indexOf(':',oldIndex+1); // Full
        boolean partial = (index==-1);
        if (partial) {
          index = oldIndex; // Reset
          minuteIndex = index;
        } 
        else { // Full
          hourIndex = oldIndex;
          minuteIndex = index;
        }
        tmpResult = 0;
        if (     hourIndex!=-1) { // Never true if partial
          lResult = Long.parseLong(valSmall.substring(0,hourIndex));
          tmpResult += lResult*3.6E06;
        }
        // In the partial form hourIndex is -1, so the minutes substring starts at index 0.
        lResult = Long.parseLong(valSmall.substring(hourIndex+1,minuteIndex));
        tmpResult += lResult*60000.0;
        tmpResult += Double.parseDouble(valSmall.substring(minuteIndex+1))*1000.0; 
        // Conversion truncates toward zero, so fractional milliseconds are dropped.
        result = new Double(tmpResult).longValue();
      } 
      else { // Timecount
        // if unit=="" then default is seconds
        // unit is one of h, min, s, ms, ""
        int lMult = 1000; // second as default 
        // metric is the number of unit characters to cut off. "ms" is tested before "s" because
        // "500ms" also ends with "s"; e.g. "2.5min" cuts 3 characters and gives 2.5*60000 =
        // 150000, "1.5h" gives 5400000, and a bare "3" counts as seconds, giving 3000.
        int metric = 0;  
        if ( valSmall.endsWith("ms")) {metric=2; lMult=1;}
        else if (valSmall.endsWith("s")) {metric=1; lMult=1000;}
        else if (valSmall.endsWith("min")) {metric=3; lMult=60*1000;}
        else if (valSmall.endsWith("h")) {metric=1; lMult=60*60*1000;}
        String s = valSmall.substring(0,valSmall.length()-metric);
        // Parsed as a double so fractional counts like "0.25s" work; text that does not parse
        // lands in the catch below.
        double lcResult = Double.parseDouble(s); // Yes, not long!
        result = new Double(lcResult*lMult).longValue();
      }
      if (leading) {result *= -1;}
      // offset is written only on success, so the catch below leaves any previous offset in place.
      offset = result;
      return true;
    } 
    catch (NumberFormatException e) {
      if (debug) {String msg0 = "TimingAttribute constructor() - timeValue="
                              + "\"" + valSmall + "\""
                              + " NumberFormatException=" + e;
                  System.out.println(msg0); e.printStackTrace();
      } 
      addError(messages.getString("a"));
      return false;
    }
  } // parseClockValue(v)

  /**
   * Event text has the form [id.]name[offset]. The offset is split off first, then the id before
   * the last dot, and the remaining name is matched against eventNames; e.g. "btn.click+2s" sets
   * offset 2000, elementId "btn" and eventIndex 0.
   */
  private boolean parseEventValue(String value) {

    // Null
    if (value==null) { 
        addError(messages.getString("a")); 
        return false;
    } 
    String valSmall = value.trim();
    // Empty
    if (valSmall.equals("")) { 
        addError(messages.getString("a")); 
        return false;
    } 

    // Clock value
    int index = valSmall.lastIndexOf('+');
    if (index==-1) {
      index = valSmall.lastIndexOf('-');
      if (     index>0 
            && valSmall.charAt(index-1)=='\\') {index=-1;} // Not really if escaped.
    } 
    if (index!=-1) {
      // Offset text that is not a valid clock fails the whole event with the clock error.
      boolean ret = parseClockValue(valSmall.substring(index));
      if (ret) {valSmall = valSmall.substring(0,index).trim();}
      else {return ret;}
    } 

    // Element.
    index = valSmall.lastIndexOf('.');
    if (index!=-1) {
      
      // Element Id
      elementId = unescape(valSmall.substring(0,index));
      if (     idMap!=null 
            && !idMap.containsKey(elementId)) {
        
        // Invalid Id
        addError(new MessageFormat(messages.getString("h")).format(new Object[] {elementId}));
        return false;
        
      } 
      if (     registry!=null 
            && (    registry.getElementById(elementId)==null)
            ) {

            // Invalid Id
            addError(new MessageFormat(messages.getString("h")).format(new Object[] {elementId}));
            return false;
      } 
      valSmall = valSmall.substring(index+1);
    } 

    // Event name
    eventName = valSmall;
    // The first exact match sets eventIndex and succeeds.
    for (int i=0; i<eventNames.length; i++) {
      if (eventNames[i].equals(eventName)) {eventIndex = i; return true;}
    }

    // Invalid Event Name
    eventIndex = -1;
    addError(new MessageFormat(messages.getString("i")).format(new Object[] {eventName}));
    return false;
  } // parseEventValue(s)

  /** Populates "children" Vector with type TimingAttribute.
    *
    */
  private boolean parseList(String s) { 

    // Null
    if (s==null) { 
        addError(messages.getString("a")); 
        return false;
    } 
    String valSmall = s.trim();
    // Empty
    if (valSmall.equals("")) { 
        addError(messages.getString("a")); 
        return false;
    } 
    // Each segment is parsed by a fresh instance. Items that end as kind 0 are left out, but their
    // messages are merged into this object's lists; e.g. "1s; bogus; a.end" keeps two children and
    // records the event error for "bogus".
    TimingAttribute tc = null;
    String temp = null;
    int index = valSmall.indexOf(";");
    while (index!=-1) {

      temp = valSmall.substring(0,index);
      // When both idMap and registry are set, the items get only idMap.
      if(idMap!=null)
          {tc = new TimingAttribute(idMap,temp);}
      else
          {tc = new TimingAttribute(registry,temp);}
      if (tc.kind!=0) {children.add(tc);}
      Vector v = tc.getBeginRefs();
      if (v!=null) {for (Enumeration e = v.elements(); e.hasMoreElements(); ) {addError((String)e.nextElement());}}
      v = tc.getEndRefs();
      if (v!=null) {for (Enumeration e = v.elements(); e.hasMoreElements(); ) {addEndRef((String)e.nextElement());}}
      valSmall = valSmall.substring(index+1).trim(); 
      index = valSmall.indexOf(";");

    }
    // A trailing semicolon leaves an empty remainder, which is skipped; an empty segment between
    // two semicolons was parsed above and records an error.
    if (!valSmall.equals("")) {
      if(idMap!=null)
          {tc = new TimingAttribute(idMap,valSmall);}
          else
          {tc = new TimingAttribute(registry,valSmall);}
      if (tc.kind!=0) {children.add(tc);}
      Vector v = tc.getBeginRefs();
      if (v!=null) {for (Enumeration e = v.elements(); e.hasMoreElements(); ) {addError((String)e.nextElement());}}
      v = tc.getEndRefs();
      if (v!=null) {for (Enumeration e = v.elements(); e.hasMoreElements(); ) {addEndRef((String)e.nextElement());}}
    }
    if (children.size()==0) {return false;}
    else {return true;}
  } // parseList(s)

  /**
   * Repeat text has the form [id.]repeat(n)[offset] and is taken apart in the same order as
   * events: offset, then id, then the count inside the last parentheses. E.g.
   * "vid.repeat(3)+500ms" gives offset 500, elementId "vid" and repeatCount 3.
   */
  private boolean parseRepeat(String value) { 

    // Null
    if (value==null) { 
        addError(messages.getString("a")); 
        return false;
    } 
    String valSmall = value.trim();
    // Empty
    if (valSmall.equals("")) { 
        addError(messages.getString("a")); 
        return false;
    } 

    // Clock value
    int index = valSmall.lastIndexOf('+');
    if (index==-1) {
      index = valSmall.lastIndexOf('-');
      if (     index>0 
            && valSmall.charAt(index-1)=='\\') {index=-1;} // Not really if escaped.
    } 
    if (index!=-1) {
      boolean ret = parseClockValue(valSmall.substring(index));
        if (ret) {valSmall = valSmall.substring(0,index).trim();}
        else {return ret;}
    } 

    // Optional elementId
    index = valSmall.lastIndexOf('.');
    if (index!=-1) {

      // Element Id
      
      elementId = unescape(valSmall.substring(0,index));
      if (     idMap!=null 
            && !idMap.containsKey(elementId)) {
            
        addError(new MessageFormat(messages.getString("h")).format(new Object[] {elementId}));
        return false;
      }
      
      if (     registry!=null 
            && registry.getElementById(elementId)==null) {

        // Invalid Id
        addError(new MessageFormat(messages.getString("h")).format(new Object[] {elementId}));
        return false;
      } 
      valSmall = valSmall.substring(index+1);
    } 
    // Positions are taken after the offset and id were cut off, and a ')' that comes before the
    // last '(' is rejected.
    int begin = valSmall.lastIndexOf('('); // On trimmed String!! 
    int end = valSmall.lastIndexOf(')');
    if (end<begin) {addError(messages.getString("a")); return false;}
    String temp = valSmall.substring(begin+1,end).trim(); 
    if (temp.equals("")) { 
        addError(messages.getString("a")); 
        return false;
    } 
    
    // Valid
    try {

      // Only an integer count is accepted; "repeat(1.5)" fails with the generic message.
      repeatCount = Long.parseLong(temp);
      return true;
    } 
    catch (NumberFormatException e) {
      if (debug) {
        String msg0 = "TimingAttribute constructor() - timeValue"
                      + "=\"" + temp + "\""
                      + " NumberFormatException=" + e;
        System.out.println(msg0); e.printStackTrace();
      } // if
      addError(messages.getString("a"));
      return false;
    }
  } // parseRepeat(s)
  
  /**
   * Accepts "prev.begin" or "prev.end", optionally followed by a clock offset; e.g. "prev.end+2s"
   * sets edge 2 and offset 2000. No element id is involved.
   */
  private boolean parsePrev(String s) { 
    // Null
    if (s==null) {
        addError(messages.getString("a")); 
        return false;
    }
    String valSmall = s.trim();
    String tail =null;
    // Empty
    if (valSmall.equals("")) {
        addError(messages.getString("a")); 
        return false;
    }
    else {
      if (valSmall.startsWith("prev.begin")) {
        edge = 1; tail = valSmall.substring("prev.begin".length()).trim();
      } 
      else if (valSmall.startsWith("prev.end")) {
        edge = 2; tail = valSmall.substring("prev.end".length()).trim();
      } 
      else {
            addError(messages.getString("a")); 
            return false;
      }
      // Any text after the edge must parse in full as a clock, so "prev.beginx" fails; with no
      // such text, offset is reset to 0.
      if (tail!=null && !tail.equals("")) {
        // It must be a clock relative to begin/end of previous sibling element.
        return parseClockValue(tail);
      } 
      else {offset = 0;}
    }
    return true;
  } // parsePrev(s)

  /**
   * Syncbase text is id.begin or id.end with an optional offset, and text with no dot is rejected
   * with the "j" message. E.g. in "a.begin-1s" the '-' is unescaped, giving offset -1000, id "a"
   * and edge 1.
   */
  private boolean parseSyncbase(String s) {  

    // Null
    if (s==null) { 
        addError(messages.getString("a")); 
        return false;
    }
    String valSmall = s.trim();
    // Empty
    if (valSmall.equals("")) {
        addError(messages.getString("a")); 
        return false;
    }

    // Clock value
    int index = valSmall.lastIndexOf('+');
    if (index==-1) {
      index = valSmall.lastIndexOf('-');
      if (     index>0 
           && valSmall.charAt(index-1)=='\\') {index=-1;} // Not really if escaped.
    }
    if (index!=-1) {
      boolean ret = parseClockValue(valSmall.substring(index));
        if (ret) {
            valSmall = valSmall.substring(0,index).trim();
        }
        else {return ret;}
    }

    // Element.
    index = valSmall.lastIndexOf('.');
    if (index!=-1) {
      elementId = unescape(valSmall.substring(0,index));
      if (     idMap!=null 
            && !idMap.containsKey(elementId)) {
        addError(new MessageFormat(messages.getString("h")).format(new Object[] {elementId}));
        return false; // Invalid Id
      }
        
      if (     registry !=null             
            && (    registry.getElementById(elementId)==null)
          ) {

            addError(new MessageFormat(messages.getString("h")).format(new Object[] {elementId}));
            return false; // Invalid Id
      }
    }
    else {
        addError(messages.getString("j")); 
        return false;
    }

    // Whatever follows the last dot must be exactly begin or end, so "a.begin 5", with no sign
    // before the number, fails here.
    valSmall = valSmall.substring(index+1);
    if (valSmall.equals("begin")) {edge = 1;}
    else if (valSmall.equals("end")) {edge = 2;}
    else {addError(messages.getString("j")); return false;}

    return true;
  } // parseSyncbase(s)
  
  /**
   * Subtracts a clock's offset while keeping this value's kind and reference, e.g. "a.end+5000ms"
   * minus 2000ms gives "a.end+3000ms". Indefinite minus anything returns this object itself, any
   * other value minus indefinite gives a zero clock, and every other combination returns null.
   */
  public TimingAttribute subtract(TimingAttribute tc) {

    if (kind==9) {return this;}
    if (tc.kind==9) {return new TimingAttribute(1, 0);}
    if (tc.kind!=1) {return null;}
    switch (kind) {
      case 1: {
        return new TimingAttribute(kind,    offset-tc.offset);
      } 
      case 2: {
        return new TimingAttribute(null, null,kind,offset-tc.offset,elementId,edge);
      } 
      case 4: {
        return new TimingAttribute(null, null,kind,offset-tc.offset,elementId,eventIndex);
      } 
    } 
    return null;
  } // subtract(tc)
  
  /**
   * Produces text the parsers accept back: offsets in whole milliseconds, an explicit '+' only
   * when positive, and escaped ids; e.g. a syncbase with id "my-box", edge 2 and offset -500
   * prints "my\-box.end-500ms". Kind 0 and other unhandled kinds print "".
   */
  public String toString() {

    switch (kind) {
      case 1: {
        // Clocks are always written in milliseconds, so "2.5s" comes back as "2500ms".
        return new StringBuffer(String.valueOf(offset)).append("ms").toString();
      } 
      case 2: {
        StringBuffer b = new StringBuffer();
        b.append(escapeSeparators(elementId)).append('.');
        if (edge==1) {b.append("begin");} else {b.append("end");}
        // Zero offsets are omitted, and negative offsets supply their own minus sign.
        if (offset!=0) {if (offset>0) {b.append('+');} b.append(offset).append("ms");}
        return b.toString();
      } 
      case 3: {
        StringBuffer b = new StringBuffer();
        b.append("prev").append('.');
        if (edge==1) {b.append("begin");} else {b.append("end");}
        if (offset!=0) {if (offset>0) {b.append('+');} b.append(offset).append("ms");}
        return b.toString();
      } 
      case 4: {
        StringBuffer b = new StringBuffer();
        if (elementId!=null) {b.append(escapeSeparators(elementId)).append('.');}
        b.append(eventName);
        if (offset!=0) {if (offset>0) {b.append('+');} b.append(offset).append("ms");}
        return b.toString();
      } 
      case 5: {
        StringBuffer b = new StringBuffer();
        if (elementId!=null) {b.append(escapeSeparators(elementId)).append('.');}
        b.append("repeat(").append(repeatCount).append(")");
        if (offset!=0) {if (offset>0) {b.append('+');} b.append(offset).append("ms");}
        return b.toString();
      } 
      case 9: {return "indefinite";} 
      case 10: {return "media";} 
      // Children are joined with ";" in order, each written by its own toString.
      case 11: {
        StringBuffer b = new StringBuffer();
        Enumeration e = children.elements();
        if (e.hasMoreElements()) {b.append(e.nextElement());}
        while (e.hasMoreElements()) {b.append(";").append(e.nextElement());}
        return b.toString();
      } 
      default: {
        return "";
      }
    }
  } // toString()

} // TimingAttribute
