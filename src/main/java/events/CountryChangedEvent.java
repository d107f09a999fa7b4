/*
 * Immutable event pairing a flag resource id with a country display name, so a receiver gets both
 * values from one object.
 */
package events;

/**
 * The chosen country changed: its flag and the name to show.
 */
public class CountryChangedEvent {
    private final int iconRes;
    private final String countryName;

    public CountryChangedEvent(int iconRes, String countryName) {
        this.iconRes = iconRes;
        this.countryName = countryName;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getCountryName() {
        return countryName;
    }
}
