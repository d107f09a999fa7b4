/*
 * Tests the data-usage screens against a dynamic proxy registered as the platform's netstats
 * binder. The proxy answers summary and per-uid history queries from the bytes map and counts
 * sessions opened and closed. The screens ask for work by starting NetworkStatsUpdateService.
 * runService takes the next started service intent, checks its action, round-trips it through a
 * Parcel and runs the service's handler synchronously, then idles so the results reach the views.
 * Every activity built through launch is kept in controllers so tearDown destroys it, and tests
 * that close one early remove it by index. Permission state is set through the AppOpsManager and
 * application shadows before a screen is built.
 */
package soldevex.kafe.uis;

import static android.net.NetworkTemplate.MATCH_MOBILE;
import static android.net.NetworkTemplate.MATCH_WIFI;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStats;
import android.net.NetworkStatsHistory;
import android.net.NetworkTemplate;
import android.os.Parcel;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.netusage.UsageGraphState;
import backend.TestBackend;
import soldevex.adapter.PackageAdapter;
import soldevex.kafe.R;
import soldevex.kafe.networkstats.NetworkStatsUpdateService;
import types.GraphMode;

@RunWith(RobolectricTestRunner.class)
public class NetworkUsageActivityTest {
    /**
     * Three billion bytes. The list shows it as "2.8 GB", which matches dividing by 1024³:
     * 3,000,000,000 / 1,073,741,824 ≈ 2.79.
     */
    private static final long GB3 = 3_000_000_000L;
    /** Received and sent bytes the platform's statistics service reports, by "rule" or "rule/uid". */
    private final Map<String, long[]> bytes = new HashMap<>();
    /**
     * Every controller built by launch, in build order: index 0 is the first screen, index 1 the
     * second.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private Application app;
    /**
     * Sessions opened minus sessions closed through the proxy; 0 at the end means every session
     * was closed.
     */
    private int openSessions;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registered before any screen is built, so the platform's network statistics lookups
        // reach the proxy.
        ShadowServiceManager.addBinderService("netstats", INetworkStatsService.class, fake(INetworkStatsService.class));
        // Two installed apps whose uids, 10001 and 10002, are the ones the per-uid keys below use.
        TestBackend.install("com.alpha", "Alpha", 10001);
        TestBackend.install("com.beta", "Beta", 10002);
        // Whole-device totals per match rule, as {received, sent}.
        bytes.put(MATCH_WIFI + "", new long[]{1000, 200});
        bytes.put(MATCH_MOBILE + "", new long[]{30, 4});
        // Per-app totals keyed by rule and uid, as {received, sent}.
        bytes.put(MATCH_WIFI + "/10001", new long[]{500, 70});
        bytes.put(MATCH_MOBILE + "/10001", new long[]{6, 1});
        bytes.put(MATCH_WIFI + "/10002", new long[]{GB3, 9});
        bytes.put(MATCH_MOBILE + "/10002", new long[]{0, 100});
    }

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> controller : controllers) controller.destroy();
    }

    @Test
    public void withoutUsageAccessTheDialogAsksForItAndTheScreenReopensOnceGranted() {
        // MODE_DEFAULT leaves usage access ungranted, so the screen shows the permission dialog.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        NetworkUsageActivity activity = launch(NetworkUsageActivity.class, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.title_data_usage_permission),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // With no adapter set, no app list was loaded.
        assertNull(((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // Granting the app-op after settings were opened makes the screen start
        // NetworkUsageActivity again through the application.
        grantAccess();
        assertEquals(NetworkUsageActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedPhonePermissionShowsTheToastAndListsNothing() {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        NetworkUsageActivity activity = launch(NetworkUsageActivity.class, null);
        // The denial is delivered by hand, as if the user had refused the request.
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The screen had requested READ_PHONE_STATE itself before the denial was delivered.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(app.getString(R.string.cant_access_statistics), ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter());
    }

    @Test
    public void leavingWithoutAccessStopsWatchingForIt() {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        launch(NetworkUsageActivity.class, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Consumes the settings intent, so any later start shows up next.
        shadowOf(app).getNextStartedActivity();
        // The screen is destroyed before access is granted; because nothing is started afterwards,
        // the watch ended with the screen.
        controllers.remove(0).pause().stop().destroy();
        grantAccess();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withAccessTheGraphAndTheAppListLoadForTheChosenSelection() {
        grantAccess();
        // reading the subscriber id is refused, as on newer platforms
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        NetworkUsageActivity activity = launch(NetworkUsageActivity.class, null);
        idle();
        // The graph request queued by the screen; runService fails if another action is queued
        // first.
        runService("ACTION_START_GRAPH");
        LineDataSet line = ((LineChart) activity.findViewById(R.id.chart)).getData().getDataSetByIndex(0);
        // 1234 is wifi 1000 + 200 plus mobile 30 + 4, both directions summed.
        assertEquals(1234f, line.getEntryForIndex(0).getY(), 0f);

        select(activity, R.id.spinner_range, 1);
        runService("ACTION_START_GRAPH");
        line = ((LineChart) activity.findViewById(R.id.chart)).getData().getDataSetByIndex(0);
        // Range position 1 gives 24 points.
        assertEquals(24, line.getEntryCount());

        RecyclerView list = showApps(activity);
        assertEquals("Beta", ((PackageAdapter) list.getAdapter()).getData(0).getLabel());
        // Beta leads with wifi 3,000,000,000 + 9 plus mobile 0 + 100 bytes, shown as 2.8 GB.
        assertEquals("2.8 GB", usageText(list, 0));

        // Filter position 1 with direction position 2: Alpha leads with 70 B, its wifi sent count
        // against Beta's 9.
        select(activity, R.id.spinner_filter, 1);
        runService("ACTION_START_APPS");
        select(activity, R.id.spinner_direction, 2);
        runService("ACTION_START_APPS");
        assertEquals("Alpha", ((PackageAdapter) list.getAdapter()).getData(0).getLabel());
        assertEquals("70 B", usageText(list, 0));

        // Filter position 2: Beta leads with 100 B, its mobile sent count against Alpha's 1.
        select(activity, R.id.spinner_filter, 2);
        runService("ACTION_START_APPS");
        assertEquals("Beta", ((PackageAdapter) list.getAdapter()).getData(0).getLabel());
        assertEquals("100 B", usageText(list, 0));
    }

    @Test
    public void aTapOnAnAppOpensItsGraphAndLeavingItResetsTheMode() {
        grantAccess();
        NetworkUsageActivity main = launch(NetworkUsageActivity.class, null);
        idle();
        runService("ACTION_START_GRAPH");
        RecyclerView list = showApps(main);
        // Row 1 is Alpha, since Beta sorts first; the tap switches the mode to DETAIL.
        row(list, 1).performClick();
        assertEquals(GraphMode.DETAIL, UsageGraphState.getMode());

        // The detail screen is started for a result; its intent is reused to build it.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        AppNetUsageActivity detail = launch(AppNetUsageActivity.class, request);
        idle();
        runService("ACTION_START_ONE_APP_GRAPH");
        // The detail screen queued exactly one service start.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("Alpha", ((TextView) detail.findViewById(R.id.txt_appname)).getText().toString());
        LineDataSet line = ((LineChart) detail.findViewById(R.id.chart)).getData().getDataSetByIndex(0);
        // 577 is Alpha's wifi 500 + 70 plus mobile 6 + 1.
        assertEquals(577f, line.getEntryForIndex(0).getY(), 0f);

        select(detail, R.id.spinner_direction, 1);
        runService("ACTION_START_ONE_APP_GRAPH");
        detail.findViewById(R.id.btn_back).performClick();
        // After back, the cancel result is delivered by hand and the detail screen is destroyed.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        controllers.remove(1).pause().stop().destroy();
        // The mode is back to ORIGINAL, and the main screen reloads apps with direction position
        // 1, the one chosen on the detail screen.
        assertEquals(GraphMode.ORIGINAL, UsageGraphState.getMode());
        runService("ACTION_START_APPS");
        assertEquals(1, ((Spinner) main.findViewById(R.id.spinner_direction)).getSelectedItemPosition());
        // Every session opened during the test was closed.
        assertEquals(0, openSessions);
    }

    private <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup runs create through resume, so views and the first service requests exist on
        // return.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private RecyclerView showApps(NetworkUsageActivity activity) {
        // The apps tab queues an apps request, which is run at once.
        activity.findViewById(R.id.tab_apps).performClick();
        idle();
        runService("ACTION_START_APPS");
        return activity.findViewById(R.id.recycler_view);
    }

    private static View row(RecyclerView list, int position) {
        // Measured and laid out at 1000 px, so the holder for the position exists.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String usageText(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.txt_package_usage)).getText().toString();
    }

    /**
     * Both the phone permission and the usage app-op, the two checks the screen makes.
     */
    private void grantAccess() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    private void select(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        // Advances a second so listeners and delayed work after the selection run before the next
        // service start is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void runService(String action) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(action, intent.getAction());
        // through a parcel, as across the process boundary
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel before reading. Extras that cannot be parcelled fail here.
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // handleIntent runs the handler on the test thread, so the work is done when it returns.
        Robolectric.buildIntentService(NetworkStatsUpdateService.class, intent).create().handleIntent();
        idle();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** The platform's statistics service and its sessions, answering from the bytes map. */
    private <T> T fake(Class<T> type) {
        // Each session is its own proxy over the same handler, so close on any session lowers the
        // shared count.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "openSessionForUsageStats":
                    openSessions++;
                    return fake(INetworkStatsSession.class);
                case "close":
                    openSessions--;
                    return null;
                case "getDeviceSummaryForNetwork": {
                    // Keyed by match rule only; a missing key gives zeros.
                    long[] v = bytes.getOrDefault(((NetworkTemplate) args[0]).getMatchRule() + "", new long[2]);
                    // One entry with received bytes in the first byte field and sent bytes in the
                    // second.
                    return new NetworkStats(0, 1).insertEntry("wlan0", v[0], 0, v[1], 0);
                }
                case "getHistoryIntervalForUid": {
                    // Keyed by match rule and uid, args[1].
                    long[] v = bytes.getOrDefault(((NetworkTemplate) args[0]).getMatchRule() + "/" + args[1], new long[2]);
                    // A single bucket placed at the query's start time, args[5], so it falls
                    // inside whatever interval was asked for.
                    return new NetworkStatsHistory.Builder(1, 1)
                            .addEntry(new NetworkStatsHistory.Entry((long) args[5], 0, v[0], 0, v[1], 0, 0)).build();
                }
                // Every other call returns null.
                default:
                    return null;
            }
        }));
    }
}
