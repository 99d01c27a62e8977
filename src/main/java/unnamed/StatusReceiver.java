package unnamed;

/**
 * Receives status messages for display.
 */
public interface StatusReceiver
{
	public void setStatus( String aMessage );
}
