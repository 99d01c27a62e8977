/*
 * Element that takes its source, color, customTest and system test attributes through
 * setAttribute, storing non-empty or parseable values and reporting the rest with messages
 * formatted from locale resource bundles. It answers the AttributeAccess lookups from small
 * parallel tables that hold the single attribute "color". It hands out generated ids, refs and
 * names per ElasId key, caching each kind in its own table so repeated requests for an equal key
 * return the same string. getDefsId walks from the time scheduler's life cycles for this element
 * down to one ElasId and maps it through the same id table. getDescription joins the stored system
 * test values into one pipe-separated string.
 */
package unnamed;

import java.awt.Color;
import java.io.File;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public class SystemAttributeElement extends DefsAwareElement
  implements AttributeAccess, SourceProvider, Named, Described {
  /**
   * Gates the internal error report in getDefsId when it is called on an element outside a defs
   * section; when false, such calls just return "".
   */
  private static boolean enableDebug = false;

  /**
   * Stays null until a color attribute parses; once set, getAttributeDefault("color") returns it
   * instead of the table default.
   */
  public String color = null;
  /**
   * Holds the raw src value, and is set only when a decoder config built from the value's
   * canonical path reports a nonzero size.
   */
  private String source = null;

  /**
   * Returned by getName; stays null until a non-empty customTest attribute arrives.
   */
  private String customTest = null;
  /**
   * The system test fields start as "" and setAttribute assigns only non-empty values, so they are
   * never null and getDescription can skip unset ones by comparing with "".
   */
  private String systemAudioDesc = "";
  private String systemBitrate = "";
  private String systemCaptions = "";
  private String systemComponent = "";
  private String systemCPU = "";
  private String systemLanguage = "";
  private String systemOperatingSystem = "";
  private String systemOverdubOrSubtitle = "";
  private String systemRequired = "";
  private String systemScreenDepth = "";
  private String systemScreenSize = "";


  /**
   * Each table maps an ElasId key to a generated string of one kind (id, ref, name); the same key
   * gets independent strings in the three tables, and lookups rely on ElasId equality and hashing.
   */
  private Hashtable ids = new Hashtable(89);
  private Hashtable refs = new Hashtable(89);
  private Hashtable names = new Hashtable(89);

  /**
   * This array and the four below are parallel: index i of each describes the same attribute, so a
   * new attribute needs an entry at the same index in all five. For "color" the row is type 2,
   * alternative name "backColor", code 2 and default "0.0 0.0 0.0".
   */
  private String[] attributeNames = new String[]{
      "color"};

  private int[] attributeTypes = new int[]{
      2};

  private String[] attributeAltNames = new String[]{
      "backColor"};

  private int[] attributeCodes = new int[]{
      2};

  private String[] attributeDefaults = new String[]{
      "0.0 0.0 0.0"
  };


  /**
   * Both bundles are loaded for the default locale each time an instance is built; getBundle
   * throws MissingResourceException if a bundle cannot be found.
   */
  private ResourceBundle messages =
      ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());
  private ResourceBundle backdropMessages =
      ResourceBundle.getBundle("alrofen.resources.BackdropRes", Locale.getDefault());

  /**
   * Ignores the attribute name and the value's content: a null value gives "", and otherwise the
   * value passes through unchanged only when the two types match. For example ("color", "1 0 0",
   * 2, 2) gives "1 0 0", while ("color", "1 0 0", 3, 2) gives "".
   */
  public String checkValue(String attribute, String value,
      int requestedType, int correctType) {
    if (value == null) {
      return "";
    }
    if (requestedType == correctType) {
      return value;
    }
    else {
      return "";
    }
  }

  /**
   * Linear search of the name table; an unknown or null name matches nothing and yields 0, so 0
   * cannot be told apart from an attribute whose code is 0.
   */
  public int getAttributeCode(String attribute) {
    for (int i = 0; i < this.attributeNames.length; i++) {
      if (this.attributeNames[i].equals(attribute)) {
        return this.attributeCodes[i];
      }
    }
    return 0;
  }

  /**
   * For "color", a parsed color set by setAttribute takes priority; otherwise the table default
   * applies, and an unknown name gives null.
   */
  public String getAttributeDefault(String attribute) {
    if ("color".equals(attribute)) {
      if (this.color != null) {
        return this.color;
      }
    }
    for (int i = 0; i < this.attributeNames.length; i++) {
      if (this.attributeNames[i].equals(attribute)) {
        return this.attributeDefaults[i];
      }
    }
    return null;
  }

  /**
   * Maps a name to its alternative, e.g. "color" to "backColor"; unknown names give null.
   */
  public String getAttributeAltName(String attribute) {
    for (int i = 0; i < this.attributeNames.length; i++) {
      if (this.attributeNames[i].equals(attribute)) {
        return this.attributeAltNames[i];
      }
    }
    return null;
  }

  public String getAttributeLabel(String attribute) {
    return "";
  }

  /**
   * The name is ignored: the result depends only on the key, so equal keys always return the same
   * id string.
   */
  public String getIdForName(String name, ElasId key) {
    String result = null;
    result = getIdForKey(key);
    return result;
  }

  public int getAttributeType(String attribute) {
    for (int i = 0; i < this.attributeNames.length; i++) {
      if (this.attributeNames[i].equals(attribute)) {
        return this.attributeTypes[i];
      }
    }
    return 0;
  }

  /**
   * Creates the id lazily on the first request for a key, using id type 24 from IdManager, and
   * appends "_" plus this element's id when that id is non-empty, so an element with id "bg" gets
   * the generated id followed by "_bg". A null key makes Hashtable.get throw NullPointerException.
   */
  public String getIdForKey(ElasId key) {
    String result = (String) ids.get(key);
    if (result == null) {
      result = IdManager.nextIdOfType(24);
      if (id != null && !id.equals("")) {
        result += ("_" + id);
      }
      // Caching is what keeps ids stable: without the put, every call would generate a fresh id
      // and references to the same key would no longer match.
      ids.put(key, result);
    }
    return result;
  }

  /**
   * Yields "" for elements outside a defs section and whenever any link in the scheduler chain
   * below is null; otherwise it returns the cached id for the first ElasId found.
   */
  public String getDefsId() {
    if (!isDefsObject()) {
      if (enableDebug) {
        reportError(
            1,
            0,
            "InternalElement.getXmtaDefsId() - is being called on a none defs object",
            xmlElement);
      }
      return "";
    }
    String result = "";
    // The chain runs: life cycles for this element's uniqueKey, the first SegmentBuilder's
    // segments, the first TimingNode2's elasIds, then the first key. Each Vector present must be
    // non-empty, because firstElement throws NoSuchElementException on an empty Vector.
    TimeGraphManager manager = this.eventDispatcher.timeScheduler;
    if (manager == null) {
      return result;
    }
    Vector forKey = manager.getLifeCycles(this.uniqueKey);
    if (forKey == null) {
      return result;
    }
    Vector innerVector = ((SegmentBuilder) forKey.firstElement()).segments;
    if (innerVector == null) {
      return result;
    }
    Vector nodeKeys = ((TimingNode2) innerVector.firstElement()).elasIds;
    if (nodeKeys == null) {
      return result;
    }
    // Mapping through getIdForKey means this id equals the one getIdForName returns for the same
    // key.
    return getIdForKey( (ElasId) nodeKeys.firstElement());

  }

  /**
   * Returns a unique reference id for current element, element position fragment lookup key combination.
   * @param key The element position fragment lookup key to be used.
   * @return String The unique reference id.
   */
  public String getRefForKey(ElasId key) {
    // Same lazy pattern as getIdForKey, but with id type 3 and its own table, so a key's ref
    // differs from its id.
    String result = (String) refs.get(key);
    if (result == null) {
      result = IdManager.nextIdOfType(3);
      if (this.id != null && !this.id.equals("")) {
        result += ("_" + this.id);
      }
      refs.put(key, result);
    }
    return result;
  }

  /**
   * Returns a unique name for current element, element position fragment lookup key combination.
   * @param key The element position fragment lookup key to be used.
   * @return String The unique name.
   */
  public String getNameForKey(ElasId key) {
    // Same lazy pattern with id type 4 and the names table.
    String result = (String) names.get(key);
    if (result == null) {
      result = IdManager.nextIdOfType(4);
      if (this.id != null && !this.id.equals("")) {
        result += ("_" + this.id);
      }
      names.put(key, result);
    }
    return result;
  }

  public String getName() {
    return this.customTest;
  }

  public String getSource() {
    return this.source;
  }

  /**
   * Resolves the stored source against the directory of the dispatcher's file name. Any exception,
   * including a null source that File's constructor rejects, falls back to returning the raw
   * source.
   */
  public String getCanonicalSourcePath() {

    try {

      String dirPrefix = FileUtils.
          getDirectoryPrefix(this.eventDispatcher.fileName);
      File f = new File(dirPrefix, this.getSource());
      return f.getCanonicalPath();
    }
    catch (Exception ex) {}
    return this.getSource();
  }

  public boolean setAttribute(String name, String value) {
    // The superclass always sees the attribute first; for the names handled here its result is
    // discarded and true is returned even when the value was rejected.
    boolean superResult = super.setAttribute(name, value);
    if ("src".equals(name)) {
      String sourcePath = value;
      // The canonical path is only used to probe the decoder; if resolving it fails, the raw value
      // is probed instead.
      try {
        String base = FileUtils.
            getDirectoryPrefix(this.eventDispatcher.fileName);
        File f = new File(base, value);
        sourcePath = f.getCanonicalPath();
      }
      catch (Exception e) {}
      // Only the raw value is stored on success, not the canonical path, so getCanonicalSourcePath
      // has to resolve it again later.
      DecoderConfig config = new DecoderConfig(sourcePath);
      if (config.getSize() != 0) {
        this.source = value;
      }
      else {
        // The first message argument is the tag name, followed by id="..." when the element has a
        // non-empty id, and the second is the rejected value; the report uses code 2 and leaves
        // source unchanged.
        MessageFormat form = new MessageFormat(this.backdropMessages.
                                               getString("a"));
        StringBuffer buf = new StringBuffer();
        buf.append(this.xmlElement.getTagName());
        if (this.id != null && !this.id.equals("")) {
          buf.append(" ").append("id").append("=\"").
              append(this.id).
              append("\"");
        }
        Object[] args = new Object[] {
            buf.toString(),
            value
        };
        String message = form.format(args);
        reportErrorWithAttribute(
            2,
            0, message,
            this.xmlElement, name);
      }
      return true;
    }
    else if ("color".equals(name)) {
      // A parseable value is reformatted through AttributeFormatter, so color holds normalized
      // text rather than the input; on failure the report uses code 3 with tag, attribute and
      // value, and any earlier color is kept.
      Color c = ParseUtil.parseColor(value);
      if (c != null) {
        this.color = AttributeFormatter.formatColor(c);
      }
      else {
        reportErrorWithAttribute(
          3,
          0,
          new MessageFormat(this.messages.getString("g")).format(
          new Object[] {
              this.xmlElement.getTagName(),
              name,
              value
          }),
          this.xmlElement, name);
      }
      return true;
    }
    else if ("customTest".equals(name)) {
      // Null or empty values are reported and leave the previous customTest in place; every system
      // test branch below follows this same rule.
      if ( value != null && ! value.equals( "")) {
        this.customTest = value;
      }
      else {
        MessageFormat form = new MessageFormat( this.messages.getString( "g"));
        StringBuffer buf = new StringBuffer();
        buf.append(this.xmlElement.getTagName());
        if (this.id != null && !this.id.equals("")) {
          buf.append(" ").append("id").append("=\"").
              append(this.id).
              append("\"");
        }
        // The third argument is "" because this branch only runs for a missing or empty value, so
        // the message shows the element and attribute with a blank value.
        Object[] args = new Object[] {
            buf.toString(),
            name,
            ""
        };
        String message = form.format(args);
        reportErrorWithAttribute(
            3,
            0,
            message,
            this.xmlElement,
            name);
      }
      return true;
    }
    else if ("systemAudioDesc".equals(name)) {
      // Stored text is kept verbatim; nothing here checks its format.
      if ( value != null && ! value.equals( "")) {
        this.systemAudioDesc = value;
      }
      else {
        MessageFormat form = new MessageFormat( this.messages.getString( "g"));
        StringBuffer buf = new StringBuffer();
        buf.append(this.xmlElement.getTagName());
        if (this.id != null && !this.id.equals("")) {
          buf.append(" ").append("id").append("=\"").
              append(this.id).
              append("\"");
        }
        Object[] args = new Object[] {
            buf.toString(),
            name,
            ""
        };
        String message = form.format(args);
        reportErrorWithAttribute(
            3,
            0,
            message,
            this.xmlElement,
            name);
      }
      return true;
    }
    else if ("systemBitrate".equals(name)) {
      if ( value != null && ! value.equals( "")) {
        this.systemBitrate = value;
      }
      else {
        MessageFormat form = new MessageFormat( this.messages.getString( "g"));
        StringBuffer buf = new StringBuffer();
        buf.append(this.xmlElement.getTagName());
        if (this.id != null && !this.id.equals("")) {
          buf.append(" ").append("id").append("=\"").
              append(this.id).
              append("\"");
        }
        Object[] args = new Object[] {
            buf.toString(),
            name,
            ""
        };
        String message = form.format(args);
        reportErrorWithAttribute(
            3,
            0,
            message,
            this.xmlElement,
            name);
      }
      return true;
    }
    else if ("systemCaptions".equals(name)) {
      if ( value != null && ! value.equals( "")) {
        this.systemCaptions = value;
      }
      else {
        MessageFormat form = new MessageFormat( this.messages.getString( "g"));
        StringBuffer buf = new StringBuffer();
        buf.append(this.xmlElement.getTagName());
        if (this.id != null && !this.id.equals("")) {
          buf.append(" ").append("id").append("=\"").
              append(this.id).
              append("\"");
        }
        Object[] args = new Object[] {
            buf.toString(),
            name,
            ""
        };
        String message = form.format(args);
        reportErrorWithAttribute(
            3,
            0,
            message,
            this.xmlElement,
            name);
      }
      return true;
    }
    else if ("systemComponent".equals(name)) {
      // Like the others, a second non-empty systemComponent attribute simply overwrites the first.
      if ( value != null && ! value.equals( "")) {
        this.systemComponent = value;
      }
      else {
        MessageFormat form = new MessageFormat( this.messages.getString( "g"));
        StringBuffer buf = new StringBuffer();
        buf.append(this.xmlElement.getTagName());
        if (this.id != null && !this.id.equals("")) {
          buf.append(" ").append("id").append("=\"").
              append(this.id).
              append("\"");
        }
        Object[] args = new Object[] {
            buf.toString(),
            name,
            ""
        };
        String message = form.format(args);
        reportErrorWithAttribute(
            3,
            0,
            message,
            this.xmlElement,
            name);
      }
      return true;
    }
    else if ("systemCPU".equals(name)) {
      if ( value != null && ! value.equals( "")) {
        this.systemCPU = value;
      }
      else {
        MessageFormat form = new MessageFormat( this.messages.getString( "g"));
        StringBuffer buf = new StringBuffer();
        buf.append(this.xmlElement.getTagName());
        if (this.id != null && !this.id.equals("")) {
          buf.append(" ").append("id").append("=\"").
              append(this.id).
              append("\"");
        }
        Object[] args = new Object[] {
            buf.toString(),
            name,
            ""
        };
        String message = form.format(args);
        reportErrorWithAttribute(
            3,
            0,
            message,
            this.xmlElement,
            name);
      }
      return true;
    }
    else if ("systemLanguage".equals(name)) {
      if ( value != null && ! value.equals( "")) {
        this.systemLanguage = value;
      }
      else {
        MessageFormat form = new MessageFormat( this.messages.getString( "g"));
        StringBuffer buf = new StringBuffer();
        buf.append(this.xmlElement.getTagName());
        if (this.id != null && !this.id.equals("")) {
          buf.append(" ").append("id").append("=\"").
              append(this.id).
              append("\"");
        }
        Object[] args = new Object[] {
            buf.toString(),
            name,
            ""
        };
        String message = form.format(args);
        reportErrorWithAttribute(
            3,
            0,
            message,
            this.xmlElement,
            name);
      }
      return true;
    }
    else if ("systemOperatingSystem".equals(name)) {
        if ( value != null && ! value.equals( "")) {
          this.systemOperatingSystem = value;
        }
        else {
          MessageFormat form = new MessageFormat( this.messages.getString( "g"));
          StringBuffer buf = new StringBuffer();
          buf.append(this.xmlElement.getTagName());
          if (this.id != null && !this.id.equals("")) {
            buf.append(" ").append("id").append("=\"").
                append(this.id).
                append("\"");
          }
          Object[] args = new Object[] {
              buf.toString(),
              name,
              ""
          };
          String message = form.format(args);
          reportErrorWithAttribute(
              3,
              0,
              message,
              this.xmlElement,
              name);
        }
        return true;
      }
    else if ("systemOverdubOrSubtitle".equals(name)) {
      if ( value != null && ! value.equals( "")) {
        this.systemOverdubOrSubtitle = value;
      }
      else {
        MessageFormat form = new MessageFormat( this.messages.getString( "g"));
        StringBuffer buf = new StringBuffer();
        buf.append(this.xmlElement.getTagName());
        if (this.id != null && !this.id.equals("")) {
          buf.append(" ").append("id").append("=\"").
              append(this.id).
              append("\"");
        }
        Object[] args = new Object[] {
            buf.toString(),
            name,
            ""
        };
        String message = form.format(args);
        reportErrorWithAttribute(
            3,
            0,
            message,
            this.xmlElement,
            name);
      }
      return true;
    }
    else if ("systemRequired".equals(name)) {
      // An empty systemRequired is reported, and its field stays "" if it was never set, so
      // getDescription omits it.
      if ( value != null && ! value.equals( "")) {
        this.systemRequired = value;
      }
      else {
        MessageFormat form = new MessageFormat( this.messages.getString( "g"));
        StringBuffer buf = new StringBuffer();
        buf.append(this.xmlElement.getTagName());
        if (this.id != null && !this.id.equals("")) {
          buf.append(" ").append("id").append("=\"").
              append(this.id).
              append("\"");
        }
        Object[] args = new Object[] {
            buf.toString(),
            name,
            ""
        };
        String message = form.format(args);
        reportErrorWithAttribute(
            3,
            0,
            message,
            this.xmlElement,
            name);
      }
      return true;
    }
    else if ("systemScreenDepth".equals(name)) {
      if ( value != null && ! value.equals( "")) {
        this.systemScreenDepth = value;
      }
      else {
        MessageFormat form = new MessageFormat( this.messages.getString( "g"));
        StringBuffer buf = new StringBuffer();
        buf.append(this.xmlElement.getTagName());
        if (this.id != null && !this.id.equals("")) {
          buf.append(" ").append("id").append("=\"").
              append(this.id).
              append("\"");
        }
        Object[] args = new Object[] {
            buf.toString(),
            name,
            ""
        };
        String message = form.format(args);
        reportErrorWithAttribute(
            3,
            0,
            message,
            this.xmlElement,
            name);
      }
      return true;
    }
    else if ("systemScreenSize".equals(name)) {
      if ( value != null && ! value.equals( "")) {
        this.systemScreenSize = value;
      }
      else {
        MessageFormat form = new MessageFormat( this.messages.getString( "g"));
        StringBuffer buf = new StringBuffer();
        buf.append(this.xmlElement.getTagName());
        if (this.id != null && !this.id.equals("")) {
          buf.append(" ").append("id").append("=\"").
              append(this.id).
              append("\"");
        }
        Object[] args = new Object[] {
            buf.toString(),
            name,
            ""
        };
        String message = form.format(args);
        reportErrorWithAttribute(
            3,
            0,
            message,
            this.xmlElement,
            name);
      }
      return true;
    }
    else {
      // Names not handled here return whatever the superclass reported for them.
      return superResult;
    }
  }
  /**
   * Appends each non-empty value as name=value followed by "|", in this fixed order regardless of
   * the order the attributes were set. systemScreenSize, appended last, gets no trailing "|". For
   * example, systemCPU "x86" plus systemLanguage "en" gives "systemCPU=x86|systemLanguage=en|",
   * and with nothing set the result is "".
   */
  public String getDescription() {
    StringBuffer buf = new StringBuffer();
    if (!this.systemAudioDesc.equals("") && this.systemAudioDesc != null)
      buf.append(new StringBuffer("systemAudioDesc=").append(this.
          systemAudioDesc).append("|").
                 toString());
    if (!this.systemBitrate.equals("") && this.systemBitrate != null)
      buf.append(new StringBuffer("systemBitrate=").append(this.systemBitrate).
                 append("|").toString());
    if (!this.systemCaptions.equals("") && this.systemCaptions != null)
      buf.append(new StringBuffer("systemCaptions=").append(this.
          systemCaptions).append("|").toString());
    if (!this.systemComponent.equals("") && this.systemComponent != null)
      buf.append(new StringBuffer("systemComponent=").append(this.
          systemComponent).append("|").toString());
    if (!this.systemCPU.equals("") && this.systemCPU != null)
      buf.append(new StringBuffer("systemCPU=").append(this.systemCPU).append(
          "|").toString());
    if (!this.systemLanguage.equals("") && this.systemLanguage != null)
      buf.append(new StringBuffer("systemLanguage=").append(this.
          systemLanguage).append("|").toString());
    if (!this.systemOperatingSystem.equals("") &&
        this.systemOperatingSystem != null)
      buf.append(new StringBuffer("systemOperatingSystem=").append(this.
          systemOperatingSystem).append("|").toString());
    if (!this.systemOverdubOrSubtitle.equals("") &&
        this.systemOverdubOrSubtitle != null)
      buf.append(new StringBuffer("systemOverdubOrSubtitle=").append(this.
          systemOverdubOrSubtitle).append("|").toString());
    if (!this.systemRequired.equals("") && this.systemRequired != null)
      buf.append(new StringBuffer("systemRequired=").append(this.systemRequired).
                 append("|").toString());
    if (!this.systemScreenDepth.equals("") && this.systemScreenDepth != null)
      buf.append(new StringBuffer("systemScreenDepth=").append(this.
          systemScreenDepth).append("|").toString());
    // Because only this entry omits the separator, a description without systemScreenSize ends in
    // "|".
    if (!this.systemScreenSize.equals("") && this.systemScreenSize != null)
      buf.append(new StringBuffer("systemScreenSize=").append(this.
          systemScreenSize).toString());
    return buf.toString();
  }
}
