/*
 * Runs StA's speed test against TestBackend's endpoints and checks what LocalCachePrefs stores and
 * what SrA shows. tapStart builds StA and taps start. awaitResult then advances the main looper in
 * 100 ms steps until StA starts another screen, and returns that intent. The fallback test serves
 * its own URL list from a JDK HttpServer and points the app at it; the failure test stops the
 * backend before the tap.
 */
package soldevex.kafe.uis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.settings.NetworkTestItem;

import backend.TestBackend;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prefs.LocalCachePrefs;
import soldevex.kafe.R;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static StA tapStart() {
        StA screen = Robolectric.buildActivity(StA.class).setup().get();
        screen.findViewById(R.id.btn_start).performClick();
        return screen;
    }

    /** Runs the main looper, its clock too (the 1 s start delay), until the screen opens SrA. */
    private static Intent awaitResult(StA screen) {
        TestBackend.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Peek leaves the intent queued, so the get below still returns it.
            return shadowOf(screen).peekNextStartedActivity() != null;
        });
        return shadowOf(screen).getNextStartedActivity();
    }

    private static float last(List<NetworkTestItem> list) {
        // The last sample's value; an empty list throws here.
        return list.get(list.size() - 1).getValue();
    }

    private static void assertShows(SrA screen, int id, List<NetworkTestItem> list) {
        // One decimal in Locale.US, e.g. 12.34 becomes "12.3", matching the result text.
        assertEquals(String.format(Locale.US, "%.1f", last(list)), ((TextView) screen.findViewById(id)).getText().toString());
    }

    @Test
    public void fullRunStoresTheSamplesAndTheResultShowsTheLastOfEach() {
        Intent intent = awaitResult(tapStart());

        List<NetworkTestItem> ping = LocalCachePrefs.getPingList();
        List<NetworkTestItem> download = LocalCachePrefs.getDownloadList();
        List<NetworkTestItem> upload = LocalCachePrefs.getUploadList();
        assertFalse(ping.isEmpty());
        assertTrue(last(download) > 0);
        assertTrue(last(upload) > 0);
        assertEquals(SrA.class.getName(), intent.getComponent().getClassName());
        SrA result = Robolectric.buildActivity(SrA.class, intent).setup().get();
        assertShows(result, R.id.tv_ping_result, ping);
        assertShows(result, R.id.tv_download_result, download);
        assertShows(result, R.id.tv_upload_result, upload);
    }

    @Test
    public void deadDownloadUrlFallsBackToTheNextOne() throws Exception {
        String base = backend.url + "speedtest/";
        // The download list has base + "gone" first and base + "download" second. A positive
        // download result shows the run moved past the first.
        byte[] list = ("{\"ping\":[\"" + base + "ping\"],\"download\":[\"" + base + "gone\",\"" + base
                + "download\"],\"upload\":[\"" + base + "upload\"]}").getBytes("UTF-8");
        // Loopback on port 0, so the OS picks a free port.
        HttpServer lists = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        lists.createContext("/", ex -> {
            // A fixed body length, then the whole body and close.
            ex.sendResponseHeaders(200, list.length);
            ex.getResponseBody().write(list);
            ex.close();
        });
        lists.start();
        // From here the app fetches its URL list from this server.
        TestBackend.pointAppAt("http://127.0.0.1:" + lists.getAddress().getPort() + "/");
        try {
            awaitResult(tapStart());
        } finally {
            // Stopped even if waiting fails.
            lists.stop(0);
        }

        assertTrue(last(LocalCachePrefs.getDownloadList()) > 0);
    }

    @Test
    public void failedListFetchBringsTheStartButtonBack() {
        // With the backend down, the list fetch fails.
        backend.stop();
        StA screen = tapStart();
        View start = screen.findViewById(R.id.btn_start);
        // Hidden right after the tap while the fetch runs, then shown again once it fails.
        assertEquals(View.GONE, start.getVisibility());

        TestBackend.idleUntil(() -> start.getVisibility() == View.VISIBLE);
    }
}
