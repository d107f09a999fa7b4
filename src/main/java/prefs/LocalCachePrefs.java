package prefs;

import android.content.Context;
import android.text.TextUtils;

import app.settings.NetworkTestItem;

import java.util.ArrayList;

import util.ConnectionChecker;
import util.DeviceUtils;

/**
 *  LocalCachePrefs is a class for caching a series of SharedPreferences local variables
 *  @Description :
 *  Every key is prefixed with "local_cache" and suffixed with the version through {@link #cacheKey}
 */

public class LocalCachePrefs extends BasePrefs{
    /**
     * Get cache key of value in SharedPreferences
     *
     * @return {@link String}
     */
    private static String cacheKey(String value) {
        // For example, cacheKey("bypass_mode") gives "local_cachebypass_mode3.8.5". Changing the
        // prefix or the suffix leaves earlier stored values unreachable.
        return withVersion("local_cache" + value);
    }
    /**
     * A set method of boolean "bypass_mode", to determine whether it is in bypass mode
     */
    public static void setBypassMode(boolean isBypassMode) {
        getPrefs().putBoolean(cacheKey("bypass_mode"), isBypassMode);
    }
    /**
     * A set method of boolean "manual_block_country"
     */
    public static void setManualBlockCountry(boolean isManualBlock) {
        getPrefs().putBoolean(cacheKey("manual_block_country"), isManualBlock);
    }
    /**
     * A set method of int "last_connection_type"
     */
    public static void setLastConnectionType(int connectionType) {
        getPrefs().putInt(cacheKey("last_connection_type"), connectionType);
    }
    /**
     * A set method of String "local_ip"
     */
    public static void setLocalIp(String localIp) {
        getPrefs().putString(cacheKey("local_ip"), localIp);
    }
    /**
     * A set method of boolean "is_in_front"
     */
    public static void setInFront(boolean isInFront) {
        getPrefs().putBoolean(cacheKey("is_in_front"), isInFront);
    }
    /**
     * A set method of boolean "admost_init_completed"
     */
    public static void setAdmostInitCompleted(boolean isAdmostInitCompleted) {
        getPrefs().putBoolean(cacheKey("admost_init_completed"), isAdmostInitCompleted);
    }
    /**
     * A get method of boolean "bypass_mode"
     *
     * @return boolean
     */
    public static boolean isBypassMode() {
        return getPrefs().getBoolean(cacheKey("bypass_mode"), false);
    }
    /**
     * A get method of boolean "manual_block_country"
     *
     * @return boolean
     */
    public static boolean isManualBlockCountry() {
        return getPrefs().getBoolean(cacheKey("manual_block_country"), false);
    }
    /**
     * Records the current local IP and the current connection type
     */
    public static void saveConnectionInfo(Context context) {
        // Get the current connection type
        int connectionType = ConnectionChecker.getConnectionType(context);
        // Get current local IP
        String localIp = ConnectionChecker.getLocalIp();
        // Both values are read before either is written. The two writes are separate, so a reader
        // between them can see the new IP with the old connection type.
        LocalCachePrefs.setLocalIp(localIp);
        LocalCachePrefs.setLastConnectionType(connectionType);
    }
    /**
     * A get method of boolean "is_bypass_on"
     *
     * @return boolean
     */
    public static boolean isBypassOn() {
        return getPrefs().getBoolean(cacheKey("is_bypass_on"), false);
    }
    /**
     * A get method of int "last_connection_type"
     *
     * @return int
     */
    public static int getLastConnectionType() {
        // Unlike most getters here, no default is passed. A missing key returns whatever
        // PrefsStore gives for an absent int.
        return getPrefs().getInt(cacheKey("last_connection_type"));
    }
    /**
     * A get method of String "local_ip"
     *
     * @return String
     */
    public static String getLocalIp() {
        // No default is passed. A missing key returns whatever PrefsStore gives for an absent
        // string.
        return getPrefs().getString(cacheKey("local_ip"));
    }

    /**
     * A get method of boolean "is_in_front"
     *
     * @return boolean
     */
    public static boolean isInFront() {
        return getPrefs().getBoolean(cacheKey("is_in_front"), false);
    }
    /**
     * A set method of boolean "is_bypass_on"
     */
    public static void setBypassOn(boolean isBypassOn) {
        getPrefs().putBoolean(cacheKey("is_bypass_on"), isBypassOn);
    }
    /**
     * A get method of list "upload_list"
     *
     * @return list of {@link NetworkTestItem}
     */
    public static ArrayList<NetworkTestItem> getUploadList() {
        return getPrefs().getList(cacheKey("upload_list"), NetworkTestItem.class);
    }

