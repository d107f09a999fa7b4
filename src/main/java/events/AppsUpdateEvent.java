package events;

/**
 * The per-app usage list changed.
 */
public class AppsUpdateEvent {
}
