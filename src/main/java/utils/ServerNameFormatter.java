/*
 * Turns a server's country code into a country name in the language LocaleProvider currently
 * reports, and pushes that same language into Locale's default and into the resources of both the
 * activity and the application.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import locale.LocaleProvider;
import soldevex.kafe.R;

public class ServerNameFormatter {

    /**
     * The name of a server's country, in the app's language.
     */
    public static String format(Context context, String countryCode) {
        return getCountryName(context, countryCode);
    }

    /**
     * The country's name in the app's language; "00" is the best-choice entry.
     */
    public static String getCountryName(Context context, String countryCode) {
        // "00" is not a real country, so it is shown as the best_choice string instead of going
        // through a Locale lookup.
        if ("00".equals(countryCode)) return context.getString(R.string.best_choice);
        // A Locale with an empty language and only a region; for example, region "DE" shown in
        // English gives "Germany".
        return new Locale("", countryCode).getDisplayCountry(locale());
    }

    /**
     * Applies the chosen language to the activity's and the app's resources.
     */
    public static void applyLocale(Activity activity) {
        Locale locale = locale();
        Locale.setDefault(locale);
        // Both Resources are updated so that strings loaded through either the activity or the
        // application context follow the new language.
        for (Resources res : new Resources[]{activity.getResources(), activity.getApplicationContext().getResources()}) {
            Configuration conf = res.getConfiguration();
            conf.setLocale(locale);
            res.updateConfiguration(conf, res.getDisplayMetrics());
        }
    }

    private static Locale locale() {
        // The name() of the current provider value is used directly as the language code.
        return new Locale(LocaleProvider.current().name());
    }
}
