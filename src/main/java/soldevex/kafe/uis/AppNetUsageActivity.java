/*
 * Shows one app's network usage: it reads an AppNetUsage from the launching intent, shows the
 * app's icon and label, and creates the spinner and graph controllers and a native ad. Graph data
 * arrives through a receiver registered for "ACTION_UPDATE_ONE_APP_GRAPH" and is passed straight
 * to the graph controller. Three event-bus events each ask NetworkStatsUpdateService for a one-app
 * graph, but only while the shared UsageGraphState mode is DETAIL. On destroy the mode goes back
 * to ORIGINAL and both controllers are released.
 */
package soldevex.kafe.uis;

import app.netusage.UsageGraphState;

import ads.NativeAdLoader;

import org.greenrobot.eventbus.Subscribe;

import events.UsageUpdateEvent;
import events.AppsUpdateEvent;
import events.StatsUpdateEvent;

import types.AdSize;
import types.GraphMode;

import receiver.ReceiverCallback;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import usage.UsageGraphController;
import usage.UsageSpinnerController;

import org.greenrobot.eventbus.ThreadMode;

import soldevex.base.BaseActivity;
import soldevex.kafe.R;
import soldevex.kafe.model.AppNetUsage;
import soldevex.kafe.networkstats.NetworkStatsUpdateService;

import helper.ActivityHelper;

public class AppNetUsageActivity extends BaseActivity implements View.OnClickListener{

    ImageView imageAppIcon;
    TextView textAppName;

    AppNetUsage appNetUsage;
    UsageSpinnerController usageSpinnerControl;
    UsageGraphController usageGraphControl;

    ImageView buttonBack;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netusage);
        // initView runs first because it creates usageGraphControl, which the receiver callback
        // registered in initReceiver uses, and both controllers, which onDestroy releases.
        initView();
	initAd();
	initReceiver();
	ActivityHelper.setup(this);
    }

    private void initView(){
        giveOutlineToTitle();
        // The launching intent must carry a parcelable under "Selected App"; the lines below call
        // its methods without a null check.
        appNetUsage = getIntent().getParcelableExtra("Selected App");
        buttonBack = findViewById(R.id.btn_back);
        textAppName = findViewById(R.id.txt_appname);

        imageAppIcon = findViewById(R.id.img_appicon);

        try {
            Drawable icon = getPackageManager().getApplicationIcon(appNetUsage.getPackageName());
            imageAppIcon.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        textAppName.setText(appNetUsage.getLabel());
        usageSpinnerControl = new UsageSpinnerController(this);
        usageGraphControl = new UsageGraphController(this);

        buttonBack.setOnClickListener(this);
    }
    
    private void initAd() {
        nativeAd = new NativeAdLoader(this);
        nativeAd.loadForType(AdSize.NATIVE_90, 65536);
    }
    
    private void initReceiver() {
        registerEventBus();
        registerReceiver("ACTION_UPDATE_ONE_APP_GRAPH", new ReceiverCallback() {
            @Override
            public void onReceive(Intent intent) {
                // getParcelableArrayListExtra gives null when the extra is absent, and that null
                // is passed on to setData unchanged.
                ArrayList graphList = intent.getParcelableArrayListExtra("PARAM_GRAPH_LIST_ONE_APP");
                usageGraphControl.setData(graphList);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    protected boolean isLightStatusBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The mode lives in UsageGraphState rather than in this activity, so it is reset here to
        // ORIGINAL when this screen goes away.
        UsageGraphState.setMode(GraphMode.ORIGINAL);
        usageSpinnerControl.release();
        usageGraphControl.release();
    }


    /**
     * All three handlers run on the main thread and only request new stats while the shared mode
     * is DETAIL.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UsageUpdateEvent event){
        if(UsageGraphState.getMode() == GraphMode.DETAIL)
            updateNetworkStats();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatsUpdateEvent event){
        if(UsageGraphState.getMode() == GraphMode.DETAIL)
            updateNetworkStats();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppsUpdateEvent event){
        if(UsageGraphState.getMode() == GraphMode.DETAIL)
            updateNetworkStats();
    }

    private void updateNetworkStats(){
        // Below API 23 no request is made, so the graph keeps whatever data it last received.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            Intent intent = new Intent(AppNetUsageActivity.this, NetworkStatsUpdateService.class);
            intent.setAction("ACTION_START_ONE_APP_GRAPH");
            intent.putExtra("PARAM_ONE_APP", appNetUsage);
            startService(intent);
        }
    }
}
