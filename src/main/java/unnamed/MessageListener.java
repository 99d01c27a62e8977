package unnamed;

/**
 * Receives messages sent by other objects.
 */
public interface MessageListener
{
    /**
     * Handles a message
     *
     * @param sender the object that sent this message
     * @param type the type of message
     * @param message the message text
     */
    public void log( Object sender, int type, String message );
}
