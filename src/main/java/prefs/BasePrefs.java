package prefs;

import androidx.annotation.NonNull;

import util.ObjectUtils;
import util.PrefsStore;

/**
 * Prefs Base Class
 * @Description Basic helper methods shared by the preference classes
 */
public class BasePrefs {
    /**
      * <p>This is a version of {@link #withVersion} method,
      * It will have the values + version suffix on the basis of the input values
      * @param value input value
      * @return {@link String} Spliced String
     */
    @NonNull
    public static String withVersion(@NonNull String value) {
        // The suffix is appended with no separator, so "local_cachebypass_mode" becomes
        // "local_cachebypass_mode3.8.5". Values stored under a different suffix are never read
        // back.
        return value + "3.8.5";
    }
    /**
     * <p>This is a version of {@link #getPrefs} method
     * It will get instance of {@link PrefsStore}
     * @return {@link PrefsStore} PrefStore Singleton
     */
    @NonNull
    public static PrefsStore getPrefs() {
        return PrefsStore.getInstance();
    }
    /**
     * <p>This is a version of {@link #isEmpty} method
     * It will be  used to determine if the object is null or empty
     * @return boolean
     */
    public static boolean isEmpty(Object object) {
        // What counts as empty is decided by ObjectUtils, not here.
        return ObjectUtils.isEmpty(object);
    }
}
