package events;

/**
 * New traffic was counted.
 */
public class TrafficEvent {
}
