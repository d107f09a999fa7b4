/*
 * Builds lists of Country values for the screens and looks up a country by its code.
 */
package prefs;

import android.text.TextUtils;

import app.settings.Country;

import java.util.ArrayList;
import java.util.Arrays;

public class CountryRepository {
    /**
     * Each country once, in Country's order (BEST_CHOICE last).
     */
    public static ArrayList<Country> getAll() {
        return new ArrayList<>(Arrays.asList(Country.values()));
    }

    /**
     * The server list: two rows for each country (server 1, server 2), BEST_CHOICE once at the end.
     */
    public static ArrayList<Country> getCountries() {
        // For example, the values A, B, BEST_CHOICE give the list A, A, B, B, BEST_CHOICE.
        ArrayList<Country> list = new ArrayList<>();
        for (Country country : Country.values()) {
            list.add(country);
            if (country != Country.BEST_CHOICE) list.add(country);
        }
        return list;
    }

    /**
     * Returns the first Country whose code equals code, comparing null-safely, so a null code
     * matches only a country whose code is null; returns null when none match.
     */
    public static Country findCountry(String code) {
        for (Country country : Country.values()) {
            if (TextUtils.equals(country.getCountryCode(), code)) return country;
        }
        return null;
    }
}
