/*
 * Static helpers: one converts a Date to a whole-second count shifted by a fixed constant, and the
 * grow methods return a copy of an array with doubled length, which the box classes use to extend
 * their parallel entry arrays.
 */
package unnamed;

import java.util.Date;

public class ArrayUtils {
    /**
     * Integer-divides the milliseconds by 1000, dropping the remainder, then adds 2082844800; a
     * Date at millisecond 0 gives 2082844800.
     */
    public static long toMp4Time(Date date) {
        return date.getTime() / 1000L + 2082844800L;
    }

    /**
     * Every grow method follows this pattern. Math.max lets an empty array grow to length 1, so 0
     * becomes 1 and 64 becomes 128, and the old contents stay at the same indexes.
     */
    public static int[] growIntArray(int[] array) {
        int size = array.length;
        int[] newarray = new int[Math.max(size * 2, 1)];
        System.arraycopy(array, 0, newarray, 0, size);
        return newarray;
    }

    public static long[] growLongArray(long[] array) {
        int size = array.length;
        long[] newarray = new long[Math.max(size * 2, 1)];
        System.arraycopy(array, 0, newarray, 0, size);
        return newarray;
    }

    public static LongValue[] growSampleArray(LongValue[] array) {
        int size = array.length;
        LongValue[] newarray = new LongValue[Math.max(size * 2, 1)];
        System.arraycopy(array, 0, newarray, 0, size);
        return newarray;
    }

    public static short[] growShortArray(short[] array) {
        int size = array.length;
        short[] newarray = new short[Math.max(size * 2, 1)];
        System.arraycopy(array, 0, newarray, 0, size);
        return newarray;
    }

    public static boolean[] growBooleanArray(boolean[] array) {
        int size = array.length;
        boolean[] newarray = new boolean[Math.max(size * 2, 1)];
        System.arraycopy(array, 0, newarray, 0, size);
        return newarray;
    }
}
