/*
 * Reads and writes the consent flags and the list limit in BasePrefs' store, under keys prefixed
 * "consent_status.".
 */
package prefs;

/**
 * The user's consent (terms accepted, ads consent granted) and the size of the profile list the
 * user may pick from (ProfileManagerCache.refreshSelectedList). Until set, consent holds and the
 * limit is DEFAULT_LIMIT.
 */
public class ConsentStatus extends BasePrefs {
    private static final int DEFAULT_LIMIT = 10;

    /**
     * For example, consentKey("limit") gives "consent_status.limit", the key that getLimit and
     * setLimit share.
     */
    private static String consentKey(String value) {
        return "consent_status." + value;
    }

    public static boolean isAccepted() {
        return getPrefs().getBoolean(consentKey("accepted"), true);
    }

    public static boolean isGranted() {
        return getPrefs().getBoolean(consentKey("granted"), true);
    }

    public static int getLimit() {
        return getPrefs().getInt(consentKey("limit"), DEFAULT_LIMIT);
    }

    /**
     * Any int is stored as given; no range is checked here.
     */
    public static void setLimit(int limit) {
        getPrefs().putInt(consentKey("limit"), limit);
    }
}
