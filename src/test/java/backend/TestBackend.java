/*
 * Starts a BackendServer over a temporary copy of the sample data and stores its URL as the
 * setting_api_url remote setting. It also offers helpers to read or rewrite that data, to pump the
 * main looper until background results arrive, and to install packages into Robolectric's package
 * manager.
 */
package backend;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import app.settings.RemoteSettings;
import app.settings.VisibilityRule;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: runs the backend stand-in on a copy of the sample data and points the app at it
 * (setting_api_url, which ServerLoader.getBaseUrl reads). Call stop() when done.
 */
public class TestBackend {
    public final BackendServer server;
    /** The data file it serves; rewrite it with writeData to change what the next load gets. */
    public final File data;
    public final String url;

    private TestBackend(BackendServer server, File data, String url) {
        this.server = server;
        this.data = data;
        this.url = url;
    }

    public static TestBackend start() throws IOException {
        // A temporary copy, so tests that rewrite data never alter the sample file; it is also
        // deleted when the JVM exits.
        File data = File.createTempFile("backend", ".json");
        data.deleteOnExit();
        // The sample path is relative, so tests must run with the project directory as the working
        // directory.
        Files.copy(Paths.get("stubs/server/backend/sample-data.json"), data.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        BackendServer server = new BackendServer(data);
        String url = "http://127.0.0.1:" + server.start(0) + "/";
        pointAppAt(url);
        return new TestBackend(server, data, url);
    }

    /** Stores setting_api_url = url (the app's start gave the stores their context). */
    public static void pointAppAt(String url) {
        ArrayList<VisibilityRule> settings = new ArrayList<>();
        // Rule value 3, which SettingsTest shows is visible at user status 0.
        settings.add(new VisibilityRule("setting_api_url", url, 3));
        RemoteSettings.saveSettingList(settings);
    }

    public String readData() throws IOException {
        // Reads the file as UTF-8, the same charset writeData uses.
        return new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
    }

    public void writeData(String json) throws IOException {
        // Files.write with no options truncates the file, so the new JSON replaces all of the old
        // content.
        Files.write(data.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    public void stop() {
        server.stop();
    }

    /** Runs the main looper until done holds (background work posts its results there); 30 s at most. */
    public static void idleUntil(BooleanSupplier done) {
        // The condition is checked before each idle, so one that already holds returns at once.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // idle runs only tasks already queued on the main looper; the short sleep gives
            // background threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Installs a package with this label and uid into the app's package manager. */
    public static void install(String pkg, String label, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // nonLocalizedLabel gives the label as plain text, with no string resource needed.
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.uid = uid;
        // After this, later PackageManager queries in the same test see the package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
