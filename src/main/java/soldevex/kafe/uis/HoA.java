/*
 * Drives the home screen of a VPN client: it builds three cards, keeps them in step with the
 * OpenVPN service, and starts connections through LaunchVPN. Status arrives through two broadcasts
 * registered in initialize(). These feed updateStatus and then updateScreenStatus, which posts
 * ConnectionStateEvent on the event bus and keeps the last shown state in lastConnectionStatus.
 * Connect requests from the cards arrive as bus events, go through interstitial ads and then reach
 * checkIspAndStartVPN, which may reload servers before startVPN launches a profile. If a started
 * attempt gets no server reply, a delayed runnable retries with a random profile not yet tried.
 * The service binding lasts from onResume to onPause and is used only to stop the VPN.
 */
package soldevex.kafe.uis;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import org.greenrobot.eventbus.Subscribe;

import prefs.ConsentStatus;
import prefs.CountryRepository;
import prefs.LocalCachePrefs;
import prefs.ProfileManagerCache;
import prefs.ProfileSelector;

import events.ConnectRequestEvent;
import events.ConnectionStateEvent;
import events.CountryChangedEvent;
import events.CountryPickedEvent;
import events.DisconnectRequestEvent;
import events.StatusTextEvent;
import events.VpnStatusEvent;

import config.DebugFlags;
import helper.RatingHelper;
import helper.UpdateChecker;
import helper.VersionChecker;

import types.AdSize;
import model.ScreenTarget;
import model.VpnState;

import ads.InterstitialPreloader;
import ads.NativeAdLoader;

import app.settings.Country;
import app.settings.MoreAppItemRecord;

import app.ui.ConnectionStatusCard;
import app.ui.CountryMapCard;
import app.ui.ServerCard;

import helper.ActivityHelper;

import livechat.LiveChatBootstrap;
import livechat.LiveChatController;
import livechat.LiveChatListener;

import livechat.ChatMessage;

import notifications.NotificationHelper;

import util.ConnectionChecker;
import util.IdGenerator;
import utils.ServerNameFormatter;
import utils.ShareHelper;
import utils.ToastHelper;

import startup.ServerLoader;
import startup.UserRegistrar;

import startup.AppInitializer;

import receiver.ReceiverCallback;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import soldevex.base.BaseDrawerActivity;
import soldevex.kafe.R;

public class HoA extends BaseDrawerActivity {
    private static final String TAG = "HoA";
    /**
     * Profiles already attempted in the current connect attempt. startVPN() resets it to hold just
     * the current profile, and each retry adds the one it picks, so retryWithUntriedProfile can
     * exclude them.
     */
    private ArrayList<MoreAppItemRecord> triedAvailableList = new ArrayList<>();
    /**
     * Clears the LocalCachePrefs on-VPN-profile flag on every launch through this helper, before
     * HoA starts.
     */
    public static void start(Context context) {
        LocalCachePrefs.setOnVpnProfile(false);
        context.startActivity(new Intent(context, HoA.class));
    }

    private ConnectionStatusCard homeConnectControl;
    private ServerCard homeCountryControl;
    private CountryMapCard homeMapControl;
    /**
     * Last state shown to the UI, which updateScreenStatus compares against to skip repeated
     * events. It is null until initScreen sets it or updateScreenStatus first runs.
     */
    private VpnState lastConnectionStatus;

    /**
     * Binder to the OpenVPN service, set in onServiceConnected and cleared in
     * onServiceDisconnected. The DisconnectRequestEvent handler does nothing while it is null, for
     * example before the first bind completes.
     */
    private IOpenVPNServiceInternal mService = null;

