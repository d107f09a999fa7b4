package soldevex.kafe;

import static org.junit.Assert.assertEquals;

import app.settings.Country;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void resourcesAreLinkedWithTheAppsCode() {
        assertEquals("VPN", RuntimeEnvironment.getApplication().getString(R.string.app_name));
        assertEquals(100, Country.BEST_CHOICE.toInt());
    }
}
