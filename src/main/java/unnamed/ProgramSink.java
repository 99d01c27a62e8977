/*
 * A worker thread, started in the constructor, takes packets from the ring buffer, parses each one
 * into a ChunkRun and queues a copy of its command list with the packet's start time on a
 * TimestampDispatcher. write, given such a list, keeps one track manager per descriptor id in a
 * shared table. Both write and the final cleanup in stop lock on this object. stop ends the loop,
 * closes the stream, waits briefly for the worker and then closes every remaining manager.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// The object descriptor stream's handler: reads its access units and, at each one's time, carries out its
// commands: an object descriptor update opens the object's streams, a remove closes them
public class ProgramSink implements TrackHandler, Runnable
{
  private final RingBufferStream stream;
  private final StreamSyncManager clock;
  private final HandlerRegistry registry;
  private final DmifClient dmif;
  private final TimestampDispatcher dispatcher;
  private final Hashtable managers = new Hashtable();
  /**
   * Volatile so that the worker thread and write see a stop requested from another thread.
   */
  private volatile boolean stopRequested;
  private Thread worker;

  public ProgramSink(RingBufferStream stream, StreamSyncManager syncManager, StreamSyncManager clock, HandlerRegistry registry, DmifClient dmif)
  {
    this.stream = stream;
    this.clock = clock;
    this.registry = registry;
    this.dmif = dmif;
    dispatcher = new TimestampDispatcher(this, syncManager, stream.streamId);
    worker = new Thread(this);
    worker.start();
  }

  public void run()
  {
    try
    {
      MediaSample sample;
      // The loop ends when stop is requested or takePacket returns null, and any exception also
      // ends it.
      while (!stopRequested && (sample = stream.takePacket()) != null)
      {
        ChunkRun commands = new ChunkRun(sample.data, sample.offset);
        // Vector.clone makes a shallow copy, so the queued list does not share the parsed run's
        // Vector.
        dispatcher.enqueue((Vector) commands.elements.clone(), sample.startTime);
      }
    }
    catch (Exception ex)
    {
    }
    finally
    {
      worker = null;
    }
  }

  /** Carries out a list of object descriptor commands. */
  public synchronized void write(Vector commands)
  {
    // Command lists that arrive after stop are dropped.
    if (stopRequested)
    {
      return;
    }
    for (int i = 0; i < commands.size(); i++)
    {
      Object command = commands.elementAt(i);
      if (command instanceof EntryListRecord)
      {
        EntryListRecord update = (EntryListRecord) command;
        for (int j = 0; j < update.count; j++)
        {
          open(update.getEntry(j));
        }
      }
      else if (command instanceof BitListRecord)
      {
        int[] ids = ((BitListRecord) command).getValues();
        for (int j = 0; j < ids.length; j++)
        {
          close(ids[j]);
        }
      }
    }
  }

  private void open(NodeCommand od)
  {
    // Closing any manager under the same id first makes an update replace the old streams instead
    // of leaving two.
    close(od.nodeId);
    try
    {
      AbstractTrackManager manager = null;
      // A provider-specific manager is tried for the first child's object type. With no children,
      // or when none is found, a DefaultTrackManager with a new registry entry for the id is used.
      if (od.getChildCount() > 0)
      {
        manager = ProviderLoader.createTrackManager(od.getChild(0).getObjectType(), od, dmif, clock, registry);
      }
      if (manager == null)
      {
        manager = new DefaultTrackManager(od, dmif, clock, registry.createEntry(od.nodeId));
      }
      managers.put(new Integer(od.nodeId), manager);
    }
    catch (Exception ex)
    {
      // On failure the id is left with no manager, because its previous one was already closed.
      ex.printStackTrace();
    }
  }

  private void close(int id)
  {
    AbstractTrackManager manager = (AbstractTrackManager) managers.remove(new Integer(id));
    if (manager != null)
    {
      manager.close();
      // The registry entry is removed only when a manager existed for the id.
      registry.remove(id);
    }
  }

  public void seek(Mapping mapping, int index)
  {
    clock.applyToChannels(mapping, index);
  }

  public void stop()
  {
    stopRequested = true;
    try
    {
      stream.close();
    }
    catch (Exception ex)
    {
    }
    dispatcher.stop();
    Thread thread = worker;
    if (thread != null)
    {
      try
      {
        // Waits at most 200 ms, so stop returns even if the worker is blocked.
        thread.join(200);
      }
      catch (InterruptedException ex)
      {
      }
    }
    // The lock keeps write from opening managers while the table is being closed and cleared.
    synchronized (this)
    {
      Enumeration e = managers.elements();
      while (e.hasMoreElements())
      {
        ((AbstractTrackManager) e.nextElement()).close();
      }
      managers.clear();
    }
  }
}
