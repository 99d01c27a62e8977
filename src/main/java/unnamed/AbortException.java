/*
 * Checked exception that can carry a wrapped exception, whose message fills in when none was
 * given.
 */
package unnamed;

public class AbortException
	extends Exception
{
	private static final long serialVersionUID = 583241635256073760L;
	public Exception cause;

	public AbortException()
	{
		cause = null;
	}
	
	public AbortException(String msg)
	{
		super(msg);
		cause = null;
	}
		
	public AbortException(Exception ex)
	{
		cause = ex;
	}
	
	public AbortException(String msg, Exception ex)
	{
		super(msg);
		cause = ex;
	}
	
	public String getMessage()
	{
		String msg = super.getMessage();
		if ((msg==null)&&(cause!=null)) msg = cause.getMessage();
		return msg;
	}
	
	public String toString()
	{
		// A wrapped exception's text takes precedence over this exception's own, even when a
		// message was given.
		if (cause!=null) return cause.toString();
		return super.toString();
	}
}
