/*
 * Maps integer ids to playable components and counts changes made by register, createEntry and
 * remove. hasNext suspends every entry, records the count as flushed and reports whether it is
 * nonzero. advance resumes every entry and subtracts the flushed count, so changes made between
 * the two calls stay counted. For example, three registers, then hasNext (flushed 3, returns
 * true), then one remove (count 4), then advance leaves 1.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class HandlerRegistry implements PlayableRegistry {
   public Hashtable handlers = new Hashtable(89);
   private int modCount;
   private int flushedCount;

   public HandlerRegistry() {
      this.modCount = 0;
      this.flushedCount = 0;
   }

   public synchronized void register(int id, ComponentPlayable handler) {
      handlers.put(new Integer(id), handler);
      ++this.modCount;
   }

   public synchronized ComponentPlayable getFrame(int id) {
      return (ComponentPlayable)handlers.get(new Integer(id));
   }

   public synchronized boolean hasNext() {
      Enumeration handlers = this.handlers.elements();

      while(handlers.hasMoreElements()) {
         ((ComponentPlayable)handlers.nextElement()).onSuspend();
      }

      this.flushedCount = this.modCount;
      return this.modCount != 0;
   }

   public synchronized BifsStreamHandler createEntry(int id) {
      BifsStreamHandler entry = new BifsStreamHandler();
      handlers.put(new Integer(id), entry);
      ++this.modCount;
      return entry;
   }

   public synchronized void remove(int id) {
      handlers.remove(new Integer(id));
      ++this.modCount;
   }

   public synchronized void advance() {
      Enumeration enumeration = handlers.elements();

      while(enumeration.hasMoreElements()) {
         ((ComponentPlayable)enumeration.nextElement()).onResume();
      }

      this.modCount -= this.flushedCount;
   }
}
