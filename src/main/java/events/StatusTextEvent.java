/*
 * Immutable event holding a connected time in milliseconds and formatting it for display.
 */
package events;

/**
 * The connected time in milliseconds, shown as the status text.
 */
public class StatusTextEvent {
    private final long time;

    public StatusTextEvent(long time) {
        this.time = time;
    }

    /**
     * The time as h:mm:ss.
     */
    public String getText() {
        long s = time / 1000;
        // 3,725,000 ms gives 3725 s and "1:02:05". Hours do not wrap, so 90,000,000 ms gives
        // "25:00:00".
        return String.format(java.util.Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
