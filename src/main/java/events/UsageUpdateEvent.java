package events;

/**
 * The usage data changed.
 */
public class UsageUpdateEvent {
}
