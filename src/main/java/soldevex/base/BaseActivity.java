/*
 * Sets up each screen in onCreate in a fixed order and undoes its registrations in onDestroy.
 * Subclasses opt into the event bus with registerEventBus and into broadcasts with
 * registerReceiver. Both are recorded so onDestroy can unregister them. The loading dialog is made
 * on first use and dismissed on destroy.
 */
package soldevex.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import ads.NativeAdLoader;
import receiver.ReceiverCallback;
import soldevex.kafe.R;
import soldevex.kafe.customview.LoadingDialog;
import utils.ServerNameFormatter;

/**
 * Base of the app's screens: the chosen language, the status bar look, event bus and broadcast
 * registrations (dropped on destroy), the loading dialog and the native ad.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    protected NativeAdLoader nativeAd;
    private LoadingDialog loadingDialog;
    private final List<BroadcastReceiver> receivers = new ArrayList<>();

    /**
     * True when the screen's top is light, so the status bar icons are drawn dark.
     */
    protected abstract boolean isLightStatusBar();

    /**
     * The screen's opening transition; none unless a screen sets one.
     */
    protected void overridePendingTransition() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate, so whatever is created from resources afterwards uses the
        // chosen language.
        ServerNameFormatter.applyLocale(this);
        super.onCreate(savedInstanceState);
        mContext = this;
        overridePendingTransition();
        // The flag exists from Android M on, and setting it replaces all other system UI flags on
        // the decor view.
        if (isLightStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    protected void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    protected void registerEventBus() {
        // EventBus throws when the same subscriber registers twice, hence the check; the subclass
        // also needs at least one @Subscribe method, or register throws.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    /**
     * Hands each broadcast of the action to the callback until the screen is destroyed.
     */
    protected void registerReceiver(String action, ReceiverCallback callback) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                callback.onReceive(intent);
            }
        };
        // From Android 13 on, a receiver must say whether it is exported; this one is not
        // exported, so other apps cannot send it the action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter(action));
        }
        // Each call adds a new receiver, so registering the same action twice delivers each
        // broadcast twice.
        receivers.add(receiver);
    }

    /**
     * Outlines the screen's title (R.id.tv_title), so it reads on any background.
     */
    protected void giveOutlineToTitle() {
        giveOutlineToTitle(R.id.tv_title);
    }

    /**
     * The view with this id must be a TextView on this screen, or the cast or the call fails.
     */
    public void giveOutlineToTitle(int id) {
        ((TextView) findViewById(id)).setShadowLayer(2f, 1f, 1f, Color.BLACK);
    }

    protected void setupActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setTitle(title);
    }

    /**
     * Rebuilds the screen, so all its texts follow the language just applied.
     */
    protected void refresh() {
        // recreate runs onDestroy and onCreate again, so the language is applied anew and the
        // subclass redoes its registrations.
        recreate();
    }

    /** Shows the loading dialog. */
    protected void showProgress() {
        // One dialog per screen, made on the first show and reused after that.
        if (loadingDialog == null) loadingDialog = LoadingDialog.Companion.create(this);
        loadingDialog.show();
    }

    /** Hides the loading dialog. */
    protected void hideProgress() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismissed first, so a showing dialog is not left attached to a destroyed window.
        hideProgress();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        for (BroadcastReceiver receiver : receivers) unregisterReceiver(receiver);
        receivers.clear();
        super.onDestroy();
    }
}
