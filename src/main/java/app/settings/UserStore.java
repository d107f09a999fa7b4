/*
 * Keeps per-user values in one UserData object that is stored in preferences under dataKey and
 * cached in a static field. loadData reads the object from preferences on first use and reuses it
 * afterwards. Every setter changes the cached object and then writes the whole object back with
 * saveData, so each setter call is one write. Getters for region and country lowercase the stored
 * text, with fallbacks. isFeatureEnabled tests a bit against the stored flags mask.
 */
package app.settings;

import util.AppInfo;
import util.IdGenerator;
import prefs.BasePrefs;
import config.DebugFlags;

public class UserStore extends BasePrefs {

    private static String dataKey = "model_user.user.new";
    /**
     * saveData writes this reference, which is already loaded because each setter calls loadData
     * before saving.
     */
    private static UserData cachedData;

    public static void setCountry(String value) {
        loadData().country = value;
        saveData();
    }

    public static void setLevel(int value) {
        loadData().level = value;
        saveData();
    }

    public static void setMode(int value) {
        loadData().mode = value;
        saveData();
    }
    public static void setBuildTag(String tag) {
        loadData().buildTag = tag;
        saveData();
    }

    public static void setAppVersion(String version) {
        loadData().appVersion = version;
        saveData();
    }

    public static String getRegion() {
        String region = loadData().region;
        // A null region gives "ae"; otherwise the value is lowercased, so "US" becomes "us".
        return region != null ? region.toLowerCase() : "ae";
    }

    public static String getSdkVersion() {
        return loadData().sdkVersion;
    }

    public static int getRevision() {
        return loadData().revision;
    }

    public static int getStatus() {
        return loadData().status;
    }

    public static String getDeviceToken() {
        return loadData().deviceToken;
    }

    public static String getCountry() {
        String country = loadData().country;
        // Only null falls back to "default"; a freshly built UserData holds an empty country,
        // which is returned as "".
        return country != null ? country.toLowerCase() : "default";
    }

    public static int getLevel() {
        return loadData().level;
    }

    public static int getMode() {
        return loadData().mode;
    }

    public static String getBuildTag() {
        return loadData().buildTag;
    }

    private static UserData loadData() {
        if (cachedData == null) {
            try {
                // Only a NullPointerException during the read makes this start from fresh
                // defaults, and that fallback is not written back until a setter runs.
                cachedData = getPrefs().getObject(dataKey, UserData.class);
            } catch (NullPointerException e) {
                cachedData = new UserData();
            }
        }
        return cachedData;
    }

    public static String getAppVersion() {
        return loadData().appVersion;
    }

    static class UserData {
        String sdkVersion;
        String region;
        String country;
        String deviceToken;
        String appVersion;
        String buildTag;
        int retryCount;
        int status;
        long lastSyncTime;
        long flags;
        int mode;
        int level;
        int revision;
        String sessionId;
        String installId;

        @SuppressWarnings("UnnecessaryThis")
        public UserData() {
            this.sdkVersion = "";
            this.region = "ae";
            this.country = "";
            this.deviceToken = "";
            this.appVersion = "";
            this.buildTag = "";
            this.retryCount = 0;
            this.status = 0;
            this.lastSyncTime = 0;
            // With flags at 1, a fresh record reports flag 1 as enabled and flag 2 as disabled
            // outside debug mode.
            this.flags = 1;
            this.mode = 0;
            this.level = 0;
            this.revision = 0;
            this.sessionId = IdGenerator.newId();
            this.installId = IdGenerator.newId();
        }
    }

    /**
     * Three setters run in turn, so the record is saved three times.
     */
    public static void initDefaults() {
        setSdkVersion(AppInfo.getSdkVersion());
        setAppVersion("3.8.5");
        setBuildTag(AppInfo.getBuildTag());
    }

    public static boolean isFeatureEnabled(int flag) {
        boolean ret;

        // Outside debug, a flag is on when it shares a bit with the stored mask: mask 1 with flag
        // 1 gives true, and with flag 2 gives false. In debug, any flag with a bit in the low 28
        // bits is on whatever the stored mask, so flag 4 gives true.
        if (!DebugFlags.debug)
         ret = ((loadData().flags & (long)flag) != 0);
         else ret = ((flag & 0xfffffff) != 0);
        return ret;
    }
    public static void setFlags(long value) {
        loadData().flags = value;
        saveData();
    }

    public static boolean hasRevision() {
        return getRevision() != 0;
    }

    public static boolean isStatusActive() {
        // Active means the stored status is exactly 3; every other value, including the default 0,
        // counts as inactive.
        return loadData().status == 3;
    }

    public static boolean hasLevel() {
        return getLevel() != 0;
    }

    public static void setRegion(String region) {
        loadData().region = region;
        saveData();
    }

    public static void setSdkVersion(String version) {
        loadData().sdkVersion = version;
        saveData();
    }

    public static void setRevision(int revision) {
        loadData().revision = revision;
        saveData();
    }

    public static void setStatus(int status) {
        loadData().status = status;
        saveData();
    }



    public static void setDeviceToken(String token) {
        loadData().deviceToken = token;
        saveData();
    }

    private static void saveData() {
        getPrefs().putObject(dataKey, cachedData);
    }
}
