/*
 * Robolectric tests for app start and the shared activity behaviour seen through MrA. At start the
 * application context is exposed through AppInitializer and three notification channels exist.
 * Foreground changes are both stored in LocalCachePrefs and posted as VpnStatusEvent on the
 * default EventBus, and the test object subscribes itself to record those flags. The second test
 * covers a receiver tied to the activity's life, the loading dialog and the back button.
 */
package soldevex.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import events.VpnStatusEvent;
import prefs.LocalCachePrefs;
import soldevex.kafe.R;
import soldevex.kafe.uis.MrA;
import startup.AppInitializer;

@RunWith(RobolectricTestRunner.class)
public class FrameTest {
    /**
     * Flags from each VpnStatusEvent in delivery order; this list fills only while the object is
     * registered on the bus.
     */
    final List<Boolean> foreground = new ArrayList<>();

    @Subscribe
    public void onEvent(VpnStatusEvent event) {
        foreground.add(event.getFlag());
    }

    @Test
    public void appStartsAndReportsForeground() {
        Context app = RuntimeEnvironment.getApplication();
        assertSame(app, AppInitializer.getContext());
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertNotNull(nm.getNotificationChannel("openvpn_bg"));
        assertNotNull(nm.getNotificationChannel("openvpn_newstat"));
        assertNotNull(nm.getNotificationChannel("openvpn_userreq"));

        EventBus.getDefault().register(this);
        try {
            ActivityController<MrA> c = Robolectric.buildActivity(MrA.class).setup();
            assertTrue(LocalCachePrefs.isInFront());
            c.pause().stop();
            assertFalse(LocalCachePrefs.isInFront());
        } finally {
            EventBus.getDefault().unregister(this); // the default bus outlives the test
        }
        // Setup posts true and pause plus stop posts false, each exactly once, matching the prefs
        // checks above.
        assertEquals(List.of(true, false), foreground);
    }

    @Test
    public void baseActivityRegistersUntilDestroyAndShowsLoading() {
        ActivityController<MrA> c = Robolectric.buildActivity(MrA.class).setup();
        MrA a = c.get();
        List<Intent> got = new ArrayList<>();
        a.registerReceiver("FRAME_TEST", got::add);
        a.sendBroadcast(new Intent("FRAME_TEST"));
        // Idling the main looper delivers the broadcast that sendBroadcast queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());

        a.showProgress();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        a.hideProgress();
        assertFalse(loading.isShowing());

        // The back button finishes the activity.
        a.findViewById(R.id.btn_back).performClick();
        assertTrue(a.isFinishing());
        // After destroy the receiver is gone, so a second broadcast leaves the count at 1.
        c.destroy();
        a.sendBroadcast(new Intent("FRAME_TEST"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
    }
}
