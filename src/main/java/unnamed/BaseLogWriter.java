package unnamed;

import java.io.IOException;
import java.io.Writer;

/**
 * Queues streaming text and sends it to the the log when<br>
 * the stream flushes.
 */
public class BaseLogWriter extends Writer {
    private TimeGraphBase owner = null;
    private int level = 1;
    private StringBuffer buffer = new StringBuffer();
    
    
    
    /**
     * Constructor.
     * @param team -- object to host log messages
     * @param messageSeverity -- severity passed with each message
     */
    public BaseLogWriter(TimeGraphBase team, int messageSeverity) {
        owner = team;
        level = messageSeverity;
    }
    
    /**
     * Closes the stream.
     */
    public void close() throws IOException {
        flush();
    }

    /**
     * Flushes the stream.
     */
    public void flush() throws IOException {
        if (buffer.length() > 0) {
            // strip trailing linebreak; the logging facility is line oriented
            if (buffer.charAt(buffer.length() - 1) == '\n') {
                buffer.setLength(buffer.length() - 1);
            }
            // send to logging facility
            if (buffer.length() > 0 && TimeGraphBase.isDebug()) {
                owner.log(level, 0, buffer.toString());
            }
            buffer.setLength(0);
        }
    }

    /**
     * Appends a single character to the stream.
     * @param ch -- character taken from the input stream
     */
    public void write(int ch) throws IOException {
        buffer.append((char) ch);
    }

    /**
     * Appends a string to the stream.
     * @param str -- string taken from the input stream
     */
    public void write(String str) throws IOException {
        buffer.append(str);
    }


    /**
     * Appends a substring to the stream.
     * @param str -- string taken from the input stream
     * @param offset --ordinal position of the first character to append
     * @param len -- length of the string to append
     */
    public void write(String str, int offset, int len) throws IOException {
        try {
            buffer.append(str.substring(offset, offset + len));
        }
        catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }
    
    /**
     * Appends a character array to the stream.
     * @param cbuffer -- array taken from the input stream
     */
    public void write(char[] cbuffer) throws IOException {
        buffer.append(cbuffer);
    }
    
    /**
     * Appends a subarray to the stream.
     * @param cbuffer -- array taken from the input stream
     * @param offset -- ordinal position of the first character to append.
     * @param len -- length of the sub array to append
     */
    public void write(char[] cbuffer, int offset, int len) throws IOException {
        buffer.append(cbuffer, offset, len);
    }
}
