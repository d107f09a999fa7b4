/*
 * Lists every installed package with its UID and label, and shows network usage either as a graph
 * or as per-app figures computed by NetworkStatsUpdateService. The screen is built only when usage
 * access and phone state permission are both held. Otherwise it first sends the user to the usage
 * access settings and the runtime permission prompt, and builds the views, ad and receivers
 * afterwards. Each stats request goes to the service as an intent and shows progress; the reply is
 * an ACTION_UPDATE_GRAPH or ACTION_UPDATE_APPS broadcast that either fills the chart controller or
 * replaces the shared app list in place, and then hides progress. EventBus events start a new
 * request only while UsageGraphState is in ORIGINAL mode, and opening an app's detail screen
 * switches it to DETAIL.
 */
package soldevex.kafe.uis;

import org.greenrobot.eventbus.Subscribe;

import events.AppsUpdateEvent;
import events.TrafficEvent;
import events.UsageUpdateEvent;
import events.StatsUpdateEvent;

import types.AdSize;
import types.GraphMode;
import types.StatsMode;

import ads.NativeAdLoader;

import app.netusage.UsageGraphState;

import helper.ActivityHelper;

import dialogs.ConfirmDialog;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.List;

import usage.UsageGraphController;
import usage.UsageSpinnerController;
import usage.UsageTabController;

import utils.ToastHelper;

import org.greenrobot.eventbus.ThreadMode;

import receiver.ReceiverCallback;

import soldevex.adapter.BaseListAdapter;
import soldevex.adapter.PackageAdapter;
import soldevex.base.BaseBackActivity;
import soldevex.kafe.R;
import soldevex.kafe.model.AppNetUsage;
import soldevex.kafe.networkstats.NetworkStatsUpdateService;

public class NetworkUsageActivity extends BaseBackActivity {

    private PackageAdapter packageAdapter;
    /**
     * Shared by the adapter, the detail intent and the ACTION_START_APPS request, so every one of
     * them sees the rows the apps receiver writes into it.
     */
    private ArrayList<AppNetUsage> appNetUsageList = new ArrayList<>();
    private LineChart chart;

    private RecyclerView recyclerView;
    private UsageSpinnerController usageSpinnerControl;
    private UsageTabController usageTabControl;
    private UsageGraphController usageGraphControl;

    /**
     * Request codes checked in onActivityResult and onRequestPermissionsResult to pick out this
     * screen's own results.
     */
    private int requestDetailCode = 1212;
    private int requestPermissionCode = 101;
    /** Watches for usage access while this screen lives; stopped at destroy. */
    private AppOpsManager.OnOpChangedListener usageOpListener;

    /**
     * Counts any state other than PERMISSION_DENIED as held, so only an explicit denial returns
     * false.
     */
    private boolean checkPhoneStatePermission() {
        return ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_DENIED;
    }

    private boolean checkUsagePermission() {
        // Below API 23 the app op is not checked and access is reported as present;
        // updateNetworkStats likewise sends nothing on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        }
        return true;
    }


