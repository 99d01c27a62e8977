package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 *  Generates an <code>ActionEvent</code> for each line of text written
 *  to this stream.
 */
public class LineActionStream extends OutputStream
{
	/**
	 *  The buffer that holds the line text prior to it being sent as an
	 *  action event.
	 */
	private StringBuffer buffer = new StringBuffer();

	/**
	 *  The list of action listeners to be notified that a line of text
	 *  is available from this stream.
	 */
	private Vector listeners = new Vector();

	/**
	 *  Adds an action listener to be notified when a line of text is
	 *  available from this stream.
	 *
	 * @param  listener  The action listener to add.
	 */
	public void addActionListener( ActionListener listener )
	{
		listeners.addElement( listener );
	}


	/**
	 *  Closes the stream and sends out a partial action event if the buffer contains
	 *  any characters.
	 *
	 * @exception  IOException  If and I/O error occurs while closing the stream.
	 */
	public synchronized void close() throws IOException
	{
		super.close();

		if ( buffer.length() > 0 )
		{
			fireLine();

			buffer = new StringBuffer();
		}
	}

	/**
	 * Notifies all action listeners that a line of input is available from this
	 *  stream.
	 */
	private void fireLine()
	{
		ActionEvent event = new ActionEvent( this, 0, buffer.toString() );

		Enumeration enumeration = listeners.elements();

		while ( enumeration.hasMoreElements() == true )
		{
			( ( ActionListener ) enumeration.nextElement() ).actionPerformed( event );
		}
	}

	/**
	 *  Writes a byte to the output stream.  The byte is added to the buffer unless
	 *  it is a new line character.  In this case the buffer is sent out as an
	 *  action event.
	 * @exception  IOException  If as I/O error occurs while writing the stream.
	 */
	public synchronized void write( int value ) throws IOException
	{
		char char_value = ( char ) ( value & 0xFF );

		if ( char_value != '\n' )
		{
			buffer.append( char_value );
		}
		else
		{
			fireLine();

			buffer = new StringBuffer();
		}
	}
}
