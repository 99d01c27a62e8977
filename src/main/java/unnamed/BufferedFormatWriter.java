package unnamed;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Buffered writer for formatted output.
 */
public class BufferedFormatWriter {
    /**
    * Formatting options
    */
    public final FormatOptions options;

    /**
    * Output stream for destination of the formatted text
    */
    public Writer out;

    /**
    * Buffer holding the captured output.
    */
    public StringWriter capture;

    /**
    * Saved output location, swapped with out when capture is used.
    */
    public Writer savedOut;

    /**
    * First IOException thrown by the output writer, if any.
    */
    public IOException ioError;

    /**
    * Character buffer for accumulating output string items
    */
    private final char[] charBuffer = new char[4096];

    /**
    * Buffer data pointer
    */
    private int bufferPos = 0;

    /**
    * Construct BufferedFormatWriter writing to an underlying Writer object and
    * with formatting options taken from a FormatOptions object.
    */
    public BufferedFormatWriter(Writer out, FormatOptions options) {
        this.out = out;
        this.options = options;
        this.ioError = null;
        this.capture = null;
        this.savedOut = null;
        this.bufferPos = 0;
    }

    /**
    * Redirect output to a temporary string in memory, to be retrieved later.
    * Does nothing if a capture was already started.
    */
    public void startCapture() throws IOException {
        if (capture == null) {
            // Make sure everything buffered up to this point is written to the output
            flushBuffer(false);
            capture = new StringWriter();
            savedOut = out;
            out = capture;
        }
    }

    /**
    * Stop redirection and return captured string
    *
    * @return The captured string
    */
    public String stopCapture() throws IOException {
        if (out == capture) {
            // Make sure everything buffered by now is written to the captured
            // copy, since we will soon replace out with savedOut
            flushBuffer(false);
            out = savedOut;
            String result = capture.toString();
            capture = null;
            return result;
        }
        return null;
    }

    /**
    * Write text to the character buffer.
    */
    public void appendText(String text) throws IOException {
        try {
            int limit = text.length();
            for (int i = 0; i < limit; i++) {
                if (bufferPos == 4096) {
                    out.write(charBuffer);
                    bufferPos = 0;
                }
                charBuffer[bufferPos] = text.charAt(i);
                bufferPos++;
            }
        }
        catch (IOException io) {
            if (ioError == null) ioError = io;
            throw io;
        }
    }

    /**
    * Write text to the character buffer.
    */
    public void appendText(StringBuffer text) throws IOException {
        try {
            int limit = text.length();
            for (int i = 0; i < limit; i++) {
                if (bufferPos == 4096) {
                    out.write(charBuffer);
                    bufferPos = 0;
                }
                charBuffer[bufferPos] = text.charAt(i);
                bufferPos++;
            }
        }
        catch (IOException io) {
            if (ioError == null) ioError = io;
            throw io;
        }
    }

    /**
    * Write single character. It is assumed not to be a space.
    */
    public void appendChar(char c) throws IOException {
        try {
            if (bufferPos == 4096) {
                out.write(charBuffer);
                bufferPos = 0;
            }
            charBuffer[bufferPos] = c;
            bufferPos++;
        }
        catch (IOException io) {
            if (ioError == null) ioError = io;
            throw io;
        }
    }

    /**
    * Write single space
    */
    public void writeSpace() throws IOException {
        try {
            if (bufferPos == 4096) {
                out.write(charBuffer);
                bufferPos = 0;
            }
            charBuffer[bufferPos] = ' ';
            bufferPos++;
        }
        catch (IOException io) {
            if (ioError == null) ioError = io;
            throw io;
        }
    }

    /**
    * Write newline
    */
    public void writeNewline() throws IOException {
        try {
            if (bufferPos == 4096) {
                out.write(charBuffer);
                bufferPos = 0;
            }
            charBuffer[bufferPos] = '\n';
            bufferPos++;
        }
        catch (IOException io) {
            if (ioError == null) ioError = io;
            throw io;
        }
    }

    /**
    * Flush buffer to output
    */
    public void flushBuffer(boolean isContinuation) throws IOException {
        try {
            out.write(charBuffer, 0, bufferPos);
        }
        catch (IOException io) {
            if (ioError == null) ioError = io;
            // Don't rethrow if just a buffer flush
        }
        bufferPos = 0;
    }

    /**
    * Flush all buffered output to the stream
    */
    public void flush() throws IOException {
        try {
            out.write(charBuffer, 0, bufferPos);
            out.flush();
        }
        catch (IOException io) {
            if (ioError == null) ioError = io;
            throw io;
        }
        bufferPos = 0;
    }

    /**
    * Increase the indent
    */
    public void increaseIndent() {
    }

    /**
    * Decrease the indent
    */
    public void decreaseIndent() {
    }

    /**
    * Return the current indentation
    */
    public int getBaseIndent() {
        return 0;
    }

    /**
    * Set the indentation amount
    */
    public void setBaseIndent(int indent) {
    }

    /**
    * Set the current line indent
    */
    public void setLineIndent(int indent) {
    }
}
