package events;

/**
 * The chosen country changed: its flag and the name to show.
 */
public class CountryChangedEvent {
    private final int iconRes;
    private final String countryCode;

    public CountryChangedEvent(int iconRes, String countryCode) {
        this.iconRes = iconRes;
        this.countryCode = countryCode;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
