/*
 * Converts the timing of a time container element into scene nodes made by the element's node
 * factory. configure stores the element and must run before reset, because createInsertMapping
 * reads treeElement_, which only configure sets. reset calls doTimingMapping, which walks the time
 * scheduler's life cycles for the element, checks each interval's timing and calls
 * createInsertMapping and then createDeleteMapping for each interval id, stopping at the first
 * failure. createInsertMapping builds a par group holding an Insert with a TemporalTransform and,
 * when the element has child nodes, TemporalGroup wrappers that reference those children by USE,
 * and it registers each new DEF id in the element's name table. Timing that cannot be expressed is
 * logged through the message bundle, the element is detached and false travels back up, while
 * logTimingState writes a trace of the scheduler's state when the static flag, false as shown, is
 * on.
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
 * Maps the timing of a time container element.
 */
public class TimeContainerMapping extends MappingBase
{
  /*
   * logEnabled_ indicates if log messages are being reported
   */
  private static boolean logEnabled_ = false;

  /*
   * treeElement_ specifies the element being converted
   */
  private TimingElement treeElement_ = null;

  /*
   * messages_ contains the localized messages 
   */
  private ResourceBundle messages_ = 
    ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());


  /**
   * createDeleteMapping() creates a mapping for a timing interval.
   * @param elasId ElasId
   * @return boolean
   */
  public boolean createDeleteMapping(ElasId elasId)
  {
    // Nothing is built for removal, so apart from the optional entry and exit trace lines this
    // method only returns true.
    if (logEnabled_)
    {
      log(1, 0, "TcTimeContainerElement.createDeleteMapping() - entered");
    }

    // Time containers have nothing to delete.

    if (logEnabled_)
    {
      log(1, 0, "TcTimeContainerElement.createDeleteMapping() - exiting success=true");
    }
    // Returning true lets doTimingMapping go on to the next interval id; a false here would end
    // the whole mapping.
    return true;
  }

  /**
   * createInsertMapping() creates a mapping for a timing interval.
   * @param elasId ElasId
   * @return boolean
   */
  public boolean createInsertMapping(ElasId elasId)
  {
    // Builds the scene nodes for one interval chosen by elasId: the life cycle at lifeCycleIndex
    // in the scheduler's list for elementKey and, within it, the segment at intervalIndex. Returns
    // true once the nodes are attached. Returns false when flex mode is off, when that life cycle
    // has no segments, or when no enclosing root with a media root id exists; the last two cases
    // also log an error and detach the element.
    if (logEnabled_)
    {
      log(1, 0, "TcTimeContainerElement.createInsertMapping() - entered");
    }

    // Find needed structures.

    DomDocument xmtaNodeFactory = element.resourceLoader;
    // Every DEF id set below is also put here with its node; Hashtable.put replaces any node
    // already stored under the same id.
    Hashtable nodeCatalog = element.nameTable;
    TimeGraphManager defsArray =
      element.eventDispatcher.timeScheduler;

    // Outside flex mode this returns false at once, before any node is built, without the exit
    // trace line, an error message or a detach.
    if (!defsArray.isFlexMode())
    {
      return false;
    }
    // Both indexes come from elasId as they are; an index past the end of either Vector makes
    // elementAt throw ArrayIndexOutOfBoundsException.
    Vector defsVector = defsArray.getLifeCycles(elasId.elementKey);
    Vector defsSegments = ((SegmentBuilder)defsVector.elementAt(elasId.lifeCycleIndex)).segments;

    // Prepare to parse timing attributes.

    TimingAttribute computeVal = null;
    TimingAttribute baseVal = null;
    TimingAttribute endVal = null;
    TimingAttribute beginTcAttr = null;
    TimingAttribute durTcAttr = null;
    TimingAttribute minAttr = null;
    TimingAttribute maxAttr = null;
    FillRule fillRule = null;

    // If there are Defs segments, use the one indicated by instanceIndex.

    if (defsSegments.size() > 0)
    {
      // The segment picked by intervalIndex supplies every duration used below: baseDuration for
      // optimalDuration, the min and max end for scalability, and defaultDuration for the optional
      // second transform.
      TimingNode2 defsChild = (TimingNode2)defsSegments.elementAt(elasId.intervalIndex);

      beginTcAttr = new TimingAttribute(0);
      computeVal = defsChild.defaultDuration;
      baseVal = defsChild.baseDuration;
      // These two offsets become either ratios against the base duration or absolute times,
      // depending on whether the base duration is positive.
      TimingAttribute minEndVal = defsChild.getMinEnd();
      TimingAttribute maxEndVal = defsChild.getMaxEnd();
      FillRule endFillRule = defsChild.restrictions;

      // Find the enclosing root element.

      XmtaRootElement xmtaRootElement = null;
      // Climbs the parent chain from the element to the first XmtaRootElement; reaching a null
      // parent leaves xmtaRootElement null, which the test below turns into an error.
      ElementTree elementTree = ((ElementTree)treeElement_).parent;
      while (true)
      {
        if (elementTree == null)
        {
          break;
        }
        if (elementTree instanceof XmtaRootElement)
        {
          xmtaRootElement = (XmtaRootElement)elementTree;
          break;
        }
        elementTree = elementTree.parent;
      }
      String xmtaFirstDefId = null;

      if (xmtaRootElement != null)
      {
        // This id becomes the atNode target of the Insert node, so a null id is treated the same
        // as having no root.
        xmtaFirstDefId = xmtaRootElement.getNullMediaRootId();
      }
      // Message key c is formatted with the tag name and, when the element id is non-empty, a
      // trailing id="value" as argument 0; for example tag seq with id a gives seq id="a". The
      // element is then detached and false goes back to doTimingMapping, which stops.
      if (xmtaRootElement == null || xmtaFirstDefId == null)
      {
        // Report the error and detach the element.
        Format formatter = new MessageFormat(messages_.getString("c"));
        StringBuffer messageParms = new StringBuffer();
        messageParms.append(this.element.xmlElement.getTagName());
        String id = this.element.id;
        if ( id != null && !id.equals("") )
        {
          messageParms.append(" ").append("id").append("=\"").append(id).append("\"");
        }
        // Error messages go out at level 3 with the XML element attached; the trace lines in this
        // class use level 1.
        this.log(3, 0,
                 formatter.format(new Object[] {messageParms}),
                 this.element.xmlElement);
        this.element.detach();
        if (logEnabled_)
        {
          log(1, 0, "TcTimeContainerElement.createInsertMapping() - exiting success=false");
        }
        return false;
      }

      // Create <par> group for the element.

      SceneNode absIntervalGroupNode =
          xmtaNodeFactory.createElement("par");
      // The par node is handed to the element as a start item; the Insert, the transform and every
      // TemporalGroup built below hang under it.
      treeElement_.addStartItem(absIntervalGroupNode);
      // The begin time comes from the new attribute's offset, not from the segment.
      absIntervalGroupNode.setAttribute("begin",
                                    AttributeFormatter.formatTime(beginTcAttr.offset));

      // Add <Insert>.

      SceneNode insertNode =
          xmtaNodeFactory.createElement("Insert");
      // Points the Insert at the root id found above, so the inserted content is placed under that
      // node.
      insertNode.setAttribute("atNode", xmtaFirstDefId);
      absIntervalGroupNode.appendChild(insertNode);

      // Add transform.

      SceneNode temporalTransformNode =
          xmtaNodeFactory.createElement("TemporalTransform");
      // This DEF id is repeated later by the USE copy of the transform placed in the outer group's
      // children list.
      String tcElementId = treeElement_.idName(elasId);
      temporalTransformNode.setAttribute("DEF",
                                     tcElementId);
      nodeCatalog.put(tcElementId, temporalTransformNode);
      // -1000 is written when the base duration is not of kind 1; because it is not positive, it
      // also sends the code into the absolute-time branch below.
      long optimalDuration = -1000L;

      if (baseVal.kind == 1)
      {
        optimalDuration = baseVal.offset;
      }
      temporalTransformNode.setAttribute("optimalDuration",
                                     AttributeFormatter.formatTime(optimalDuration));
      // A positive optimal duration can only come from baseVal.offset, so the divisions below
      // never divide by zero. For example, base 4000, min end 2000 and max end 6000, with neither
      // end nor start normal, gives compress 0.5 and stretch 1.5.
      if (optimalDuration > 0.0)
      {
        float compressFactor = (float)1.0;
        if (!endFillRule.isEndNormal())
        {
          // Compression follows isEndNormal; when that end is normal the factor stays 1.0.
          compressFactor = (float)minEndVal.offset / (float)baseVal.offset;
        }
        float stretchFactor = (float)1.0;
        if (!endFillRule.isStartNormal())
        {
          // Stretching follows isStartNormal; when that start is normal the factor stays 1.0.
          stretchFactor = (float)maxEndVal.offset / (float)baseVal.offset;
        }
        temporalTransformNode.setAttribute("scalability",
                                       AttributeFormatter.formatPair(compressFactor, stretchFactor));
      }
      else
      { // scale factors not defined, so set scalablity with absolute duration times
        // With no positive base duration, the min and max end offsets are written as absolute
        // times joined by one space instead of as ratios.
        temporalTransformNode.setAttribute("scalability",
                                           AttributeFormatter.formatTime(minEndVal.offset) + " "
                                           + AttributeFormatter.formatTime(maxEndVal.offset));
      }
      // The transform becomes the first child of Insert; the groups added below follow it in
      // append order.
      insertNode.appendChild(temporalTransformNode);

      // Group the existing child intervals with the transform.
      if (this.treeElement_ instanceof AttributeNameMapper
          ||
           this.treeElement_ instanceof IdResolverMarker )
      {
        // The surrounding test repeats the one in configure, the only place treeElement_ is set,
        // so it passes once configure has run. With no child nodes nothing more is built, and the
        // method still returns true.
        Vector vpCNodes = this.treeElement_.childNodes ;
        if (vpCNodes.size() > 0)
        {
          SceneNode tcgNode =
            xmtaNodeFactory.createElement("TemporalGroup");
          // keyName gives the outer group's DEF id, which the duration wrapper below reuses in a
          // USE node.
          String tcgId = treeElement_.keyName(elasId);
          tcgNode.setAttribute("DEF", tcgId);
           //default attributes value to make sure both branches "start and end" together
           tcgNode.setAttribute("costart", "true");
           tcgNode.setAttribute("coend", "true");
           tcgNode.setAttribute("meet", "false");
           nodeCatalog.put(tcgId, tcgNode);
           DomNode childrenNode =
             (DomNode)xmtaNodeFactory.createElement("children");
           // The outer group's children list receives, in order, either the child copies or a USE
           // of group A, followed by the transform USE.
           tcgNode.appendChild(childrenNode); // get a reference to the children node
           // tcgChildrenRef is where the USE copies of the child nodes go: the outer group's list
           // by default, or group A's list for an IdResolverMarker element.
           DomNode tcgChildrenRef = childrenNode;

           // set the 'meet' attribute on these subinterval nodes
           if (this.treeElement_ instanceof IdResolverMarker)
           {
             // For an IdResolverMarker element, an extra group A with meet true and costart and
             // coend false receives the child copies instead. Its definition is appended to Insert
             // and the outer group refers to it only by USE.
             SceneNode tcgNodeA =
               xmtaNodeFactory.createElement("TemporalGroup");
             // IdManager supplies the next id of type 56, the same type used for the duration
             // wrapper group below.
             String tcgIdA = IdManager.nextIdOfType(56);
             tcgNodeA.setAttribute("DEF", tcgIdA);
              tcgNodeA.setAttribute("costart", "false");
              tcgNodeA.setAttribute("coend", "false");
              tcgNodeA.setAttribute("meet", "true");
              nodeCatalog.put(tcgIdA, tcgNodeA);

              // Add 'subintervaTiming' group.

              insertNode.appendChild(tcgNodeA);

              //Add <children>: of this node A
              DomNode childRefA =
                (DomNode)xmtaNodeFactory.createElement("children");
              tcgNodeA.appendChild(childRefA); // get a reference

              // make a 'USE' reference to node A
              SceneNode tcgUseNodeA =
                xmtaNodeFactory.createElement("TemporalGroup");
              // The definition under Insert and this reference share one id, which ties the outer
              // group to A.
              tcgUseNodeA.setAttribute("USE", tcgIdA);
              childrenNode.appendChild(tcgUseNodeA);
              tcgChildrenRef = childRefA;
            }
            // add a USE copy of each child interval node
            Vector splitNodes = this.treeElement_.childNodes;
            // Each child node must already carry a DEF attribute. Its copy is a new element with
            // the same node name whose USE repeats that DEF, so the original node is referenced,
            // not moved; two children with DEF ids a1 and a2 give two USE nodes in that order.
            for (int k = 0; k < splitNodes.size(); k++)
            {
              SceneNode faslSNode = (SceneNode)splitNodes.elementAt(k);
              SceneNode itcN =
                xmtaNodeFactory.createElement(faslSNode.getNodeName());
              itcN.setAttribute("USE",
                                faslSNode.getAttribute("DEF"));
              // The copies land in A's list for an IdResolverMarker element and in the outer
              // group's list otherwise.
              tcgChildrenRef.appendChild(itcN);
            }

            // Add transform as copy to end of item of <children> list.

            SceneNode xformUseNode =
              xmtaNodeFactory.createElement("TemporalTransform");
            // The transform USE goes last in the outer group's children, after the copies or after
            // the USE of group A.
            xformUseNode.setAttribute("USE",
                                      tcElementId);
            childrenNode.appendChild(xformUseNode);

            // Hook to insert node.

            insertNode.appendChild(tcgNode);
            // returnGroupNode is what the parent timing element receives; it is replaced by the
            // duration wrapper when one is built.
            SceneNode returnGroupNode = tcgNode; // return this itcg as a parent for later linking

            // If duration specified, then add post <Insert> time-transforms.

            if (defsChild.defaultDuration.offset > 0)
            {

              // Add scaler for defined duration setting optimalDuration
              // and scalability = "1.0 1.0"

              SceneNode defDurNode =
                  xmtaNodeFactory.createElement("TemporalTransform");
              // When the segment's default duration is positive, a second transform fixes that
              // duration with factors 1.0 and 1.0, and it gets the next id of type 55.
              String defDurNodeId =
                  IdManager.nextIdOfType(55);
              defDurNode.setAttribute("DEF",
                                      defDurNodeId);
              nodeCatalog.put(defDurNodeId, defDurNode);
              defDurNode.setAttribute("optimalDuration",
                                      AttributeFormatter.formatTime(defsChild.defaultDuration.offset));
              defDurNode.setAttribute("scalability",
                                      "1.0 1.0");
              // Like group A, this definition is appended directly to Insert and is reached from
              // the wrapper group by USE.
              insertNode.appendChild(defDurNode);

              // Add intermediate group to house the next list of children

              SceneNode gNode =
                xmtaNodeFactory.createElement("TemporalGroup");
              // The wrapper group with meet true holds, in order, a USE of the duration transform
              // and a USE of the outer group.
              String gNodeId =
                IdManager.nextIdOfType(56);
              gNode.setAttribute("DEF", gNodeId);
              gNode.setAttribute("costart", "false");
              gNode.setAttribute("coend", "false");
              gNode.setAttribute("meet", "true");
              nodeCatalog.put(gNodeId, gNode);

              // Add 'subintervaTiming' group.

              insertNode.appendChild(gNode);

              //Add <children>

              DomNode gChildrenNode =
                (DomNode)xmtaNodeFactory.createElement("children");
              // Unlike the outer group, the wrapper receives no child copies, only the two
              // references added next.
              gNode.appendChild(gChildrenNode); // get a reference
              DomNode gChildrenRef = gChildrenNode;

              // Add default duration transform to <children> list.

              SceneNode defDurUseNode =
                  xmtaNodeFactory.createElement("TemporalTransform");
              defDurUseNode.setAttribute("USE",
                                         defDurNodeId);
              gChildrenRef.appendChild(defDurUseNode);

              // Add group as copy to end of item of <children> list.

              SceneNode gUseNode =
                xmtaNodeFactory.createElement("TemporalGroup");
              // Referencing tcgId places the whole outer group after the duration transform in the
              // wrapper's children.
              gUseNode.setAttribute("USE",
                                    tcgId);
              gChildrenRef.appendChild(gUseNode);
              // From here on the wrapper, not the outer group, is the node linked into the parent.
              returnGroupNode = gNode;
            }

            // Link from xmt parent element node to proper X3d node
            ElementTree xmtaElement = ((ElementTree)this.treeElement_).parent ;
            // Only a TimingElement parent receives the group; with any other parent, or none, the
            // group is reachable only from the par start item and the name table.
            if (xmtaElement != null && xmtaElement instanceof TimingElement )
            { // add the new intervalTiming to the parent's list of children
              TimingElement tmgParent = (TimingElement)xmtaElement;
              // The parent gets a group node, never the par start item, so the parent's own
              // mapping sees this element as a single group child.
              tmgParent.addChild(returnGroupNode) ;
            }
          } // if children exist for this element
        } // if element is a time container
      // Reached whenever the segment list was non-empty and a root was found, whether or not any
      // child groups were built.
      if (logEnabled_)
      {
        log(1, 0, "TcTimeContainerElement.createInsertMapping() - exiting success=true");
      }
      return true;
    }

    // Event active interval timing has no insert mapping; report the error and detach the element.
    Format formatter = new MessageFormat(messages_.getString("h"));
    StringBuffer messageParms = new StringBuffer();
    messageParms.append(this.element.xmlElement.getTagName());
    String id = this.element.id;
    if ( id != null && !id.equals("") )
    {
      messageParms.append(" ").append("id").append("=\"").append(id).append("\"");
    }
    this.log(3, 0,
             formatter.format(new Object[] {messageParms}),
             this.element.xmlElement);
    this.element.detach();
    if (logEnabled_)
    {
      log(1, 0, "TcTimeContainerElement.createInsertMapping() - exiting success=false");
    }
    return false;
  }

  /**
   * Converts a time container element.
   */
  public void reset()
  {
    // The boolean from doTimingMapping reaches only the exit trace line, so callers of reset see a
    // failure only through logging and, on most failure paths, the detached element.
    if (logEnabled_)
    {
      log(1, 0, new StringBuffer(
          "TcTimeContainerElement.doMapping() - entered convertElement=").append(this.element).toString());
    }

    // Convert timing for this time container element.

    final boolean success = this.doTimingMapping();

    if (logEnabled_)
    {
      log(1, 0, new StringBuffer(
          "TcTimeContainerElement.doMapping() - exiting success=").append(success).toString());
    }
  }

  /**
   * doTimingMapping() handles a local timing context.
   * @return boolean
   */
  private boolean doTimingMapping()
  {
    // Walks the life cycles for element.uniqueKey in order. A life cycle with segments has each
    // segment validated and its elasIds mapped; one without segments has the scheduler's event
    // active interval validated and its beginRef mapped. The first failed check or mapping returns
    // false, and later intervals are not visited.
    if (logEnabled_)
    {
      log(1, 0,
          "TcTimeContainerElement.doTimingMapping() - entered");
    }

    // Report timing information that is used in this method.

    final boolean doInvestigation = logEnabled_;

    // Check for timing, to see whether it can be converted.

    TimeGraphManager defsArray =
      element.eventDispatcher.timeScheduler;
    // With an empty list the loop body never runs, and the method returns true without building
    // anything.
    Vector defsVector = defsArray.getLifeCycles( element.
      uniqueKey);
    // logTimingState checks the same flag again, so the outer test only avoids the call.
    if (doInvestigation)
    {
      logTimingState(element, "TcTimeContainerElement.doTimingMapping()",
      doInvestigation);
    }
    final Enumeration defsEnum = defsVector.elements();
    while (true)
    { // for each lifeCycle
      // The loop ends only when the life cycles run out or a return inside fires.
      if (!defsEnum.hasMoreElements())
      {
        break; // done with loop
      }
      SegmentBuilder defsEntry = (SegmentBuilder) defsEnum.nextElement();


      // Handle cases based on whether Defs segments exist.

      if (defsEntry.segments.size() > 0)
      { // for each active interval loop
        // Segments are visited in Vector order, which matches the intervalIndex that
        // createInsertMapping uses to find them again.
        Enumeration childEnum = defsEntry.segments.elements();
        while (true)
        {
          if (!childEnum.hasMoreElements())
          {
            break; // continue life cycle loop
          }
          TimingNode2 defsChild = (TimingNode2) childEnum.nextElement();

          // The flag gathers every failed check; once it is set, the later checks are skipped and
          // a single h message is reported.
          boolean unachievableErrorFound = false;

          // Check that child timing is complete & known enough to be supported.

          TimingAttribute computeVal = defsChild.endTime;
          TimingAttribute baseVal = defsChild.beginTime;
          // All three attributes must be present; a null in any of them fails the segment before
          // any kind is read.
          TimingAttribute offsetVal = defsChild.endOffset;

          // Check that the computed start & duration times are defined.

          if (computeVal == null || baseVal == null || offsetVal == null
              )
          {
            unachievableErrorFound = true;
          }

          // Check for conditions that are unachievable.

          if (!unachievableErrorFound)
          { // check the computed begin time
            // endTime and beginTime accept only kind 1, while endOffset below also accepts kind 9.
            switch (computeVal.kind)
            {
              case 1:
                break;
              default:
                unachievableErrorFound = true;
                break;
            }
          }
          if (!unachievableErrorFound)
          { // check the observed begin/start time
            switch (baseVal.kind)
            {
              case 1:
                break;
              default:
                unachievableErrorFound = true;
                break;
            }
          }
          if (!unachievableErrorFound)
          { // check the fill end time
            switch (offsetVal.kind)
            {
              case 1:
              case 9:
                break;
              default:
                unachievableErrorFound = true;
                break;
            }
          }
          if (!unachievableErrorFound)
          { // check each repeat time
            // Every beginRefs entry must be kind 1; after a failure the loop keeps running, but
            // the flag stays set. An empty beginRefs list passes.
            final Enumeration timingEnum = defsChild.beginRefs.elements();
            while (true)
            {
              if (!timingEnum.hasMoreElements())
              {
                break;
              }
              TimingAttribute repeatTime = (TimingAttribute) timingEnum.nextElement();
              switch (repeatTime.kind)
              {
                case 1:
                  break;
                default:
                  unachievableErrorFound = true;
                  break;
              }
            }
          }

          // If an unachievable condition occurs, report an error and stop.

          if (unachievableErrorFound)
          {
            // Message key h gets the tag name plus id="value" when the id is non-empty, the
            // element is detached, and false is returned before any elasId of this segment is
            // mapped; nodes from earlier segments were already built.
            Format formatter = new MessageFormat(messages_.getString("h"));
            StringBuffer messageParms = new StringBuffer();
            messageParms.append(this.element.xmlElement.getTagName());
            String id = this.element.id;
            if ( id != null && !id.equals("") )
            {
              messageParms.append(" ").append("id").append("=\"").append(id).append("\"");
            }

            this.log(3, 0,
                     formatter.format(new Object[] {messageParms}),
                     this.element.xmlElement);
            this.element.detach();
            if (logEnabled_)
            {
              log(1, 0,
                  "TcTimeContainerElement.doTimingMapping() - exiting success=false");
            }
            return false;
          }

          // Do translation based on type of timing.

          final Enumeration elasEnum = defsChild.elasIds.elements();
          while (true)
          {
            if (!elasEnum.hasMoreElements())
            {
              break;
            }
            // Insert comes before delete for each id; a segment with an empty elasIds list is
            // validated but produces no nodes.
            ElasId elasId = (ElasId) elasEnum.nextElement();
            boolean success = createInsertMapping(elasId);
            if (!success)
            { // log message is reported
              if (logEnabled_)
              {
                log(1, 0, new StringBuffer(
                    "TcTimeContainerElement.doTimingMapping() - exiting success=")
                    .append(success).toString());
              }
              return success;
            }
            success = createDeleteMapping(elasId);
            if (!success)
            { // log message is reported
              if (logEnabled_)
              {
                log(1, 0, new StringBuffer(
                    "TcTimeContainerElement.doTimingMapping() - exiting success=")
                    .append(success).toString());
              }
              return success;
            }
          }
        } // repeat for more defsChild entries
      }
      else
      { // if there are no defChild segments, use the event active interval

        boolean unachievableErrorFound = false;

        // Check that child timing is complete & known enough to be supported.

        TimingResolver defsChild = defsArray.getActiveInterval(
          element.uniqueKey);
        // The interval is fetched by element.uniqueKey, not by life cycle, so every life cycle
        // without segments checks the same interval.
        if (defsChild == null)
        {
          unachievableErrorFound = true;
        }
        TimingAttribute beginVal = null;
        TimingAttribute resolveBegin = null;
        TimingAttribute offsetVal = null;
        TimingAttribute eventVal = null;
        TimingAttribute endVal = null;
        TimingAttribute endEventVal = null;
        TimingAttribute durVal = null;
        if (!unachievableErrorFound)
        {
          // Fields are read only when the interval exists; with a null interval resolveBegin stays
          // null, and the next test sets the flag too. beginVal holds resolveEnd() and endVal
          // holds the begin field.
          beginVal = defsChild.resolveEnd();
          offsetVal = defsChild.offset;
          eventVal = defsChild.parent;
          resolveBegin = defsChild.resolveBegin();
          endVal = defsChild.begin;
          endEventVal = defsChild.endValue;
          durVal = defsChild.duration;
        }

        // Check that the computed start & duration times are defined.

        if (resolveBegin == null || durVal == null || beginVal == null ||
            beginVal.kind != 1)
        {
          unachievableErrorFound = true;
        }

        // Check for conditions that are unachievable.

        if (!unachievableErrorFound)
        { // check the scene delete time
          // resolveBegin and the duration each accept kind 1 or 9.
          switch (resolveBegin.kind)
          {
            case 1:
            case 9:
              break;
            default:
              unachievableErrorFound = true;
              break;
          }
        }
        if (!unachievableErrorFound)
        { // check the simple duration
          switch (durVal.kind)
          {
            case 1:
            case 9:
              break;
            default:
              unachievableErrorFound = true;
              break;
          }
        }
        if (!unachievableErrorFound)
        { // check the observed offset time
          // With no parent, the offset must be kind 1. Otherwise the parent must be a kind 11
          // attribute whose three children are kind 1, kind 1 or 9, and kind 4 with a supported
          // event index and a valid target element.
          if (defsChild.hasNoParent())
          {
            if (offsetVal == null || offsetVal.kind != 1)
            {
              unachievableErrorFound = true;
            }
          }
          else
          { // check any observed begin event time
            if (eventVal == null || eventVal.kind != 11)
            {
              unachievableErrorFound = true;
            }
            else
            { // check children of event time
              Vector timingVector = eventVal.getChildren();
              // Exactly three children are required; a list of two sets the flag before any child
              // is read.
              if (timingVector.size() != 3)
              {
                unachievableErrorFound = true;
              }
              else
              { // Define the media of the child time.

                // The checks on the three children run one after another even after one has
                // failed, but none of them clears the flag.
                if ( ( (TimingAttribute) timingVector.get(0)).kind != 1)
                {
                  unachievableErrorFound = true;
                }
                switch ( ( (TimingAttribute) timingVector.get(1)).kind)
                {
                  case 1:
                  case 9:
                    break;
                  default:
                    unachievableErrorFound = true;
                    break;
                }
                TimingAttribute offsetAttr = (TimingAttribute) timingVector.get(2);
                // Only a kind 4 third child carries the event index and element id read below.
                if (offsetAttr.kind != 4)
                {
                  unachievableErrorFound = true;
                }
                else
                { // Handle supported event type.

                  // Only event indexes 0, 3, 4, 11, 15 and 16 pass; the element check below still
                  // runs when the index has already failed.
                  switch (offsetAttr.eventIndex)
                  {
                    case 0:
                    case 3:
                    case 4:
                    case 11:
                    case 15:
                    case 16:
                      break;
                    default:
                      unachievableErrorFound = true;
                      break;
                  }

                  // Handle supported element node type.

                  String parentId = offsetAttr.elementId;
                  Object parentNode = null;
                  // A null elementId makes this element the target; otherwise the id is looked up
                  // in the element's id table.
                  if (parentId == null)
                  {
                    parentNode = this.element;
                  }
                  else
                  {
                    parentNode =
                                   this.element.idTable.get(
                        parentId);
                  }
                  // The target must be both an AttributeHolder and a TimingElement; an id missing
                  // from the table gives null and fails here.
                  if (parentNode == null || ! (parentNode instanceof
                      AttributeHolder) || ! (parentNode instanceof
                                             TimingElement))
                  {
                    unachievableErrorFound = true;
                  }
                }
              }
            }
          }
        }
        if (!unachievableErrorFound)
        { // check the end time
          // Mirrors the begin check. When isUnresolved is true, the begin field held in endVal
          // must be kind 1 or 9; otherwise endValue must pass the same three-child event test as
          // the begin event.
          if (defsChild.isUnresolved())
          {
            if (endVal == null)
            {
              unachievableErrorFound = true;
            }
            else
            {
              switch (endVal.kind)
              {
                case 1:
                case 9:
                  break;
                default:
                  unachievableErrorFound = true;
                  break;
              }
            }
          }
          else
          { // check any end event time
            if (endEventVal == null || endEventVal.kind != 11)
            {
              unachievableErrorFound = true;
            }
            else
            { // check children of event time
              Vector timingVector = endEventVal.getChildren();
              // Same structure as the begin event: three children, with the last one naming the
              // event index and target element.
              if (timingVector.size() != 3)
              {
                unachievableErrorFound = true;
              }
              else
              { // Define the media of the child time.

                if ( ( (TimingAttribute) timingVector.get(0)).kind != 1)
                {
                  unachievableErrorFound = true;
                }
                switch ( ( (TimingAttribute) timingVector.get(1)).kind)
                {
                  case 1:
                  case 9:
                    break;
                  default:
                    unachievableErrorFound = true;
                    break;
                }
                TimingAttribute offsetAttr = (TimingAttribute) timingVector.get(2);
                if (offsetAttr.kind != 4)
                {
                  unachievableErrorFound = true;
                }
                else
                { // Handle supported event type.

                  switch (offsetAttr.eventIndex)
                  {
                    case 0:
                    case 3:
                    case 4:
                    case 11:
                    case 15:
                    case 16:
                      break;
                    default:
                      unachievableErrorFound = true;
                      break;
                  }

                  // Handle supported element node type.

                  String parentId = offsetAttr.elementId;
                  Object parentNode = null;
                  if (parentId == null)
                  {
                    parentNode = this.element;
                  }
                  else
                  {
                    parentNode =
                                   this.element.idTable.
                        get(parentId);
                  }
                  if (parentNode == null || ! (parentNode instanceof
                      AttributeHolder) || ! (parentNode instanceof
                                             TimingElement))
                  {
                    unachievableErrorFound = true;
                  }
                }
              }
            }
          }
        }

        // If an unachievable condition occurs, report an error and stop.

        if (unachievableErrorFound)
        {
          // Same error path as for segments: message h with tag and id, detach, return false.
          Format formatter = new MessageFormat(messages_.getString("h"));
          StringBuffer messageParms = new StringBuffer();
          messageParms.append(this.element.xmlElement.getTagName());
          String id = this.element.id;
          if ( id != null && !id.equals("") )
          {
            messageParms.append(" ").append("id").append("=\"").append(id).append("\"");
          }

          this.log(3, 0,
                   formatter.format(new Object[] {messageParms}),
                   this.element.xmlElement);
          this.element.detach();
          if (logEnabled_)
          {
            log(1, 0,
                "TcTimeContainerElement.doTimingMapping() - exiting success=false");
          }
          return false;
        }

        // Do translation based on type of timing.

        final ElasId beginElasId = defsChild.beginRef;
        // createInsertMapping looks up beginRef's life cycle and segment; if that life cycle has
        // no segments, it reports message h, detaches the element and returns false.
        boolean success = createInsertMapping(beginElasId);
        if (!success)
        { // log message is reported
          if (logEnabled_)
          {
            log(1, 0, new StringBuffer(
                "TcTimeContainerElement.doTimingMapping() - exiting success=")
                .append(success).toString());
          }
          return success;
        }
        success = createDeleteMapping(beginElasId);
        if (!success)
        { // log message is reported
          if (logEnabled_)
          {
            log(1, 0, new StringBuffer(
                "TcTimeContainerElement.doTimingMapping() - exiting success=")
                .append(success).toString());
          }
          return success;
        }
      } // end defs segements
    } // end lifeCycles loop

    if (logEnabled_)
    {
      log(1, 0,
          "TcTimeContainerElement.doTimingMapping() - exiting success=true");
    }
    // Returned only after every life cycle's intervals were validated and mapped.
    return true;
  }

  /**
   * Initializes the mapping.
   * @param alroFen AlroFenConverter
   * @param element ElementNode
   * @throws Exception if the element is not a time container
   */
  public void configure(AlroFenConverter alroFen, ElementNode element)
                    throws Exception
  {
    // Call superclass method.

    super.configure(alroFen, element);

    // Check whether element can be converted.

    if (! (element instanceof AttributeNameMapper)
        &&
        ! (element instanceof IdResolverMarker)
        )
    {
      // Elements that are neither AttributeNameMapper nor IdResolverMarker are rejected with an
      // Exception whose message is empty; super.configure has already run by then and treeElement_
      // keeps its previous value.
      if (logEnabled_)
      {
        log(1, 0, new StringBuffer(
            "TcTimeContainerElement.init() - element=").append(element).
            append(" is not an instance of alrofen.tree.MediaElement")
            .toString());
      }
      throw new Exception("");
    }

    // Handle element.

    this.treeElement_ = (TimingElement) element;
    // The cast above throws ClassCastException if an accepted element is not also a TimingElement.
    if (logEnabled_)
    {
      log(1, 0, new StringBuffer(
          "TcTimeContainerElement.init() - treeElement_=")
          .append(treeElement_).toString());
    }

  }

  /**
   * logTimingState() reports to the log a description of the current state of timing
   *   for this element.
   * @param element ElementNode
   * @param header String
   * @param doInvestigation boolean
   */
  public static void logTimingState(ElementNode element,
                                    String header, boolean doInvestigation)
  {
    // Check whether to do log.

    if (!doInvestigation)
    {
      // Callers pass their own flag; with false nothing is looked up or logged.
      return;
    }

    // Get needed structures.

    TimeGraphManager defsArray =
      element.eventDispatcher.timeScheduler;
    // Each life cycle produces one line per segment and then one line for the event active
    // interval if the scheduler has one; an empty list produces the single has no LifeCycles line
    // instead.
    Vector defsVector = defsArray.getLifeCycles( element.
      uniqueKey);

    // Handle each definition.

    int lifeCycle = 0;
    if (defsVector.size() > 0)
    {
      Enumeration defsEnum = defsVector.elements();
      while (true)
      {
        if (!defsEnum.hasMoreElements())
        {
          break;
        }
        SegmentBuilder defs = (SegmentBuilder) defsEnum.nextElement();
        // activeInterval restarts at 0 for each life cycle, while lifeCycle counts across the
        // loop; the second segment of the first life cycle is logged as lifeCycle[0]
        // activeInterval[1].
        int activeInterval = 0;
        Enumeration childEnum = null;

        // Report temporal response corresponding to any Defs segments.

        if (defs.segments.size() > 0)
        {
          childEnum = defs.segments.elements();
          while (true)
          {
            if (!childEnum.hasMoreElements())
            {
              break;
            }
            TimingNode2 defsChild = (TimingNode2) childEnum.nextElement();

            // Report temporal configuration.

            StringBuffer errorLog = new StringBuffer();
            // Each line holds the header, " -", the tag in angle brackets with id= when the id is
            // non-empty, the indexes, and then labelled values written through their toString.
            errorLog.append(header);
            errorLog.append(" -");
            errorLog.append(" <").append(element.xmlElement.getTagName());
            String id = element.id;
            if (id != null && !id.equals(""))
            {
              errorLog.append(" id=").append(id);
            }
            errorLog.append(">");
            errorLog.append(" lifeCycle[").append(lifeCycle).append("]");
            errorLog.append(" activeInterval[").append(activeInterval).append(
                "]");

            // The labels differ from the members behind them: computedBeginTime shows endTime,
            // observedBeginTime shows beginTime, intrinsicDuration shows getBeginTime(),
            // activeDuration shows baseDuration and fillEndTime shows endOffset.
            errorLog.append(" computedBeginTime=").append(defsChild.endTime);
            errorLog.append(" observedBeginTime=").append(defsChild.beginTime);
            errorLog.append(" intrinsicDuration=").append(defsChild.getBeginTime());
            errorLog.append(" activeDuration=").append(defsChild.baseDuration);
            errorLog.append(" fillEndTime=").append(defsChild.endOffset);
            // parentElasId and each elasId are written as
            // (elementKey,lifeCycleIndex,intervalIndex,repeatIndex), or null for a missing parent.
            ElasId parentId = defs.parentId;
            errorLog.append(" parentElasId=(");
            if (parentId == null)
            {
              errorLog.append("null");
            }
            else
            {
              errorLog.append(parentId.elementKey);
              errorLog.append(",").append(parentId.lifeCycleIndex);
              errorLog.append(",").append(parentId.intervalIndex);
              errorLog.append(",").append(parentId.repeatIndex);
            }
            errorLog.append(")");


            final Enumeration timingEnum = defsChild.beginRefs.elements();
            while (true)
            {
              if (!timingEnum.hasMoreElements())
              {
                break;
              }
              TimingAttribute repeatTime = (
                  TimingAttribute) timingEnum.nextElement();
              errorLog.append(" repeatTime=").append(repeatTime);
            }


            final Enumeration elasEnum = defsChild.elasIds.elements();
            while (true)
            {
              if (!elasEnum.hasMoreElements())
              {
                break;
              }
              ElasId elasId = (ElasId) elasEnum.nextElement();
              errorLog.append(" elasId=(").append(elasId.elementKey);
              errorLog.append(",").append(elasId.lifeCycleIndex);
              errorLog.append(",").append(elasId.intervalIndex);
              errorLog.append(",").append(elasId.repeatIndex);
              errorLog.append(")");
            }
            // Trace lines go through reportError at level 1 with the element's XML node attached.
            element.reportError(1,
                                0, errorLog.toString(),
                                element.
                                xmlElement);
            activeInterval++;
          }

          // Temporal response for an element with any event computed times.

          TimingResolver eventDefs = defsArray.getActiveInterval(
              element.uniqueKey);
          // The lookup uses element.uniqueKey, so the same event interval is logged again for
          // every life cycle, with or without segments.
          if (eventDefs != null)
          {

            // Report temporal configuration.

            StringBuffer errorLog = new StringBuffer();
            errorLog.append(header);
            errorLog.append(" -");
            errorLog.append(" <").append(element.xmlElement.getTagName());
            String id = element.id;
            if (id != null && !id.equals(""))
            {
              errorLog.append(" id=").append(id);
            }
            errorLog.append(">");
            errorLog.append(" lifeCycle[").append(lifeCycle).append("]");
            errorLog.append(" eventActiveInterval");

            // Here the labels also differ from the members: observedBeginTime is offset,
            // beginEvent is parent, sceneInsertTime is resolveEnd(), fillEndTime is begin,
            // endEvent is endValue and sceneDeleteTime is resolveBegin().
            errorLog.append(" observedBeginTime=").append(eventDefs.offset);
            errorLog.append(" beginEvent=").append(eventDefs.parent);
            errorLog.append(" isBeginResolved=").append(eventDefs.
                hasNoParent());
            errorLog.append(" sceneInsertTime=").append(eventDefs.resolveEnd());
            errorLog.append(" simpleDuration=").append(eventDefs.duration);
            errorLog.append(" fillEndTime=").append(eventDefs.begin);
            errorLog.append(" endEvent=").append(eventDefs.endValue);
            errorLog.append(" isEndResolved=").append(eventDefs.
                                                      isUnresolved());
            errorLog.append(" sceneDeleteTime=").append(eventDefs.
                resolveBegin());
            ElasId parentId = defs.parentId;
            errorLog.append(" parentElasId=(");
            if (parentId == null)
            {
              errorLog.append("null");
            }
            else
            {
              errorLog.append(parentId.elementKey);
              errorLog.append(",").append(parentId.lifeCycleIndex);
              errorLog.append(",").append(parentId.intervalIndex);
              errorLog.append(",").append(parentId.repeatIndex);
            }
            errorLog.append(")");
            ElasId elasId = eventDefs.beginRef;
            errorLog.append(" elasId=(").append(elasId.elementKey);
            errorLog.append(",").append(elasId.lifeCycleIndex);
            errorLog.append(",").append(elasId.intervalIndex);
            errorLog.append(",").append(elasId.repeatIndex);
            errorLog.append(")");
            element.reportError(1,
                                0, errorLog.toString(),
                                element.
                                xmlElement);
          }
        }
        else
        { // No Defs segments report any event-specified times.

          // Temporal response for an element with any event computed times.

          TimingResolver eventDefs = defsArray.getActiveInterval(
              element.uniqueKey);
          // Same record as in the branch above, written when the life cycle has no segments.
          if (eventDefs != null)
          {

            // Report temporal configuration.

            StringBuffer errorLog = new StringBuffer();
            errorLog.append(header);
            errorLog.append(" -");
            errorLog.append(" <").append(element.xmlElement.getTagName());
            String id = element.id;
            if (id != null && !id.equals(""))
            {
              errorLog.append(" id=").append(id);
            }
            errorLog.append(">");
            errorLog.append(" lifeCycle[").append(lifeCycle).append("]");
            errorLog.append(" eventActiveInterval");

            errorLog.append(" observedBeginTime=").append(eventDefs.offset);
            errorLog.append(" beginEvent=").append(eventDefs.parent);
            errorLog.append(" isBeginResolved=").append(eventDefs.
                hasNoParent());
            errorLog.append(" sceneInsertTime=").append(eventDefs.resolveEnd());
            errorLog.append(" simpleDuration=").append(eventDefs.duration);
            errorLog.append(" fillEndTime=").append(eventDefs.begin);
            errorLog.append(" endEvent=").append(eventDefs.endValue);
            errorLog.append(" isEndResolved=").append(eventDefs.
                                                      isUnresolved());
            errorLog.append(" sceneDeleteTime=").append(eventDefs.
                resolveBegin());
            ElasId parentId = defs.parentId;
            errorLog.append(" parentElasId=(");
            if (parentId == null)
            {
              errorLog.append("null");
            }
            else
            {
              errorLog.append(parentId.elementKey);
              errorLog.append(",").append(parentId.lifeCycleIndex);
              errorLog.append(",").append(parentId.intervalIndex);
              errorLog.append(",").append(parentId.repeatIndex);
            }
            errorLog.append(")");
            ElasId elasId = eventDefs.beginRef;
            errorLog.append(" elasId=(").append(elasId.elementKey);
            errorLog.append(",").append(elasId.lifeCycleIndex);
            errorLog.append(",").append(elasId.intervalIndex);
            errorLog.append(",").append(elasId.repeatIndex);
            errorLog.append(")");
            element.reportError(1,
                                0, errorLog.toString(),
                                element.
                                xmlElement);
          }
        }

        // Move to next lifeCycle.

        lifeCycle++;
      } // repeat if more entries exist

    }
    else
    { // report that there are no definitions.

      // Report temporal configuration.

      StringBuffer errorLog = new StringBuffer();
      // Written once, when the scheduler holds no life cycles for the element.
      errorLog.append(header);
      errorLog.append(" -");
      errorLog.append(" <").append(element.xmlElement.getTagName());
      String id = element.id;
      if (id != null && !id.equals(""))
      {
        errorLog.append(" id=").append(id);
      }
      errorLog.append(">");
      errorLog.append(" has no LifeCycles");
      element.reportError(1,
                          0, errorLog.toString(), element.
                          xmlElement);
    }
  }

}