    private static int getPackageUid(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();

        int uid = -1;
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            uid = pi.applicationInfo.uid;
        } catch (PackageManager.NameNotFoundException e) {
            // uid stays -1 when the package is not found
        }
        return uid;
    }

    private ArrayList<AppNetUsage> getPackagesData() {
        PackageManager manager = getPackageManager();
        List<PackageInfo> packages = manager.getInstalledPackages(PackageManager.GET_META_DATA);

        appNetUsageList = new ArrayList<>(packages.size());
        for (PackageInfo packageInfo : packages) {
            AppNetUsage appNetUsage = new AppNetUsage();
            appNetUsage.setVersionName(packageInfo.versionName);
            appNetUsage.setPackageName(packageInfo.packageName);
            // A package that cannot be resolved keeps uid -1 from getPackageUid, so two such
            // packages would be marked below as sharing a UID.
            appNetUsage.setUid(getPackageUid(getApplicationContext(), packageInfo.packageName));
            appNetUsageList.add(appNetUsage);

            ApplicationInfo appinfo = null;
            try {
               appinfo = manager.getApplicationInfo(packageInfo.packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

            final CharSequence label = appinfo == null ? null : manager.getApplicationLabel(appinfo);
            if (label != null) {
                appNetUsage.setLabel(label.toString());
            }
        }

        // Mark every app that shares its UID with another app
        for(int i = 0; i < appNetUsageList.size(); i++){
        // Example: A and B with uid 10050 and C with 10060. At i=0, A matches B and both are
        // marked. At i=1, B is skipped as the outer entry because it is already marked. At i=2, C
        // finds no match and stays unmarked. Marked entries are skipped only as the outer entry
        // and are still compared as j.
        if (!appNetUsageList.get(i).isMarked()){
            int uid = appNetUsageList.get(i).getUid();
            for (int j = 0; j < appNetUsageList.size(); j++){
                if (i != j) {
                    if (uid == appNetUsageList.get(j).getUid()){
                        appNetUsageList.get(i).setMarked(true);
                        appNetUsageList.get(j).setMarked(true);
                    }
                }
            }
        }

        }

        return appNetUsageList;
    }

    private void initAd(){
        nativeAd = new NativeAdLoader(this);
        nativeAd.loadForType(AdSize.NATIVE_90, 65536);
    }

    private void initReceiver() {
        // Registering here, after initView, means the event handlers and the two broadcast
        // receivers can only fire once the controllers, adapter and list they use exist.
        registerEventBus();
        registerReceiver("ACTION_UPDATE_GRAPH", new ReceiverCallback() {
            @Override
            public void onReceive(Intent intent) {
                // Each result broadcast ends in hideProgress(), and each request in updateNetworkStats
                // starts with showProgress().
                ArrayList graphList = intent.getParcelableArrayListExtra("PARAM_GRAPH_LIST");
                usageGraphControl.setData(graphList);
                hideProgress();
            }

        });
        registerReceiver("ACTION_UPDATE_APPS", new ReceiverCallback() {
            @Override
            public void onReceive(Intent intent) {
                ArrayList<AppNetUsage> appsList = intent.getParcelableArrayListExtra("PARAM_UPDATE_APPS_LIST");
                appNetUsageList.clear();
                // Copies into the existing list instead of reassigning the field, because
                // packageAdapter was built around this list object and notifyDataSetChanged only
                // redraws what it already holds.
                appNetUsageList.addAll(appsList);
                packageAdapter.notifyDataSetChanged();
                hideProgress();
            }
        });
    }

    private void initView() {
        giveOutlineToTitle();
        appNetUsageList = getPackagesData();
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        packageAdapter = new PackageAdapter(this, appNetUsageList);
        recyclerView.setAdapter(packageAdapter);
        packageAdapter.setOnItemClickedListener(new BaseListAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position) {
                // The mode is switched before the detail activity starts; onActivityResult later
                // refreshes only when UsageGraphState reports that a refresh is needed.
                UsageGraphState.setMode(GraphMode.DETAIL);
                Intent intent = new Intent(NetworkUsageActivity.this, AppNetUsageActivity.class);
                intent.putExtra("Selected App", appNetUsageList.get(position));
                startActivityForResult(intent, requestDetailCode);
            }
        });

        usageSpinnerControl = new UsageSpinnerController(this);
        usageTabControl = new UsageTabController(this);
        usageGraphControl = new UsageGraphController(this);
    }

    private void requestPermission() {
        // Usage access is asked for first. The runtime prompt is shown here only when usage access
        // is already held; otherwise it comes from the op listener once the user grants usage
        // access.
        if (!checkUsagePermission()) {
            showUsagePermissionDialog();
        } else if (!checkPhoneStatePermission()) {
            // onRequestPermissionsResult reads only grantResults[0], the phone state result, so
            // the storage entry's outcome does not decide whether the screen is built.
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, requestPermissionCode);
        }
    }

    private void showUsagePermissionDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
        confirmDialog.setTitle(getString(R.string.title_data_usage_permission));
        confirmDialog.setMessage(getString(R.string.msg_data_usage_permission));
        confirmDialog.setListener(new ConfirmDialog.Listener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                // The watch starts before the settings screen opens, so the op change the user
                // makes there reaches the listener while this activity is in the background.
                watchUsagePermissionAction();
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                startActivity(intent);
            }
        });
        confirmDialog.show();
    }



    private void updateNetworkStats() {
        // Below API 23 no request is sent and no progress is shown. In APPS mode the list travels
        // to the service inside the intent, and the answer comes back by broadcast to the
        // receivers set up in initReceiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showProgress();
            if (UsageGraphState.getStatsMode() == StatsMode.GRAPH) {
                Intent intent = new Intent(NetworkUsageActivity.this, NetworkStatsUpdateService.class);
                intent.setAction("ACTION_START_GRAPH");
                startService(intent);
            } else if (UsageGraphState.getStatsMode() == StatsMode.APPS){
                    Intent intent = new Intent(NetworkUsageActivity.this, NetworkStatsUpdateService.class);
                    intent.putParcelableArrayListExtra("PARAM_START_APPS_LIST", appNetUsageList);
                    intent.setAction("ACTION_START_APPS");
                    startService(intent);

            }
        }
    }

    private void watchUsagePermissionAction() {
        AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        appOps.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                getApplicationContext().getPackageName(),
                usageOpListener = new AppOpsManager.OnOpChangedListener() {
                    @Override
                    public void onOpChanged(String op, String packageName) {
                        // The callback can fire for any change to the op, including a revocation,
                        // so the mode is read again; anything other than MODE_ALLOWED only shows a
                        // toast and keeps watching.
                        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                                Process.myUid(), getPackageName());
                        if (mode != AppOpsManager.MODE_ALLOWED) {
                            ToastHelper.show(mContext, getResources().getString(R.string.cant_access_statistics));
                            return;
                        }

                        if (!checkPhoneStatePermission()) {
                            ActivityCompat.requestPermissions(
                                    NetworkUsageActivity.this,
                                    new String[]{Manifest.permission.READ_PHONE_STATE},
                                    requestPermissionCode
                            );
                        }

                        // Once access is held, the watch is ended and the screen is relaunched as
                        // the root of a new task with the same extras, so onCreate runs again and
                        // passes the permission check. The start goes through the application
                        // context, which is why FLAG_ACTIVITY_NEW_TASK is needed.
                        appOps.stopWatchingMode(this);
                        Intent intent = new Intent(NetworkUsageActivity.this, NetworkUsageActivity.class);
                        if (getIntent().getExtras() != null) {
                            intent.putExtras(getIntent().getExtras());
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        getApplicationContext().startActivity(intent);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == requestDetailCode) {
            // Only results from the detail screen are handled, and only when UsageGraphState says
            // the shown data is stale; the spinner is refreshed before the new stats request is
            // sent.
            if (UsageGraphState.isRefreshNeeded()) {
                usageSpinnerControl.refresh();
                updateNetworkStats();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netusage);
        ActivityHelper.setup(this);

        initBack();
        // UsageGraphState is reset on every creation, before any handler can read its mode.
        UsageGraphState.init();
        // When either check fails, initView, initAd and initReceiver wait for
        // onRequestPermissionsResult or for the relaunch from the op listener, and the controller
        // fields stay null until then.
        if (checkUsagePermission()
                && checkPhoneStatePermission()) {
            initView();
            initAd();
            initReceiver();
        } else {
            requestPermission();
        }


    }
    @Override
    protected boolean isLightStatusBar(){
        return false;}
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover an activity destroyed before permissions were granted, when
        // initView never ran and no controller was created.
        if (usageSpinnerControl != null) {
            usageSpinnerControl.release();
        }
        if (usageTabControl != null) {
            usageTabControl.release();
        }
        if (usageGraphControl != null) {
            usageGraphControl.release();
        }
        if (usageOpListener != null) {
            ((AppOpsManager) getSystemService(Context.APP_OPS_SERVICE)).stopWatchingMode(usageOpListener);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppsUpdateEvent event) {
        // All four event handlers follow one rule: while the state is in DETAIL mode they ignore
        // the event and send no request.
        if (UsageGraphState.getMode() == GraphMode.ORIGINAL) updateNetworkStats();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == requestPermissionCode) {
            // An empty grantResults, as when the prompt is interrupted, counts as a denial and
            // shows the toast.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)){
                initView();
                initAd();
                initReceiver();
            } else {
                ToastHelper.show(this, getResources().getString(R.string.cant_access_statistics));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UsageUpdateEvent event) {
        if (UsageGraphState.getMode() == GraphMode.ORIGINAL) updateNetworkStats();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatsUpdateEvent event) {
        if (UsageGraphState.getMode() == GraphMode.ORIGINAL) updateNetworkStats();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TrafficEvent event) {
        if (UsageGraphState.getMode() == GraphMode.ORIGINAL) updateNetworkStats();
    }


}
