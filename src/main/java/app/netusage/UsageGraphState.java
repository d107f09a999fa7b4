/*
 * Keeps the usage screens' current selection in static fields, so every screen reads and changes
 * the same values without passing objects around. The static block sets the defaults when the
 * class is first used, and init can reset them. setRange derives the start time and the point
 * width from the chosen period. The refresh flag lets one screen tell another to reload, and
 * formatBytes turns byte counts into short text.
 */
package app.netusage;

import java.util.Calendar;
import java.util.Locale;

import types.DataDirection;
import types.DateRange;
import types.GraphMode;
import types.NetworkFilter;
import types.StatsMode;

/**
 * The selection both usage screens share: screen mode, tab, network, direction and period. The
 * period gives the start time and the width of one graph point (an hour for one day, else a day).
 */
public class UsageGraphState {
    private static final long HOUR = 3600000L;
    /**
     * 24 × 3,600,000 = 86,400,000 milliseconds.
     */
    private static final long DAY = 24 * HOUR;

    private static GraphMode mode;
    private static StatsMode statsMode;
    private static NetworkFilter networkFilter;
    private static DataDirection dataDirection;
    private static DateRange range;
    private static long startTime;
    private static long cycleDay;
    /**
     * Set by one screen and read by another; only init and the setter change it.
     */
    private static boolean refreshNeeded;

    static {
        init();
    }

    /** Back to the defaults: device graph of all traffic of today. */
    public static void init() {
        mode = GraphMode.ORIGINAL;
        statsMode = StatsMode.GRAPH;
        networkFilter = NetworkFilter.ALL;
        dataDirection = DataDirection.ALL;
        refreshNeeded = false;
        // Goes through setRange so the start time and point width match the default period.
        setRange(DateRange.TODAY);
    }

    /** Sets the period, its start (a midnight) and the width of one graph point. */
    public static void setRange(DateRange newRange) {
        range = newRange;
        // The Calendar uses the device's default time zone, so the start is local midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Days to go back from today's midnight. The period includes today, so the last 7 days go
        // back 6 days and the last 30 days go back 29. Today and any other period go back 0.
        int days = range == DateRange.YESTERDAY ? 1 : range == DateRange.LAST_7_DAYS ? 6
                : range == DateRange.LAST_30_DAYS ? 29 : 0;
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        startTime = calendar.getTimeInMillis();
        // Only periods reaching back more than one day get daily points. Today and yesterday (1
        // day back) get hourly ones, with yesterday starting at yesterday's midnight.
        cycleDay = days > 1 ? DAY : HOUR;
    }

    public static DateRange getRange() {
        return range;
    }

    public static long getStartTime() {
        return startTime;
    }

    /** Width of one graph point in milliseconds. */
    public static long getCycleDay() {
        return cycleDay;
    }

    public static GraphMode getMode() {
        return mode;
    }

    public static void setMode(GraphMode newMode) {
        mode = newMode;
    }

    public static StatsMode getStatsMode() {
        return statsMode;
    }

    public static void setStatsMode(StatsMode newStatsMode) {
        statsMode = newStatsMode;
    }

    public static NetworkFilter getNetworkFilter() {
        return networkFilter;
    }

    public static void setNetworkFilter(NetworkFilter filter) {
        networkFilter = filter;
    }

    public static DataDirection getDataDirection() {
        return dataDirection;
    }

    public static void setDataDirection(DataDirection direction) {
        dataDirection = direction;
    }

    /** True when the app screen changed the selection, so the device screen must reload. */
    public static boolean isRefreshNeeded() {
        return refreshNeeded;
    }

    public static void setRefreshNeeded(boolean needed) {
        refreshNeeded = needed;
    }

    /** Byte count as text in binary units, for example 1536 as "1.5 KB". */
    public static String formatBytes(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        // Finds the power of 1024 below the value. For 3,000,000 bytes the log ratio is about
        // 2.15, so unit is 2, 3,000,000 / 1,048,576 ≈ 2.86, and the text is "2.9 MB".
        int unit = (int) (Math.log(bytes) / Math.log(1024));
        // Locale.US fixes the decimal mark as "."; the character at unit − 1 gives K for 1, M for
        // 2 and so on.
        return String.format(Locale.US, "%.1f %cB", bytes / Math.pow(1024, unit), "KMGTPE".charAt(unit - 1));
    }
}
