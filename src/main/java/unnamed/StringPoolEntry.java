/*
 * Node of a StringPool bucket chain. It keeps its own copy of the characters for comparison, the
 * String.intern() result as the canonical value, and a link to the next entry.
 */
package unnamed;

public final class StringPoolEntry {
  public String value;
  public char[] chars;
  public StringPoolEntry next;

  public StringPoolEntry(String chars, StringPoolEntry next) {
    this.value = chars.intern();
    this.chars = new char[chars.length()];
    chars.getChars(0, this.chars.length, this.chars, 0);
    this.next = next;
  }

  public StringPoolEntry(char[] value, int start, int length, StringPoolEntry next) {
    this.chars = new char[length];
    System.arraycopy(value, start, chars, 0, length);
    this.value = new String(this.chars).intern();
    this.next = next;
  }
}
