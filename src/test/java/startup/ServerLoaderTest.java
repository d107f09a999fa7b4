/*
 * Checks ServerLoader.load against TestBackend: which stores it fills, which profiles become
 * available for each group, when it reports a change, and that a down backend leaves earlier
 * results in place. The load helper polls until the callback has given its boolean, so each call
 * sees the stores left by the previous one. Tests edit the backend data between calls to drive the
 * changed-or-not result.
 */
package startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.settings.AdConfig;
import app.settings.AppListStore;
import app.settings.GroupConfig;
import app.settings.MoreAppItemRecord;
import app.settings.MoreAppsStore;
import app.settings.RemoteSettings;
import app.settings.UserStore;

import backend.TestBackend;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prefs.ProfileConfigCache;
import prefs.ProfileManagerCache;
import util.ConnectionChecker;
import util.IdGenerator;
import utils.TorrentHelper;

@RunWith(RobolectricTestRunner.class)
public class ServerLoaderTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static boolean load() {
        // The boxed null means no callback yet; the return unboxes the value the callback set.
        Boolean[] changed = {null};
        ServerLoader.load(c -> changed[0] = c);
        TestBackend.idleUntil(() -> changed[0] != null);
        return changed[0];
    }

    private static List<Long> ids(List<MoreAppItemRecord> list) {
        List<Long> ids = new ArrayList<>();
        for (MoreAppItemRecord r : list) ids.add(r.getId());
        return ids;
    }

    @Test
    public void loadFillsTheStoresAndPicksFromTheLimitedGroupsSelection() {
        // The first load always finds a change against empty stores.
        assertTrue(load());

        assertEquals("Loopback", ConnectionChecker.getIspName());
        assertEquals("us", UserStore.getRegion());
        assertEquals(4, ProfileManagerCache.getDataList().size());
        // group "us"/"Loopback" is limited: only running profiles are selected, kept ones are not
        List<Long> available = ids(ProfileManagerCache.getAvailableList());
        assertTrue(available.containsAll(List.of(10001L, 10002L)));
        assertEquals(2, available.size());
        // The current profile is picked from the available ones.
        assertTrue(available.contains(ProfileManagerCache.getCurrentProfile().getId()));

        assertEquals(2, GroupConfig.getGroups().size());
        assertEquals(385, GroupConfig.getGroupFor("us", "Loopback").toMaintenanceInfo().getVersion());
        assertNotNull(RemoteSettings.torrentSetting());
        assertEquals(backend.url, ServerLoader.getBaseUrl());
        assertEquals("inter-zone-2", AdConfig.findAd(AdConfig.getAds(), "admost_inter_2").getValue());
        assertEquals("Pocket Notes", MoreAppsStore.getMoreApps().get(0).getName());
        assertNotNull(ProfileConfigCache.findById(10002));
        assertTrue(UserStore.isFeatureEnabled(128));
        assertEquals(2, UserStore.getMode());
        assertFalse(UserStore.isStatusActive());
    }

    @Test
    public void otherGroupsGetEveryRunningOrKeptProfile() {
        // A German default locale gives country "de" and a group that is not limited, so kept
        // profile 10003 joins the running ones: 3 in all.
        Locale.setDefault(Locale.GERMANY);
        load();

        assertEquals("de", UserStore.getCountry());
        List<Long> available = ids(ProfileManagerCache.getAvailableList());
        assertEquals(3, available.size());
        assertTrue(available.contains(10003L));
    }

    @Test
    public void onlyAChangedServerListIsReported() throws Exception {
        assertTrue(load());
        // Unchanged data reports false.
        assertFalse(load());

        // Changing only the weight, from 5 to 6, is enough to report a change.
        backend.writeData(backend.readData().replace("\"weight\": 5", "\"weight\": 6"));
        assertTrue(load());
        assertEquals(6, ProfileManagerCache.getDataList().get(0).getWeight());
    }

    @Test
    public void aBackendThatIsDownLeavesTheStoresAsTheyWere() {
        load();
        backend.stop();

        // With the backend down, load reports no change and the stores keep the four profiles and
        // the ISP name.
        assertFalse(load());
        assertEquals(4, ProfileManagerCache.getDataList().size());
        assertEquals("Loopback", ConnectionChecker.getIspName());
    }

    @Test
    public void torrentAppsAreKeptOnlyWhileTheTorrentSettingIsOn() throws Exception {
        // Installed before the helper is set up, so completing it can find the app.
        TestBackend.install("org.example.torrentclient", "Torrent", 0);
        TorrentHelper helper = new TorrentHelper(Robolectric.setupActivity(Activity.class));
        helper.setUp();
        load();
        // Completed after the load, so the torrent setting is known; the app is then listed.
        helper.complete();
        assertEquals(List.of("org.example.torrentclient"), AppListStore.getTorrentApps(null));

        // Renaming the key removes the torrent setting, so the next load leaves the list empty.
        backend.writeData(backend.readData().replace("setting_torrent", "setting_other"));
        load();
        helper.complete();
        assertTrue(AppListStore.getTorrentApps(null).isEmpty());
    }

    @Test
    public void theUserIsRegisteredOnce() {
        assertFalse(IdGenerator.hasId());
        UserRegistrar.registerUser();
        UserRegistrar.registerUser();
        load(); // runs after both registrations on the same thread

        assertTrue(IdGenerator.hasId());
        // Two registrations give one user at the backend.
        assertEquals(1, backend.server.getUsers().size());
    }
}
