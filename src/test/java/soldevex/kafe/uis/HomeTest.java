/*
 * Drives the HoA screen under Robolectric against a TestBackend and a local ServerSocket that
 * profiles can be pointed at. Each test binds one real OpenVPNService instance, so HoA, LaunchVPN
 * and the test all reach the same service. openHome rewrites every profile's remote port in the
 * backend data before HoA is built, which fixes whether the remote answers before the screen loads
 * its list. launch and connect then walk the chain a tap sets off: LaunchVPN is built from the
 * intent HoA started, the profile-carrying start intent is handed to the service by hand, and the
 * main looper runs until VpnStatus reports connected. The last two tests drive SpA and its
 * language and offline paths.
 */
package soldevex.kafe.uis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.settings.Country;

import backend.TestBackend;

import com.livechatinc.inappchat.ChatWindowActivity;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.core.OpenVPNService;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import locale.LocaleProvider;

import model.LanguageDirection;

import prefs.LocalCachePrefs;
import prefs.ProfileManagerCache;

import soldevex.kafe.R;

/** The home screen's jobs, with the VPN engine stand-in and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Raw view ids passed to findViewById on HoA. Unlike the R.id references used elsewhere, they
     * do not follow regenerated resources, so a changed layout can leave them pointing at other
     * views.
     */
    private static final int CONNECT = 0x7f090222, TITLE = 0x7f0902e4, STATUS = 0x7f0902e6, SERVER_NAME = 0x7f0902ef,
            SERVER_ROW = 0x7f090223, NEXT = 0x7f09015a, MAP = 0x7f090232, CHAT = 0x7f09015d, SERVER_FLAG = 0x7f09014e;
    private final Application app = RuntimeEnvironment.getApplication();
    private TestBackend backend;
    /**
     * Listens on a port the OS picked, so any profile rewritten to this port has a remote that
     * accepts connections.
     */
    private ServerSocket vpnServer;
    /**
     * Created once per test and returned for every bindService to its component.
     */
    private OpenVPNService service;
    /**
     * Stays null in tests that never call openHome; tearDown checks it before closing the screen.
     */
    private ActivityController<HoA> home;
    private HoA activity;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // Port 0 asks the OS for any free port.
        vpnServer = new ServerSocket(0);
        service = Robolectric.buildService(OpenVPNService.class).create().get();
        // Any bindService for OpenVPNService now gets this service's binder, without a real bind
        // through the system.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class),
                service.onBind(new Intent()));
    }

    @After
    public void tearDown() throws Exception {
        service.onDestroy();
        // Splash-only tests leave home null, so only a screen that was opened is paused, stopped
        // and destroyed.
        if (home != null) home.pause().stop().destroy();
        vpnServer.close();
        backend.stop();
    }

    /** Profiles whose remotes all answer (vpnServer), or all go to a port just freed (nothing answers). */
    private void openHome(boolean answering) throws Exception {
        int port = vpnServer.getLocalPort();
        // Binding port 0 and closing it at once leaves a port that is very likely unused, so a
        // remote pointed at it gets no reply. Try-with-resources releases it before the data is
        // written.
        if (!answering) try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        backend.writeData(backend.readData().replaceAll("remote 127.0.0.1 \\d+", "remote 127.0.0.1 " + port));
        home = Robolectric.buildActivity(HoA.class).setup();
        activity = home.get();
        // Runs the work setup posted, so the first render is done before any assertion.
        idle();
    }

    private static void idle() {
        // Runs only tasks already due; delayed tasks stay queued until idleFor advances the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        // Advances the paused main looper's clock by ms and runs every task that comes due, which
        // is how the 15 s retry is reached without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The next screen started from act, of the given class (others skipped); null when none. */
    private static Intent next(Activity act, Class<?> cls) {
        // Each getNextStartedActivity call removes one intent from the queue, so intents of other
        // classes read here are consumed and unavailable to later calls.
        for (Intent i; (i = shadowOf(act).getNextStartedActivity()) != null; ) {
            // Intents with no explicit component, such as action-only ones, never match.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        }
        return null;
    }

    /** Waits for the server list and LaunchVPN, and hands the profile to the service; returns its data. */
    private String launch() {
        // A one-element array, so the lambda can store the intent it found.
        Intent[] launch = {null};
        // Polls until HoA has started LaunchVPN; other started screens seen meanwhile are dropped
        // by next.
        TestBackend.idleUntil(() -> (launch[0] = next(activity, LaunchVPN.class)) != null);
        // Only create runs; the service start it leads to is then read from the application's
        // queue.
        Robolectric.buildActivity(LaunchVPN.class, launch[0]).create();
        Intent start;
        // Skips queued service entries until one carries profileData. If the queue runs out first,
        // start is null and the loop throws.
        do start = shadowOf(app).getNextStartedService(); while (!start.hasExtra("profileData")); // binds are listed too
        // Robolectric does not run started services itself, so the intent is delivered by hand
        // with flags 0 and start id 1.
        service.onStartCommand(start, 0, 1);
        return start.getStringExtra("profileData");
    }

    private void connect() throws Exception {
        activity.findViewById(CONNECT).performClick();
        launch();
        // After VpnStatus reports connected, one more idle lets HoA apply the status to its views.
        TestBackend.idleUntil(VpnStatus::isConnected);
        idle();
    }

    @Test
    public void connectShowsConnectedOnCardLabelAndMap() throws Exception {
        openHome(true);
        assertEquals("Disconnected", text(TITLE));
        connect();

        assertEquals("Connected", ((TextView) activity.findViewById(TITLE)).getText());
        assertEquals(View.VISIBLE, activity.findViewById(STATUS).getVisibility());
        // The server name's colour is compared with a raw colour resource read through getColor.
        assertEquals(activity.getColor(0x7f060086), ((TextView) activity.findViewById(SERVER_NAME)).getCurrentTextColor());
        // No country is picked, yet UNITED_STATES is expected to be selected: its map dot, found
        // by the country plus "ivDot" tag, has a colour filter, while JAPAN's dot has none.
        Country selected = Country.UNITED_STATES;
        assertNotNull(((ImageView) activity.findViewById(MAP).findViewWithTag(selected + "ivDot")).getColorFilter());
        assertNull(((ImageView) activity.findViewById(MAP).findViewWithTag(Country.JAPAN + "ivDot")).getColorFilter());
    }

    @Test
    public void arabicMapPlacesTheDotsAsEnglishDoes() throws Exception {
        // The language is set before HoA is built, so the screen is laid out right to left. The
        // dots must still sit as in English, UNITED_STATES left of JAPAN, so the map is not
        // mirrored.
        LocaleProvider.selectLanguage(LanguageDirection.ar.ordinal());
        openHome(true);
        View map = activity.findViewById(MAP);
        assertTrue(map.findViewWithTag(Country.UNITED_STATES + "ivDot").getLeft() < map.findViewWithTag(Country.JAPAN + "ivDot").getLeft());
    }

    @Test
    public void unansweredProfileMovesToAnotherAfter15s() throws Exception {
        List<String> statuses = new ArrayList<>();
        // Collects the status extra of each VPN_STATUS broadcast in order of arrival.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getStringExtra("status"));
            }
        }, new IntentFilter("com.soldevex.kafevpn.VPN_STATUS"), Context.RECEIVER_NOT_EXPORTED);
        // The remotes point at a port nobody listens on, so the service never gets a server reply.
        openHome(false);
        activity.findViewById(CONNECT).performClick();
        launch();
        // The first profile's id, kept to check that the retry moves away from it.
        long first = ProfileManagerCache.getCurrentProfile().getId();
        TestBackend.idleUntil(() -> statuses.contains("LEVEL_CONNECTING_NO_SERVER_REPLY_YET"));
        assertEquals("Connecting…", text(TITLE));
        // Counted from when the no-reply status arrived: at 14 s nothing has been relaunched.
        idleFor(14000);
        assertNull(next(activity, LaunchVPN.class));
        // One more second reaches 15 s and a new LaunchVPN is started, so the switch happens at 15
        // s and not earlier.
        idleFor(1000);
        assertNotNull(next(activity, LaunchVPN.class));
        assertNotEquals(first, ProfileManagerCache.getCurrentProfile().getId());
    }

    @Test
    public void emptyProfileShowsToastAndSecondTapWhileLoadingShowsLoading() throws Exception {
        // Blanks every "data" string in the backend JSON, e.g. "data": "abc" becomes "data": "",
        // so every profile has empty content.
        backend.writeData(backend.readData().replaceAll("\"data\": \"[^\"]*\"", "\"data\": \"\""));
        openHome(false);
        activity.findViewById(CONNECT).performClick();
        // Both taps come before the server list has loaded, so the latest toast is the loading
        // message.
        activity.findViewById(CONNECT).performClick();
        assertEquals("Servers are still loading, please wait", ShadowToast.getTextOfLatestToast());

        // Once loading ends, the empty profile gives its own toast. No LaunchVPN is started, the
        // VPN never becomes active and the title stays Disconnected.
        TestBackend.idleUntil(() -> "This server has no profile data".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next(activity, LaunchVPN.class));
        assertFalse(VpnStatus.isActive());
        assertEquals("Disconnected", text(TITLE));
    }

    @Test
    public void tapWhileConnectedOpensDisconnectScreen() throws Exception {
        openHome(true);
        connect();
        // A tap while connected starts DsA, not LaunchVPN; a missing PARAM extra would read as -1
        // and fail.
        activity.findViewById(CONNECT).performClick();
        Intent dsa = next(activity, DsA.class);
        assertEquals(0, dsa.getIntExtra("PARAM", -1));

        // Cancel finishes DsA and leaves the tunnel up.
        DsA cancel = Robolectric.buildActivity(DsA.class, dsa).setup().get();
        cancel.findViewById(R.id.btn_cancel).performClick();
        assertTrue(cancel.isFinishing());
        assertTrue(VpnStatus.isConnected());

        // A second DsA built from the same intent, used for the disconnect path.
        DsA screen = Robolectric.buildActivity(DsA.class, dsa).setup().get();
        idle();
        screen.findViewById(R.id.btn_disconnect).performClick();
        // Advances 400 ms so delayed work after the tap comes due before the finish, running state
        // and title are checked.
        idleFor(400);
        assertTrue(screen.isFinishing());
        assertFalse(VpnStatus.isRunning());
        assertEquals("Disconnected", text(TITLE));
    }

    @Test
    public void nextServerPicksAnotherProfileAndReconnects() throws Exception {
        openHome(true);
        connect();
        long before = ProfileManagerCache.getCurrentProfile().getId();
        activity.findViewById(NEXT).performClick();
        // Gives HoA a second to start the switch before launch polls for LaunchVPN.
        idleFor(1000);
        String data = launch();
        assertNotEquals(before, ProfileManagerCache.getCurrentProfile().getId());
        // The service received the new current profile's data, not the old one's.
        assertEquals(ProfileManagerCache.getCurrentProfile().getData(), data);
        TestBackend.idleUntil(VpnStatus::isConnected);
        idle();
        assertEquals("Connected", text(TITLE));
    }

    @Test
    public void countryFromListAndMap() throws Exception {
        openHome(true);
        // The server row starts CountrySelectActivity.
        activity.findViewById(SERVER_ROW).performClick();
        Intent list = next(activity, CountrySelectActivity.class);
        ActivityController<CountrySelectActivity> c = Robolectric.buildActivity(CountrySelectActivity.class, list).setup();
        RecyclerView rows = c.get().findViewById(R.id.recycler_view);
        // RecyclerView creates no view holders until it is measured and laid out; 5000 px of
        // height keeps row 3 inside the laid-out area so its holder exists.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 5000);
        rows.findViewHolderForAdapterPosition(3).itemView.performClick(); // Canada, server 2
        // The picker finishes on selection; the idle lets HoA apply the choice.
        assertTrue(c.get().isFinishing());
        idle();
        // The stored country, the name, the flag resource and the map marks all follow the choice,
        // and the previous country's mark is hidden.
        assertEquals("ca", LocalCachePrefs.getSelectedVirtualCountry());
        assertTrue(text(SERVER_NAME).startsWith("Canada (c-"));
        assertEquals(Country.CANADA.getFlag(), shadowOf(((ImageView) activity.findViewById(SERVER_FLAG)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.findViewById(MAP).findViewWithTag(Country.CANADA + "ivMark").getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(MAP).findViewWithTag(Country.UNITED_STATES + "ivMark").getVisibility());

        // A second picker from the same intent. Choosing the already selected row leaves the
        // current profile unchanged.
        CountrySelectActivity again = Robolectric.buildActivity(CountrySelectActivity.class, list).setup().get();
        RecyclerView rows2 = again.findViewById(R.id.recycler_view);
        rows2.measure(0, 0);
        rows2.layout(0, 0, 1080, 5000);
        long profile = ProfileManagerCache.getCurrentProfile().getId();
        rows2.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertTrue(again.isFinishing());
        assertEquals(profile, ProfileManagerCache.getCurrentProfile().getId());

        // A map dot selects its country directly, without the list.
        activity.findViewById(MAP).findViewWithTag(Country.JAPAN + "ivDot").performClick();
        idle();
        assertEquals("jp", LocalCachePrefs.getSelectedVirtualCountry());
        assertTrue(text(SERVER_NAME).startsWith("Japan (j-"));
        assertEquals(View.VISIBLE, activity.findViewById(MAP).findViewWithTag(Country.JAPAN + "ivMark").getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(MAP).findViewWithTag(Country.CANADA + "ivMark").getVisibility());
    }

    @Test
    public void connectedTimeAndAgentMessage() throws Exception {
        openHome(true);
        connect();
        // Two seconds after connecting, the status reads as H:MM:SS under ten seconds, e.g.
        // 0:00:02. The last digit is left open because the count depends on when the timer
        // started.
        idleFor(2000);
        assertTrue(text(STATUS), text(STATUS).matches("0:00:0\\d"));

        activity.findViewById(CHAT).performClick();
        Intent chat = next(activity, ChatWindowActivity.class);
        // Only create runs, with an agent message extra added. Exactly one notification is then
        // expected, carrying that text.
        Robolectric.buildActivity(ChatWindowActivity.class, chat.putExtra(ChatWindowActivity.KEY_AGENT_MESSAGE, "Hello")).create();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals("Hello", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
    }

    /**
     * Set by each splash test before homeOpened polls it.
     */
    private SpA spa;

    /**
     * Each poll advances 100 ms and consumes intents spa started. It is true once HoA has been
     * started and spa is finishing.
     */
    private boolean homeOpened() {
        idleFor(100);
        return next(spa, HoA.class) != null && spa.isFinishing();
    }

    @Test
    public void splashFirstOpenWaitsForLanguageScreenAndLaterOpensLoadAtOnce() {
        spa = Robolectric.buildActivity(SpA.class).setup().get();
        // Two seconds in on a first open, the language row shows instead of the spinner, and no
        // servers have been loaded yet.
        idleFor(2000);
        assertEquals(View.VISIBLE, spa.findViewById(R.id.rl_language).getVisibility());
        assertEquals(View.GONE, spa.findViewById(R.id.rl_spin).getVisibility());
        assertTrue(ProfileManagerCache.isAvailableListEmpty());

        spa.findViewById(R.id.iv_lang).performClick();
        Intent lang = next(spa, LA.class);
        LA la = Robolectric.buildActivity(LA.class, lang).setup().get();
        la.findViewById(R.id.btn_ok).performClick(); // first open: OK only goes back
        assertTrue(la.isFinishing());
        assertNull(shadowOf(la).getNextStartedActivity());
        // The result code and intent read from LA's shadow are passed to spa by hand, because
        // Robolectric does not route results between activities built this way. After that the
        // servers load and HoA opens.
        shadowOf(spa).receiveResult(lang, shadowOf(la).getResultCode(), shadowOf(la).getResultIntent());
        TestBackend.idleUntil(this::homeOpened);
        assertFalse(ProfileManagerCache.isAvailableListEmpty());

        LA.start(spa); // later, from home's drawer: OK restarts home
        LA later = Robolectric.buildActivity(LA.class, next(spa, LA.class)).setup().get();
        later.findViewById(R.id.btn_ok).performClick();
        assertNotNull(next(later, HoA.class));

        // A fresh SpA after the first open goes to HoA without showing the language row.
        spa = Robolectric.buildActivity(SpA.class).setup().get();
        TestBackend.idleUntil(this::homeOpened);
        assertEquals(View.GONE, spa.findViewById(R.id.rl_language).getVisibility());
    }

    @Test
    public void splashOfflineShowsToastAndStillOpensHome() {
        // Marks the first open as done, so no language step is waited for.
        LocalCachePrefs.setFirstOpen(false);
        // No active network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        spa = Robolectric.buildActivity(SpA.class).setup().get();
        // The toast is already shown by the end of setup.
        assertEquals("Internet connection is not available", ShadowToast.getTextOfLatestToast());
        TestBackend.idleUntil(this::homeOpened);
        // HoA still opens, with no servers loaded.
        assertTrue(ProfileManagerCache.isAvailableListEmpty());
    }
}