    /**
     * A set method of list "upload_list"
     */
    public static void setUploadList(ArrayList<NetworkTestItem> uploadList) {
        getPrefs().putList(cacheKey("upload_list"), uploadList);
    }

    /**
     * A set method of boolean "is_first_open"
     */
    public static void setFirstOpen(boolean isFirstOpen) {
        getPrefs().putBoolean(cacheKey("is_first_open"), isFirstOpen);
    }
    /**
     * A get method of list "ping_list"
     *
     * @return list of {@link NetworkTestItem}
     */
    public static ArrayList<NetworkTestItem> getPingList() {
        return getPrefs().getList(cacheKey("ping_list"), NetworkTestItem.class);
    }

    /**
     * A get method of list "download_list"
     *
     * @return list of {@link NetworkTestItem}
     */
    public static ArrayList<NetworkTestItem> getDownloadList() {
        return getPrefs().getList(cacheKey("download_list"), NetworkTestItem.class);
    }
    /**
     * A get method of boolean "is_first_open"
     *
     * @return boolean
     */
    public static boolean isFirstOpen() {
        // This defaults to true, so a fresh install counts as a first open until
        // setFirstOpen(false) is called.
        return getPrefs().getBoolean(cacheKey("is_first_open"), true);
    }

    /**
     * A set method of list "ping_list"
     */
    public static void setPingList(ArrayList<NetworkTestItem> pingList) {
        getPrefs().putList(cacheKey("ping_list"), pingList);
    }
    /**
     * A set method of list "download_list"
     */
    public static void setDownloadList(ArrayList<NetworkTestItem> downloadList) {
        getPrefs().putList(cacheKey("download_list"), downloadList);
    }
    /**
     * A set method of String "selected_virtual_country"
     */
    public static void setSelectedVirtualCountry(String selectedVirtualCountry) {
        getPrefs().putString(cacheKey("selected_virtual_country"), selectedVirtualCountry);
    }
    /**
     * A get method of String "selected_virtual_country"
     *
     * @return String
     */
    public static String getSelectedVirtualCountry() {
        // When nothing has been stored, "us" is returned.
        return getPrefs().getString(cacheKey("selected_virtual_country"), "us");
    }

    /**
     * A set method of int "selected_virtual_country_idx"
     */
    public static void setSelectedVirtualCountryIdx(int idx) {
        getPrefs().putInt(cacheKey("selected_virtual_country_idx"), idx);
    }
    /**
     * A get method of int "selected_virtual_country_idx"
     *
     * @return int
     */
    public static int getSelectedVirtualCountryIdx() {
        // When nothing has been stored, index 0 is returned. It is stored independently of the
        // country code and is not checked against it.
        return getPrefs().getInt(cacheKey("selected_virtual_country_idx"), 0);
    }
    /**
     * A set method of String "selected_server_full_name"
     */
    public static void setSelectedServerFullName(String selectedServerFullName) {
       getPrefs().putString(cacheKey("selected_server_full_name"), selectedServerFullName);
    }
    /**
     * A method used to judge whether the current user time
     * and the last uploaded user time are the same
     *
     * @return boolean if different, return true, else return false
     */
    public static boolean isUploadUserChanged() {
        // First get the last upload time in the configuration file
        String lastUploadUserTime = getPrefs().getString("last_upload_user_time", "");
        // Get the current user time
        String userTime = DeviceUtils.getUserTime();
        // The key is read raw, without cacheKey, so it has no prefix or version suffix. It must
        // match the key written in updateUploadTime. TextUtils.equals accepts nulls. A null user
        // time compared with the stored default "" counts as changed.
        return !TextUtils.equals(userTime, lastUploadUserTime);
    }
    /**
     * A method used to update "last_upload_user_time"
     */
    public static void updateUploadTime() {
        String userTime = DeviceUtils.getUserTime();
        // This must use the same raw key that isUploadUserChanged reads, or every check will
        // report a change.
        getPrefs().putString("last_upload_user_time", userTime);
    }

    public static void setOnVpnProfile(boolean onVpnProfile) {
        getPrefs().putBoolean(cacheKey("on_vpn_profile"), onVpnProfile);
    }
}
