/*
 * Chained hash table that gives one canonical String per distinct character sequence, whether the
 * text arrives as a String or as a char-array slice. A lookup hashes to a bucket and compares
 * length, then characters, along the chain. On a miss it pushes a new StringPoolEntry at the head
 * of the chain. The shown code uses no synchronization.
 */
package unnamed;

public class StringPool {

  public StringPoolEntry buckets[] = null;
  public int capacity;

  public StringPool() {
    this(101);
  }
  /**
   * Capacity must be positive, because with zero every intern call throws ArithmeticException on
   * the modulo.
   */
  public StringPool(int capacity) {
    this.capacity = capacity;
    buckets = new StringPoolEntry[this.capacity];
  }

  public String intern(String chars) {
    int bucket = hash(chars) % capacity;
    int length = chars.length();

    for (StringPoolEntry entry = buckets[bucket]; entry != null; entry = entry.next) {
      if (length == entry.chars.length) {
        int offset = 0;
        while (offset < length) {
          if (chars.charAt(offset) == entry.chars[offset]) {
            offset++;
          } else {
            break;
          }
        }

        if (offset >= length) {
          return entry.value;
        }
      }
    }

    StringPoolEntry entry = new StringPoolEntry(chars, buckets[bucket]);
    buckets[bucket] = entry;
    return entry.value;
  }

  public String intern(char[] chars, int start, int length) {
    // Both hash methods give the same value for the same characters, so either form of intern
    // finds entries added by the other.
    int bucket = hash(chars, start, length) % capacity;

    for (StringPoolEntry entry = buckets[bucket]; entry != null; entry = entry.next) {
      if (length == entry.chars.length) {
        int offset = 0;
        while (offset < length) {
          if (chars[start + offset] == entry.chars[offset]) {
            offset++;
          } else {
            break;
          }
        }

        if (offset >= length) {
          return entry.value;
        }
      }
    }

    StringPoolEntry entry = new StringPoolEntry(chars, start, length, buckets[bucket]);
    buckets[bucket] = entry;
    return entry.value;
  }

  public int hash(String value) {
    int hash = 0;
    int length = value.length();
    for (int index = 0; index < length; index++) {
      hash = (hash * 37) + value.charAt(index);
    }

    // Masking to 27 bits keeps the hash non-negative, so the modulo gives a valid index; e.g. "ab"
    // gives 97*37+98 = 3687, which lands in bucket 51 of 101.
    return hash & 0x7FFFFFF;
  }

  public int hash(char[] value, int start, int length) {
    int hash = 0;
    for (int index = 0; index < length; index++) {
      hash = (hash * 37) + value[start + index];
    }

    return hash & 0x7FFFFFF;
  }
}
