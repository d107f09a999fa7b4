// Host side of the README start command (not app code): runs the backend stand-in on its sample data, starts the app
// under Robolectric as Android would (SApplication, then the launcher's screen), lets it reach home, prints the screens
// it passed and their texts, writes target/home.png and stops the server.  mvn -q test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false
package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.settings.RemoteSettings;
import app.settings.VisibilityRule;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AppRun {
    @Test
    public void run() throws Exception {
        BackendServer server = new BackendServer(new File("stubs/server/backend/sample-data.json"));
        String url = "http://127.0.0.1:" + server.start(0) + "/";
        try {
            ArrayList<VisibilityRule> settings = new ArrayList<>();
            settings.add(new VisibilityRule("setting_api_url", url, 3));
            RemoteSettings.saveSettingList(settings);
            System.out.println("backend " + url + ", app " + RuntimeEnvironment.getApplication().getClass().getName());

            Activity screen = start(RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
            for (int step = 0; step < 5 && !screen.getClass().getSimpleName().equals("HoA"); step++) {
                View language = screen.findViewById(screen.getResources().getIdentifier("iv_lang", "id", screen.getPackageName()));
                if (language != null && language.isShown()) {
                    language.performClick();
                    Intent languages = shadowOf(screen).getNextStartedActivity();
                    Activity la = start(languages);
                    la.findViewById(la.getResources().getIdentifier("btn_ok", "id", la.getPackageName())).performClick();
                    shadowOf(screen).receiveResult(languages, shadowOf(la).getResultCode(), shadowOf(la).getResultIntent());
                }
                Intent next = null;
                for (long end = System.currentTimeMillis() + 15000; next == null && System.currentTimeMillis() < end; ) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    next = shadowOf(screen).getNextStartedActivity();
                    Thread.sleep(20);
                }
                if (next == null) throw new AssertionError("no next screen after " + screen.getClass().getSimpleName());
                screen = start(next);
            }
            View root = screen.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            new File("target").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/home.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("wrote target/home.png (" + root.getWidth() + "x" + root.getHeight() + ")");
        } finally {
            server.stop();
        }
    }

    /** Builds the screen the intent names, runs it up to shown, and prints its texts. */
    private static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        List<String> texts = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), texts);
        System.out.println("screen " + cls.getSimpleName() + ": " + texts);
        return activity;
    }

    private static void texts(View view, List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
