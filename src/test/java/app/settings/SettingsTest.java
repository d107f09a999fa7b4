/*
 * Robolectric tests of the app.settings stores. They cover group lookup by ISP and country,
 * maintenance info parsed from a group's message, ad zone ids gated by user flags and country,
 * remote setting visibility by user status, and storage of user data and app lists. The stores are
 * static, so each test sets every value it reads.
 */
package app.settings;

import static org.junit.Assert.*;

import config.DebugFlags;
import types.AdType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    static ModelGroup group(int id, String country, String isps, String message) {
        // The four zero arguments stay fixed here; only id, country, ISP list and message vary.
        return new ModelGroup(id, country, isps, 0, 0, 0, 0, message);
    }

    @Test
    public void groupIsFoundByIspThenCountryDefaultThenGlobalDefault() {
        // Group 1 lists two ISPs separated by a newline. Groups 2 and 3 are defaults, with country
        // G as the global one. Group 4 has an empty ISP list.
        GroupConfig.setGroups(new ArrayList<>(Arrays.asList(group(1, "DE", "Telekom\nVodafone", null),
                group(2, "de", "default", null), group(3, "G", "default", null), group(4, "fr", "", null))));

        // Country matching ignores case (de against DE). The given ISP name contains the second
        // listed name, so a listed name need not equal the whole ISP name.
        assertEquals(1, GroupConfig.getGroupFor("de", "Vodafone GmbH").getId());
        // No listed ISP matches Other, so country default group 2 is used.
        assertEquals(2, GroupConfig.getGroupFor("DE", "Other").getId());
        // fr has only group 4, which is not a default, so the lookup falls back to global group 3.
        assertEquals(3, GroupConfig.getGroupFor("fr", "Orange").getId());
        GroupConfig.setGroups(new ArrayList<>());
        // With no groups at all the lookup returns null.
        assertNull(GroupConfig.getGroupFor("de", "Telekom"));
    }

    @Test
    public void maintenanceInfoIsReadFromTheGroupsMessage() {
        // The message is JSON written with unquoted keys and single-quoted strings.
        UpdateInfo info = group(1, "de", "x", "{title:'T',body:'B',version:400,package:'p',"
                + "is_maintain:1,maintain_msg:'M'}").toMaintenanceInfo();
        assertEquals("T", info.getTitle());
        assertEquals("B", info.getMessage());
        assertEquals(400, info.getVersion());
        assertEquals("p", info.getPath());
        assertEquals(1, info.getMaintainFlag());
        assertEquals("M", info.getMaintainMessage());

        // A null message still yields info, with version 385, while text that does not parse
        // yields null.
        assertEquals(385, group(1, "de", "x", null).toMaintenanceInfo().getVersion());
        assertNull(group(1, "de", "x", "not json").toMaintenanceInfo());
    }

    @Test
    public void adIdsComeFromTheStoredListWhileAdsAreEnabled() {
        AdConfig.setAds(new ArrayList<>(Arrays.asList(new AdEntry("admost_inter_2", "i2"),
                new AdEntry("admost_native_1", "n1"))));
        UserStore.setCountry("US");
        // Flags 1 with country US turn ads on.
        UserStore.setFlags(1);
        assertTrue(AdConfig.isEnabled());
        assertEquals("i2", AdConfig.getAdId(AdType.INTER, 2));
        assertEquals("n1", AdConfig.getAdId(AdType.NATIVE_250, 1));
        // An ad type with no stored entry gets an empty id.
        assertEquals("", AdConfig.getAdId(AdType.REWARD, 1));

        // With DebugFlags.debug set, the reward type gets a fixed id instead. The finally resets
        // this static flag so later tests are not affected.
        DebugFlags.debug = true;
        try {
            assertEquals("YOUR_REWARD_ZONE_ID", AdConfig.getAdId(AdType.REWARD, 1));
        } finally {
            DebugFlags.debug = false;
        }

        // Flags 2 turn ads off.
        UserStore.setFlags(2);
        assertFalse(AdConfig.isEnabled());
        UserStore.setFlags(1);
        // This country value turns ads off even with flags 1, and every id then comes back empty.
        UserStore.setCountry("Google LLC");
        assertFalse(AdConfig.isEnabled());
        assertEquals("", AdConfig.getAdId(AdType.INTER, 2));
    }

    @Test
    public void remoteSettingsAreVisibleByTheUsersStatus() {
        // The third argument decides who sees each rule. As asserted below, at status 0 the rules
        // with 3 and 2 are visible and the rule with 1 is not; at status 3 the rule with 1 is
        // visible and the rule with 2 is not.
        RemoteSettings.saveSettingList(new ArrayList<>(Arrays.asList(
                new VisibilityRule("setting_api_url", "http://127.0.0.1:1/", 3),
                new VisibilityRule("setting_torrent", "", 1),
                new VisibilityRule("setting_enable_ads", "", 2))));

        assertEquals("http://127.0.0.1:1/", RemoteSettings.apiUrlSetting().getUrl());
        // A key missing from the saved list gives null.
        assertNull(RemoteSettings.autoUpdateSetting());
        UserStore.setStatus(0);
        assertTrue(RemoteSettings.apiUrlSetting().isVisible());
        assertFalse(RemoteSettings.torrentSetting().isVisible());
        assertTrue(RemoteSettings.enableAdsSetting().isVisible());
        UserStore.setStatus(3);
        assertTrue(RemoteSettings.torrentSetting().isVisible());
        assertFalse(RemoteSettings.enableAdsSetting().isVisible());
    }

    @Test
    public void userDataSurvivesAReloadOfTheStore() throws Exception {
        UserStore.setCountry("DE");
        UserStore.setRegion("EU");
        UserStore.setFlags(6);
        // Clears the private in-memory cache through reflection, so the getters must reload from
        // storage.
        Field cached = UserStore.class.getDeclaredField("cachedData");
        cached.setAccessible(true);
        cached.set(null, null);

        // Country and region come back lower-cased: DE becomes de.
        assertEquals("de", UserStore.getCountry());
        assertEquals("eu", UserStore.getRegion());
        // Flags 6 have bits 4 and 2 set, so feature 4 is on and feature 1 is off.
        assertTrue(UserStore.isFeatureEnabled(4));
        assertFalse(UserStore.isFeatureEnabled(1));
    }

    @Test
    public void moreAppsAndAppListsAreStored() {
        MoreAppsStore.setMoreApps(new ArrayList<>(Arrays.asList(
                new MoreAppItem(1, "A", "a.pkg", "", "", "store", "", 4f, 1))));
        MoreAppItem app = MoreAppsStore.getMoreApps().get(0);
        assertEquals("a.pkg", app.getPackageName());
        assertEquals(types.AppItemType.APP, app.getType());

        // AppListStore is called with a null context here; before anything is selected the getter
        // gives null.
        assertNull(AppListStore.getSelectedApps(null));
        AppListStore.setSelectedApps(null, new HashSet<>(Arrays.asList("x", "y")));
        AppListStore.setTorrentApps(null, new ArrayList<>(Arrays.asList("t2", "t1")));
        assertEquals(new HashSet<>(Arrays.asList("x", "y")), AppListStore.getSelectedApps(null));
        // The torrent list keeps its insertion order, t2 before t1.
        assertEquals(Arrays.asList("t2", "t1"), AppListStore.getTorrentApps(null));
    }
}
