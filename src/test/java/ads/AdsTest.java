/*
 * Robolectric tests of InterstitialAdHolder and NativeAdLoader when loads never fill. Each test
 * builds an MrA activity and sets up ad zones through UserStore and AdConfig. It then checks that
 * the result callback fires exactly once, with false, on the main thread, and that no native view
 * is added.
 */
package ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.settings.AdConfig;
import app.settings.AdEntry;
import app.settings.UserStore;
import soldevex.kafe.R;
import soldevex.kafe.uis.MrA;
import types.AdSize;
import types.AdType;

/** The ad SDK stand-in never fills: each flow still gets its answer and goes on. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** A screen with ads on and an interstitial and a native zone configured. */
    private static Activity screenWithAdZones() {
        UserStore.setFlags(-1);
        ArrayList<AdEntry> ads = new ArrayList<>();
        // The key names the ad type and index, so getAdId(AdType.INTER, 1) below finds
        // admost_inter_1 and gets zone-inter.
        ads.add(new AdEntry("admost_inter_1", "zone-inter"));
        ads.add(new AdEntry("admost_native_1", "zone-native"));
        AdConfig.setAds(ads);
        // setup() takes the activity through create, start and resume, so its ad_container view
        // exists.
        return Robolectric.buildActivity(MrA.class).setup().get();
    }

    @Test
    public void interstitialReportsNotShownWhenNothingFills() {
        Activity activity = screenWithAdZones();

        InterstitialAdHolder holder = new InterstitialAdHolder(activity, AdConfig.getAdId(AdType.INTER, 1), 2);
        List<Boolean> results = new ArrayList<>();
        holder.showWhenReady(results::add);
        // The load begins inside showWhenReady itself, before the looper has run anything.
        assertTrue(holder.isLoading());
        // Runs the load failure posted to the main looper, which gives the waiting callback its
        // false.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false), results);
        assertFalse(holder.isLoaded());
        // show on a holder that never loaded answers false at once instead of waiting.
        holder.show(results::add);
        assertEquals(List.of(false, false), results);

        new NativeAdLoader(activity).loadForType(AdSize.NATIVE_90, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // A failed native load must leave the container with no children.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ad_container)).getChildCount());
    }

    @Test
    public void interstitialTimeoutAnswersOnceOnTheMainThread() throws Exception {
        Activity activity = screenWithAdZones();
        List<Thread> answers = new ArrayList<>();
        new InterstitialAdHolder(activity, AdConfig.getAdId(AdType.INTER, 1), 2)
                .showWhenReady(shown -> answers.add(Thread.currentThread()));
        Thread.sleep(7500); // the load's answer waits on the main looper while the timeout runs out
        shadowOf(Looper.getMainLooper()).idle();
        // One entry, recorded on the thread that owns the main looper, shows that the timeout and
        // the queued load answer together call back only once.
        assertEquals(List.of(Thread.currentThread()), answers);
    }

    @Test
    public void interstitialWithoutIdAnswersAtOnce() {
        // No zones are set up in this test, and no looper run follows, so the holder must answer
        // false synchronously.
        Activity activity = Robolectric.buildActivity(MrA.class).setup().get();
        List<Boolean> results = new ArrayList<>();
        new InterstitialAdHolder(activity, AdConfig.getAdId(AdType.INTER, 1), 2).showWhenReady(results::add);
        assertEquals(List.of(false), results);
    }
}