    /**
     * Set by LEVEL_STARTING and cleared by the first LEVEL_CONNECTING_NO_SERVER_REPLY_YET that
     * follows, so only that first no-reply status arms the retry timer.
     */
    private boolean isConnectingStarted = false;
    /**
     * True from checkIspAndStartVPN until a server load finishes or startVPN() runs. A second
     * connect request made while it is true only shows a still-loading toast.
     */
    private boolean isLoadingServer = false;
    /**
     * Holds the flag from the last VpnStatusEvent; the next onStart reads it and then resets it.
     */
    private boolean startForeground = false;
    /**
     * Becomes true in the back-press ad callback; after that, the next back press finishes the
     * activity.
     */
    private boolean pressedBackAlready = false;

    private Handler nativeAdHandler;
    private Handler retryHandler;

    private Runnable retryRunnable;
    private AppUpdateManager appUpdateManager;
    /**
     * Request code passed to both Play update flows.
     */
    private int REQUEST_UPDATE_CODE = 101;

    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = IOpenVPNServiceInternal.Stub.asInterface(service);
        }

        public void onServiceDisconnected(ComponentName className) {
            mService = null;

        }
    };


    @Override
    protected int getDrawerMenuId() {
        return R.id.menu_exit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        initAd();
        // The cards are built before initialize and initScreen, because initScreen calls their
        // onMessageEvent directly and retries refresh homeCountryControl.
        initControl();

        // retryHandler must exist before registerReceivers() runs inside initialize(), because
        // VPN_STATUS broadcasts reach updateStatus, which uses it.
        initHandler();
        initView();
        ratingAction();

        // Registers the bus and the receivers before initScreen, so the bus is registered before
        // initScreen may post a CONNECTING event.
        initialize();

        initScreen();

        checkUpdate();
        ActivityHelper.setup(this);

        registerUserOnce();

        new LiveChatBootstrap(this).start();
    }

    private void ratingAction() {
        RatingHelper.askRating(this);
    }

    private void registerUserOnce() {
        // Registration is skipped whenever IdGenerator already holds an id.
        if (IdGenerator.hasId()) return;

        UserRegistrar.registerUser();
    }

    @Override
    protected boolean isLightStatusBar() {
        return false;
    }

    private void checkUpdate() {
        new UpdateChecker(this).check();
        new VersionChecker(this).check();
        googleUpdate();
    }


    private void initialize() {
        registerEventBus();
        registerReceivers();
        // Restores the saved country. The flag comes from CountryRepository and the label from
        // ServerNameFormatter, both keyed by the same selected virtual country; no event is posted
        // when the country is not found.
        Country country = CountryRepository.findCountry(LocalCachePrefs.getSelectedVirtualCountry());


        String name = ServerNameFormatter.format(getApplicationContext(), LocalCachePrefs.getSelectedVirtualCountry());

        if (country != null) {
            postEvent(new CountryChangedEvent(country.getFlag(), name));
        }
    }


    private void initHandler() {
        retryHandler = new Handler();
        // Each run tries one more untried profile. updateStatus posts it and removes it, and
        // destroyHandler removes it too.
        retryRunnable = () -> {
            retryWithUntriedProfile();
        };
    }

    private void destroyHandler() {
        // Removes any pending retry so it cannot run after the activity is destroyed.
        retryHandler.removeCallbacks(retryRunnable);
        retryHandler = null;
    }

    private void registerReceivers() {
        registerReceiver("com.soldevex.kafevpn.VPN_STATUS", new ReceiverCallback() {
            @Override
            public void onReceive(Intent intent) {
                if (intent == null) return;
                // Enum.valueOf needs the exact constant name: a missing extra throws
                // NullPointerException and an unknown name throws IllegalArgumentException.
                updateStatus(ConnectionStatus.valueOf(intent.getStringExtra("status")));
            }
        });
        registerReceiver("com.soldevex.kafevpn.TIME_STATUS", new ReceiverCallback() {
            @Override
            public void onReceive(Intent intent) {
                if (intent == null) return;
                // The elapsed time sent by the service, or 0 when the extra is absent, is
                // forwarded as a StatusTextEvent.
                long time = intent.getLongExtra("time", 0);
                postEvent(new StatusTextEvent(time));
            }
        });
    }

    private void initAd() {
        InterstitialPreloader.preloadAll(this);
        nativeAd = new NativeAdLoader(this);
        nativeAd.loadForType(AdSize.NATIVE_90, 2048);
    }


    private void initControl() {
        homeCountryControl = new ServerCard(this);
        homeConnectControl = new ConnectionStatusCard(this);
        homeMapControl = new CountryMapCard(this);

        livechatController = new LiveChatController(this, new LiveChatListener() {
            @Override
            public void onMessage(ChatMessage message, boolean isFromUser) {
                if (!isFromUser) {
                    // The low 32 bits of the current time serve as the notification id, so
                    // messages posted in different milliseconds usually get different ids.
                    int id = (int) System.currentTimeMillis();
                    NotificationHelper.showNotification(HoA.this, new Intent(), id, "Message received", message.getText(), null, null);
                }
            }

            @Override
            public void onError(int reasonCode) {

            }
        });

    }



    private void retryWithUntriedProfile() {
        // Picks at random from the available profiles minus those in triedAvailableList. Example:
        // with A, B and C available and A tried, the pick is B or C. When the pick is null,
        // nothing starts and no further retry is scheduled here.
        MoreAppItemRecord other = ProfileSelector.pickRandom(ProfileSelector.excludeProfiles(ProfileManagerCache.getAvailableList(), triedAvailableList));
        if (other != null) {
            // The pick becomes the current profile and is recorded as tried before startVPN(app)
            // runs, so the next retry excludes it.
            ProfileManagerCache.setCurrentProfile(other);
            homeCountryControl.refreshServerLabel();
            triedAvailableList.add(other);
            startVPN(other);
        }
    }

    /**
     * DISCONNECTING maps to DISCONNECTED, STARTING to CONNECTING and CONNECTED to CONNECTED. The
     * other statuses are handled only while VpnStatus.isActive() is true.
     */
    private void updateStatus(ConnectionStatus status) {
        VpnState vpnState = null;

        if (status == ConnectionStatus.LEVEL_DISCONNECTING) {
            vpnState = VpnState.DISCONNECTED;

            // Stop any pending retry timers
            retryHandler.removeCallbacks(retryRunnable);

        } else if (status == ConnectionStatus.LEVEL_STARTING) {
            vpnState = VpnState.CONNECTING;

            isConnectingStarted = true;

        } else if (status == ConnectionStatus.LEVEL_CONNECTED) {
            vpnState = VpnState.CONNECTED;

            // Success: stop retries
            retryHandler.removeCallbacks(retryRunnable);
        }

        // Statuses already mapped above still reach this switch but match no case. AUTH_FAILED and
        // NO_SERVER_REPLY_YET take effect only while the VPN is active.
        if (VpnStatus.isActive()) {
            switch (status) {
                case LEVEL_AUTH_FAILED:
                    vpnState = VpnState.DISCONNECTED;
                    break;

                case LEVEL_CONNECTING_NO_SERVER_REPLY_YET:
                    // Example: STARTING sets the flag. The first NO_SERVER_REPLY_YET clears it and
                    // schedules retryRunnable 15000 ms later, and later NO_SERVER_REPLY_YET
                    // broadcasts leave that timer alone until another STARTING arrives. A
                    // DISCONNECTING or CONNECTED within those 15 s cancels the timer.
                    if (isConnectingStarted) {
                        isConnectingStarted = false;
                        // Removing the callback before posting keeps at most one retry pending.
                        retryHandler.removeCallbacks(retryRunnable);
                        retryHandler.postDelayed(retryRunnable, 15000);
                    }
                    break;
            }
        }

        // Statuses with no mapping leave the screen unchanged.
        if (vpnState != null) {
            updateScreenStatus(vpnState);
        }
    }

    private void connected() {
        lastConnectionStatus = VpnState.CONNECTED;
        String message = getString(R.string.state_connected);
        postEvent(new ConnectionStateEvent(VpnState.CONNECTED, message));
    }


    private void initScreen() {
        // Sets the starting state from the service's static status. Connected and idle states are
        // written straight to lastConnectionStatus and sent to the cards. An active but
        // unconnected VPN goes through updateScreenStatus, so a CONNECTING event is also posted
        // and recorded.
        if (VpnStatus.isConnected()) {
            lastConnectionStatus = VpnState.CONNECTED;
            initControllerStatus(VpnState.CONNECTED);
        } else if (VpnStatus.isActive()) {
            updateScreenStatus(VpnState.CONNECTING);
            initControllerStatus(VpnState.CONNECTING);
        } else {
            lastConnectionStatus = VpnState.DISCONNECTED;
            initControllerStatus(VpnState.DISCONNECTED);
        }

    }

    private void initControllerStatus(VpnState status) {
        // Each card gets the state through its own onMessageEvent with a null message, not through
        // the bus.
        homeConnectControl.onMessageEvent(new ConnectionStateEvent(status, null));
        homeCountryControl.onMessageEvent(new ConnectionStateEvent(status, null));
        homeMapControl.onMessageEvent(new ConnectionStateEvent(status, null));
    }

    private void updateScreenStatus(VpnState status) {
        // Trace: from DISCONNECTED, checkIspAndStartVPN passes PRECONNECTING, which posts a
        // CONNECTING event and stores PRECONNECTING. The later CONNECTING from LEVEL_STARTING
        // first resets the stored value to CONNECTING, then finds no change and posts nothing, so
        // the UI sees CONNECTING once.
        if (status == VpnState.CONNECTING || status == VpnState.PRECONNECTING) {
            // Only reset to CONNECTING from PRECONNECTING
            if (lastConnectionStatus == VpnState.PRECONNECTING) {
                lastConnectionStatus = VpnState.CONNECTING;
            }
            // Only notify UI if status actually changed
            if (lastConnectionStatus != status) {
                postEvent(new ConnectionStateEvent(VpnState.CONNECTING, null));
                lastConnectionStatus = status;
            }
        } else if (status == VpnState.CONNECTED) {
            if (lastConnectionStatus != status) {
                // Only do heavy operations if state actually changed
                connected();

                // The interstitial is requested 2000 ms after the connected event, on the main
                // looper, and only on a change into CONNECTED.
                new Handler(getMainLooper()).postDelayed(() -> {
                    InterstitialPreloader.interstitialThree.showWhenReady(shown -> {
                    });
                }, 2000);
            }
            // If already CONNECTED return
        } else if (lastConnectionStatus == VpnState.PRECONNECTING) {
            // An attempt that ends before it starts is shown, but not counted for rating
            lastConnectionStatus = status;
            postEvent(new ConnectionStateEvent(status, null));
        } else if (lastConnectionStatus != status) {
            // Only update if status actually changed
            lastConnectionStatus = status;
            // Reached only when the state changed to something other than connecting or
            // connected, and not from PRECONNECTING.
            RatingHelper.notifyStatus(mContext);
            postEvent(new ConnectionStateEvent(status, null));
        }
    }

    //region google update
    private void googleUpdate() {
        // The manager is created before the consent check, so resumeUpdateWhenCancel, which runs
        // on each onResume, always has a manager to use.
        appUpdateManager = AppUpdateManagerFactory.create(mContext);

        if (!ConsentStatus.isAccepted()) return;

        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            try {
                // An immediate update flow starts only when Play reports an update available and
                // the immediate type allowed. A SendIntentException from starting the flow is only
                // printed.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, REQUEST_UPDATE_CODE);
                }
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeUpdateWhenCancel();

        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction("com.soldevex.kafevpn.START_SERVICE");
        // BIND_AUTO_CREATE creates the service if needed. The binding is released in onPause, so
        // the binder is requested again on each resume.
        bindService(intent, mConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        unbindService(mConnection);

        super.onPause();
    }

    private void resumeUpdateWhenCancel() {
        if (!ConsentStatus.isAccepted()) return;

        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(
                        appUpdateInfo -> {
                            try {
                                // DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS means an immediate update
                                // was started earlier; starting the flow again brings the update
                                // screen back after the user left it.
                                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo,
                                            AppUpdateType.IMMEDIATE,
                                            this,
                                            REQUEST_UPDATE_CODE);
                                }
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        });
    }

    //endregion

    private void destroyControl() {
        homeCountryControl.destroy();
        homeConnectControl.destroy();
        homeMapControl.destroy();
    }

    @Override
    protected void onDestroy() {
        destroyControl();
        destroyHandler();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The first press only shows an interstitial. Once its callback has set
        // pressedBackAlready, the next press finishes the activity.
        if (pressedBackAlready) finish();
        else {
            InterstitialPreloader.interstitialFive.show(shown -> pressedBackAlready = true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Shows interstitialFive when the last VpnStatusEvent flag was true, then clears the flag
        // so later starts show nothing until another event sets it.
        if (startForeground) {
            InterstitialPreloader.interstitialFive.show(shown -> {
                InterstitialPreloader.interstitialFive.show(null);
            });
        }

        startForeground = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CountryPickedEvent event) {
        String name = ServerNameFormatter.format(getApplicationContext(), LocalCachePrefs.getSelectedVirtualCountry());
        Country country = CountryRepository.findCountry(LocalCachePrefs.getSelectedVirtualCountry());
        if (country != null) {
            postEvent(new CountryChangedEvent(country.getFlag(), name));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VpnStatusEvent event) {
        startForeground = event.getFlag();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DisconnectRequestEvent event) {
        // Stops the VPN, so the connect request that ServerCard posts next starts a new one.
        if (mService == null) return;
        try {
            // stopVPN(false) goes over the binder, and a RemoteException is only printed.
            mService.stopVPN(false);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectRequestEvent event) {
        if (event.getTarget() == ScreenTarget.CONNECT) {
            // Having no network only shows a toast; the request still continues.
            if (!ConnectionChecker.isConnected(this))
                ToastHelper.show(this, getString(R.string.home_no_network));

            // While VpnStatus.isActive() is true, a connect request opens DsA instead of starting a new
            // connection.
            if (VpnStatus.isActive()) {
                InterstitialPreloader.interstitialFour.showWhenReady(shown -> {
                    DsA.start(mContext, 0);
                    InterstitialPreloader.interstitialTwo.show(null);
                });
            } else {
                InterstitialPreloader.interstitialThree.show(null);
                // The connect path runs inside the callback given to showWhenReady.
                InterstitialPreloader.interstitialTwo.showWhenReady(shown -> {
                    checkIspAndStartVPN();
                });
            }
        } else if (event.getTarget() == ScreenTarget.SERVER) {
            // Opens CountrySelectActivity from the ad callback, and skips it when mContext is
            // null.
            InterstitialPreloader.interstitialFive.show(shown -> {
                InterstitialPreloader.interstitialFive.show(null);
                if (mContext != null) {
                    CountrySelectActivity.start(mContext);
                }
            });
        }
    }

    private void initView() {
        giveOutlineToTitle();
        findViewById(R.id.home_share).setOnClickListener(v -> ShareHelper.share(HoA.this));
        findViewById(R.id.home_live_chat).setOnClickListener(v -> {
            if (livechatController != null) livechatController.open();
        });
        findViewById(R.id.home_speed_test).setOnClickListener(v -> {
            InterstitialPreloader.interstitialFive.show(shown -> {
                InterstitialPreloader.interstitialFive.show(null);
                startActivity(new Intent(HoA.this, StA.class));
            });
        });
        findViewById(R.id.home_bypass).setOnClickListener(v -> {
            InterstitialPreloader.interstitialFive.show(shown -> {
                InterstitialPreloader.interstitialFive.show(null);
                startActivity(new Intent(HoA.this, BypassAppsActivity.class));
            });
        });

    }

    private void checkIspAndStartVPN() {
        // The ISP name and connection type are read before the loading guard, then compared with
        // the values cached in LocalCachePrefs.
        String isp = ConnectionChecker.getIspName();
        int connectionType = ConnectionChecker.getConnectionType(this);

        // Blocks a second tap while servers load. isLoadingServer is cleared by the ServerLoader
        // callback or by startVPN().
        if (isLoadingServer) {
            ToastHelper.show(mContext, getString(R.string.home_still_loading));
            return;
        }

        isLoadingServer = true;
        // Moves the UI to CONNECTING at once, before any server load, through the PRECONNECTING
        // path of updateScreenStatus.
        updateScreenStatus(VpnState.PRECONNECTING);

        String ispCached = LocalCachePrefs.getLocalIp();
        int lastConnectionTypeCached = LocalCachePrefs.getLastConnectionType();

        // With the same ISP and connection type and a non-empty cached list, the VPN starts at
        // once. Any difference, or an empty list, reloads the servers first and refreshes the
        // server label when the loader reports a change.
        if (TextUtils.equals(isp, ispCached) && connectionType == lastConnectionTypeCached) {
            if (!ProfileManagerCache.isAvailableListEmpty()) {
                startVPN();
            } else {
                ServerLoader.load(isChanged -> {
                    isLoadingServer = false;
                    if (isChanged) homeCountryControl.refreshServerLabel();
                    startVPN();
                });
            }
        } else {
            ServerLoader.load(isChanged -> {
                isLoadingServer = false;
                if (isChanged) homeCountryControl.refreshServerLabel();
                startVPN();
            });
        }
    }

    private void startVPN() {
        // Falls back to this activity when mContext is null.
        if (mContext == null) mContext = this;

        isLoadingServer = false;
        LocalCachePrefs.saveConnectionInfo(mContext);
        // Starts a fresh attempt: triedAvailableList ends up holding only the current profile, so
        // retries pick from the others.
        triedAvailableList.clear();
        MoreAppItemRecord app = ProfileManagerCache.getCurrentProfile();
        triedAvailableList.add(app);
        startVPN(app);
    }

    private void startVPN(MoreAppItemRecord app) {
        // TextUtils.isEmpty treats null and empty data alike: nothing is launched and the screen
        // moves to DISCONNECTED.
        if (TextUtils.isEmpty(app.getData())) {
            ToastHelper.showMessageRes(mContext, R.string.home_profile_no_data);
            updateScreenStatus(VpnState.DISCONNECTED);
        } else {
            homeCountryControl.refreshServerLabel();
            // LaunchVPN receives the profile data, its IP and a fixed profile name as extras. The
            // Intent is built on AppInitializer's context, while this activity starts it.
            Intent intent = new Intent(AppInitializer.getContext(), LaunchVPN.class);
            intent.putExtra("de.blinkt.openvpn.shortcutProfileName", getString(R.string.vpn_profile_name));
            intent.putExtra("profileData", app.getData());
            intent.putExtra("profileIP", app.getIp());
            intent.putExtra("extraParam", 0);
            intent.setAction(Intent.ACTION_MAIN);
            startActivity(intent);
        }
    }

    private void __clearTime__() {
        // Debug timing only. It does nothing unless DebugFlags.debug is set.
        if (!DebugFlags.debug) return;
        startTime = System.currentTimeMillis();
        updateTime = startTime;
    }

    private void __logTimeData__(String tag) {
        if (!DebugFlags.debug) return;
        // An updateTime of 0 means timing never started, so the clock is started here first.
        if (updateTime == 0) __clearTime__();
        // Example: cleared at 1000 ms and logged at 1500 and then 1800, the values are 500 (500
        // spent) and then 800 (300 spent).
        String message = "<< " + tag + " >> "
                + (System.currentTimeMillis() - startTime)
                + " (" + (System.currentTimeMillis() - updateTime) + " spent at prev state)";
        updateTime = System.currentTimeMillis();
    }

    /**
     * Timing marks in milliseconds, both 0 until __clearTime__ runs.
     */
    long startTime = 0;
    long updateTime = 0;
}
