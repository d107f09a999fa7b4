/*
 * Splash screen that starts the ad SDK, app services and a splash animation, then opens the home
 * screen once two jobs have ended: the animation and the server loading. The two boolean flags are
 * shared between the animation callback and the loading path. startHome goes on only when both
 * flags are set, so whichever job finishes last moves startup forward. On a first open the
 * animation callback shows a language panel instead. Server loading then waits until the language
 * screen returns a result, which also clears the first-open mark.
 */
package soldevex.kafe.uis;

import prefs.LocalCachePrefs;

import admost.sdk.base.AdMost;
import admost.sdk.base.AdMostConfiguration;
import admost.sdk.listener.AdMostInitListener;

import ads.InterstitialPreloader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.settings.UserStore;

import com.google.firebase.messaging.FirebaseMessaging;

import de.blinkt.openvpn.core.VpnStatus;

import startup.AppInitializer;
import startup.ServerLoader;

import anim.SplashAnimator;

import util.ConnectionChecker;
import utils.GmsChecker;
import utils.TorrentHelper;
import utils.ToastHelper;

import soldevex.kafe.R;

public class SpA extends AppCompatActivity {

    private static final String TAG = "native";
    private static final int REQUEST_LANG = 101;

    private TorrentHelper torrentHelper;

    /**
     * Set by the animation callback; together with isLoadingFinished it gates startHome, so both
     * must be true before the home screen opens.
     */
    private boolean isAnimationFinished = false;
    private boolean isLoadingFinished = false;

    /**
     * Builds an intent to this activity carrying a title, a text and a notification id under the
     * keys PARAM, PARAM1 and PARAM2.
     */
    public static Intent newIntent(Context context, String title, String text, int notificationId) {
        Intent intent = new Intent(context, SpA.class);
        intent.putExtra("PARAM", title);
        intent.putExtra("PARAM1", text);
        intent.putExtra("PARAM2", notificationId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        preInitialize();
        initView();
        // The offline toast is only a notice; startup continues, and loadServers later skips the
        // fetch when there is no connection.
        if (!ConnectionChecker.isConnected(this)) {
            ToastHelper.show(this, getString(R.string.connection_not_available));
        }
    }

    private void preInitialize() {
        // A failed ad SDK start is stored as false in the local prefs; a completed start writes
        // nothing.
        AdMostInitListener mAdmostListener = new AdMostInitListener() {
            @Override
            public void onInitFailed(int error) {
                LocalCachePrefs.setAdmostInitCompleted(false);
            }

            @Override
            public void onInitCompleted() {
            }
        };
        AdMostConfiguration.Builder builder = new AdMostConfiguration.Builder(this, "ADMOST_APP_ID_PLACEHOLDER");
        builder.showUIWarningsForDebuggableBuild(false);
        // Without Google Play services the ad SDK is set up in its Huawei app mode.
        if (!GmsChecker.isGmsAvailable(this)) {
            builder.setAsHuaweiApp();
        }
        AdMost.getInstance().init(builder.build(), mAdmostListener);

        InterstitialPreloader.preloadAll(this);
        AppInitializer.init(this);
        torrentHelper = new TorrentHelper(this);
        torrentHelper.setUp();

        // Runs when the animation ends. On a non-first open it calls startHome, which goes on only
        // if loading has already finished; otherwise finalInitializeAndStartHome calls it later.
        SplashAnimator animator = new SplashAnimator(this, () -> {
            isAnimationFinished = true;
            if (LocalCachePrefs.isFirstOpen()) {  // show languages
                findViewById(R.id.rl_language).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_spin).setVisibility(View.GONE);
            } else {
                startHome();
                findViewById(R.id.rl_language).setVisibility(View.GONE);
                findViewById(R.id.rl_spin).setVisibility(View.VISIBLE);
            }
        });
        animator.start();   // start animation
        if (!LocalCachePrefs.isFirstOpen()) {
            loadServers(); // start server loading only if not 1st time open
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_version)).setText("version: 3.8.5");
        // The language screen is started for a result with REQUEST_LANG, which onActivityResult
        // uses to continue the first-open startup.
        findViewById(R.id.iv_lang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LA.startForResult(SpA.this, REQUEST_LANG);
            }
        });

        findViewById(R.id.tv_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PolicyWebActivity.start(SpA.this);
            }
        });
    }

    private void loadServers() {
        // When offline or when VpnStatus.isRunning() is true, the server fetch is skipped but startup still
        // completes.
        if (VpnStatus.isRunning() || !ConnectionChecker.isConnected(this)) {
            finalInitializeAndStartHome();
            return;
        }
        // The callback subscribes to the general message topic and a region-specific one whatever
        // the success value, so a failed load still ends startup.
        ServerLoader.load(success -> {
            FirebaseMessaging.getInstance().subscribeToTopic("kafe_message");
            FirebaseMessaging.getInstance().subscribeToTopic("kafe_message_" + UserStore.getRegion());
            finalInitializeAndStartHome();
        });
    }

    /**
     * Marks loading as done before calling startHome, so if the animation has already ended the
     * home screen opens at once.
     */
    private void finalInitializeAndStartHome() {
        isLoadingFinished = true;
        UserStore.initDefaults();
        torrentHelper.complete();
        startHome();
    }

    /**
     * The home screen opens only after the interstitial's show callback fires, and the splash is
     * finished there so it is removed from the back stack.
     */
    private void startHome() {
        if (isAnimationFinished && isLoadingFinished) { // wait for all jobs and animation to be done
            InterstitialPreloader.interstitialOne.show(success -> {
                HoA.start(this);
                finish();
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code counts, so closing the language screen without choosing still clears the
        // first-open mark and starts loading.
        if (requestCode == REQUEST_LANG) {
            LocalCachePrefs.setFirstOpen(false);
            findViewById(R.id.rl_language).setVisibility(View.GONE);
            findViewById(R.id.rl_spin).setVisibility(View.VISIBLE);
            loadServers();  // Start to load servers only after setting the language
        }
    }
}
