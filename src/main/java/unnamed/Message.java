package unnamed;

/**
 * What an EntryHandler receives, such as a DataEntry.
 */
public interface Message
{
}
