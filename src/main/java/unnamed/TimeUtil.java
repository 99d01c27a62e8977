/*
 * Converts fixed-point timestamps whose seconds count from 1900 into Java epoch milliseconds,
 * using an offset computed once when the class loads.
 */
package unnamed;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimeUtil {
    private static final long epochOffset;

    static {
        Calendar calendar = new GregorianCalendar(1900, 0, 1);
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Negating the epoch millis of the 1900 instant gives a positive gap, which toMillis
        // subtracts.
        epochOffset = -calendar.getTime().getTime();
    }

    public static final int toShortFormat(long time) {
        return (int)(time >>> 16);
    }

    // Converts 32.32 fixed-point seconds counted from 1900 to milliseconds since 1970.
    public static final long toMillis(long time) {
        // Adding 2^31 before the shift rounds the millisecond fraction to the nearest value.
        return 1000L * (time >> 32 & 4294967295L) + (1000L * (time & 4294967295L) + 2147483648L >> 32) - epochOffset;
    }
}
