/*
 * Robolectric tests of several screens: MrA's list of apps from MoreAppsStore, PolicyWebActivity's
 * web view, LA's selectable list, and the drawer of HoA with the screen each item opens. next pops
 * the next activity started through the application and returns its class name, or null when none
 * is queued. idle advances the main looper by 300 ms so that delayed work, such as a start after
 * the drawer closes, gets to run. Starts are queued in order, so each test drains or consumes them
 * as it goes.
 */
package soldevex.kafe.uis;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import app.settings.MoreAppItem;
import com.livechatinc.inappchat.ChatWindowActivity;
import app.settings.MoreAppsStore;
import backend.TestBackend;
import locale.LocaleProvider;
import model.LanguageDirection;
import prefs.LocalCachePrefs;
import soldevex.kafe.R;

@RunWith(RobolectricTestRunner.class)
public class FrameScreensTest {

    @Test
    public void moreAppsListsTheStoreOrShowsTheEmptyView() {
        // With the store empty the empty view shows; after setMoreApps, a new MrA hides that view
        // and binds one row.
        MrA empty = Robolectric.buildActivity(MrA.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_view).getVisibility());

        ArrayList<MoreAppItem> apps = new ArrayList<>();
        apps.add(new MoreAppItem(1, "Notes", "com.example.notes", "", "", "", "https://apps.example/notes", 4.5f, 1));
        MoreAppsStore.setMoreApps(apps);
        MrA a = Robolectric.buildActivity(MrA.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.findViewById(R.id.empty_view).getVisibility());

        View row = ((RecyclerView) a.findViewById(R.id.recycler_view)).getChildAt(0);
        assertEquals("Notes", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        // The rating shows the item's 4.5, and install opens the item's URL with ACTION_VIEW
        // through the application.
        assertEquals(4.5f, ((RatingBar) row.findViewById(R.id.rating_bar)).getRating(), 0.01f);
        assertNotNull(((ImageView) row.findViewById(R.id.image_icon)).getDrawable());
        row.findViewById(R.id.button_install).performClick();
        Intent open = shadowOf(a.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://apps.example/notes", open.getDataString());
    }

    @Test
    public void policyScreenLoadsThePolicy() {
        PolicyWebActivity a = Robolectric.buildActivity(PolicyWebActivity.class).setup().get();
        WebView web = a.findViewById(R.id.webView);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The web view has JavaScript on and loads the policy URL, and the action bar title is the
        // privacypolicy string.
        assertEquals("https://legal.example/privacy", shadowOf(web).getLastLoadedUrl());
        assertEquals(a.getString(R.string.privacypolicy), a.getSupportActionBar().getTitle());
    }

    private static String next(Application app) {
        Intent i = shadowOf(app).getNextStartedActivity();
        // Returns null once no start is left in the queue, which lets a caller loop until the
        // queue is empty.
        return i == null ? null : i.getComponent().getClassName();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void languageScreenMarksTheChoiceAppliesItAndGoesHome() {
        LocalCachePrefs.setFirstOpen(false);
        LA.start(Robolectric.setupActivity(android.app.Activity.class)); // as the drawer opens it
        // Building from the intent that LA.start fired keeps whatever extras it put on that
        // intent.
        ActivityController<LA> c = Robolectric.buildActivity(LA.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        idle();
        RecyclerView list = c.get().findViewById(R.id.recycler_view);
        // There are eight rows, and only row 1 carries the select mark at first.
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.imgSelect).getVisibility());

        // Clicking row 0 sets LocaleProvider and the configuration to ar and moves the mark from
        // row 1 to row 0; the activity and list are fetched again before being checked.
        list.getChildAt(0).performClick();
        idle();
        assertEquals(LanguageDirection.ar, LocaleProvider.current());
        LA a = c.get();
        assertEquals("ar", a.getResources().getConfiguration().getLocales().get(0).getLanguage());
        list = a.findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.imgSelect).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.imgSelect).getVisibility());

        // The ok button finishes the activity and starts HoA.
        a.findViewById(R.id.btn_ok).performClick();
        assertTrue(a.isFinishing());
        assertEquals(HoA.class.getName(), next(a.getApplication()));
    }

    @Test
    public void drawerItemsReachTheirScreens() throws Exception {
        // The backend runs for the whole test and is stopped in finally, even when an assertion
        // fails.
        TestBackend backend = TestBackend.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            HoA h = Robolectric.buildActivity(HoA.class).setup().get();
            idle();
            while (next(app) != null) ;
            // The exit item's text colour is compared with a colour resource given by its raw id.
            assertEquals(h.getResources().getColor(0x7f060077), ((TextView) h.findViewById(R.id.menu_exit)).getCurrentTextColor());
            DrawerLayout drawer = h.getDrawerLayout();
            drawer.openDrawer(Gravity.START, false);
            h.findViewById(R.id.menu_more_apps).performClick();
            assertNull(next(app)); // only once the drawer has closed
            idle();
            assertEquals(MrA.class.getName(), next(app));
            // Each pair is a drawer item id and the activity class its click must start, checked
            // in this order.
            Object[][] items = {{R.id.menu_language, LA.class},
                    {R.id.menu_speed, StA.class}, {R.id.menu_usage, NetworkUsageActivity.class},
                    {R.id.menu_bypass, BypassAppsActivity.class}, {R.id.menu_feedback, FbA.class},
                    {R.id.menu_policy, PolicyWebActivity.class}, {R.id.menu_live_chat, ChatWindowActivity.class}};
            for (Object[] item : items) {
                h.findViewById((Integer) item[0]).performClick();
                idle();
                assertEquals(((Class<?>) item[1]).getName(), next(app));
            }
            h.findViewById(R.id.menu_share).performClick();
            idle();
            // Share opens a chooser, info shows a dialog, and restart starts an intent with the
            // home category.
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
            h.findViewById(R.id.menu_info).performClick();
            idle();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            h.findViewById(R.id.menu_restart).performClick();
            idle();
            assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        } finally {
            backend.stop();
        }
    }
}
