/*
 * Reads named remote settings from one list of VisibilityRule objects stored in preferences under
 * the key "_setting_list_". Each named accessor fetches the whole list again through settingList
 * and scans it with findSetting, so every call goes back to preferences and no result is cached
 * here. saveSettingList replaces the stored list. Until it has been called, findSetting turns a
 * null or empty result from getList into null.
 */
package app.settings;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import prefs.BasePrefs;

public class RemoteSettings extends BasePrefs
{
    /**
     * Linear scan comparing names with TextUtils.equals, which accepts nulls. If the list holds
     * duplicates, the first matching rule wins. Null means there was no list, an empty list or no
     * match.
     */
    public static VisibilityRule findSetting(List<VisibilityRule> list, String name) {
        if (list == null || list.size() == 0)
        {
            return null;
        }
        for (VisibilityRule setting : list) {
            if (TextUtils.equals(setting.getName(), name)) {
                return setting;
            }
        }

        return null;
    }

    public static VisibilityRule autoUpdateSetting()
    {
        // Callers need to null-check this and every other accessor result, since a name absent
        // from the stored list yields null.
        return findSetting(settingList(), "setting_auto_update");
    }

    public static VisibilityRule bgIntervalSetting()
    {
        return findSetting(settingList(), "setting_bg_interval");
    }

    public static VisibilityRule apiUrlSetting()
    {
        return findSetting(settingList(), "setting_api_url");
    }

    public static VisibilityRule apiKeySetting()
    {
        return findSetting(settingList(), "setting_api_key");
    }

    public static VisibilityRule forceUpdateSetting()
    {
        return findSetting(settingList(), "setting_force_update");
    }

    public static VisibilityRule maintainModeSetting()
    {
        return findSetting(settingList(), "setting_maintain_mode");
    }

    public static VisibilityRule nativeOptSetting()
    {
        return findSetting(settingList(), "setting_native_opt");
    }

    public static VisibilityRule showPeriodSetting()
    {
        return findSetting(settingList(), "setting_show_period");
    }


    public static List<VisibilityRule> settingList()
    {
        return getPrefs().getList("_setting_list_", VisibilityRule.class);
    }

    public static VisibilityRule delayAdSetting()
    {
        return findSetting(settingList(), "setting_delay_ad");
    }

    public static VisibilityRule enableSidedownSetting()
    {
        return findSetting(settingList(), "setting_enable_sidedown");
    }

    public static VisibilityRule ratingIntervalSetting()
    {
        return findSetting(settingList(), "setting_rating_interval");
    }

    public static VisibilityRule rewardDisplayAdCountSetting()
    {
        return findSetting(settingList(), "setting_reward_display_ad_count");
    }

    public static VisibilityRule remoteDisallowedSetting()
    {
        return findSetting(settingList(), "setting_remote_disallowed");
    }

    public static VisibilityRule enableAdsSetting()
    {
        return findSetting(settingList(), "setting_enable_ads");
    }

    public static VisibilityRule torrentSetting()
    {
        return findSetting(settingList(), "setting_torrent");
    }

    public static void saveSettingList(ArrayList<VisibilityRule> visibilityRules)
    {
        // The list is copied into a fresh ArrayList before storing; the rule objects inside are
        // shared with the caller, not copied.
        getPrefs().putList("_setting_list_", new ArrayList<>(visibilityRules));
    }
}
