package unnamed;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Writer for formatted output. It takes care of breaking lines and indenting.
 */
public class IndentingWriter extends BufferedFormatWriter {
    /**
    * A single line of output
    */
    private StringBuffer lineBuffer = new StringBuffer(80);

    /**
    * A single word of output, excluding leading spaces
    */
    private StringBuffer wordBuffer = new StringBuffer(20);

    /**
    * Count of pending spaces
    */
    private int pendingSpaces = 0;

    /**
    * Amount of indent of current line. Only written out if
    * FormatOptions.isAutoIndent() is true.
    */
    private int lineIndent;

    /**
    * Baseline amount of indent. The indent of each line will be at least the
    * baseIndent.
    */
    private int baseIndent = 0;

    /**
    * Construct IndentingWriter writing to an underlying Writer object and with
    * formatting options taken from a FormatOptions object.
    */
    public IndentingWriter(Writer out, FormatOptions options) {
        super(out, options);
        lineIndent = 0;
    }

    /**
    * Redirect output to a temporary string in memory, to be retrieved later.
    * Does nothing if a capture was already started.
    */
    public void startCapture() {
        if (super.capture == null) {
            lineBuffer.append(wordBuffer);
            wordBuffer = new StringBuffer(20);
            // Make sure everything buffered up to this point is written to the
            // output
            flushBuffer(false);
            super.capture = new StringWriter();
            super.savedOut = super.out;
            super.out = super.capture;
        }
    }

    /**
    * Stop redirection and return captured string
    *
    * @return The captured string
    */
    public String stopCapture() {
        if (super.out == super.capture) {
            lineBuffer.append(wordBuffer);
            wordBuffer = new StringBuffer(20);
            // Make sure everything buffered by now is written to the captured
            // copy, since we will soon replace out with savedOut
            flushBuffer(false);
            super.out = super.savedOut;
            String captured = super.capture.toString();
            super.capture = null;
            return captured;
        }
        return null;
    }

    /**
    * Write text. Assumed not to contain spaces. Text is added to the current
    * word buffer. Spaces and newlines are not printed to the output until
    * requested, in order to allow line-filling decisions to be made with full
    * knowledge of how much space text requires.
    */
    public void appendText(String text) {
        wordBuffer.append(text);
    }

    /**
    * Write text. Assumed not to contain spaces. Text is added to the current
    * word buffer. Spaces and newlines are not printed to the output until
    * requested, in order to allow line-filling decisions to be made with full
    * knowledge of how much space text requires.
    */
    public void appendText(StringBuffer text) {
        wordBuffer.append(text.toString());
    }

    /**
    * Write single character. It is assumed not to be a space.
    */
    public void appendChar(char c) {
        wordBuffer.append(c);
    }

    /**
    * Write single space (subject to line filling rules)
    */
    public void writeSpace() {
        if (wordBuffer.length() > 0) {
            if (options.lineWidth > 0 && lineIndent + lineBuffer.length() + pendingSpaces +
                wordBuffer.length() > options.lineWidth) {
                // The word won't fit on the current line, so start a new one.
                flushBuffer(false);
                try {
                    out.write(options.newline);
                } catch (IOException e) {
                    if (ioError == null) {
                        ioError = e;
                    }
                }
            }
            while (pendingSpaces > 0) {
                lineBuffer.append(' ');
                pendingSpaces--;
            }
            lineBuffer.append(wordBuffer);
            wordBuffer = new StringBuffer(20);
        }
        pendingSpaces++;
    }

    /**
    * Write newline
    */
    public void writeNewline() {
        endLine(false);
    }

    /**
    * End current line, appending word buffer to line buffer and then
    * writing the line and a newline to the output.
    */
    public void endLine(boolean isContinuation) {
        if (wordBuffer.length() > 0) {
            while (pendingSpaces > 0) {
                lineBuffer.append(' ');
                pendingSpaces--;
            }
            lineBuffer.append(wordBuffer);
            wordBuffer = new StringBuffer(20);
        }
        flushBuffer(isContinuation);
        try {
            out.write(options.newline);
        } catch (IOException e) {
            if (ioError == null) {
                ioError = e;
            }
        }
    }

    /**
    * Send current line to output, with indentation
    */
    public void flushBuffer(boolean isContinuation) {
        if (lineBuffer.length() > 0) {
            try {
                if (options.isAutoIndent() && !isContinuation) {
                    int i = lineIndent;
                    if (2 * i > options.lineWidth && options.lineWidth > 0) {
                        i = options.lineWidth / 2;
                    }
                    for (; i > 0; i--) {
                        out.write(' ');
                    }
                }
                lineIndent = baseIndent;
                pendingSpaces = 0;
                out.write(lineBuffer.toString());
                lineBuffer = new StringBuffer(40);
            } catch (IOException e) {
                if (ioError == null) {
                    ioError = e;
                }
            }
        }
    }

    /**
    * Flush all buffered output to the stream
    */
    public void flush() {
        if (lineBuffer.length() > 0 || wordBuffer.length() > 0) {
            writeNewline();
        }
        try {
            out.flush();
        } catch (IOException e) {
            if (ioError == null) {
                ioError = e;
            }
        }
    }

    /**
    * Increase the indent
    */
    public void increaseIndent() {
        baseIndent += options.indentSize;
    }

    /**
    * Decrease the indent
    */
    public void decreaseIndent() {
        baseIndent -= options.indentSize;
        if (baseIndent < 0) {
            baseIndent = 0;
        }
        // following test ensures that indenting is updated only at the beginning for each new line.
        if (lineBuffer.length() + pendingSpaces + wordBuffer.length() == 0) {
            lineIndent = baseIndent;
        }
    }

    /**
    * Return the current indentation
    */
    public int getBaseIndent() {
        return baseIndent;
    }

    /**
    * Set the indentation amount
    */
    public void setBaseIndent(int indent) {
        baseIndent = indent;
    }

    /**
    * Set the current line indent
    */
    public void setLineIndent(int indent) {
        this.lineIndent = indent;
    }
}
