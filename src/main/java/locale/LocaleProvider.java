/*
 * Saves the chosen language in PrefsStore as its enum name and reads it back, mapping it to a
 * LanguageDirection.
 */
package locale;

import java.util.Locale;

import model.LanguageDirection;
import util.PrefsStore;

/**
 * The app's language: the one chosen on the language screen, else the device's when the app has
 * it, else English.
 */
public class LocaleProvider {
    private static final String KEY = "app_language";

    /**
     * Stores the language at this position of LanguageDirection.
     */
    public static void selectLanguage(int position) {
        // position must be from 0 to values().length - 1, or values()[position] throws; for
        // example, position 1 stores "en".
        PrefsStore.getInstance().putString(KEY, LanguageDirection.values()[position].name());
    }

    public static LanguageDirection current() {
        // With nothing stored, the device's language code is used instead: "ru" matches ru, while
        // "de" matches no name and falls through to en.
        String name = PrefsStore.getInstance().getString(KEY, Locale.getDefault().getLanguage());
        for (LanguageDirection language : LanguageDirection.values()) {
            if (language.name().equals(name)) return language;
        }
        return LanguageDirection.en;
    }
}
