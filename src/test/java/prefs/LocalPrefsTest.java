/*
 * Robolectric tests of the local preference stores. LaunchCounter adds to its default thresholds.
 * LocalCachePrefs keeps speed-test lists, the virtual country choice and on/off flags, and records
 * connection info and upload time so they can be compared later.
 */
package prefs;

import static org.junit.Assert.*;

import app.settings.NetworkTestItem;
import util.ConnectionChecker;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalPrefsTest {
    @Test
    public void launchCounterAddsToItsDefaults() {
        assertFalse(LaunchCounter.isRated());
        LaunchCounter.addDays(3);
        LaunchCounter.addLaunchTimes(2);
        LaunchCounter.addLaunchTimes(2);
        // addDays(3) on the default gives 5, so the default minimum is 2 days.
        assertEquals(5, LaunchCounter.getMinimumDays());
        // Both addLaunchTimes calls add up: the default 5 + 2 + 2 = 9.
        assertEquals(9, LaunchCounter.getMinimumLaunchTimes());
    }

    @Test
    public void localCacheKeepsSpeedTestsCountryChoiceAndFlags() {
        // An empty list comes back at first, rather than null.
        assertTrue(LocalCachePrefs.getPingList().isEmpty());
        LocalCachePrefs.setDownloadList(new ArrayList<>(Arrays.asList(new NetworkTestItem(1, 2.5f),
                new NetworkTestItem(2, 7.25f))));
        assertEquals(7.25f, LocalCachePrefs.getDownloadList().get(1).getValue(), 0);

        // The virtual country defaults to us until it is set.
        assertEquals("us", LocalCachePrefs.getSelectedVirtualCountry());
        LocalCachePrefs.setSelectedVirtualCountry("de");
        assertEquals("de", LocalCachePrefs.getSelectedVirtualCountry());

        assertTrue(LocalCachePrefs.isFirstOpen());
        assertFalse(LocalCachePrefs.isBypassOn());
        LocalCachePrefs.setFirstOpen(false);
        LocalCachePrefs.setBypassOn(true);
        assertFalse(LocalCachePrefs.isFirstOpen());
        assertTrue(LocalCachePrefs.isBypassOn());
        // isBypassMode is a separate value: it stays false even after setBypassOn(true).
        assertFalse(LocalCachePrefs.isBypassMode());
    }

    @Test
    public void connectionInfoAndUploadTimeAreCompared() {
        // Stores the current ISP name and connection type for later comparison.
        LocalCachePrefs.saveConnectionInfo(RuntimeEnvironment.getApplication());
        // HoA reuses its server list only while these two match
        assertEquals(ConnectionChecker.getIspName(), LocalCachePrefs.getLocalIp());
        assertEquals(ConnectionChecker.getConnectionType(RuntimeEnvironment.getApplication()),
                LocalCachePrefs.getLastConnectionType());

        // Until an upload time is stored the user counts as changed; updateUploadTime records one,
        // and the check turns false.
        assertTrue(LocalCachePrefs.isUploadUserChanged());
        LocalCachePrefs.updateUploadTime();
        assertFalse(LocalCachePrefs.isUploadUserChanged());
    }
}
