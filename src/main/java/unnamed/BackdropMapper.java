/*
 * Turns a backdrop element's computed timing into timed scene-update commands. For every life
 * cycle, active interval and repeat that the scheduler reports, it first checks that the
 * interval's times are usable. It then emits a Background2D insert and bind, a later unbind and
 * delete, and, when the backdrop has a source, an object descriptor update and a later removal.
 * configure must run first to bind the backdrop; reset then drives doTimingMapping, which calls
 * the four private builders once per ElasId in a fixed order. Each builder finds its TimingNode2
 * again from the ElasId's indices and works out its own time from the repeat index. A failure logs
 * a localized message, detaches an element and stops any further output.
 */
package unnamed;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Class BackdropMapper.
 */
public class BackdropMapper extends BackdropMapperBase
{
  
  /** Whether trace logging is enabled. */
  private static boolean traceEnabled = false;
  
  /** The backdrop. */
  private SystemAttributeElement backdrop;
  
  /** The messages. */
  private ResourceBundle messages;
  
  /**
   * Instantiates a new backdrop mapper.
   */
  public BackdropMapper()
  {
    // Stays null until configure succeeds, and every builder dereferences it.
    backdrop = null;
    // ResourceBundle.getBundle throws MissingResourceException when the bundle can't be found, so
    // construction fails rather than later message lookups.
    messages = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());
  }

  /**
   * Clear bind.
   *
   * @param elasId the elas id
   * @return true, if successful
   */
  private boolean clearBind(ElasId elasId)
  {
    TimingAttribute intvlEnd;
    Object elasIdConditionKey = null;
    // The ElasId is resolved in three steps: the element key selects the life-cycle vector,
    // lifeCycleIndex picks the SegmentBuilder, and intervalIndex picks the TimingNode2 among its
    // segments. An index out of range makes Vector.elementAt throw ArrayIndexOutOfBoundsException.
    TimingNode2 timingNode = (TimingNode2)((SegmentBuilder)((ElementNode)backdrop).eventDispatcher.timeScheduler.getLifeCycles(elasId.elementKey).elementAt(elasId.lifeCycleIndex)).segments.elementAt(elasId.intervalIndex);
    int intvlIndex = elasId.repeatIndex;
    // Repeat i ends where repeat i+1 begins, which is held at beginRefs[i], except for the last
    // repeat, which ends at endOffset. Example: with three ElasIds, repeat 0 ends at beginRefs[0],
    // repeat 1 at beginRefs[1] and repeat 2 at endOffset.
    if(timingNode.elasIds.size() - 1 == intvlIndex)
      intvlEnd = timingNode.endOffset;
    else
      intvlEnd = (TimingAttribute)timingNode.beginRefs.elementAt(intvlIndex);
    // An end of kind 9 emits nothing and still counts as success. doTimingMapping only admits kind
    // 1 beginRefs entries, so this case can only come from endOffset on the last repeat.
    if(intvlEnd.kind == 9)
      return true;
    DomDocument elementFactory = element.resourceLoader;
    SceneNode par = elementFactory.createElement("par");
    par.setAttribute("begin", AttributeFormatter.formatTime(intvlEnd.offset));
    // addStartItem puts the group in the backdrop's start items, the same list that
    // insertBackground uses for the matching insert.
    backdrop.addStartItem((DomNode)par);
    SceneNode torep = elementFactory.createElement("Replace");
    String atNode = backdrop.getIdForKey(elasId);
    torep.setAttribute("atNode", atNode);
    // The Replace is appended before the Delete, so in document order set_bind is set to false on
    // the node before the node with that id is deleted.
    torep.setAttribute("atField", "set_bind");
    torep.setAttribute("value", "false");
    par.appendChild(torep);
    SceneNode tordel = elementFactory.createElement("Delete");
    tordel.setAttribute("atNode", atNode);
    par.appendChild(tordel);
    return true;
  }
  
  /**
   * Removes the object descriptor.
   *
   * @param elasId the elas id
   * @return true, if successful
   */
  private boolean removeObjectDescriptor(ElasId elasId)
  {
    TimingAttribute intvlBegin;
    Object elasIdConditionKey = null;
    TimingNode2 timingNode = (TimingNode2)((SegmentBuilder)((ElementNode)backdrop).eventDispatcher.timeScheduler.getLifeCycles(elasId.elementKey).elementAt(elasId.lifeCycleIndex)).segments.elementAt(elasId.intervalIndex);
    int intvlIndex = elasId.repeatIndex;
    // For the last repeat the removal time is beginTime plus baseDuration, not endOffset as in
    // clearBind; earlier repeats use the next repeat's begin, beginRefs[repeatIndex].
    if(timingNode.elasIds.size() - 1 == intvlIndex)
      intvlBegin = timingNode.beginTime.add(timingNode.baseDuration);
    else
      intvlBegin = (TimingAttribute)timingNode.beginRefs.elementAt(intvlIndex);
    if(intvlBegin.kind == 9)
      return true;
    DomDocument elementFactory = element.resourceLoader;
    SceneNode par = elementFactory.createElement("par");
    par.setAttribute("begin", AttributeFormatter.formatTime(intvlBegin.offset));
    // Descriptor commands go into the content items through addContentItem, while the background's
    // scene commands go into the start items.
    backdrop.addContentItem(par);
    SceneNode ordel = elementFactory.createElement("ObjectDescriptorRemove");
    // getNameForKey yields the same descriptor id that insertObjectDescriptor registered for this
    // ElasId, so this remove matches the earlier update.
    ordel.setAttribute("objectDescriptorId", backdrop.getNameForKey(elasId));
    par.appendChild(ordel);
    return true;
  }  
  
  /**
   * Insert background.
   *
   * @param elasId the elas id
   * @return true, if successful
   */
  private boolean insertBackground(ElasId elasId)
  {
    DomDocument nodeFactory = backdrop.resourceLoader;
    Hashtable nameTable = backdrop.nameTable;
    TimingAttribute intvlBegin;
    Object elasIdConditionKey = null;
    XmtaRootElement xmtaroot = null;
    // Walks up the parent chain to the nearest XmtaRootElement; reaching a null parent leaves
    // xmtaroot null.
    Object treeCurrent = backdrop.parent;
    do
    {
      if(treeCurrent == null)
        break;
      if(treeCurrent instanceof XmtaRootElement)
      {
        xmtaroot = (XmtaRootElement)treeCurrent;
        break;
      }
      treeCurrent = ((ElementTree) (treeCurrent)).parent;
    } while(true);
    String atNode = null;
    if(xmtaroot != null)
      atNode = xmtaroot.getBackgroundRootId();
    // With no root, or a root with no background root id, there is nothing to insert under. A
    // level 3 message from bundle key c is logged, filled with the tag name plus an id="..." part
    // when the id is non-empty. The backdrop is then detached, and the false result stops
    // doTimingMapping.
    if(xmtaroot == null || atNode == null)
    {
      Format avl = new MessageFormat(messages.getString("c"));
      StringBuffer line = new StringBuffer();
      line.append(element.xmlElement.getTagName());
      String id = element.id;
      if(id != null && !id.equals(""))
        line.append(" ")
        .append("id")
        .append("=\"")
        .append(id)
        .append("\"");
      log(3, 0, avl.format(new Object[] { line }), element.xmlElement);
      backdrop.detach();
      return false;
    }
    String idOfBg = backdrop.getIdForKey(elasId);
    SceneNode par = nodeFactory.createElement("par");
    backdrop.addStartItem((DomNode)par);
    TimingNode2 timingNode = (TimingNode2)((SegmentBuilder)((ElementNode)backdrop).eventDispatcher.timeScheduler.getLifeCycles(elasId.elementKey).elementAt(elasId.lifeCycleIndex)).segments.elementAt(elasId.intervalIndex);
    int intvlIndex = elasId.repeatIndex;
    // Repeat i begins at beginTime when i is 0 and at beginRefs[i - 1] otherwise, which mirrors
    // clearBind's end. Example: repeat 2 begins at beginRefs[1] and ends at beginRefs[2], or at
    // endOffset if it is the last repeat.
    if(intvlIndex == 0)
      intvlBegin = timingNode.beginTime;
    else
      intvlBegin = (TimingAttribute)timingNode.beginRefs.elementAt(intvlIndex - 1);
    par.setAttribute("begin", AttributeFormatter.formatTime(intvlBegin.offset));
    SceneNode b_insert = nodeFactory.createElement("Insert");
    b_insert.setAttribute("atNode", atNode);
    par.appendChild(b_insert);
    SceneNode b_bg = nodeFactory.createElement("Background2D");
    b_bg.setAttribute("DEF", idOfBg);
    // The DEF id is registered in nameTable under the same id that clearBind later targets through
    // getIdForKey.
    nameTable.put(idOfBg, b_bg);
    b_insert.appendChild(b_bg);
    String color = backdrop.color;
    String tempStr;
    if(color != null)
    {
      tempStr = b_bg.getAttribute("backColor");
      // backColor is written only when the backdrop has a color and the attribute doesn't already
      // hold that value.
      if(tempStr == null || !tempStr.equals(color))
        b_bg.setAttribute("backColor", color);
    }
    String source = backdrop.getSource();
    if(source != null && !source.equals(""))
    {
      String nameKey = backdrop.getNameForKey(elasId);
      // The url names the object descriptor under getNameForKey, the same name
      // insertObjectDescriptor gives the descriptor when a source is set.
      tempStr = (new StringBuffer()).append("od://").append(nameKey).toString();
      b_bg.setAttribute("url", tempStr);
    }
    SceneNode b_bg_replace = nodeFactory.createElement("Replace");
    b_bg_replace.setAttribute("atNode", idOfBg);
    b_bg_replace.setAttribute("atField", "set_bind");
    b_bg_replace.setAttribute("value", "true");
    // The bind Replace is appended after the Insert in the same group, so the Background2D with
    // this DEF comes before its set_bind is set to true.
    par.appendChild(b_bg_replace);
    return true;
  }

  /**
   * Insert object descriptor.
   *
   * @param elasId the elas id
   * @return true, if successful
   */
  private boolean insertObjectDescriptor(ElasId elasId)
  {
    DomDocument elementFactory = ((ElementNode)backdrop).resourceLoader;
    Hashtable nameTable = ((ElementNode)backdrop).nameTable;
    XmtaRootElement xmtaroot = null;
    // Repeats insertBackground's root search and its failure path: log, detach the backdrop and
    // return false.
    ElementTree treeCurrent = backdrop.parent;
    do
    {
      if(treeCurrent == null)
        break;
      if(treeCurrent instanceof XmtaRootElement)
      {
        xmtaroot = (XmtaRootElement)treeCurrent;
        break;
      }
      treeCurrent = treeCurrent.parent;
    } while(true);
    String atNode = null;
    if(xmtaroot != null)
      atNode = xmtaroot.getBackgroundRootId();
    if(xmtaroot == null || atNode == null)
    {
      Format avl = new MessageFormat(messages.getString("c"));
      StringBuffer line = new StringBuffer();
      line.append(element.xmlElement.getTagName());
      String id = element.id;
      if(id != null && !id.equals(""))
        line.append(" ")
        .append("id")
        .append("=\"")
        .append(id)
        .append("\"");
      log(3, 0, avl.format(new Object[] { line }), element.xmlElement);
      backdrop.detach();
      return false;
    }
    SceneNode par = elementFactory.createElement("par");
    backdrop.addContentItem(par);
    TimingNode2 timingNode = (TimingNode2)((SegmentBuilder)((ElementNode)backdrop).eventDispatcher.timeScheduler.getLifeCycles(elasId.elementKey).elementAt(elasId.lifeCycleIndex)).segments.elementAt(elasId.intervalIndex);
    int intvlIndex = elasId.repeatIndex;
    TimingAttribute intvlBegin;
    // Repeat 0 starts at endTime, and an endTime before 0 is replaced by new TimingAttribute(0);
    // later repeats start at beginRefs[repeatIndex - 1], as in insertBackground.
    if(intvlIndex == 0)
    {
      intvlBegin = timingNode.endTime;
      if(intvlBegin.isBefore(0L))
        intvlBegin = new TimingAttribute(0);
    } else
    {
      intvlBegin = (TimingAttribute)timingNode.beginRefs.elementAt(intvlIndex - 1);
    }
    par.setAttribute("begin", AttributeFormatter.formatTime(intvlBegin.offset));
    // The nodes below nest as ObjectDescriptor inside OD inside ObjectDescriptorUpdate, then
    // Descr, esDescr and ES_Descriptor. The ES_Descriptor holds the decoder config, the
    // SLConfigDescriptor settings and the stream source.
    SceneNode od_update = elementFactory.createElement("ObjectDescriptorUpdate");
    par.appendChild(od_update);
    SceneNode od_od = elementFactory.createElement("OD");
    od_update.appendChild(od_od);
    Object elasIdConditionKey = null;
    SceneNode od_descriptor = elementFactory.createElement("ObjectDescriptor");
    String nameKey = backdrop.getNameForKey(elasId);
    String tempStr;
    od_descriptor.setAttribute("objectDescriptorID", nameKey);
    // The descriptor id is registered in nameTable, and so is the ES_ID a few lines below, each
    // under its own key string.
    nameTable.put(nameKey, od_descriptor);
    od_od.appendChild(od_descriptor);
    Object elasIdConditionKey_1 = null;
    SceneNode descr_descr = elementFactory.createElement("Descr");
    od_descriptor.appendChild(descr_descr);
    SceneNode descr_esDescr = elementFactory.createElement("esDescr");
    descr_descr.appendChild(descr_esDescr);
    SceneNode es_esDescriptor = elementFactory.createElement("ES_Descriptor");
    String refKey = backdrop.getRefForKey(elasId);
    es_esDescriptor.setAttribute("ES_ID", refKey);
    nameTable.put(refKey, es_esDescriptor);
    descr_esDescr.appendChild(es_esDescriptor);
    SceneNode es_decConfigDescr = elementFactory.createElement("decConfigDescr");
    es_esDescriptor.appendChild(es_decConfigDescr);
    String source = backdrop.getSource();
    String backgroundSourceName = backdrop.getCanonicalSourcePath();
    // DecoderConfig is built from the canonical source path and supplies the objectTypeIndication
    // and streamType numbers, which are written as decimal strings.
    DecoderConfig decodeConf = new DecoderConfig(backgroundSourceName);
    SceneNode decc_decoderConfigDescr = elementFactory.createElement("DecoderConfigDescriptor");
    decc_decoderConfigDescr.setAttribute("bufferSizeDB", "auto");
    tempStr = Integer.toString(decodeConf.getObjectTypeIndication());
    decc_decoderConfigDescr.setAttribute("objectTypeIndication", tempStr);
    tempStr = Integer.toString(decodeConf.getStreamType());
    decc_decoderConfigDescr.setAttribute("streamType", tempStr);
    es_decConfigDescr.appendChild(decc_decoderConfigDescr);
    SceneNode decc_decSpecificInfo = elementFactory.createElement("decSpecificInfo");
    decc_decoderConfigDescr.appendChild(decc_decSpecificInfo);
    SceneNode decc_decoderSpecificInfo = elementFactory.createElement("DecoderSpecificInfo");
    decc_decoderSpecificInfo.setAttribute("type", "auto");
    decc_decSpecificInfo.appendChild(decc_decoderSpecificInfo);
    SceneNode es_slConfigDescr = elementFactory.createElement("slConfigDescr");
    es_esDescriptor.appendChild(es_slConfigDescr);
    SceneNode slc_slConfigDescr = elementFactory.createElement("SLConfigDescriptor");
    es_slConfigDescr.appendChild(slc_slConfigDescr);
    SceneNode slc_custom = elementFactory.createElement("custom");
    slc_custom.setAttribute("useAccessUnitStartFlag", "true");
    slc_custom.setAttribute("timeStampResolution", "auto");
    slc_custom.setAttribute("timeStampLength", "auto");
    slc_slConfigDescr.appendChild(slc_custom);
    SceneNode es_streamSource = elementFactory.createElement("StreamSource");
    String documentURL = "";
    // A relative source is prefixed with the dispatcher's title, while an absolute one is used as
    // is; backslashes in the joined string then become forward slashes. Example: title base/ and
    // source img\bg.png give base/img/bg.png.
    if(!StringUtil.isAbsoluteLocation(source))
      documentURL = (new StringBuffer()).append(documentURL).append(element.eventDispatcher.title).toString();
    documentURL = (new StringBuffer()).append(documentURL).append(source).toString().replace('\\', '/');
    es_streamSource.setAttribute("url", documentURL);
    es_esDescriptor.appendChild(es_streamSource);
    return true;
  }

  /**
   * Performs the timing based mapping of the backdrop.
   */
  public void reset()
  {
    if(traceEnabled)
      log(1, 0, (new StringBuffer()).append("AugBackdrop.doMapping() - entered convertElement=").append(((MappingBase)this).element).toString());
    // The result is only traced; a failure has already logged its message and detached an element.
    boolean successful = doTimingMapping();
    if(traceEnabled)
      log(1, 0, (new StringBuffer()).append("AugBackdrop.doMapping() - exiting success=").append(successful).toString());
    return;
  }

  /**
   * Do timing mapping.
   *
   * @return true, if successful
   */
  private boolean doTimingMapping()
  {
    if(traceEnabled)
      log(1, 0, "AugBackdrop.doTimingMapping() - entered", element.xmlElement);
    // One SegmentBuilder per life cycle of this element, each holding the TimingNode2 intervals
    // that the loops below walk.
    Vector ht = ((MappingBase)this).element.eventDispatcher.timeScheduler.getLifeCycles(((MappingBase)this).element.uniqueKey);
    // This trace-only dump of every interval, its repeat begins and its ElasIds changes no state.
    if(traceEnabled)
    {
      int lifeCycle = 0;
      SegmentBuilder entry;
      for(Enumeration enumHt = ht.elements(); enumHt.hasMoreElements(); lifeCycle++)
      {
        entry = (SegmentBuilder)enumHt.nextElement();
        int activeInterval = 0;
        TimingNode2 tempTimingNode;
        for(Enumeration enumTimingNode2 = entry.segments.elements(); enumTimingNode2.hasMoreElements(); activeInterval++)
        {
          tempTimingNode = (TimingNode2)enumTimingNode2.nextElement();
          StringBuffer line = new StringBuffer();
          line.append((new StringBuffer()).append("AugBackdrop.doTimingMapping() -").toString());
          line.append((new StringBuffer()).append(" <").append(element.xmlElement.getTagName()).toString());
          String id = element.id;
          if(id != null && !id.equals(""))
            line.append((new StringBuffer()).append(" id=").append(id).toString());
          line.append(">");
          line.append((new StringBuffer()).append(" lifeCycle[").append(lifeCycle).append("]").toString());
          line.append((new StringBuffer()).append(" activeInterval[").append(activeInterval).append("]").toString());
          line.append((new StringBuffer()).append(" computedBeginTime=").append(tempTimingNode.endTime).toString());
          line.append((new StringBuffer()).append(" observedBeginTime=").append(tempTimingNode.beginTime).toString());
          line.append((new StringBuffer()).append(" intrinsicDuration=").append(tempTimingNode.getBeginTime()).toString());
          line.append((new StringBuffer()).append(" activeDuration=").append(tempTimingNode.baseDuration).toString());
          line.append((new StringBuffer()).append(" fillEndTime=").append(tempTimingNode.endOffset).toString());
          ElasId parentId = entry.parentId;
          line.append(" parentElasId=(");
          if(parentId == null)
            line.append("null");
          else
            line.append(parentId.elementKey)
                .append(",").append(parentId.lifeCycleIndex)
                .append(",").append(parentId.intervalIndex)
                .append(",").append(parentId.repeatIndex);
          line.append(")");
          TimingAttribute repeatTime;
          for(Enumeration enumBegin = tempTimingNode.beginRefs.elements(); enumBegin.hasMoreElements(); line.append((new StringBuffer()).append(" repeatTime=").append(repeatTime).toString()))
            repeatTime = (TimingAttribute)enumBegin.nextElement();

          Enumeration enum3 = tempTimingNode.elasIds.elements();
          while(enum3.hasMoreElements()) 
          {
            ElasId id2 = (ElasId)enum3.nextElement();
            line.append(" elasId=(")
                .append(id2.elementKey)
                .append(",").append(id2.lifeCycleIndex)
                .append(",").append(id2.intervalIndex)
                .append(",").append(id2.repeatIndex)
                .append(")");
          }
          log(1, 0, line.toString(), element.xmlElement);
        }

      }
    }
    Enumeration enumHt = ht.elements();
    SegmentBuilder entry;
    TimingNode2 tempTimingNode;
    while(enumHt.hasMoreElements()) 
    {
      entry = (SegmentBuilder)enumHt.nextElement();
      for(Enumeration nodes = entry.segments.elements(); nodes.hasMoreElements();)
      {
        tempTimingNode = (TimingNode2)nodes.nextElement();
        boolean fail = false;
        TimingAttribute computedBegin = tempTimingNode.endTime;
        TimingAttribute observedBegin = tempTimingNode.beginTime;
        TimingAttribute activeDuration = tempTimingNode.baseDuration;
        TimingAttribute fillEndTime = tempTimingNode.endOffset;
        // An interval passes only when all four times exist, endTime and beginTime are kind 1,
        // baseDuration and endOffset are kind 1 or 9, and each beginRefs entry is kind 1. Example:
        // an endOffset of kind 9 passes here and later makes clearBind emit nothing for the last
        // repeat.
        if(computedBegin == null || observedBegin == null || fillEndTime == null || activeDuration == null)
          fail = true;
        if(!fail)
          switch(computedBegin.kind)
          {
            case 1:
              break;

            default:
              fail = true;
              break;
          }
        if(!fail)
          switch(observedBegin.kind)
          {
            case 1:
              break;

              default:
                fail = true;
                break;
          }
        if(!fail)
          switch(activeDuration.kind)
          {
            case 1:
            case 9:
              break;

             default:
               fail = true;
               break;
          }

        if(!fail)
          switch(fillEndTime.kind)
          {
            case 1:
            case 9:
              break;

              default:
                fail = true;
                break;
          }
        TimingAttribute repeatTime;
        if(!fail) {
           for(Enumeration reps = tempTimingNode.beginRefs.elements(); reps.hasMoreElements();) {
              repeatTime = (TimingAttribute)reps.nextElement();
              switch(repeatTime.kind) {
                 case 1:
                    continue;
                 default:
                    fail = true;
                    // break only leaves the switch, so the loop keeps scanning the remaining
                    // entries, but fail stays true.
                    break;
              }
           }

        }

        // A failing interval logs bundle key h at level 3 and detaches the element. Commands
        // already emitted for earlier intervals stay in place.
        if(fail)
        {
          Format avl = new MessageFormat(messages.getString("h"));
          StringBuffer line = new StringBuffer();
          line.append(element.xmlElement.getTagName());
          if(element.id != null && !element.id.equals(""))
            line.append(" ")
            .append("id")
            .append("=\"")
            .append(element.id)
            .append("\"");
          log(3, 0, avl.format(new Object[] { line }), element.xmlElement);
          element.detach();
          if(traceEnabled)
            log(1, 0, "AugBackdrop.doTimingMapping() - exiting success=false");
          return false;
        }
        // For each repeat the order is insert and bind, then unbind and delete, then, with a
        // source, descriptor update and removal. As shown, clearBind and removeObjectDescriptor
        // return true on every path, so only the two insert steps can abort the loop.
        for(Enumeration elasIds = tempTimingNode.elasIds.elements(); elasIds.hasMoreElements();)
        {
          ElasId elasId = (ElasId)elasIds.nextElement();
          boolean successful = insertBackground(elasId);
          if(!successful)
          {
            if(traceEnabled)
              log(1, 0, "AugBackdrop.doTimingMapping() - exiting success=false");
            return successful;
          }
          successful = clearBind(elasId);
          if(!successful)
          {
            if(traceEnabled)
              log(1, 0, "AugBackdrop.doTimingMapping() - exiting success=false");
            return successful;
          }
          String source = backdrop.getSource();
          if(source != null && !source.equals(""))
          {
            successful = insertObjectDescriptor(elasId);
            if(!successful)
            {
              if(traceEnabled)
                log(1, 0, "AugBackdrop.doTimingMapping() - exiting success=false");
              return successful;
            }
            successful = removeObjectDescriptor(elasId);
            if(!successful)
            {
              if(traceEnabled)
                log(1, 0, "AugBackdrop.doTimingMapping() - exiting success=false");
              return successful;
            }
          }
        }

      }

    }

    if(traceEnabled)
      log(1, 0, "AugBackdrop.doTimingMapping() - exiting success=true");
    return true;
  }


  /**
   * Configures the mapper for a backdrop element.
   *
   * @param context the converter
   * @param node the element to map
   * @throws Exception if the element is not a backdrop
   */
  public void configure(AlroFenConverter context, ElementNode node) throws Exception
  {
    // A node of any other type makes this throw an Exception with an empty message, after
    // super.configure has already run; backdrop then stays null.
    super.configure(context, node);
    if(!(node instanceof SystemAttributeElement))
    {
      if(traceEnabled)
        log(1, 0, (new StringBuffer()).append("AugBackdrop.init() - element=").append(node).append(" is not an instance of backdrop").toString());
      throw new Exception("");
    }
    backdrop = (SystemAttributeElement)node;
    if(traceEnabled)
      log(1, 0, (new StringBuffer()).append("AugBackdrop.init() - treeBackdrop_ =").append(backdrop).toString());
  }

  /**
   * Wraps the base class's text in backdrop tags.
   */
  public String toString() {
    return ((new StringBuilder())).append("<backdrop>").append(super.toString()).append("</backdrop>").toString();
  }
}
