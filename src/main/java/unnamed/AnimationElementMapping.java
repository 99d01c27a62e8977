/*
 * Turns the timing intervals of an animation element into nodes of the output scene document.
 * reset runs doTimingMapping, which checks the intervals of the element's life cycles in order and
 * stops at the first one with incomplete timing; for each interval whose retraction gap has kind 1
 * it emits a timed Insert (TimeSensor, interpolator, ROUTE), then the matching Delete and Replace
 * nodes. The insertion helpers climb from the target attribute to its nearest TimingElement
 * ancestor and walk that ancestor's life cycles to decide when routes and value resets start.
 * configure must run first, because it sets treeAnimationElement, which the mapping methods
 * dereference; subclasses supply getAnimationType.
 */
package unnamed;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

//AnimationElement
public abstract class AnimationElementMapping extends IdentifiedElement {
    /**
     * When true, the methods log their entry and exit, and doTimingMapping also dumps every life
     * cycle and interval.
     */
    private static boolean debug = false;

    /**
     * Holds the element given to configure, typed as an animation element; it stays null until
     * configure succeeds.
     */
    private AbstractAnimationElement treeAnimationElement = null;
    /**
     * Both bundles are loaded when the instance is created, so a missing bundle fails construction
     * with MissingResourceException; messages supplies key "h" for the timing error and
     * elementMessages supplies key "c" for the warning about a missing retraction.
     */
    private ResourceBundle messages = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());
    private ResourceBundle elementMessages = ResourceBundle.getBundle("alrofen.resources.AnimationElementRes", Locale.getDefault());

  // handles the presentation lifetime after the deletion of an animation element instance
  private boolean createDeleteMapping(ElasId elasId) {

    // The interval for this instance is found through the elasId's life-cycle index and interval
    // index in the scheduler's life cycles for elasId.elementKey; both indexes must be in range,
    // or elementAt throws.
    DomDocument resourceLoader = ((ElementNode)treeAnimationElement).resourceLoader;
    TimeGraphManager scheduler = super.element.eventDispatcher.timeScheduler;

    Vector scheduleTrees = scheduler.getLifeCycles(elasId.elementKey);
    SegmentBuilder lifeCycle = (SegmentBuilder) scheduleTrees.elementAt(elasId.lifeCycleIndex);
    TimingNode2 interval = (TimingNode2) lifeCycle.segments.elementAt(elasId.intervalIndex);
    // The fill end comes from endOffset and the interval end comes from getEndTime(); the rest of
    // the method compares the two values.
    TimingAttribute fillEndTime = interval.endOffset;
    TimingAttribute base2headEndTime = interval.getEndTime();

    // When the interval end has kind 9, no shutdown or deletion nodes are emitted and the method
    // reports success.
    if (base2headEndTime.kind == 9) {
      return true;
    }
    // This is the same DEF name that createInsertMapping gives the TimeSensor, so the Replace and
    // Delete below address that sensor.
    String jTimerKey         = treeAnimationElement.altNameFor(elasId);


    // if the interval base2head shutdown does not correspond to the replace fill
    if (!base2headEndTime.sameAs(fillEndTime)) {
      // use x3d par with begin="element interval base2head shutdown"
      SceneNode parNode = resourceLoader.createElement("par");
      // When the interval end and the fill end differ, a separate par at the interval end sets the
      // sensor's enabled field to false, while the nodes themselves stay until the fill end.
      String begin = AttributeFormatter.formatTime(base2headEndTime.offset);
      parNode.setAttribute("begin", begin);
      treeAnimationElement.addStartItem((DomNode) parNode);
      //0. create <Replace enabled="false"/> to permanently shut down the element interval
      SceneNode replaceItem = resourceLoader.createElement("Replace");
      replaceItem.setAttribute("atNode", jTimerKey);
      replaceItem.setAttribute("atField", "enabled");
      replaceItem.setAttribute("value", "false");
      parNode.appendChild(replaceItem);
    }
    // handle elements that do not persist after shutdown
    if (fillEndTime.kind == 9) {
      return true;
    }
    //1.## <par>
    SceneNode parNode = resourceLoader.createElement("par");
    // At the fill end, a single par deletes both nodes that createInsertMapping inserted: the
    // sensor (altNameFor) and the interpolator (nameFor). buildBeginInsertion then schedules the
    // attribute reset at that same time, and its result becomes this method's result.
    String begin              = AttributeFormatter.formatTime(fillEndTime.offset);
    parNode.setAttribute("begin", begin);
    treeAnimationElement.addStartItem((DomNode) parNode);

    //2. create <Delete> element
    SceneNode deleteNode = resourceLoader.createElement("Delete");
    deleteNode.setAttribute("atNode",  jTimerKey);
    parNode.appendChild(deleteNode);

    //3. create <Delete> interpolator
    SceneNode deleteInterpolator = resourceLoader.createElement("Delete");
    String interpolatorName = treeAnimationElement.nameFor(elasId);
    deleteInterpolator.setAttribute("atNode", interpolatorName);
    parNode.appendChild(deleteInterpolator);

    // create <Replace> if needed to make attribute value persistant
    return buildBeginInsertion(fillEndTime);
  }

  //handles the presentation lifetime for the instancing of an animation element
  private boolean createInsertMapping(ElasId elasId) {
    if (debug) log(1, 0, "AniAnimationElement.createInsertMapping() - entered");

    // Builds one par at the instance's start. It holds an Insert at the animation root id
    // containing a TimeSensor, an interpolator and a ROUTE between them. Both named nodes are
    // registered in nameTable, and createLifeCycleInsertion then connects the interpolator's
    // output to the target.
    DomDocument resourceLoader = ((ElementNode)treeAnimationElement).resourceLoader;
    Hashtable nameTable = ((ElementNode)treeAnimationElement).nameTable;
    TimeGraphManager scheduler = ((ElementNode)treeAnimationElement).eventDispatcher.timeScheduler;

    Vector scheduleTrees = scheduler.getLifeCycles(elasId.elementKey);
    SegmentBuilder lifeCycle = (SegmentBuilder) scheduleTrees.elementAt(elasId.lifeCycleIndex);
    // repeatIndex selects the repetition. Repetition 0 starts at beginTime, and its main segment
    // starts at endTime. Repetition n starts at beginRefs[n-1], and its main segment starts at
    // that same time.
    int intervalIndex = elasId.repeatIndex;
    TimingAttribute startTime = null;
    TimingAttribute mainSegmentStartTime = null;
    TimingNode2 interval = (TimingNode2) lifeCycle.segments.elementAt(elasId.intervalIndex);
    if (intervalIndex == 0) {
      startTime = interval.beginTime;
      mainSegmentStartTime = interval.endTime;
    } else {
      startTime  = (TimingAttribute) interval.beginRefs.elementAt(intervalIndex - 1);
      mainSegmentStartTime = startTime;
    }
    // The fill end bounds the window in which createLifeCycleInsertion adds routes to the target.
    TimingAttribute endTime = interval.endOffset;
    //1.## <par>
    SceneNode parNode = resourceLoader.createElement("par");
    String begin              = AttributeFormatter.formatTime(startTime.offset);
    parNode.setAttribute("begin", begin);
    treeAnimationElement.addStartItem((DomNode) parNode);

    //2. create Insert element
    SceneNode insertNode = resourceLoader.createElement("Insert");
    // getElementId gives an empty string when no XmtaRootElement encloses the element, and it is
    // used as atNode unchanged.
    String nodeId     = getElementId();
    insertNode.setAttribute("atNode", nodeId);
    parNode.appendChild(insertNode);

      //3. create Insert <TimeSensor> controller
      SceneNode jTimerNode = resourceLoader.createElement("TimeSensor");
      String jTimerKey         = treeAnimationElement.altNameFor(elasId);
      jTimerNode.setAttribute("DEF", jTimerKey);

      // when the two begin times differ, run the sensor from the phase offset between them
      if (!mainSegmentStartTime.sameAs(startTime)) {
        TimingAttribute phaseOffset = mainSegmentStartTime.subtract(startTime);
        TimingAttribute stopTime = phaseOffset.add(treeAnimationElement.cycleInterval);

        // set TimeSensor to command the interpolator at the correct phase
        jTimerNode.setAttribute("startTime", AttributeFormatter.formatTime(phaseOffset.offset));
        jTimerNode.setAttribute("stopTime", AttributeFormatter.formatTime(stopTime.offset));
      }
      jTimerNode.setAttribute("cycleInterval", AttributeFormatter.formatTime(treeAnimationElement.cycleInterval.offset));
      jTimerNode.setAttribute("loop", treeAnimationElement.loopText );
      // Registration is keyed by the DEF name, so later lookups by this name find the node;
      // Hashtable.put replaces any earlier entry with the same name.
      nameTable.put(jTimerKey, jTimerNode);

      insertNode.appendChild(jTimerNode);

      //4. create Insert <Interpolator> animator
      AttributeAccess targetAttribute = ((AnimationBaseElement)treeAnimationElement).targetAnimation;
      String animationType = getAnimationType();
      // The type code comes from the target attribute for this mapping's animation type, so the
      // subclass's getAnimationType decides which interpolator is built; any code other than 2, 4
      // and 10 gives a ScalarInterpolator.
      int attributeType = targetAttribute.getAttributeType(animationType);
      SceneNode interpolator = null;
      switch (attributeType) {
        case 2: interpolator = resourceLoader.createElement("ColorInterpolator"); break;
        case 4: interpolator = resourceLoader.createElement("PositionInterpolator2D"); break;
        case 10: interpolator = resourceLoader.createElement("CoordinateInterpolator2D"); break;
        default: interpolator = resourceLoader.createElement("ScalarInterpolator"); break;
      }
      String interpolatorName = treeAnimationElement.nameFor(elasId);
      interpolator.setAttribute("DEF", interpolatorName);
      // key and keyValue are copied as the text already prepared on the animation element.
      interpolator.setAttribute("key",      treeAnimationElement.keyTimesText);
      interpolator.setAttribute("keyValue", treeAnimationElement.keyValuesText);
      nameTable.put(interpolatorName, interpolator);

      insertNode.appendChild(interpolator);


      //5. create ROUTE from "TimeSensor" to Interpolator
      SceneNode routeNode = resourceLoader.createElement("ROUTE");
      routeNode.setAttribute("fromNode", jTimerKey);
      routeNode.setAttribute("fromField", "fraction_changed");
      routeNode.setAttribute("toNode", interpolatorName);
      routeNode.setAttribute("toField", "set_fraction");
      insertNode.appendChild(routeNode);

      // If the route insertion fails, false is returned, and the par, Insert, sensor and
      // interpolator built above stay in the document.
      boolean success = createLifeCycleInsertion(interpolatorName, startTime, endTime);
      if (!success) {
        if (debug) log(1, 0, "AniAnimationElement.createInsertMapping() - exiting success="+success);
        return success;
      }
    if (debug) log(1, 0, "AniAnimationElement.createInsertMapping() - exiting success=true");
    return true;
  }

  /**
   * Schedules a Replace that resets the target attribute to its default at beginTime. With no
   * TimingElement ancestor, a single par resets the document-level attribute. Otherwise the
   * ancestor's instances are scanned in order, and the Replace is emitted only for the first
   * instance still running at beginTime, addressing that instance's copy of the attribute.
   */
  private boolean buildBeginInsertion(TimingAttribute beginTime) {
    DomDocument resourceLoader     = ((ElementNode)treeAnimationElement).resourceLoader;

    AttributeAccess targetAttribute = ((AnimationBaseElement)treeAnimationElement).targetAnimation;
    ElementNode parent = (ElementNode) targetAttribute;
    // The target attribute is treated as an ElementNode, and the walk stops at the first
    // TimingElement, which can be the target itself.
    while ((parent != null) && !(parent instanceof TimingElement)) {
      parent = (ElementNode) parent.parent;
    }
    if (parent == null) {// document scope element, insert at its begin time
      SceneNode parNode = resourceLoader.createElement("par");
      String begin              = AttributeFormatter.formatTime(beginTime.offset);
      parNode.setAttribute("begin", begin);
      treeAnimationElement.addTextItem(parNode);
      return addReplaceMapping(parNode, targetAttribute);
    }
    TimeGraphManager scheduler = super.element.eventDispatcher.timeScheduler;
    Vector scheduleTrees = scheduler.getLifeCycles(parent.uniqueKey);
    Enumeration lifeCycles = scheduleTrees.elements();
    // The early returns rely on intervals and their instances being in time order: once one begins
    // after beginTime, nothing later can contain it, so the scan ends with success.
    while (lifeCycles.hasMoreElements()) {
      Enumeration intervals = ((SegmentBuilder)lifeCycles.nextElement()).segments.elements();
      while (intervals.hasMoreElements()) {
        TimingNode2 interval =  (TimingNode2)intervals.nextElement();
        if (interval.beginTime.isLaterThan(beginTime)) {
          return true; // stop because there is nothing to insert beyond
        }
        if (interval.endOffset.isLaterThan(beginTime)) {
          Vector instances = interval.elasIds;
          Enumeration elasIds = interval.elasIds.elements();
          while (elasIds.hasMoreElements()) {
            ElasId elasId = (ElasId)elasIds.nextElement();
            TimingAttribute startTime       = null;
            TimingAttribute endTime         = null;
            // An instance runs from its start (beginTime for repeat 0, otherwise beginRefs[r-1])
            // to beginRefs[r], except the last one (repeatIndex equal to the count minus one),
            // which ends at endOffset. For example, three instances with beginRefs [t1, t2] span
            // begin..t1, t1..t2 and t2..endOffset.
            int intervalIndex = elasId.repeatIndex;
            if (intervalIndex == 0) {
               startTime  = interval.beginTime;
            } else {
               startTime  = (TimingAttribute) interval.beginRefs.elementAt(intervalIndex - 1);
            }
            if ((instances.size() - 1) == intervalIndex) {
               endTime = interval.endOffset;
            } else {
               endTime = (TimingAttribute) interval.beginRefs.elementAt(intervalIndex);
            }
            if (startTime.isLaterThan(beginTime)){
              return true; // no need to search, since all cycles come before this one
            }
            // The method returns at the first instance that is still running, so each call emits
            // at most one Replace.
            if ( endTime.isLaterThan(beginTime)) { // insert before this life cycle begins, if it has not passed the insertion point yet
              // insert a new <Replace> in the "x3D" format
              SceneNode parNode = resourceLoader.createElement("par");
              String begin              = AttributeFormatter.formatTime(beginTime.offset);
              parNode.setAttribute("begin", begin);
              treeAnimationElement.addTextItem(parNode);
              return addReplaceForElement(parNode, targetAttribute, elasId);
            }
          }
        }
      }
    }
    // No ancestor instance reaches beginTime, so nothing is emitted and the result is still
    // success.
    return true;
  }

  /**
   * Connects interpolator nodeId to the target attribute for the window from startTime to endTime.
   * With no TimingElement ancestor, one par holds an Insert with a single ROUTE to the
   * document-level attribute. Otherwise each ancestor instance that overlaps the window gets its
   * own par, Insert and ROUTE to that instance's copy of the attribute.
   */
  private boolean createLifeCycleInsertion(String nodeId, TimingAttribute startTime, TimingAttribute endTime) {
    DomDocument resourceLoader = ((ElementNode)treeAnimationElement).resourceLoader;
    AttributeAccess targetAttribute = ((AnimationBaseElement)treeAnimationElement).targetAnimation;

    ElementNode parent = (ElementNode) targetAttribute;
    while ((parent != null) && !(parent instanceof TimingElement)) {
      parent = (ElementNode) parent.parent;
    }
    if (parent == null) {// document scope element, no instancing nodes
      SceneNode parNode = resourceLoader.createElement("par");
      // This par begins at 0 rather than at startTime, so the route exists from the document
      // start.
      String begin              = AttributeFormatter.formatTime(0L);
      parNode.setAttribute("begin", begin);
      treeAnimationElement.addTextItem(parNode);

      SceneNode insertNode = resourceLoader.createElement("Insert");
      parNode.appendChild(insertNode);
      return addRouteFromMapping(insertNode, nodeId, targetAttribute);
    }

    TimeGraphManager scheduler = super.element.eventDispatcher.timeScheduler;
    Vector scheduleTrees = scheduler.getLifeCycles(parent.uniqueKey);
    Enumeration lifeCycles = scheduleTrees.elements();
    while (lifeCycles.hasMoreElements()) {
      Enumeration intervals = ((SegmentBuilder)lifeCycles.nextElement()).segments.elements();
      while (intervals.hasMoreElements()) {
        TimingNode2 interval =  (TimingNode2)intervals.nextElement();
        if (interval.beginTime.isLaterThan(endTime)) {
          return true; // no animation after the insertion
        }
        // An instance overlaps when it ends after startTime and does not start after endTime.
        // Unlike buildBeginInsertion, the scan continues after a match, so every overlapping
        // instance receives a route.
        if (interval.endOffset.isLaterThan(startTime)) {
          Vector instances = interval.elasIds;
          Enumeration elasIds = interval.elasIds.elements();
          while (elasIds.hasMoreElements()) {
            ElasId elasId = (ElasId)elasIds.nextElement();
            TimingAttribute currentStartTime       = null;
            TimingAttribute currentEndTime         = null;
            int intervalIndex = elasId.repeatIndex;
            if (intervalIndex == 0) {
               currentStartTime  = interval.beginTime;
            } else {
               currentStartTime  = (TimingAttribute) interval.beginRefs.elementAt(intervalIndex - 1);
            }
            if ((instances.size() - 1) == intervalIndex) {
               currentEndTime = interval.endOffset;
            } else {
               currentEndTime = (TimingAttribute) interval.beginRefs.elementAt(intervalIndex);
            }
            if (currentStartTime.isLaterThan(endTime)){
              return true; // no animation after the insertion
            }
            if ( currentEndTime.isLaterThan(startTime)) { // not completed before this life cycle begins
              TimingAttribute insertBeginTime = null;
              // The route starts at the later of the instance start and the animation start. An
              // animation starting at 4s over an instance from 2s to 10s starts at 4s; over an
              // instance from 6s to 10s it starts at 6s.
              if (currentStartTime.isLaterThan(startTime)) {
                insertBeginTime = currentStartTime;
              } else {
                insertBeginTime = startTime;
              }
              // insert a new ROUTE in the "x3D" format
              SceneNode parNode = resourceLoader.createElement("par");
              String begin              = AttributeFormatter.formatTime(insertBeginTime.offset);
              parNode.setAttribute("begin", begin);
              treeAnimationElement.addTextItem(parNode);

              SceneNode insertNode = resourceLoader.createElement("Insert");
              parNode.appendChild(insertNode);
              boolean success = addRouteFromElement(insertNode, nodeId, targetAttribute, elasId);
              // The first failed route aborts the remaining instances, and the pars already added
              // stay in place.
              if (!success) return success;
            }
          }
        }
      }
    }
    return true;
  }

  /**
   * Public entry point: runs the timing mapping, and its result reaches only the debug log.
   */
  public void reset() {
    if (debug) log(1, 0, "AniAnimationElement.doMapping() - entered convertElement="+super.element);
    boolean success = doTimingMapping();

    if (debug) log(1, 0, "AniAnimationElement.doMapping() - exiting success="+success);
  }

  private boolean doTimingMapping() {
    // The method works on the life cycles of this element's own uniqueKey; the debug block below
    // only logs, and the second loop validates and maps.
    Vector lifeCycles = super.element.eventDispatcher.timeScheduler.getLifeCycles(super.element.uniqueKey);
    if (debug) {
      MedMediaElement.logLifeCycles (super.element, "AniAnimationElement.doTimingMapping()", debug);
      int lifeCycleCount = 0;
      StringBuffer sb = new StringBuffer();
      sb.append("AniAnimationElement.doTimingMapping() - lifeCycles=").append(lifeCycles.size());
      log(1, 0, sb.toString(), super.element.xmlElement);

      Enumeration lifeCycleEnum = lifeCycles.elements();
      while (lifeCycleEnum.hasMoreElements()) {
        SegmentBuilder lifeCycle = (SegmentBuilder)lifeCycleEnum.nextElement();
        int intervalCount = 0;
        StringBuffer sb1 = new StringBuffer();
        sb1.append("AniAnimationElement.doTimingMapping() - activeIntervals=").append(lifeCycle.segments.size());
        log(1, 0, sb1.toString(), super.element.xmlElement);

        Enumeration intervals = lifeCycle.segments.elements();
        while (intervals.hasMoreElements()) {
          TimingNode2 interval = (TimingNode2)intervals.nextElement();
          StringBuffer sb3 = new StringBuffer();
          sb3.append("AniAnimationElement.doTimingMapping() -");
          sb3.append(" <").append(super.element.xmlElement.getTagName());
          String id =    super.element.id;
          if (id != null && !id.equals("")) {
            sb3.append(" id=").append(id);
          }
          sb3.append(">");
          sb3.append(" lifeCycle[").append(lifeCycleCount).append("]");
          sb3.append(" activeInterval[").append(intervalCount).append("]");
          // The dump pairs its labels with fields as follows: computedBeginTime=endTime,
          // observedBeginTime=beginTime, intrinsicDuration=getBeginTime(),
          // activeDuration=baseDuration, fillEndTime=endOffset, computedEndTime=cachedEnd.
          sb3.append(" computedBeginTime=").append(interval.endTime);
          sb3.append(" observedBeginTime=").append(interval.beginTime);
          sb3.append(" intrinsicDuration=").append(interval.getBeginTime());
          sb3.append(" activeDuration=").append(interval.baseDuration);
          sb3.append(" fillEndTime=").append(interval.endOffset);
          sb3.append(" computedEndTime=").append(interval.cachedEnd);
          ElasId parentId = lifeCycle.parentId;
          sb3.append(" parentElasId=(");
          if (parentId == null) {
            sb3.append("null");
          } else {
              sb3.append(parentId.elementKey);
              sb3.append(",").append(parentId.lifeCycleIndex);
              sb3.append(",").append(parentId.intervalIndex);
              sb3.append(",").append(parentId.repeatIndex);
          }
          sb3.append(")");
          Enumeration repeatTimes = interval.beginRefs.elements();
          while (repeatTimes.hasMoreElements()) {
            TimingAttribute repeatTime =  (TimingAttribute)repeatTimes.nextElement();
            sb3.append(" repeatTime=").append(repeatTime);
          }

          Enumeration elas = interval.elasIds.elements();
          while (elas.hasMoreElements()) {
            ElasId elasId = (ElasId) elas.nextElement();
            sb3.append(" elasId=(").append(elasId.elementKey);
            sb3.append(",").append(elasId.lifeCycleIndex);
            sb3.append(",").append(elasId.intervalIndex);
            sb3.append(",").append(elasId.repeatIndex);
            sb3.append(")");
          }
          log(1, 0, sb3.toString(), super.element.xmlElement);
          intervalCount++;
        }
        lifeCycleCount++;
      }
    }

    Enumeration lifeCycles2 = lifeCycles.elements();
    while (lifeCycles2.hasMoreElements()) {
      Enumeration intervals = ((SegmentBuilder)lifeCycles2.nextElement()).segments.elements();
      while (intervals.hasMoreElements()) {
        boolean timingError = false;
        TimingNode2 interval =  (TimingNode2)intervals.nextElement();
        // An interval is usable only if endTime, beginTime and baseDuration are present, endTime,
        // beginTime and every beginRefs entry have kind 1, and baseDuration has kind 1 or 9.
        if ((interval.endTime == null) ||
            (interval.beginTime == null) ||
            (interval.baseDuration == null)
           ) timingError = true;
        if (!timingError) {
          switch (interval.endTime.kind) {
            case 1:
            break;
          default: timingError = true;
          }
        }
        if (!timingError) {
          switch (interval.beginTime.kind) {
            case 1:
            break;
          default: timingError = true;
          }
        }
        if (!timingError) {
          switch (interval.baseDuration.kind) {
            case 1:
            case 9:
            break;
          default: timingError = true;
          }
        }
        if (!timingError) {
          Enumeration repeatTimes = interval.beginRefs.elements();
          while (repeatTimes.hasMoreElements()) {
            TimingAttribute repeatTime =  (TimingAttribute)repeatTimes.nextElement();
            switch (repeatTime.kind) {
              case 1:
              break;
            default: timingError = true;
            }
          }
        }
        // At the first unusable interval, message "h" is logged with the tag and any id, the
        // element is detached, and false is returned; intervals handled earlier keep the nodes
        // already emitted for them.
        if (timingError == true) {
          Format fmt1 = new MessageFormat(messages.getString("h"));
          StringBuffer sb = new StringBuffer();
          sb.append(super.element.xmlElement.getTagName());
          if (super.element.id != null &&
              !super.element.id.equals("")) {
            sb.append(" ").append("id").append("=\"").append(super.element.id).append("\"");
          }
          String msg = fmt1.format(new Object[] {sb});
          log(3, 0, msg, super.element.xmlElement);
          super.element.detach(); // does not have enough timing information to create mapping
          return false;
        }
        // next, determine whether to keep track of the element by ElasIds
        Vector instances = interval.elasIds;
        // firstElement throws NoSuchElementException if the interval has no ElasId, so every valid
        // interval must carry at least one.
        ElasId firstElasId = (ElasId) instances.firstElement();
        TimingAttribute fillEndTime     = interval.endTime;
        TimingAttribute firstRetractionTime  = null;
        // The first retraction is cachedEnd when there is a single instance, otherwise
        // beginRefs[0]; its distance from endTime chooses the case below, so endTime 2s and
        // beginRefs[0] 7s give a 5s span.
        if ( instances.size() == 1 ) {
          firstRetractionTime = interval.cachedEnd;
        } else {
          firstRetractionTime = (TimingAttribute) interval.beginRefs.elementAt(0);
        }
        TimingAttribute duration = firstRetractionTime.subtract(fillEndTime);
        // Kind 9 logs warning "c" with the tag, id and endTime and maps nothing; kind 1 maps the
        // first instance only, insert before delete, so the Insert par is added ahead of the
        // Delete and Replace pars; any other kind is passed over.
        switch (duration.kind) {
          case 9: {// handle the case of an element without instance retraction
            Format fmt1 = new MessageFormat(elementMessages.getString("c"));
            StringBuffer sb = new StringBuffer();
            sb.append(super.element.xmlElement.getTagName());
            if (super.element.id != null &&
                !super.element.id.equals("")) {
              sb.append(" ").append("id").append("=\"").append(super.element.id).append("\"");
            }
            String value = interval.endTime.toString();
            String msg = fmt1.format(new Object[] {sb, value});
            log (2, 0, msg, super.element.xmlElement);
          }
          break;
          case 1: {// only the first instance of the interval is mapped
            boolean success = createInsertMapping(firstElasId);
            if (!success) return success;
            success         = createDeleteMapping(firstElasId);
            if (!success) return success;
          }
        }
      }
    }

    return true;
  }

  /**
   * Appends a ROUTE from fromNodeId's value_changed to field toId of toNodeId; it returns true in
   * every case.
   */
  private boolean addValueChangedRoute (SceneNode parent, String fromNodeId, String toNodeId, String toId) {
    DomDocument resourceLoader = super.element.resourceLoader;
    SceneNode routeNode = resourceLoader.createElement("ROUTE");
    routeNode.setAttribute("fromNode", fromNodeId);
    routeNode.setAttribute("fromField", "value_changed");
    routeNode.setAttribute("toNode", toNodeId);
    routeNode.setAttribute("toField", toId);
    parent.appendChild(routeNode);
    return true;
  }

  /**
   * For a document-scope target, the route goes to the attribute label for this animation type.
   */
  private boolean addRouteFromMapping(SceneNode parent, String fromNodeId, AttributeAccess targetAttribute) {
    String animationType = getAnimationType();
    return addValueChangedRoute (parent, fromNodeId, targetAttribute.getAttributeLabel(animationType), targetAttribute.getAttributeAltName(animationType));
  }

  /**
   * For an instance-scoped target, the node id is resolved per ElasId through getIdForName, while
   * the field name is the same as in the document-scope case.
   */
  private boolean addRouteFromElement (SceneNode parent, String fromNodeId, AttributeAccess targetAttribute,  ElasId elasId) {
    String animationType = getAnimationType();
    return addValueChangedRoute (parent, fromNodeId, targetAttribute.getIdForName(animationType, elasId), targetAttribute.getAttributeAltName(animationType));
  }

  /**
   * For a document-scope target, the Replace puts the attribute's default value back at the
   * attribute label.
   */
  private boolean addReplaceMapping(SceneNode parent, AttributeAccess targetAttribute) {
    String animationType = getAnimationType();
    return addReplaceAttribute (parent, targetAttribute.getAttributeLabel(animationType), targetAttribute.getAttributeAltName(animationType), targetAttribute.getAttributeDefault(animationType));
  }

  /**
   * Appends a Replace that sets field fieldId of nodeId to defaultValue; it returns true in every
   * case.
   */
  private boolean addReplaceAttribute (SceneNode parent, String nodeId, String fieldId, String defaultValue) {
    DomDocument resourceLoader = super.element.resourceLoader;
    SceneNode replaceNode       = resourceLoader.createElement("Replace");
    replaceNode.setAttribute("atNode", nodeId);
    replaceNode.setAttribute("atField", fieldId);
    replaceNode.setAttribute("value", defaultValue);
    parent.appendChild(replaceNode);
    return true;
  }

  /**
   * This is the per-instance counterpart of addReplaceMapping: the node id comes from getIdForName
   * for the given ElasId.
   */
  private boolean addReplaceForElement (SceneNode parent, AttributeAccess targetAttribute,  ElasId elasId) {
    String animationType = getAnimationType();
    return addReplaceAttribute (parent, targetAttribute.getIdForName(animationType, elasId), targetAttribute.getAttributeAltName(animationType), targetAttribute.getAttributeDefault(animationType));
  }

  /**
   * The returned key is passed to every AttributeAccess lookup, and it also selects the
   * interpolator type.
   */
  public abstract String getAnimationType();

  /**
   * super.configure runs before the type check, so a non-animation element is rejected with an
   * Exception only after the base configuration; on success, the element is kept for all the
   * mapping methods.
   */
  public void configure (AlroFenConverter converter, ElementNode element) throws Exception {
    super.configure(converter, element);
    if (!(element instanceof AbstractAnimationElement)) {
      if (debug) log(1, 0, "AniAnimationElement.init() - element="+element+" is not an instance of AnimationElement");
      throw new Exception("");
    }
    treeAnimationElement = (AbstractAnimationElement) element;
    if (debug) log(1, 0, "AniAnimationElement.init() - treeAnimationElement_="+treeAnimationElement);
  }
}
