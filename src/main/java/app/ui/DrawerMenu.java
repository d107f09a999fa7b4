/*
 * Runs the navigation drawer: bindViews looks up the header, version label and menu items and
 * routes every click to onClick. onClick first closes the drawer through closeDrawerThen. After
 * that it either does nothing more, exits, or passes the item id to handleMenuItem. Five entries
 * open their screen only from a callback handed to InterstitialPreloader.interstitialFive.show,
 * while the rest act directly. selectedId names the item for the current screen; highlightSelected
 * colors it white, and a click on it only closes the drawer.
 */
package app.ui;

import dialogs.InfoDialog;

import ads.InterstitialPreloader;

import android.content.Intent;
import android.os.Handler;
import android.os.Process;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cards.BaseCard;

import utils.ShareHelper;

import soldevex.base.BaseActivity;
import soldevex.base.BaseDrawerActivity;
import soldevex.kafe.customview.MenuItemView;
import soldevex.kafe.uis.BypassAppsActivity;
import soldevex.kafe.uis.FbA;
import soldevex.kafe.uis.LA;
import soldevex.kafe.uis.MrA;
import soldevex.kafe.uis.NetworkUsageActivity;
import soldevex.kafe.uis.PolicyWebActivity;
import soldevex.kafe.uis.StA;
import soldevex.kafe.R$color;
import soldevex.kafe.R;

public class DrawerMenu extends BaseCard implements View.OnClickListener {
    ImageView headerImage;
    TextView versionText;
    MenuItemView exitItem;
    MenuItemView bypassItem;
    MenuItemView speedTestItem;
    MenuItemView usageItem;
    MenuItemView moreAppsItem;
    MenuItemView languageItem;
    MenuItemView shareItem;
    MenuItemView infoItem;
    MenuItemView feedbackItem;
    MenuItemView liveChatItem;
    MenuItemView restartItem;
    /**
     * Kept beside activity as the typed reference used to reach the drawer layout and
     * livechatController.
     */
    protected BaseDrawerActivity drawerActivity;
    MenuItemView policyItem;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the card.
     */
    Handler handler = new Handler();
    int selectedId;

    public DrawerMenu(BaseDrawerActivity activity, int selectedId) {
        super(activity);
        this.drawerActivity = activity;
        this.selectedId = selectedId;
        // Runs after super(activity) and looks up selectedId with findView; if no view is found,
        // no item is highlighted.
        highlightSelected();
    }


    @Override
    protected boolean registersEventBus() {
        return false;
    }


    @Override
    protected void bindViews() {
        headerImage = findView(R.id.drawer_header);
        versionText = findView(R.id.drawer_version);
        exitItem = findView(R.id.menu_exit);
        bypassItem = findView(R.id.menu_bypass);
        speedTestItem = findView(R.id.menu_speed);
        usageItem = findView(R.id.menu_usage);
        moreAppsItem = findView(R.id.menu_more_apps);
        languageItem = findView(R.id.menu_language);
        shareItem = findView(R.id.menu_share);
        infoItem = findView(R.id.menu_info);
        feedbackItem = findView(R.id.menu_feedback);
        liveChatItem = findView(R.id.menu_live_chat);
        restartItem = findView(R.id.menu_restart);
        policyItem = findView(R.id.menu_policy);


        // The version label is a fixed literal here.
        versionText.setText("version: 3.8.5");
        headerImage.setOnClickListener(this);
        exitItem.setOnClickListener(this);
        bypassItem.setOnClickListener(this);
        speedTestItem.setOnClickListener(this);
        usageItem.setOnClickListener(this);
        moreAppsItem.setOnClickListener(this);
        languageItem.setOnClickListener(this);
        shareItem.setOnClickListener(this);
        infoItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        liveChatItem.setOnClickListener(this);
        restartItem.setOnClickListener(this);
        policyItem.setOnClickListener(this);


        ((BaseActivity) activity).giveOutlineToTitle(R.id.drawer_title);
    }

    /**
     * The current activity is finished before the new screen is opened, so going back from the new
     * screen does not return to this one.
     */
    private void finishAndRoute(int id) {
        activity.finish();
        handleMenuItem(id);
    }

    /**
     * Handles the item without finishing the current activity.
     */
    private void routeTo(int id) {
        handleMenuItem(id);
    }

    /**
     * Closes the drawer with no follow-up action.
     */
    private void closeDrawer() {
        closeDrawerThen(null);
    }

