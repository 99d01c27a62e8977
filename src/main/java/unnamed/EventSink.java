package unnamed;

/**
 * Receives an element together with its kind flags, mode, transform and entries.
 */
public abstract interface EventSink {
   public abstract void handleEvent(final Object p0, final int p1, final int p2, final Transforms.Transform p3, final boolean p4, final EntryList p5);
}
