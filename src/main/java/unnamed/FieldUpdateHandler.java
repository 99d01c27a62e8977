/*
 * Event sink that handles only events with flag bit 512 set. For those, it sets the entity's
 * output to the handler given at construction; all other events are ignored.
 */
package unnamed;

public class FieldUpdateHandler implements EventSink
{
	public BifsHandler handler;

	public FieldUpdateHandler(BifsHandler handler)
	{
		this.handler = handler;
	}

	public void handleEvent(Object entity, int flags, int offset, Transforms.Transform route, boolean reference, EntryList entries)
	{
		if ((flags & 512) != 0)
		{
			((AbstractElement)entity).output = handler;
		}
	}
}
