package unnamed;

import java.util.HashSet;
import java.util.TreeMap;

/**
 * A TimeSetMap is a SortedMap whose keys are TimeValue objects. Each time maps 
 * to a set of Objects. You can add an object to the TimeSetMap at a 
 * particular time. This will create an entry for that time if one did not exist
 * already. You can remove objects from the set stored with the time if the time
 * is in the TimeSetMap. findNext() takes a TimeValue and finds the least time
 * greater than or equal to the given time. findNextAfter() does the same thing
 * for the given time incremented by one.
 */
public class TimeSetMap extends TreeMap
{
  /**
   * Finds least time in this TimeSetMap greater than or equal to the given time.  
   * 
   * @param time Non-Null.
   * 
   * @return time Or null if there is no time greater than or equal to the given 
   * time or any other error occurs (such as null time).
   */
  public TimeValue findNext(TimeValue time)
  {
	  TimeValue returnValue = null;
	  
	  try {
		  returnValue = (TimeValue)this.subMap(time, new TimeValue()).firstKey();
	  }
	  catch(Exception exception) {
		  ;//Do nothing
	  }
	  
	  return returnValue;
  }

  /**
   * Finds least time in this TimeSetMap strictly greater than the given time. 
   * @param time Non-Null.
   * 
   * @return time Or null if there is no time greater than the given 
   * time or any other error occurs (such as null time).
   */
  public TimeValue findNextAfter(TimeValue time)
  {
    TimeValue returnValue = null;

    try {
      returnValue = (TimeValue)this.subMap(
        TimeValue.add(time, new TimeValue(1L)), new TimeValue()).firstKey();
    }
    catch(Exception exception) {
      ;//Do nothing
    }

    return returnValue;
  }
  
  /**
   * Return a key that is greater than or equal to the given key.
   */
  public TimeValue findCeiling(TimeValue key)
  {
  	try
  	{
  		return (TimeValue)this.tailMap(key).firstKey();
  	}
  	catch (Exception e)
  	{
  		return null;
  	}
  }
  
  /**
   * Add the Object value to this TimeSetMap at the key time. If the time does 
   * not already have a set in this TimeSetMap, then one will be created. The
   * object is put in the internal HashSet. Errors are ignored.
   */
  public void addValue(TimeValue time, Object object)
  {
  	try
  	{
      if (containsKey(time))
        ((HashSet)get(time)).add(object);
      else
      {
        HashSet newHashSet = new HashSet();
        newHashSet.add(object);
        put(time, newHashSet);
      }
    }
    catch (Exception e)
    {
    }
  }
  
  /**
   * Remove the Object from the set tied to this time, if it exists. If this 
   * is the last object in the set for the time, it is removed from the 
   * TimeSetMap. 
   */
  public void removeValue(TimeValue time, Object object)
  {
    if (containsKey(time))
    {
      HashSet objects = (HashSet)get(time);

      if (objects.contains(object))
      {
        objects.remove(object);
      
        if (objects.isEmpty())
          remove(time);
      }
    }
  }
}