    private void handleMenuItem(int id) {
        switch (id) {
            case R.id.menu_bypass:
                // The four screens open only through show, which calls the open method after
                // the interstitial step.
                InterstitialPreloader.interstitialFive.show(this::openBypassScreen);
                break;
            case R.id.menu_speed:
                InterstitialPreloader.interstitialFive.show(this::openSpeedTestScreen);
                break;
            case R.id.menu_usage:
                InterstitialPreloader.interstitialFive.show(this::openUsageScreen);
                break;
            case R.id.menu_language:
                InterstitialPreloader.interstitialFive.show(this::openLanguageScreen);
                break;
            case R.id.menu_more_apps:
                InterstitialPreloader.interstitialFive.show(this::openMoreAppsScreen);
                break;
            case R.id.menu_info:
                new InfoDialog(activity, null).show();
                break;
            case R.id.menu_feedback:
                activity.startActivity(new Intent(activity, FbA.class));
                break;
            case R.id.menu_restart:
                // The home intent is started before the process is killed.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                activity.startActivity(intent);
                // Kills this app's own process right after the home intent is started.
                Process.killProcess(Process.myPid());
                break;
            case R.id.menu_policy:
                PolicyWebActivity.start(activity);
                break;
            case R.id.menu_share:
                ShareHelper.share(activity);
                break;
            case R.id.menu_live_chat:
                // With no livechatController, the click only closes the drawer.
                if (drawerActivity.livechatController != null)
                    drawerActivity.livechatController.open();
                break;
        }
    }

    private void highlightSelected() {
        // Null when selectedId has no matching view; then nothing is highlighted.
        MenuItemView current = findView(selectedId);
        if (current != null) {
            current.setColor(activity.getResources().getColor(R$color.colorWhite));
        }
    }

    /**
     * The result from show is ignored. show(null) is called again before the screen starts, and
     * the other open methods and finishActivity follow the same pattern.
     */
    private void openBypassScreen(boolean result) {
        InterstitialPreloader.interstitialFive.show(null);
        activity.startActivity(new Intent(activity, BypassAppsActivity.class));
    }

    private void openSpeedTestScreen(boolean result) {
        InterstitialPreloader.interstitialFive.show(null);
        activity.startActivity(new Intent(activity, StA.class));
    }

    private void openMoreAppsScreen(boolean result) {
        InterstitialPreloader.interstitialFive.show(null);
        activity.startActivity(new Intent(activity, MrA.class));
    }

    private void openUsageScreen(boolean result) {
        InterstitialPreloader.interstitialFive.show(null);
        activity.startActivity(new Intent(activity, NetworkUsageActivity.class));
    }

    private void openLanguageScreen(boolean result) {
        InterstitialPreloader.interstitialFive.show(null);
        LA.start(activity);
    }

    private void finishActivity(boolean result) {
        InterstitialPreloader.interstitialFive.show(null);
        activity.finish();
    }

    /**
     * On the exit path, finishActivity runs as the show callback, so the activity finishes only
     * after the interstitial step.
     */
    private void finishMenu() {
        InterstitialPreloader.interstitialFive.show(this::finishActivity);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the current screen's item or the header only closes the drawer.
        if (id == selectedId || id == R.id.drawer_header) {
            closeDrawer();
        } else if (id == R.id.menu_exit) {
            closeDrawerThen(this::finishMenu);
        } else if ((id == R.id.menu_bypass || id == R.id.menu_usage || id == R.id.menu_more_apps || id == R.id.menu_speed)
                && (selectedId == R.id.menu_bypass || selectedId == R.id.menu_usage || selectedId == R.id.menu_more_apps || selectedId == R.id.menu_speed)) {
            // Moving between two of the four screens (bypass, usage, more apps and speed test),
            // for example from usage to speed test, finishes the current one first. From any other
            // screen, or to any other item, the current activity stays.
            closeDrawerThen(() -> finishAndRoute(id));
        } else {
            closeDrawerThen(() -> routeTo(id));
        }
    }

    /**
     * Callback for closeDrawerThen, run after the drawer has closed, or at once if it was not
     * open.
     */
    public interface DrawerCloseCallback {
        void onDrawerClosed();
    }

    /**
     * The callback may be null. When the drawer is open it is closed first and the callback waits 250
     * ms; otherwise it runs at once.
     */
    public void closeDrawerThen(DrawerCloseCallback callback) {
        if (drawerActivity.getDrawerLayout().isDrawerOpen(Gravity.START)) {
            drawerActivity.getDrawerLayout().closeDrawer(Gravity.START);
            // The delayed run goes through the handler field, so the callback runs on that
            // handler's looper.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callback != null)
                        callback.onDrawerClosed();
                }
            }, 250);
        } else {
            if (callback != null)
                callback.onDrawerClosed();
        }
    }

}
