/*
 * Models one node of a timing tree. It turns begin and end dependencies (MediaTiming entries) into
 * instance times, picks the next begin/end interval from them, and runs a dead/active/waiting
 * state machine that reacts to samplings from the TimeGraphEngine context. Whenever this node's
 * interval is created, changed or deleted, it notifies every node in startDependents and
 * endDependents, which move their own instance times through handleNewInterval,
 * handleIntervalChange or handleIntervalDelete and may recompute their intervals in turn. Each
 * reset opens a new TimeContainer in intervalLists, and the play and fill methods append or close
 * Interval records in it. reset must run before beginInterval or the fill methods, because they
 * use intervalList.
 */
package unnamed;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class TimingNode extends TreeNode
{

  /**
   * When true, nearly every step writes a trace line prefixed with depth to outWriter; nothing in
   * this class sets it, so tracing stays off.
   */
  private static boolean debug = false;

  /**
   * Name tables indexed by the int codes in state, fill, restart, endSyncType and durationType;
   * for example state 2 is "waiting" and restart 3 is "never", the values tested throughout the
   * methods below.
   */
  public static final String[] stateNames = {"dead", "active", "waiting"};
  public static final String[] fillNames = {"default", "remove", "freeze",
          "hold", "transition", "auto", "inherit"};

  public static final String[] restartNames = {"default", "always",
          "whenNotActive", "never", "inherit"};

  public static final String[] sourceNames = {"media", "last", "all", "first",
          "id"};

  public static final String[] durationTypeNames = {"unspecified",
          "timeValue", "media"};

  public static final String[] valueTypeNames = {"timeValue", "media"};

  /**
   * Index 0 holds the begin dependencies and index 1 the end dependencies as MediaTiming entries;
   * the same index picks the matching TimeSetMap in instanceTimeMaps.
   */
  private Vector[] dependencies = {new Vector(), new Vector()};

  /**
   * 0 unspecified, 1 time value, 2 media; only 1 makes getSimpleDur use durationValue, and any
   * nonzero type counts as an explicit dur.
   */
  public int durationType = 0;

  public TimeValue durationValue = new TimeValue();

  /**
   * The Set flags guard their values: computeIntermediateActiveDur ignores repeatCount and
   * repeatDur unless the matching flag is true, and setRepeatCount only raises it for positive
   * counts.
   */
  public boolean repeatCountSet = false;

  public float repeatCount = 1;

  public boolean repeatIndefinite = false;

  public boolean repeatDurSet = false;

  public TimeValue repeatDur = new TimeValue();

  /**
   * Starts at 1 (always); resolveRestart replaces 0 by restartDefault. With 1, a new begin can cut
   * the current interval short; 3 (never) stops restarts in endCurInterval and
   * computeNextInterval.
   */
  public int restart = 1;

  public int restartDefault = 1;

  /**
   * Starts at 5 (auto). startFill records nothing for 1 (remove), records hold (3) as type 2, and
   * stopFillBySibling only acts on 2 and 4.
   */
  public int fill = 5;

  public int fillDefault = 5;

  public int minType = 0;

  /**
   * hasMin and hasMax are raised only by setMin and setMax; beginInterval then copies minValue and
   * maxValue into the record.
   */
  private boolean hasMin = false;

  /**
   * Lower bound on the active duration in computeDurationsWithin; the zero default makes max(min,
   * natural) equal the natural duration.
   */
  public TimeValue minValue = new TimeValue(0L);

  private boolean hasMax = false;

  public int maxType = 0;

  /**
   * Upper bound on the natural duration; the indefinite default makes min(max, pad) equal pad.
   */
  public TimeValue maxValue = new TimeValue("indefinite");

  /**
   * Index into sourceNames.
   */

  public int endSyncType = 0;

  /**
   * Only read when endSyncType is 4 (id): the child whose depth equals it decides
   * isEndSyncSatisfied.
   */
  public Integer endSyncId = new Integer(-1);

  /**
   * Nodes notified, ahead of those in endDependents, whenever this node's current interval is
   * created, changed or deleted.
   */
  public Vector startDependents = new Vector();

  public Vector endDependents = new Vector();

  /*
   * Instance times of the begin (index 0) and end (index 1) dependencies.
   */

  private TimeSetMap[] instanceTimeMaps = {new TimeSetMap(), new TimeSetMap()};

  /**
   * Maps a time in the context root's frame to its offset in this node's frame, filled by
   * getCachedBegin; reset clears it because ancestor intervals used in the conversion may have
   * moved.
   */
  private HashMap timeCache = new HashMap();

  /**
   * One TimeContainer per reset, newest last; intervalList is that last one, and its index (size
   * minus one) goes into each ElasId.
   */
  public Vector intervalLists = new Vector();

  private TimeContainer intervalList = null;

  /**
   * Record of the play in progress; beginInterval creates it, and it is set to null once the play
   * ends naturally or is stopped before its natural end.
   */
  private Interval currentRecord = null;

  /**
   * fillRecord and fillStarted are set together by startFill and cleared together by stopFill.
   */
  private Interval fillRecord = null;

  private boolean fillStarted = false;

  /**
   * 0 dead, 1 active, 2 waiting; processActiveState dispatches on it.
   */
  public int state = 0;

  /**
   * Returned by getIntrinsicDur as the implicit duration when endSyncType is 0, and copied into
   * each new record.
   */
  public TimeValue intrinsicDur = new TimeValue();

  /**
   * implicitDur and simpleDur are cached once resolved; beginInterval resets both to an empty
   * TimeValue so each interval computes them again.
   */
  public TimeValue implicitDur = new TimeValue();

  public TimeValue simpleDur = new TimeValue();

  /**
   * Absolute natural end of the current interval, refreshed on each active sampling;
   * beginSimpleDur, processActiveState and stopCurInterval compare times with it.
   */
  private TimeValue naturalEnd = new TimeValue();

  public TimeInterval currentInterval = null;

  /**
   * completedIterations and accumulatedDur count the finished iterations and their total length
   * from the interval begin; beginInterval zeroes both, endSimpleDur advances them, and
   * updateCompletedIterations derives them when the begin lies in the past.
   */
  public int completedIterations = 0;

  public TimeValue accumulatedDur = new TimeValue(0L);

  /**
   * Set when beginInterval runs after a reset; startFill records nothing until then, and
   * stopPrecedingFill only acts on this node's first begin after a reset.
   */
  public boolean intervalStarted = false;

  /**
   * Time of the last reset; a record whose interval began earlier gets observedBegin moved up to
   * it, so an interval begun at 2 after a reset at 5 is observed from 5.
   */
  private TimeValue lastBeginTime = new TimeValue();

  /**
   * Where recomputeWaitingInterval searches for begins: the lowest value after reset, then the
   * time the last interval was stopped.
   */
  private TimeValue searchFrom = new TimeValue();

  /**
   * Last time passed to scheduleSampling; a new interval end is only scheduled when it is earlier
   * than this, and stopCurInterval requests it again.
   */
  private TimeValue nextSampling = new TimeValue(0L);

  /**
   * Set when a following sibling in a sequence begins while this node uses fill 2 or 4; the next
   * startFill clears it and records no fill.
   */
  private boolean fillStopPending = false;

  /**
   * syncEndCached and hasSyncEndDep memoize isHasSyncEndDependency; once set, this class never
   * clears the cache.
   */
  private boolean syncEndCached = false;

  /*
   * A cache of general hasSyncEnd
   */

  private boolean hasSyncEndDep = false;

  /**
   * Start and end mode arrays filled by resolveAttributeBacking; setAttributeRange may make
   * attributeRange this same object, so later changes here then show in the range.
   */
  public FillRule attributeBacking = new FillRule(new int[1], new int[1]);

  /**
   * Assigned by reference to each new record's constraint in beginInterval.
   */
  public FillRule attributeRange = new FillRule(new int[1], new int[1]);

  /**
   * Builds a detached node with no engine, depth -1 and no parent; methods that read context or
   * parent need those set first.
   */
  public TimingNode()
  {
    this(null, new Integer(-1), null);
  }

  public TimingNode(TimeGraphEngine engine, Integer depth, TreeNode parent)
  {
    super(engine, depth, parent);
  }

  /**
   * For each dependency on baseElement, adds an instance time at the base's begin (type 1) or end
   * (type 2) plus the offset and makes it that dependency's currentTime. For example, base begin 4
   * with offset 2 adds 6. Begin dependencies are skipped entirely when the base begin is not
   * definite; end dependencies are not.
   */
  private boolean addDependencyTimes(TimingNode baseElement,
          TimeInterval interval, boolean isBeginDep)
  {
    if (isBeginDep && !interval.begin.isDefinite()) return false;
    boolean instanceSetChanged = false;
    Vector deps = (isBeginDep ? dependencies[0] : dependencies[1]);
    TimeSetMap timeMap = (isBeginDep ? instanceTimeMaps[0]
            : instanceTimeMaps[1]);
    for (Enumeration depEnum = deps.elements(); depEnum.hasMoreElements();)
    {
      MediaTiming mediaTiming = (MediaTiming) depEnum.nextElement();
      // Identity comparison: dependencies on other bases are left untouched.
      if (((TimingNode) mediaTiming.baseElement) != baseElement) continue;
      TimeValue curRef;
      if (mediaTiming.type == 1) // relative to the base's begin
      {
        curRef = TimeValue.add(interval.begin, new TimeValue(mediaTiming
                .offset));
        mediaTiming.instanceTimes.add(curRef);
        // The check must come before addValue, or the key would always be present; a time already
        // held by another dependency is still added but reports no change.
        if (!timeMap.containsKey(curRef)) instanceSetChanged = true;
        timeMap.addValue(curRef, mediaTiming);
        mediaTiming.currentTime = curRef;
      }
      else if (mediaTiming.type == 2) // relative to the base's end
      {
        curRef = TimeValue.add(interval.end, new TimeValue(mediaTiming
                .offset));
        mediaTiming.instanceTimes.add(curRef);
        if (!timeMap.containsKey(curRef)) instanceSetChanged = true;
        timeMap.addValue(curRef, mediaTiming);
        mediaTiming.currentTime = curRef;
      }
    }
    return instanceSetChanged;
  }

  /**
   * Opens a new iteration: appends an indefinite placeholder simple duration that endSimpleDur
   * later overwrites, records the iteration's position as an ElasId, schedules the next sampling
   * and resets every child with that position as its sync base. Needs currentRecord,
   * currentInterval and intervalList from beginInterval and reset.
   */
  public void beginSimpleDur()
  {
    if (debug)
      outWriter.println(depth + " beginning a new simple dur");
    currentRecord.simpleDurs.add(new TimeValue("indefinite"));
    // Each index is a count minus one because the container, the record and the placeholder just
    // added are the last entries.
    ElasId sourcePos = new ElasId(depth, new Integer(intervalLists
            .size() - 1), new Integer(intervalList.getChildCount() - 1),
            new Integer(currentRecord.getSimpleDurCount() - 1));
    currentRecord.elasIds.add(sourcePos);
    // The interval end is checked first, then the natural end. For example now 10 and simpleDur 5
    // give 15; an interval end of 12 samples at 12, an end of 20 with natural end 13 samples at
    // 13, otherwise at 15.
    if (getSimpleDur().isDefinite())
    {
      TimeValue x = TimeValue.add(getCurrentTime(), simpleDur);
      if (x.isGreaterThan(currentInterval.end))
      {
        scheduleSampling(currentInterval.end, "end of current interval");
      }
      else if (x.isGreaterThan(naturalEnd))
      {
        scheduleSampling(naturalEnd, "natural end");
      }
      else
      {
        scheduleSampling(x, "end of a simple dur");
      }
    }
    else if (naturalEnd.isDefinite())
    {
      scheduleSampling(naturalEnd, "natural end");
    }
    else if (currentInterval.end.isDefinite())
    {
      scheduleSampling(currentInterval.end, "end the current interval");
    }
    else
    {
      // When the end is neither definite nor indefinite, no sampling is scheduled; any exception
      // from the check is swallowed.
      try
      {
        if (currentInterval.end.isIndefinite())
        {
          scheduleSampling(new TimeValue(Long.MAX_VALUE),
                  "indefinite end");
        }
      }
      catch (Exception e)
      {
      }
    }
    currentRecord.lastDur = simpleDur;
    // Children are reset on every iteration, so a repeat replays the whole subtree.
    for (Enumeration childEnum = getChildren(); childEnum
            .hasMoreElements();)
      ((TimingNode) childEnum.nextElement()).reset(this, sourcePos);
  }

  /*
   * Compute activeDur and naturalDur at time given.
   */

  private TimeValue[] clampDurations(TimeValue t)
  {
    // Turns the relative active and natural durations into absolute ends by adding t; for example
    // t 3 with durations 5 and 4 gives ends 8 and 7.
    TimeValue[] r = computeDurations(t);
    r[0] = TimeValue.add(t, r[0]);
    r[1] = TimeValue.add(t, r[1]);
    return r;
  }

  /*
   * Calculate the active duration and natural duration of Interval.
   */

  private TimeValue[] clampDurationsBetween(TimeValue begin, TimeValue end)
  {
    // Same as clampDurations but bounded by end; callers take index 0 for the active end or index
    // 1 for the natural end.
    TimeValue[] r = computeDurationsWithin(begin, end);
    r[0] = TimeValue.add(begin, r[0]);
    r[1] = TimeValue.add(begin, r[1]);
    return r;
  }

  /*
   * Move the instance times already taken from the given base element to
   * the base's changed interval.
   */

  private boolean updateDependencyTimes(TimingNode baseElement,
          TimeInterval interval, boolean isBeginDep)
  {
    // Begin times only move when the base's new begin is definite.
    if (isBeginDep && !interval.begin.isDefinite()) return false;
    boolean instanceSetChanged = false;
    Vector deps = (isBeginDep ? dependencies[0] : dependencies[1]);
    TimeSetMap timeMap = (isBeginDep ? instanceTimeMaps[0]
            : instanceTimeMaps[1]);
    for (Enumeration depEnum = deps.elements(); depEnum.hasMoreElements();)
    {
      MediaTiming mediaTiming = (MediaTiming) depEnum.nextElement();
      if (((TimingNode) mediaTiming.baseElement) != baseElement) continue;
      TimeValue oldRef = mediaTiming.currentTime;
      // A dependency that never received a time is skipped, so only times that addDependencyTimes
      // placed can move.
      if (oldRef == null) continue;
      TimeValue curRef;
      if (mediaTiming.type == 1)
      {
        curRef = TimeValue.add(interval.begin, new TimeValue(mediaTiming
                .offset));
      }
      else if (mediaTiming.type == 2)
      {
        curRef = TimeValue.add(interval.end, new TimeValue(mediaTiming
                .offset));
      }
      else
      {
        continue;
      }
      // Each moved time leaves both the dependency's set and the shared map; the result is true
      // only when some time really moved.
      if (!curRef.isEqualTo(oldRef))
      {
        instanceSetChanged = true;
        mediaTiming.instanceTimes.remove(oldRef);
        mediaTiming.instanceTimes.add(curRef);
        timeMap.removeValue(oldRef, mediaTiming);
        timeMap.addValue(curRef, mediaTiming);
        mediaTiming.currentTime = curRef;
      }
    }
    return instanceSetChanged;
  }

  /*
   * This function is called by the TreeNode which the current node takes as
   * time base. dependedTimeNode has changed it current interval
   */

  public void handleIntervalChange(TimingNode dependedTimingNode,
          TimeInterval newInterval)
  {
    if (debug)
      outWriter.println(depth + " got change interval notice");
    // Both lists are updated before reacting, so any recomputation sees the base's new times in
    // both maps.
    if (dependedTimingNode == null || newInterval == null) return;
    boolean beginListChanged = updateDependencyTimes(dependedTimingNode,
            newInterval, true);
    boolean endListChanged = updateDependencyTimes(dependedTimingNode,
            newInterval, false);
    // A changed begin is acted on only while waiting; an active node only re-checks its end, and
    // only when the end list changed.
    if (beginListChanged && state == 2) // waiting
    {
      if (debug) outWriter.println(depth + " begin changed");
      recomputeWaitingInterval();
    }
    else if (endListChanged)
    {
      if (debug) outWriter.println(depth + " end changed");
      if (state == 1) // active
        adjustActiveEnd();
      else if (state == 2) // waiting
        recomputeWaitingInterval();
    }
  }

  /*
   * incur a re-confirmation of active end.
   */

  public void onChildEnded()
  {
    if (debug)
      outWriter.println(depth + " a child has ended");
    // Samples this node now so processActiveState can re-evaluate end sync and durations after the
    // child's end.
    scheduleSampling(getCurrentTime(), "child has ended");
  }

  /*
   * clear all event-based timing relations.
   */

  private void clearDependencyInstances(Vector deps, TimeSetMap timeMap)
  {
    for (Enumeration depEnum = deps.elements(); depEnum.hasMoreElements();)
    {
      MediaTiming mediaTiming = (MediaTiming) depEnum.nextElement();
      // Only event-based dependencies lose their times; each is removed from the shared map with
      // this dependency as value before the set is replaced.
      if (mediaTiming.isEventBased())
      {
        for (Iterator timeIter = mediaTiming.instanceTimes.iterator(); timeIter
                .hasNext();)
          timeMap.removeValue((TimeValue) timeIter.next(), mediaTiming);
        mediaTiming.setInstanceTimes(new HashSet());
        mediaTiming.currentTime = null;
      }
    }
  }

  /**
   * Durations from begin with no end bound; the indefinite end makes computeDurationsWithin use
   * the intermediate active duration alone.
   */
  public TimeValue[] computeDurations(TimeValue begin)
  {
    return computeDurationsWithin(begin, new TimeValue("indefinite"));
  }

  /**
   * Compute activeDur and naturalDur from a given time point.
   */

  public TimeValue[] computeDurationsWithin(TimeValue t,
          TimeValue effectiveEnd)
  {
    TimeValue activeDur = new TimeValue();
    TimeValue naturalDur = new TimeValue();
    TimeValue pad = new TimeValue();
    // pad is the active duration before min and max. With a syncing end dependency and no dur or
    // repeat attribute it is the time to effectiveEnd; otherwise it is the intermediate active
    // duration, capped by the time to effectiveEnd when that is definite. For example t 2,
    // effectiveEnd 10 and intermediate 5 give min(5, 8) = 5.
    if (isHasSyncEndDependency() && !(isDurationDefined()
            | repeatCountSet | repeatDurSet))
    {
      pad = TimeValue.subtract(effectiveEnd, t);
    }
    else if (!effectiveEnd.isDefinite())
    {
      pad = computeIntermediateActiveDur();
    }
    else
    {
      Vector sd = new Vector();
      sd.add(computeIntermediateActiveDur());
      sd.add(TimeValue.subtract(effectiveEnd, t));
      pad = TimeValue.min(sd);
    }
    if (debug)
      outWriter.println(depth + " pad=" + pad);
    // An unresolved pad leaves both results empty. Otherwise natural = min(max, pad) and active =
    // max(min, natural): pad 5, max 4, min 6 give natural 4 and active 6. With restart always and
    // an end that is also a begin time, min is not applied.
    if (pad.resolved)
    {
      Vector nd = new Vector();
      nd.add(maxValue);
      nd.add(pad);
      naturalDur = TimeValue.min(nd);
      if (restart == 1
              && instanceTimeMaps[0].containsKey(effectiveEnd))
      {
        activeDur = naturalDur;
      }
      else
      {
        Vector ad = new Vector();
        ad.add(minValue);
        ad.add(naturalDur);
        activeDur = TimeValue.max(ad);
      }
    }
    if (debug)
      outWriter.println(depth + " activeDur=" + activeDur
              + ", naturalDur=" + naturalDur);
    TimeValue[] res = new TimeValue[2];
    res[0] = activeDur;
    res[1] = naturalDur;
    return res;
  }

  /*
   * Compute the implicit duration.
   */

  public TimeValue getImplicitDur()
  {
    if (debug)
            outWriter.println(depth + " computing implicit dur");
    // Returns the cached value until beginInterval clears it.
    if (implicitDur.resolved == true) return implicitDur;
    // Type 0 takes the intrinsic duration. Other types resolve only once isEndSyncSatisfied holds,
    // giving the time since the interval began, e.g. begin 3 and now 9 give 6; until then the
    // value stays empty and is computed again on the next call.
    if (endSyncType == 0)
    {
      implicitDur = getIntrinsicDur();
      if (debug)
              outWriter.println(depth + " implicit dur = intrinsic");
    }
    else if (isEndSyncSatisfied())
    {
      if (currentInterval != null)
      {
        implicitDur = TimeValue.subtract(getCurrentTime(),
                currentInterval.begin);
      }
      else
      {
        implicitDur = new TimeValue(0L);
      }
      if (debug)
        outWriter.println(depth + " time container has ended");
    }
    if (debug)
            outWriter.println(depth + " implicitdur = " + implicitDur);
    return implicitDur;
  }

  /*
   * Computer intermediate active duration of an element.
   */

  private TimeValue computeIntermediateActiveDur()
  {
    if (debug)
            outWriter.println(depth + " computing intermediate active dur");
    TimeValue sd = getSimpleDur();
    TimeValue minRepeat = null;
    TimeValue maxRepeat = null;
    TimeValue repeat;
    // repeat is the total the repeat count allows: time already played plus remaining iterations
    // times simpleDur. For example repeatCount 2.5 after one iteration of 4 gives 4 + 1.5 * 4 =
    // 10; once the count is used up it is just the accumulated time.
    if (repeatCountSet == true)
    {
      if (repeatIndefinite)
      {
        repeat = new TimeValue("indefinite");
      }
      else
      {
        float remainedRepeatCount = repeatCount
                - (new Integer(completedIterations)).floatValue();
        if (remainedRepeatCount <= 0)
        {
          repeat = accumulatedDur;
        }
        else
        {
          repeat = TimeValue.add(accumulatedDur, TimeValue.scale(simpleDur,
                  remainedRepeatCount));
        }
      }
    }
    else
    {
      repeat = new TimeValue("indefinite");
    }
    TimeValue repeatDurVal;
    if (repeatDurSet)
    {
      repeatDurVal = repeatDur;
    }
    else
    {
      repeatDurVal = new TimeValue("indefinite");
    }
    TimeValue c = null;
    TimeValue iad;
    // A zero simple duration gives zero whatever the repeat settings; with no repeat attribute the
    // result is one simple duration; otherwise it is the smallest of repeat, repeatDur and
    // indefinite.
    if (sd.isEqualTo(new TimeValue(0L)))
    {
      iad = new TimeValue(0L);
    }
    else if ((!repeatDurSet) && (!repeatCountSet))
    {
      iad = sd;
    }
    else
    {
      Vector iadv = new Vector();
      iadv.add(repeat);
      iadv.add(repeatDurVal);
      iadv.add(new TimeValue("indefinite"));
      iad = TimeValue.min(iadv);
    }
    if (debug)
            outWriter.println(depth + " iad=" + iad);
    return iad;
  }

  /*
   * Get the intrinsic duration.
   */

  public TimeValue getIntrinsicDur()
  {
    return intrinsicDur;
  }

  /*
   * Compute simple duration: implicitDur, explicit duration or media duration
   */

  public TimeValue getSimpleDur()
  {
    if (debug)
            outWriter.println(depth + " computing simple dur");
    // For unspecified dur: a syncing end dependency with no repeat attribute gives indefinite,
    // otherwise the implicit duration. Time-value dur uses durationValue, media uses the implicit
    // duration, and an unknown type leaves simpleDur as it was.
    if (simpleDur.resolved == true) return simpleDur;
    if (durationType == 0) // unspecified
    {
      if (isHasSyncEndDependency() && (!repeatDurSet) & (!repeatCountSet))
      {
        simpleDur = new TimeValue("indefinite");
        if (debug)
          outWriter.println(depth + " simple dur = indefinite");
      }
      else
      {
        simpleDur = getImplicitDur();
        if (debug)
          outWriter.println(depth + " simple dur = implicit dur ="
                  + simpleDur);
      }
    }
    else if (durationType == 1) // time value
    {
      simpleDur = durationValue;
      if (debug)
              outWriter.println(depth + " simple dur = time value = "
                + simpleDur);
    }
    else if (durationType == 2) // media
    {
      simpleDur = getImplicitDur();
      if (debug)
              outWriter.println(depth + " simple dur = media (implicit) = "
                      + simpleDur);
    }
    else
    {
      if (debug)
              outWriter.println(depth + " invalid durtype=" + durationType);
    }
    return simpleDur;
  }

  /*
   * Convert a time in the given ancestor's context into this node's context.
   */

  public TimeValue computeOffsetFrom(TimingNode node, TimeValue t)
  {

    // Subtracts where this node's local zero lies in node's frame: if it lies at 7, ancestor time
    // 10 maps to 3. A null argument gives an empty TimeValue.
    if (node == null || t == null) return new TimeValue();

    return TimeValue.subtract(t, convertToAncestorTime(node,
            new TimeValue(0L)));

  }

  /**
   * Memoizes the offset from the context root per time key, so it depends on TimeValue keys
   * matching by value in the HashMap; entries last only until reset clears the map.
   */
  public TimeValue getCachedBegin(TimeValue time)
  {
    if(!timeCache.containsKey(time))
    {
      TimeValue offsetTime = computeOffsetFrom((TimingNode)getContextRoot(),
              time);
      timeCache.put(time, offsetTime);
    }
    return (TimeValue) timeCache.get(time);
  }

  /**
   * Compute the time in ancestor's time context ,given an arbitrary time
   * point in current tree node's time context.
   */
  
  public TimeValue convertToAncestorTime(TimingNode node, TimeValue t)
  {
    if (t == null || node == null) return new TimeValue();
    TimeValue lastTime = new TimeValue(t);
    if (this == node) { return lastTime; }
    // Walks up from the parent, adding for each ancestor strictly below node its accumulated
    // iteration time and current interval begin; a parent beginning at 5 with 6 accumulated turns
    // local 1 into 12. Reaching the root first, or an ancestor with no current interval, gives an
    // empty TimeValue.
    TimingNode parent = (TimingNode) super.parent;
    while (parent != node)
    {
      if (parent == null) return new TimeValue();
      lastTime = TimeValue.add(lastTime, parent.accumulatedDur);
      TimeInterval lastInterval = parent.currentInterval;
      if (lastInterval == null) return new TimeValue();
      lastTime = TimeValue.add(lastTime, lastInterval.begin);
      parent = (TimingNode) parent.parent;
    }
    return lastTime;
  }

  /**
   * Drops only the current time each dependency on dependedNode holds; earlier instance times from
   * the same base stay in its set and the map.
   */
  private void removeDependencyTimes(TimingNode dependedNode,
          boolean isBeginDep)
  {
    Vector deps = (isBeginDep ? dependencies[0] : dependencies[1]);
    TimeSetMap timeMap = (isBeginDep ? instanceTimeMaps[0]
            : instanceTimeMaps[1]);
    for (Enumeration depEnum = deps.elements(); depEnum.hasMoreElements();)
    {
      MediaTiming mediaTiming = (MediaTiming) depEnum.nextElement();
      if (((TimingNode) mediaTiming.baseElement) == dependedNode)
      {
        TimeValue curRef = mediaTiming.currentTime;
        if (curRef != null)
        {
          mediaTiming.instanceTimes.remove(curRef);
          timeMap.removeValue(curRef, mediaTiming);
          mediaTiming.currentTime = null;
        }
      }
    }
  }

  /**
   * Withdraws the times taken from the base whose interval was deleted; this node's own interval
   * is not recomputed here.
   */
  public void handleIntervalDelete(TimingNode depended)
  {
    if (debug)
            outWriter.println(depth + " got delete interval notice");
    if (depended == null) return;
    removeDependencyTimes(depended, true);
    removeDependencyTimes(depended, false);
  }

  /**
   * Time-value and media dur both count as defined.
   */
  public boolean isDurationDefined()
  {
    return (durationType != 0);
  }

  /*
   * end current interval and related jobs
   */

  public void endCurInterval()
  {
    if (debug)
            outWriter.println(depth + " ending cur interval");
    // stopCurInterval closes the record and may start a fill before the next interval is sought.
    stopCurInterval();
    // With restart never the node simply waits with no interval.
    if (restart == 3) // never
    {
      currentInterval = null;
      state = 2;
    }
    else
    {
      // A zero-length interval ending now is skipped in the search, so the same empty interval is
      // not chosen again at this instant.
      boolean skipZerointerval=false;
      if(currentInterval.getSpan().isEqualTo(new TimeValue(0L))
              && currentInterval.end.isEqualTo(getCurrentTime())){
        skipZerointerval=true;
      }
      if(debug)outWriter.println(depth + " in endCurInterval, skipZerointerval="
              + skipZerointerval);
      currentInterval = computeNextInterval(getCurrentTime(),
              getCurrentTime(),skipZerointerval);
      if (currentInterval != null)
      {
        sendNewNotice();
        // A next interval beginning now or later is scheduled; one that began in the past starts
        // at once.
        if (currentInterval.begin.isGreaterOrEqual(getCurrentTime()))
        {
          state = 2;
          scheduleSampling(currentInterval.begin,
                  "start next interval");
        }
        else
        {
          beginInterval();
        }
      }
      else
      {
        state = 2;
      }
    }
    // The parent is told in every case so it can re-evaluate its end sync.
    TimingNode parent = (TimingNode) super.parent;
    if (parent != null)
    {
      parent.onChildEnded();
    }

  }

  /**
   * True when any end dependency is event-based, whatever times it holds; resolveEndTimes uses it
   * to return an open end instead of none.
   */
  private boolean hasResolvedEndDependency()
  {
    for (Enumeration depEnum = dependencies[1].elements(); depEnum
            .hasMoreElements();)
    {
      MediaTiming mediaTiming = (MediaTiming) depEnum.nextElement();
      if (mediaTiming.isEventBased()) return true;
    }
    return false;
  }

  /*
   * End natural end
   */

  public void endNaturalInterval()
  {
    if (debug)
            outWriter.println(depth + " ending natural interval");
    // Closes the last iteration and the record at the natural end, then samples at the active end,
    // which min can place later; the fill started here covers the time between.
    endSimpleDur();
    currentRecord.setEnd(naturalEnd);
    if (currentInterval.begin.isLessThan(lastBeginTime))
    {
      currentRecord.observedBegin = lastBeginTime;
    }
    else
    {
      currentRecord.observedBegin = currentInterval.begin;
    }
    currentRecord = null;
    scheduleSampling(currentInterval.end, "end of current interval");
    startFill();
  }

  /*
   * End the current simple duration at the current time.
   */

  public void endSimpleDur()
  {
    if (debug)
            outWriter.println(depth + " ending cur simple dur");
    // The finished iteration's length is now minus the begin minus time already counted: begin 2,
    // accumulated 4 and now 9 give 3. It replaces the placeholder beginSimpleDur appended.
    TimeValue lastSimpleDur = TimeValue.subtract(TimeValue.subtract(
            getCurrentTime(), accumulatedDur), currentInterval.begin);
    currentRecord.simpleDurs.removeElementAt(currentRecord.simpleDurs
            .size() - 1);
    currentRecord.simpleDurs.add(lastSimpleDur);
    currentRecord.lastDur = simpleDur;
    // accumulatedDur becomes the total time since begin, which the next iteration's length
    // calculation subtracts.
    accumulatedDur = TimeValue.subtract(getCurrentTime(),
            currentInterval.begin);
    completedIterations++;
    // Children stop with this iteration's ElasId as the sync base of their closed containers.
    for (Enumeration childEnum = getChildren(); childEnum
            .hasMoreElements();)
      ((TimingNode) childEnum.nextElement())
              .stopWithNotice((ElasId) currentRecord.elasIds.lastElement());
  }

  /**
   * True when any end dependency is deterministic; computed on the first call and cached after
   * that.
   */
  public boolean isHasSyncEndDependency()
  {
    if (!syncEndCached)
    {
      boolean hasSyncEnd = false;
      for (Enumeration depEnum = dependencies[1].elements(); depEnum
              .hasMoreElements();)
      {
        if (((MediaTiming) depEnum.nextElement()).isDeterministic())
        {
          hasSyncEnd = true;
          break;
        }
      }
      if (hasSyncEnd)
        hasSyncEndDep = true;
      else
        hasSyncEndDep = false;
      syncEndCached = true;
    }
    return hasSyncEndDep;
  }

  /*
   * Catch up on the iterations when the interval began before the current
   * time.
   */

  public void updateCompletedIterations()
  {
    // Used when the interval began before now. Elapsed time divided by simpleDur gives finished
    // iterations: begin 0, now 11 and simpleDur 4 give 2 iterations and 8 accumulated, the record
    // ends at 8 and the next sample is at 12. A failing division, such as by zero, counts zero;
    // any other exception abandons the rest silently.
    long base;
    try
    {
      TimeValue offSet = TimeValue.subtract(getCurrentTime(),
              currentInterval.begin);
      base = offSet.getValue();
      if (debug)
              outWriter.println(depth + " offset=" + base);
      try
      {
        completedIterations = (int) (base / getSimpleDur().getValue());
      }
      catch (Exception e)
      {
        completedIterations = 0;
      }
      if (debug)
              outWriter.println("completed iterations="
                + completedIterations);
      accumulatedDur = TimeValue.multiply(simpleDur, new TimeValue(
              completedIterations));
      if (debug)
              outWriter.println("accIterationDur=" + accumulatedDur);
      TimeValue activeEndTime = TimeValue.add(currentInterval.begin,
              accumulatedDur);
      // The record's end marks where the skipped iterations stop; the placeholder and ElasId then
      // mirror beginSimpleDur for the iteration in progress, though children are not reset here.
      currentRecord.setEnd(activeEndTime);
      currentRecord.simpleDurs.add(new TimeValue("indefinite"));
      ElasId sourcePos = new ElasId(depth, new Integer(intervalLists
              .size() - 1), new Integer(intervalList.getChildCount() - 1),
              new Integer(currentRecord.getSimpleDurCount() - 1));
      currentRecord.elasIds.add(sourcePos);
      currentRecord.lastDur = simpleDur;
      if (simpleDur.isDefinite())
      {
        scheduleSampling(TimeValue.add(activeEndTime, simpleDur),
                "end of simple interval");
      }
      else if (currentInterval.end.isDefinite())
      {
        scheduleSampling(currentInterval.end, "end of active interval");
      }
      else
      {
        scheduleSampling(new TimeValue(Long.MAX_VALUE), "indefinite");
      }
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Lets a parent start this child's fill; the usual startFill rules apply, so nothing is recorded
   * for remove or before the child's first begin.
   */
  private void startFillFromParent()
  {
    startFill();
  }

  public Vector getBeginDependencies()
  {
    return dependencies[0];
  }

  public TimeSetMap getBeginInstanceTimes()
  {
    return instanceTimeMaps[0];
  }

  /**
   * The engine's current time; context must be a TimeGraphEngine.
   */
  public TimeValue getCurrentTime()
  {
    return ((TimeGraphEngine) context).currentTime;
  }

  public Vector getEndDependencies()
  {
    return dependencies[1];
  }

  public TimeSetMap getEndInstanceTimes()
  {
    return instanceTimeMaps[1];
  }

  /*
   * Compute the next interval, searching begin times from sources, whose end
   * is not before now.
   */

  private TimeInterval computeNextInterval(TimeValue sources,
          TimeValue now, boolean skipZerointerval)
  {
    if (debug)
            outWriter.println(depth + " computing next interval from "
              + sources + " and " + now);
    TimeValue tempBegin = null;
    TimeValue tempEnd = null;
    TimeValue eitherBegin = null;
    boolean useEitherNextTiming = false;
    // Each pass takes the next begin instance time from sources, pairs it with an end and accepts
    // the interval if it ends at or after now; otherwise sources moves one tick past the rejected
    // end and the search repeats. Running out of definite begins returns null.
    while (true)
    {
      tempBegin = instanceTimeMaps[0].findNext(sources);
      if (tempBegin == null || !tempBegin.isDefinite())
      {
        tempBegin = null;
        tempEnd = null;
        return null;
      }
      // temp[0] is the end bound; temp[1] is non-null only when that bound is a later begin under
      // restart always, which makes the natural end rather than the active end the interval's end.
      TimeValue[] temp = resolveEndTimes(tempBegin);
      eitherBegin = temp[0];
      useEitherNextTiming = temp[1] == null ? false : true;
      /*
       * If there is no end dependency, then create unclosed interval and
       * initialize active/natural end.
       */
      if (eitherBegin == null && !isHasSyncEndDependency())
      {
        if (debug)
                outWriter.println(depth + " no end specified, "
                  + "calculate active end with no end constraints");
        // No end bound and no syncing end: the end comes from the durations alone.
        if (useEitherNextTiming)
          tempEnd = clampDurations(tempBegin)[1];
        else
          tempEnd = clampDurations(tempBegin)[0];
        // An interval whose end equals its begin is passed over by searching from one tick after
        // it, so begin and end 5 restart the search at 6.
        if (skipZerointerval){
          if(debug)outWriter.println(depth +
                  " in getnextactive interval, skipzerointerval="+
                  skipZerointerval);
          if(debug)outWriter.println(depth + " tempbegin="+tempBegin
                  +", tempend="+tempEnd);
          if(tempEnd.isEqualTo(tempBegin)){
              if(debug)outWriter.println(depth+" yes it's zero");
              sources=TimeValue.add(tempEnd, new TimeValue(1L));
              continue;
          }
        }
      }
      else
      {
        if (debug)
                outWriter.println(depth + " calculate active end with "
                  + "end contraints");
        // An end dependency with no end bound cannot close the interval, so there is no next
        // interval.
        if (eitherBegin == null)
                       /*
                         * no end time can be found: no next interval.
                         */
          return null;
        if (useEitherNextTiming)
          tempEnd = clampDurationsBetween(tempBegin, eitherBegin)[1];
        else
          tempEnd = clampDurationsBetween(tempBegin, eitherBegin)[0];
        if(skipZerointerval){
            if(debug)outWriter.println(depth +
                    " in getnextactive interval, skipzerointerval="+
                    skipZerointerval);
            if(debug)outWriter.println(depth + " tempbegin="+tempBegin
                    +", tempend="+tempEnd);
            // A zero-length interval gets a second try: the end search restarts one tick later
            // with the same begin, and the begin is dropped only if that also gives zero length.
            if(tempEnd.isEqualTo(tempBegin)){
                if(debug)outWriter.println(depth+" yes it's zero");
                TimeValue tempsource=TimeValue.add(tempEnd, new TimeValue(1L));
                temp=resolveEndTimes(tempsource);
                TimeValue eitherBegin1 = temp[0];
                boolean useEitherNextTiming1= temp[1] == null ? false : true;
                if(debug){
                    outWriter.println(depth+" next end after zero interval="+
                    eitherBegin1);
                }
                if(eitherBegin1 == null)
                    return null;
                    if (useEitherNextTiming1)
                      tempEnd = clampDurationsBetween(tempBegin,
                              eitherBegin1)[1];
                    else
                      tempEnd = clampDurationsBetween(tempBegin, 
                              eitherBegin1)[0];
                if(tempEnd.isEqualTo(tempBegin)){
                    if(debug)outWriter.println(depth+" anther zero interval");
                    sources=TimeValue.add(tempEnd, new TimeValue(1L));
                    continue;
                }
            }
        }
      }
      // Intervals ending before now are discarded, and under restart never the first one ends the
      // search. An interval that began before now is only accepted for a MediaNode; other nodes
      // move to a later begin.
      if (tempEnd.isGreaterOrEqual(now))
      {
        if (tempBegin.isLessThan(now) && !(this instanceof MediaNode))
        {
          /*
           * For those time containers, the active interval should be
           * contained in it.
           */
          if (debug)
                  outWriter.println(depth + " negative offset and"
                    + " not a media element!");
          sources = TimeValue.add(tempEnd, new TimeValue(1L));
        }
        else
        {
          if (debug)
                  outWriter.println(depth + " got a good interval");
          break;
        }
      }
      else
      {
        if (restart == 3) // never
        {
          if (debug)
                  outWriter.println(depth + " got a bad interval and restart=never");
          return null;
        }
        sources = TimeValue.add(tempEnd, new TimeValue(1L));
      }
    }
    return new TimeInterval(tempBegin, tempEnd);
  }

  /**
   * Finds the end bound for a begin: the first end instance time from includedBoundary, or under
   * restart always a later begin that comes sooner, e.g. ends {12} and begins {5, 9} from 5 give 9
   * for both results. With no bound but an event-based end, or no end times at all, an empty
   * TimeValue keeps the end open; otherwise null means no end.
   */
  private TimeValue[] resolveEndTimes(TimeValue includedBoundary)
  {
    TimeValue temp = instanceTimeMaps[1].findCeiling(includedBoundary);
    TimeValue eitherBegin = null;
    if (restart == 1) // always
    {
      TimeValue nextBegin = instanceTimeMaps[0]
              .findNextAfter(includedBoundary);
      if (temp == null)
      {
        temp = nextBegin;
        eitherBegin = temp;
      }
      else if (nextBegin != null && nextBegin.isLessThan(temp))
      {
        temp = nextBegin;
        eitherBegin = temp;
      }
    }
    /*
     * No end time found: fall back to an unresolved time value.
     */
    if (temp == null
            && (hasResolvedEndDependency() || instanceTimeMaps[1]
                    .isEmpty()))
    {
      temp = new TimeValue();
    }
    TimeValue[] res = new TimeValue[2];
    res[0] = temp;
    res[1] = eitherBegin;
    return res;
  }

  /**
   * The time argument is not consulted; only whether an interval is held.
   */
  public boolean hasCurrentInterval(TimeValue forWhatTime)
  {
    return (currentInterval != null);
  }

  public boolean isDeadOrActive()
  {
    return state == 1
            || state == 0;
  }

  /**
   * Adds the base's new times, then reacts: an active node under restart always has its end pulled
   * in to a new begin inside its interval, so interval 0 to 10 and a new begin at 6 end at 6. A
   * waiting node recomputes; a changed end re-checks the active end or the waiting interval.
   */
  public void handleNewInterval(TimingNode depended, TimeInterval newInterval)
  {
    if (debug)
            outWriter.println(depth + " got new interval notice "
              + newInterval);
    if (depended == null || newInterval == null) return;
    boolean beginChanged = addDependencyTimes(depended, newInterval, true);
    boolean endChanged = addDependencyTimes(depended, newInterval, false);
    if (beginChanged && state == 1
            && restart == 1)
    {
      boolean skipZerointerval=false;
      if(currentInterval.getSpan().isEqualTo(new TimeValue(0L))
        && currentInterval.end.isEqualTo(getCurrentTime())){
          skipZerointerval=true;
      }
      TimeInterval tempInterval = computeNextInterval(getCurrentTime(),
              getCurrentTime(), skipZerointerval);
      if (tempInterval != null
              && tempInterval.begin.isLessThan(currentInterval.end))
      {
        currentInterval.setEnd(tempInterval.begin);
        sendChangeNotice();
        // Only an end earlier than the pending sampling is scheduled, so a nearer milestone
        // already set is kept.
        if (currentInterval.end.isLessThan(nextSampling))
        {
          scheduleSampling(currentInterval.end,
                  "changed interval end time");
        }
      }
    }
    else if (beginChanged && state == 2)
    {
      recomputeWaitingInterval();
    }
    else if (endChanged)
    {
      if (state == 1)
        adjustActiveEnd();
      else if (state == 2) recomputeWaitingInterval();
    }
  }

  /**
   * Records t as nextSampling and passes it to the engine's cancelAt; the text is used only for
   * tracing.
   */
  public void scheduleSampling(TimeValue t, String what)
  {
    if (debug)
      outWriter.println(depth + " next sampling at " + t + " " + what);
    nextSampling = t;
    ((TimeGraphEngine) context).cancelAt(this, t);
  }

  /**
   * Searches again from the current begin and accepts only the same begin with an earlier end not
   * before now, so this only pulls the end in.
   */
  private void adjustActiveEnd()
  {
    if (state != 1) return;
    boolean skipZerointerval=false;
    if (currentInterval.getSpan().isEqualTo(new TimeValue(0L))
      && currentInterval.end.isEqualTo(getCurrentTime())){
      skipZerointerval=true;
    }
    TimeInterval t = computeNextInterval(currentInterval.begin,
            getCurrentTime(), skipZerointerval);
    if (t == null)
      return;
    if (t.begin.isEqualTo(currentInterval.begin)
            && t.end.isLessThan(currentInterval.end)
            && t.end.isGreaterOrEqual(getCurrentTime()))
    {
      currentInterval.setEnd(t.end);
      sendChangeNotice();
      if (currentInterval.end.isLessThan(nextSampling))
      {
        scheduleSampling(currentInterval.end, "changed interval end time");
      }
    }
  }

  private void recomputeWaitingInterval()
  {
    if (debug)
            outWriter.println(depth + " recomputing next waiting interval");
    // Skipped only once an interval has started under restart never. A found interval is adopted
    // when none is held, or when it begins or ends earlier than the held one.
    if (!intervalStarted || restart != 3)
    {
      TimeInterval t = computeNextInterval(searchFrom, getCurrentTime(), false);
      if (debug)
              outWriter.println(depth + " recomputed interval="
                + currentInterval);

      if (t != null)
      {
        if (currentInterval == null)
        {
          currentInterval = t;
          sendNewNotice();
          scheduleSampling(currentInterval.begin, "new interval begin");
        }
        else if (t.begin.isLessThan(currentInterval.begin)
                || t.end.isLessThan(currentInterval.end))
        {
          currentInterval = t;
          sendChangeNotice();
          scheduleSampling(currentInterval.begin,
                  "changed interval begin");
        }
      }
    }
  }

  /**
   * Called from a parent's stopFill so fills stop down the whole subtree.
   */
  private void onFillStopped()
  {
    stopFill();
  }

  /**
   * Asks the engine, through scheduleAt, to sample this node at t.
   */
  public void requestSampling(TimeValue t)
  {
    ((TimeGraphEngine) context).scheduleAt(this, t);
  }

  /**
   * Remove syncbase instance times after the given node restarted.
   */
  public void removeSyncBaseInstances(TimingNode restartedNode)
  {
    // Recurses over the subtree: each node drops the syncbase times whose base passes
    // restartedNode's common-ancestor test with it.
    if (restartedNode == null) return;
    if (debug)
            outWriter.println(depth + " removing syncbase instance times, "
              + "restart by " + ((TreeNode) restartedNode).depth);

    removeSyncBaseTimes(restartedNode, dependencies[0], instanceTimeMaps[0]);
    removeSyncBaseTimes(restartedNode, dependencies[1], instanceTimeMaps[1]);
    for (Enumeration childEnum = getChildren(); childEnum.hasMoreElements();)
      ((TimingNode) childEnum.nextElement())
              .removeSyncBaseInstances(restartedNode);
  }

  /**
   * Uses the iterator's remove so the set empties while it is walked, each time leaving the map
   * first.
   */
  private void removeSyncBaseTimes(TimingNode restartedNode, Vector deps,
          TimeSetMap timeMap)
  {
    for (Enumeration depEnum = deps.elements(); depEnum.hasMoreElements();)
    {
      MediaTiming mediaTiming = (MediaTiming) depEnum.nextElement();
      if (!mediaTiming.isSyncbased()) continue;
      TimingNode baseElement = (TimingNode) mediaTiming.baseElement;
      if (baseElement == null
              || !restartedNode.isUnderCommonAncestor(this, baseElement))
        continue;
      /*
       * get rid of old ones.
       */
      for (Iterator timeIter = mediaTiming.instanceTimes.iterator(); timeIter
              .hasNext();)
      {
        timeMap.removeValue((TimeValue) timeIter.next(), mediaTiming);
        timeIter.remove();
      }
      mediaTiming.currentTime = null;
    }
  }

  /**
   * The iteration is closed before the children drop their syncbase times and the new one opens
   * after, so the children's reset in beginSimpleDur starts from emptied sets.
   */
  public void repeat()
  {
    if (debug)
            outWriter.println(depth + " repeating");
    endSimpleDur();
    // a new iteration drops the sync arc times that the children's last iteration gave
    for (Enumeration childEnum = getChildren(); childEnum.hasMoreElements();)
      ((TimingNode) childEnum.nextElement()).removeSyncBaseInstances(this);
    beginSimpleDur();
  }

  /**
   * Starts a fresh timeline: a new container from now whose syncBase is sourcePos, a cleared
   * offset cache, children's syncbase times removed and instance times rebuilt, then the first
   * interval is sought. With none found the node stays waiting.
   */
  public void reset(TimingNode restartedNode, ElasId sourcePos)
  {
    if (debug)
            outWriter.println(depth + " resetting");
    intervalList = new TimeContainer(getCurrentTime(), new TimeValue(
            "indefinite"));
    intervalList.group = this;
    intervalList.syncBase = sourcePos;
    intervalLists.add(intervalList);
    timeCache.clear();
    // A null restartedNode means this node itself restarted.
    if (restartedNode == null) restartedNode = this;
    for (Enumeration childEnum = getChildren(); childEnum.hasMoreElements();)
      ((TimingNode) childEnum.nextElement())
              .removeSyncBaseInstances(restartedNode);
    rebuildInstanceTimes(restartedNode, dependencies[0], instanceTimeMaps[0]);
    rebuildInstanceTimes(restartedNode, dependencies[1], instanceTimeMaps[1]);
    currentInterval = null;
    intervalStarted = false;
    // Searching from -Long.MAX_VALUE lets begins in the past be found; computeNextInterval then
    // keeps only intervals not yet ended.
    searchFrom = new TimeValue(-Long.MAX_VALUE);
    lastBeginTime = getCurrentTime();
    fillStarted = false;
    fillStopPending = false;
    state = 2;
    currentInterval = computeNextInterval(searchFrom, getCurrentTime(), false);
    if (currentInterval != null)
    {
      sendNewNotice();
      if (currentInterval.begin.isGreaterOrEqual(getCurrentTime()))
      {
        state = 2;
        scheduleSampling(currentInterval.begin, "start first interval "
                + currentInterval);
      }
      else
      {
        beginInterval();
      }
    }
  }

  /**
   * Resolved syncbase dependencies get one time, now plus offset; unresolved ones keep their times
   * and only fill the offset cache. Wallclock dependencies get an indefinite time added.
   */
  private void rebuildInstanceTimes(TimingNode restartedNode, Vector deps,
          TimeSetMap timeMap)
  {
    for (Enumeration depEnum = deps.elements(); depEnum.hasMoreElements();)
    {
      MediaTiming mediaTiming = (MediaTiming) depEnum.nextElement();
      if (mediaTiming.isSyncbased())
      {
        TimingNode baseElement = (TimingNode) mediaTiming.baseElement;
        if (baseElement == null) continue;
        if (!mediaTiming.resolved)
        {
          for (Iterator timeIter = mediaTiming.instanceTimes.iterator(); timeIter
                  .hasNext();)
            getCachedBegin((TimeValue) timeIter.next());
        }
        else
        {
          for (Iterator timeIter = mediaTiming.instanceTimes.iterator(); timeIter
                  .hasNext();)
            timeMap.removeValue((TimeValue) timeIter.next(), mediaTiming);
          mediaTiming.setInstanceTimes(new HashSet());
          TimeValue initialTime = TimeValue.add(getCurrentTime(),
                  new TimeValue(mediaTiming.offset));
          mediaTiming.instanceTimes.add(initialTime);
          timeMap.addValue(initialTime, mediaTiming);
          mediaTiming.currentTime = initialTime;
        }
      }
      else if (mediaTiming.isWallclock())
      {
        mediaTiming.instanceTimes.add(new TimeValue("indefinite"));
        timeMap.addValue(new TimeValue("indefinite"), mediaTiming);
      }
    }
  }

  /**
   * Sampling handler. Active: re-clamp the end and natural end, then end the interval, end
   * naturally, repeat, or schedule the next milestone. Waiting: begin once the begin is reached,
   * else schedule it.
   */
  public void processActiveState()
  {
    TimeValue[] result;
    TimeValue x;
    switch (state)
    {
      case 1: // active
        result = clampDurationsBetween(currentInterval.begin,
                currentInterval.end);
        // Dependents hear of any change to the clamped active end.
        if (!result[0].isEqualTo(currentInterval.end))
        {
          currentInterval.setEnd(result[0]);
          sendChangeNotice();
        }
        naturalEnd = result[1];
        if (debug)
                outWriter.println(depth + " natural end=" + naturalEnd);
        if (currentInterval.end.isDefinite())
        {
          if (getCurrentTime().isGreaterOrEqual(currentInterval.end))
          {
            endCurInterval();
          }
          else if (getCurrentTime().isEqualTo(naturalEnd))
          {
            endNaturalInterval();
          }
          else
          {
            // The milestone is the current iteration's end, begin + accumulated + simpleDur,
            // capped by the active end: begin 2, accumulated 8 and simpleDur 4 give 14, or 12 if
            // the interval ends at 12.
            x = TimeValue.add(currentInterval.begin, TimeValue.add(
                    accumulatedDur, simpleDur));
            if (debug)
              outWriter.println(depth + " temp next mile stone=" + x);
            /*
             * the active end caps the next milestone.
             */
            if (x.isGreaterThan(currentInterval.end))
            {
              x = currentInterval.end;
            }
            if (debug)
              outWriter.println(depth + " final next mile stone=" + x);
            if (x.isDefinite())
            {
              // At the milestone the active end wins, then the natural end, otherwise a new
              // iteration starts. A milestone already past means min keeps the interval open, so
              // sampling moves to the active end.
              if (x.isEqualTo(getCurrentTime()))
              {
                if (x.isEqualTo(currentInterval.end))
                {
                  endCurInterval();
                }
                else if (x.isEqualTo(naturalEnd))
                {
                  endNaturalInterval();
                }
                else
                {
                  repeat();
                }
              }
              else if (x.isGreaterThan(getCurrentTime()))
              {
                scheduleSampling(x, "next simple end");
              }
              else
              {
                if (debug)
                  outWriter.println(depth + " fullfilling min time");
                scheduleSampling(currentInterval.end,
                        "end of current interval");
              }
            }
          }
        }
        else
        {
          if (debug)
            outWriter.println(depth + " active end is not definite.");
          // With an open end only iteration ends matter; an indefinite milestone schedules
          // Long.MAX_VALUE and an unresolved one schedules nothing.
          x = TimeValue.add(currentInterval.begin, TimeValue.add(
                  accumulatedDur, simpleDur));
          if (x.isDefinite())
          {
            if (x.isEqualTo(getCurrentTime()))
            {
              repeat();
            }
            else if (x.isGreaterThan(getCurrentTime()))
            {
              scheduleSampling(x, "next simple end");
            }
            else
            {
              if (debug)
                outWriter
                        .println(depth
                          + " next mile stone cannot be less than now");
            }
          }
          else
          {
            try
            {
              if (x.isIndefinite())
              {
                scheduleSampling(new TimeValue(Long.MAX_VALUE),
                        "indefinite end");
              }
            }
            catch (Exception e1)
            {
            }
          }
        }
        break;
      case 2: // waiting
        if (currentInterval != null)
          {
            // A begin at or before now starts the interval at once; beginInterval catches up
            // iterations when it lies in the past.
            if (currentInterval.begin.isLessOrEqual(getCurrentTime()))
                      {
                          beginInterval();
                      }else{
              scheduleSampling(currentInterval.begin, "start next interval");
            }
        }
        else
        {
          if (debug)
            outWriter.println(depth
                    + " current interval is null. nothing to do");
        }
        break;
    }
  }

  /**
   * Start dependents first, then end dependents; each may recompute and send notices of its own,
   * so one change can spread through the graph.
   */
  public void sendChangeNotice()
  {
    if (debug)
            outWriter.println(depth + " sending change interval notice "
              + currentInterval);
    for (Enumeration startDepEnum = startDependents.elements(); startDepEnum
            .hasMoreElements();)
            {
      ((TimingNode) startDepEnum.nextElement()).handleIntervalChange(this,
              currentInterval);
    }
    for (Enumeration endDepEnum = endDependents.elements(); endDepEnum
            .hasMoreElements();)
      ((TimingNode) endDepEnum.nextElement()).handleIntervalChange(this,
              currentInterval);
  }

  /**
   * Same order as sendChangeNotice; dependents only withdraw the times taken from this node.
   */
  public void sendDeleteNotice()
  {
    if (debug)
            outWriter.println(depth + " sending delete interval notice");
    for (Enumeration startDepEnum = startDependents.elements(); startDepEnum
            .hasMoreElements();)
            {
      ((TimingNode) startDepEnum.nextElement()).handleIntervalDelete(this);
    }
    for (Enumeration endDepEnum = endDependents.elements(); endDepEnum
            .hasMoreElements();)
      ((TimingNode) endDepEnum.nextElement()).handleIntervalDelete(this);
  }

  /**
   * Same order as sendChangeNotice; each dependent adds instance times from the new interval.
   */
  public void sendNewNotice()
  {
    if (debug)
            outWriter.println(depth + " sending new interval notice "
              + currentInterval);
    for (Enumeration startDepEnum = startDependents.elements(); startDepEnum
            .hasMoreElements();)
            {
      ((TimingNode) startDepEnum.nextElement()).handleNewInterval(this,
              currentInterval);
    }
    for (Enumeration endDepEnum = endDependents.elements(); endDepEnum
            .hasMoreElements();)
      ((TimingNode) endDepEnum.nextElement()).handleNewInterval(this,
              currentInterval);
  }

  /**
   * Replaces the Vector only; instanceTimeMaps and the end-sync cache are left as they are.
   */
  public void setBeginDependencies(Vector beginDependencies)
  {
    this.dependencies[0] = beginDependencies;
  }

  public void setDuration(int durValueType, TimeValue durValue)
  {
    this.durationType = durValueType;
    this.durationValue = durValue;
  }

  public void setEndDependencies(Vector endDependencies)
  {
    this.dependencies[1] = endDependencies;
  }

  /**
   * Passes endType to setEndSync as the end sync type, with id -1.
   */
  public void setDurationType(int endType)
  {
    setEndSync(endType, new Integer(-1));
  }

  /**
   * The id is stored only when the type changes to 4; calling again with type 4 and another id
   * keeps the old id.
   */
  public void setEndSync(int syncType, Integer id)
  {
    if (syncType != endSyncType)
    {
      endSyncType = syncType;
      if (syncType == 4) // id
        endSyncId = id;
    }
  }

  /**
   * 0 (default) leaves fill unchanged; any other code replaces it.
   */
  public void setFill(int newFill)
  {
    if (newFill == 0)
    {
      int currentDefault = fillDefault;
    }
    else
    {
      fill = newFill;
    }
  }

  /**
   * Inherit (6) copies the parent's fillDefault, or auto (5) at the root; a fill still at 0 then
   * takes fillDefault.
   */
  public void resolveFill(int newFill)
  {
    if (newFill == 6) // inherit
    {
      if (parent != null)
      {
        fillDefault = ((TimingNode) parent).fillDefault;
      }
      else
      {
        fillDefault = 5;
      }
    }
    if (fill == 0)
    {
      fill = fillDefault;
    }
  }

  /**
   * A first start mode of 6 makes the range the attributeBacking object itself.
   */
  public void setAttributeRange(FillRule range)
  {
    if (range.startModes[0] == 6)
    {
      attributeRange = attributeBacking;
    }
    else
    {
      attributeRange = range;
    }
  }

  /**
   * A first mode of 5 takes the parent's range array by reference for that side; at the root that
   * side stays unchanged.
   */
  public void resolveAttributeBacking(FillRule rule)
  {
    if (rule.startModes[0] == 5)
    {
      if (parent != null)
      {
        attributeBacking.startModes = ((TimingNode) parent).attributeRange.startModes;
      }
    }
    else
    {
      attributeBacking.startModes = rule.startModes;
    }
    if (rule.endModes[0] == 5)
    {
      if (parent != null)
      {
        attributeBacking.endModes = ((TimingNode) parent).attributeRange.endModes;
      }
    }
    else
    {
      attributeBacking.endModes = rule.endModes;
    }
  }

  /**
   * Also marks the bound as given so beginInterval copies it into the record.
   */
  public void setMax(int maxType, TimeValue maxValue)
  {
    this.maxType = maxType;
    this.maxValue = maxValue;
    hasMax = true;
  }

  public void setMin(int minType, TimeValue minValue)
  {
    this.minType = minType;
    this.minValue = minValue;
    hasMin = true;
  }

  /**
   * Counts of zero or less are ignored and leave any earlier setting in place.
   */
  public void setRepeatCount(float newRepeatCount)
  {
    if (newRepeatCount > 0)
    {
      repeatCount = newRepeatCount;
      repeatCountSet = true;
      repeatIndefinite = false;
    }
  }

  /**
   * repeatCount is kept but ignored while repeatIndefinite holds.
   */
  public void setRepeatIndefinite()
  {
    repeatIndefinite = true;
    repeatCountSet = true;
  }

  public void setRepeatDur(TimeValue newRepeatDur)
  {
    repeatDur = newRepeatDur;
    repeatDurSet = true;
  }

  /**
   * Assigns restart, not restartDefault; 0 leaves restart unchanged.
   */
  public void setRestartDefault(int newRestartDefault)
  {
    if (newRestartDefault == 0)
    {
      int currentDefault = restartDefault;
    }
    else
    {
      restart = newRestartDefault;
    }
  }

  /**
   * Inherit (4) copies the parent's restartDefault, or always (1) at the root; a restart still at
   * 0 then takes restartDefault.
   */
  public void resolveRestart(int newRestart)
  {
    if (newRestart == 4) // inherit
    {
      if (parent != null)
      {
        restartDefault = ((TimingNode) parent).restartDefault;
      }
      else
      {
        restartDefault = 1;
      }
    }
    if (restart == 0)
    {
      restart = restartDefault;
    }
  }

  /**
   * Closes any running fill first. Nothing is recorded for remove, before the first interval, or
   * after a sibling asked the fill to stop, which clears that request; otherwise an open fill
   * record from now is appended and children start fills too.
   */
  private void startFill()
  {
    if (debug)
            outWriter.println(depth + " starting fill at "
              + getCurrentTime());
    stopFill();
    if (fill == 1 || !intervalStarted || fillStopPending)
    {
      if (fillStopPending) fillStopPending = false;
      return;
    }
    fillRecord = new Interval(getCurrentTime(), new TimeValue("indefinite"));
    // hold is recorded as freeze
    if (fill == 3)
    {
      fillRecord.type = 2;
    }
    else
    {
      fillRecord.type = fill;
    }
    intervalList.addChild(fillRecord);
    fillStarted = true;
    for (Enumeration childEnum = getChildren(); childEnum.hasMoreElements();)
      ((TimingNode) childEnum.nextElement()).startFillFromParent();
  }

  /**
   * Stops fills, opens and appends the record, clears event-based instance times, resets duration
   * caches and iteration counts, goes active, then starts the first iteration now or catches up if
   * the begin is past. The caches must be reset before beginSimpleDur reads getSimpleDur.
   */
  public void beginInterval()
  {
    if (debug)
            outWriter.println(depth + " starting a new interval");
    /* stop the fill of the preceding sibling. */
    stopPrecedingFill();
    /* stop self-imposed fill if exists. */
    stopFill();
    currentRecord = new Interval(currentInterval.begin, new TimeValue(
            "indefinite"));
    if (currentInterval.begin.isLessThan(lastBeginTime))
    {
      currentRecord.observedBegin = lastBeginTime;
    }
    else
    {
      currentRecord.observedBegin = currentInterval.begin;
    }
    currentRecord.intrinsicDur = this.intrinsicDur;
    if (this.hasMin) currentRecord.inheritedBegin = this.minValue;
    if (hasMax) currentRecord.inheritedEnd = this.maxValue;
    currentRecord.constraint = attributeRange;
    Vector beginDep = getBeginDependencies();
    // With exactly one begin dependency, its offset becomes the record's endConstrainTime.
    if (beginDep.size() == 1)
    {
      MediaTiming mediaTiming = (MediaTiming) beginDep.elementAt(0);
      currentRecord.endConstrainTime = new TimeValue(mediaTiming.offset);
    }
    intervalList.addChild(currentRecord);
    clearDependencyInstances(dependencies[0], instanceTimeMaps[0]);
    clearDependencyInstances(dependencies[1], instanceTimeMaps[1]);
    implicitDur = new TimeValue();
    simpleDur = new TimeValue();
    accumulatedDur = new TimeValue(0L);
    completedIterations = 0;
    state = 1;
    intervalStarted = true;
    if (currentInterval.begin.isEqualTo(getCurrentTime()))
    {
      beginSimpleDur();
    }
    else
    {
      updateCompletedIterations();
    }
  }

  public void stop()
  {
    stopWithNotice(null);
  }

  /**
   * Active: the interval is cut at now and dependents are told. Waiting with a planned interval:
   * dependents are told it is deleted. In all states the node goes dead, the container closes at
   * now with sourcePos as syncBase, and any fill stops, so a fill stopCurInterval just started is
   * closed with zero length and removed.
   */
  public void stopWithNotice(ElasId sourcePos)
  {
    if (debug)
            outWriter.println(depth + " stopping");
    switch (state)
    {
      case 1: // active
        currentInterval.setEnd(getCurrentTime());
        sendChangeNotice();
        this.stopCurInterval();
        break;
      case 2: // waiting
        if (currentInterval != null) sendDeleteNotice();
                break;
      }
      state = 0;
      intervalList.setEnd(getCurrentTime());
      intervalList.syncBase = sourcePos;
      stopFill();
  }

  /**
   * If now has not passed the natural end, the iteration and record are closed at the interval
   * end; otherwise endNaturalInterval did this already. The search point then moves to now, the
   * pending sampling and one at Long.MAX_VALUE are requested, and the fill starts.
   */
  public void stopCurInterval()
  {
    if (debug)
            outWriter.println(depth + " stopping cur interval");
    if (debug)
      outWriter.println(depth + " begin=" + currentInterval.begin + ", "
              + "natural end=" + naturalEnd + ", " + "current time="
              + getCurrentTime());
    if (getCurrentTime().isLessOrEqual(naturalEnd))
    {
      endSimpleDur();
      currentRecord.setEnd(currentInterval.end);
      if (currentInterval.begin.isLessThan(lastBeginTime))
      {
        currentRecord.observedBegin = lastBeginTime;
      }
      else
      {
        currentRecord.observedBegin = currentInterval.begin;
      }
      currentRecord = null;
    }
    searchFrom = getCurrentTime();
    requestSampling(nextSampling);
    requestSampling(new TimeValue(Long.MAX_VALUE));
    startFill();
  }

  /**
   * A fill of zero length is dropped by removing the container's last child, which is the fill
   * record as long as nothing was appended after it; children stop their fills too.
   */
  private void stopFill()
  {
    if (fillStarted)
    {
      fillRecord.setEnd(getCurrentTime());
      if (fillRecord.getSpan().isEqualTo(new TimeValue(0L)))
      {
        intervalList.removeChild(intervalList.getChildCount() - 1);
      }
      fillRecord = null;
      fillStarted = false;
      for (Enumeration childEnum = getChildren(); childEnum
              .hasMoreElements();)
        ((TimingNode) childEnum.nextElement()).onFillStopped();
    }
  }

  /**
   * Only fills 2 and 4 yield to a following sibling; fillStopPending then also blocks the next
   * startFill.
   */
  private void stopFillBySibling()
  {
    if (debug)
            outWriter.println(depth
              + " stopping fill by next sibling at time="
              + getCurrentTime());
    if (fill == 2 || fill == 4)
    {
      if (fillStarted)
        stopFill();
      fillStopPending = true;
    }
  }

  /**
   * Acts only on the first begin after a reset and only inside a SeqContainer, stopping the
   * previous sibling's fill.
   */
  private void stopPrecedingFill()
  {
    if (!intervalStarted)
    {
      TimingNode parent = (TimingNode) this.parent;
      if (parent != null && parent instanceof SeqContainer)
      {
        TimingNode precedingSibling = (TimingNode) parent
                .getPreviousSibling(this);
        if (precedingSibling != null) precedingSibling.stopFillBySibling();
      }
    }
  }

  /**
   * Types 3 and 4 are satisfied only by a matching child, defaulting to false; other types default
   * to true. Types 1 and 2 fail on any child that is dead, active or holds an interval, so two
   * waiting children with no intervals satisfy type 1; type 2 also needs every child to have
   * started.
   */
  public boolean isEndSyncSatisfied()
  {
    boolean last = false;
    if (endSyncType != 3
            && endSyncType != 4)
    {
      last = true;
    }
    else
    {
      last = false;
    }
    for (Enumeration childEnum = getChildren(); childEnum.hasMoreElements();)
    {
      TimingNode child = (TimingNode) childEnum.nextElement();
      switch (endSyncType)
      {
        case 1:
          if (child.isDeadOrActive()
                  || child.hasCurrentInterval(getCurrentTime()))
                      {
                          return false;
                      }else
                      {
                          continue;
                      }
        case 2:
          if (child.isDeadOrActive() || !child.intervalStarted
                  || child.hasCurrentInterval(getCurrentTime()))
                      {
                          return false;
                      }else
                      {
                          continue;
                      }
        case 3:
          if (child.intervalStarted && !child.isDeadOrActive())
                      {
                          return true;
                      }else
                      {
                          continue;
                      }
        case 4:
          if (endSyncId.equals(((TreeNode) child).depth))
          {
            return child.intervalStarted & !child.isDeadOrActive();
          }
          else
          {
            continue;
          }
        default:
          break;
      }
    }
    return last;
  }
}
