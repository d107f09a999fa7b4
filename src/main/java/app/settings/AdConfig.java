/*
 * Stores ad placement entries in preferences and resolves an ad zone id for an ad type and slot
 * index. When DebugFlags.debug is set, fixed placeholder ids are returned first. When ads are
 * disabled the result is an empty string. Otherwise the id is the value of the stored entry whose
 * key is the type's prefix plus the index.
 */
package app.settings;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import config.DebugFlags;
import prefs.BasePrefs;
import types.AdType;

public class AdConfig extends BasePrefs {
    public static String interPrefix = "admost_inter_";
    public static String rewardPrefix = "admost_reward_";
    public static String nativePrefix = "admost_native_";
    public static String excludedNetwork = "google";

    /**
     * Combines "ad_list" with the postfix and passes it through withVersion. getAds and setAds
     * both use the postfix "ad_list".
     */
    private static String adListKey(String postfix) {
        return withVersion("ad_list" + postfix);
    }

    public static List<AdEntry> getAds() {
        return BasePrefs.getPrefs().getList(adListKey("ad_list"), AdEntry.class);
    }

    public static void setAds(ArrayList<AdEntry> ads) {
        BasePrefs.getPrefs().putList(adListKey("ad_list"), new ArrayList<>(ads));
    }

    /**
     * Returns the first entry whose key equals key, or null for a null or empty list or for no
     * match.
     */
    public static AdEntry findAd(List<AdEntry> adEntries, String key) {
        if (adEntries == null || adEntries.size() == 0) return null;

        for (AdEntry item : adEntries) {
            if (TextUtils.equals(item.getKey(), key)) return item;
        }

        return null;
    }

    public static String getAdId(AdType type, int index) {
        if (DebugFlags.debug) {
            if (type == AdType.INTER) return "YOUR_INTER_ZONE_ID";
            else if (type == AdType.NATIVE_90) return "YOUR_NATIVE_90_ZONE_ID";
            else if (type == AdType.NATIVE_250) return "YOUR_NATIVE_250_ZONE_ID";
            else if (type == AdType.REWARD) return "YOUR_REWARD_ZONE_ID";
        }

        if (!isEnabled()) return "";

        String key;
        // Both native sizes share nativePrefix, so NATIVE_90 and NATIVE_250 at the same index
        // resolve to the same entry. Any other type uses interPrefix with no index.
        if (type == AdType.INTER) key = interPrefix + index;
        else if (type == AdType.NATIVE_90) key = nativePrefix + index;
        else if (type == AdType.NATIVE_250) key = nativePrefix + index;
        else if (type == AdType.REWARD) key = rewardPrefix + index;
        else key = interPrefix;

        AdEntry adEntry = findAd(getAds(), key);

        return adEntry == null ? "" : adEntry.getValue();
    }

    /**
     * Returns false when the stored country contains excludedNetwork after lowercasing the
     * country. Otherwise the result is UserStore.isFeatureEnabled(1).
     */
    public static boolean isEnabled() {
        String country = UserStore.getCountry();

        if (!TextUtils.isEmpty(country) && country.toLowerCase().contains(AdConfig.excludedNetwork))
            return false;

        return UserStore.isFeatureEnabled(1);
    }
}
