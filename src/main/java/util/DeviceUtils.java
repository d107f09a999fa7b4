/*
 * Formats the current date as year-month-day in the default time zone.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DeviceUtils {
    /**
     * The user's current day, for example "2024-05-31": it changes once a day.
     */
    public static String getUserTime() {
        // Locale.US keeps the digits ASCII whatever the device language is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
