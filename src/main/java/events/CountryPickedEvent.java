package events;

/**
 * A country was picked on the map.
 */
public class CountryPickedEvent {
}
