package events;

/**
 * The usage statistics were refreshed.
 */
public class StatsUpdateEvent {
}
