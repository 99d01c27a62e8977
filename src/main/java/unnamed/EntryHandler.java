package unnamed;

/**
 * This interface is implemented by classes that receive messages.
 */
public interface EntryHandler
{
  /**
   * Called with a message to handle.
   */
  public void accept(Message betaMessage);
  
}
