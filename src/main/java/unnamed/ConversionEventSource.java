package unnamed;

import javax.swing.event.EventListenerList;

/**
 * An event source is an object that produces events at specific points in the
 * operation of whatever it is. By calling the relevant "add" method then
 * objects can receive notification of these events by calling the methods
 * specified in the relevant "listener" class interface.
 *
 * @see ConversionEvent, gs
 */
public abstract class ConversionEventSource {


  /**
   * The event delegation (to all objects registered as listeners) is done
   * using a JavaSoft-provided class.
   * <pre>
   *
   * EventListenerList.add(Class, Object)
   * EventListenerList.remove(Class, Object)
   * </pre>
   *
   * @see #addListener(gs)
   * @see #removeListener(gs)
   */
  private EventListenerList listeners;

  /**
   * The default priority for an event, this
   * value can be adjusted however.
   */
  public int defaultPriority = 3;

  // Cached class object of the listener type, loaded by name.
  public static Class listenerClass;

  /**
   * Default constructor, the one and only constructor.
   */
  public ConversionEventSource() {

    listeners = new EventListenerList();
  }

  /**
   * Add this object to the list of objects to be notified
   * when an event occurs.
   *
   * @param l The object to be notified when the event occurs.
   */
  public void addListener(gs l) {
    listeners.add((listenerClass==null ?
                 (listenerClass = loadClass("unnamed.gs")) : listenerClass), l);
  }

  /** Loads a class by name, turning a missing class into a
   * NoClassDefFoundError.
   */
  public static Class loadClass(String name)
  {
    try {
      Object result = Class.forName(name);
      return (Class)result;
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Causes an event to be notified to all listeners.
   * @param event The relevant event object for this event.
   */
  public void fireEvent(ConversionEvent event) {
    // Guaranteed to return a non-null value.
    Object[] listenerList = listeners.getListenerList();

    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listenerList.length - 2;  i >= 0; i -= 2) 
    {
      if ((listenerClass==null ?
          (listenerClass = loadClass("unnamed.gs")) : listenerClass)
          == listenerList[i])
      {
        switch(event.level)
        {
          case 0:
          {
            ((gs)listenerList[i + 1]).onStart(event);
            break;
          }
       
          case 1:
          {
            ((gs)listenerList[i + 1]).onStop(event);
            break;
          }
            
          case 3:
          {
            ((gs)listenerList[i + 1]).onChange(event);
            break;
          }
          
          case 4:
          {
            ((gs)listenerList[i + 1]).onInsert(event);
            break;
          }
            
          default:
          {
            ((gs)listenerList[i + 1]).onOther(event);
            break;
          }
        }
      }
    }
  }

  /**
   * Remove this object from the list of objects to be notified
   * when a ConversionEvent occurs. If this object was not in the list of
   * listeners then nothing will happen.
   *
   * @param l The object to be removed from the list of listeners
   * for this object.
   */
  public void removeListener(gs l) {
    listeners.remove((listenerClass==null ?
                      (listenerClass = loadClass("unnamed.gs")) : listenerClass), l);
  }
}
