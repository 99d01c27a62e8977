/*
 * String field that loads from parsed text or raw bytes and remembers which one it used. It prints
 * the value as entity-escaped text or as quoted or binary output. Bytes map one to one to chars
 * 0-255 and back through getBytes, and the binary flag picks the branch taken in printData and
 * printCompact.
 */
package unnamed;

import java.io.PrintStream;

// variable/string field
public final class StringField extends RuntimeField implements ColorStringValue {
    public String value;

    // whether specified as a binary argument or a quoted string
    private boolean binary;

    public StringField(AbstractElement owner, int type, int index, int id, String name) {
	super(owner, type, index, id, name);
    }

    public StringField(AbstractElement owner, int type, int index, int id, String name, String value) {
	super(owner, type, index, id, name);
	this.value = value;
    }

    private void dumpRoutes(int l, PrintStream w, boolean inquote) {
	int n = value.length();
	if (inquote) w.print("&quot;");
	for (int i = 0; i < n; i++) {
	    char ch = value.charAt(i);
	    // Markup characters become named entities; for example, a<b prints as a&lt;b.
	    if (ch == '&') {
		w.print("&amp;");
	    } else if (ch == '<') {
		w.print("&lt;");
	    } else if (ch == '>') {
		w.print("&gt;");
	    } else if (ch == '\'') {
		w.print("&apos;");
	    } else if (ch == '\\') {
		// sequence '\' for backslash inside inquotes
		if (inquote) w.print("\\\\");
		else w.print(ch);
	    } else if (ch == '\"') {
		// Inside quotes, a double quote prints as a backslash followed by &quot;.
		if (inquote) w.print("\\"); // sequence '\' before
		// quote characters within inquote strings
		w.print("&quot;");
	    } else if (ch < 0x20) {
		// Control characters print as decimal character references; for example, a tab prints as
		// &#9;.
		w.print("&#"); w.print((int) ch); w.print(';');
	    } else if (ch > 0x7e) {
		// non-ASCII characters are written as numeric entities
		w.print("&#"); w.print((int) ch); w.print(';');
	    } else {
		w.print(ch);
	    }
	}
	if (inquote) w.print("&quot;");
    }

    public void printValue(int l, PrintStream w) {
	dumpRoutes(l, w, false);
    }

    public void loadFrom(Field field) {
	binary = false;
	if (field == null) {
	    // A missing field gives an empty string rather than null, so printing and getBytes still
	    // work.
	    value = "";
	} else if (field instanceof SFString) {
	    value = ((SFString) field).getString();
	} else if (field instanceof ByteValue) {
	    binary = true;
	    byte d[] = ((ByteValue) field).data;
	    char[] ca = new char[d.length];
	    // Masking keeps each byte in 0-255; for example, byte -1 becomes char 255 rather than a
	    // negative value.
	    for (int i = 0; i < d.length; i++) ca[i] = (char) (d[i] & 0x00FF);
	    value = new String(ca);
	} else {
	    value = "";
	}
    }

    public byte[] getBytes() {
        byte[] ba = new byte[value.length()];
        // Keeps only the low 8 bits of each char, the reverse of the byte load in loadFrom; for
        // example, char 255 gives byte -1.
        for (int i = 0; i < ba.length; i++) ba[i] = (byte) (value.charAt(i) & 0x00FF);
        return ba;
    }

    public String getText() {
	return value;
    }

    public boolean isIndexed() {
	return binary;
    }

    public void copyFrom(RouteSource f) {
	// Takes the source's text directly and leaves the binary flag as it was.
	value = ((ColorStringValue) f).getText();
    }

    public void printData(int l, PrintStream w) {
	if (!binary) {
	    w.print('\"');
	    // Text form: the encoded bytes are printed between double quotes, with quote, backslash
	    // and zero escaped.
	    byte[] ba = StringCodec.encode(value);
	    for (int i = 0; i < ba.length; i++) {
		char ch = (char) (ba[i] & 0x00FF);
		if (ch == '\"') w.print("\\\"");
		else if (ch == '\\') w.print("\\\\");
		else if (ch == 0) w.print("\\0");
		else w.print(ch);
	    }
	    w.print('\"');
	} else {
	    w.println("{");
	    // Binary form: the bytes go in a brace block indented two levels past l, and the closing
	    // brace sits at level l.
	    super.owner.writeOutput(l+2, w, getBytes());
	    AbstractElement.indent(l, w);
	    w.print("}");
	}
    }

    public void printCompact(int l, PrintStream w) {
	// Binary values use the owner's tagged byte writer; text is quoted and entity-escaped.
	if (binary) super.owner.writeTagged(l, w, getBytes());
	else dumpRoutes(l, w, true);
    }
}
