/*
 * Shows the stored results of the last speed test. The download, upload and ping samples saved in
 * local prefs are drawn on three line graphs. The last sample of each list is shown as a number
 * with one decimal. The lists are read once in initView and pushed to the graphs on every resume.
 */
package soldevex.kafe.uis;

import prefs.LocalCachePrefs;

import helper.ActivityHelper;

import types.AdSize;

import ads.NativeAdLoader;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.settings.NetworkTestItem;

import java.util.ArrayList;
import java.util.Locale;

import soldevex.base.BaseActivity;
import soldevex.kafe.R;
import soldevex.kafe.customview.LineGraph;

public class SrA extends BaseActivity {

    /**
     * Replaced by the lists read from local prefs in initView; the empty lists here only serve
     * until then.
     */
    ArrayList<NetworkTestItem> downloadList = new ArrayList<NetworkTestItem>();
    ArrayList<NetworkTestItem> uploadList = new ArrayList<NetworkTestItem>();
    ArrayList<NetworkTestItem> pingList = new ArrayList<NetworkTestItem>();
    private LineGraph downloadLineGraph, uploadLineGraph, pingLineGraph;
    private ImageView buttonBack;
    private TextView tvDownloadSpeed, tvUploadSpeed, tvPingSpeed;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        initView();
        initAd();
        ActivityHelper.setup(this);
    }

    @Override
    protected boolean isLightStatusBar() {
        return false;
    }

    /**
     * Requests the larger NATIVE_250 native ad for this screen.
     */
    private void initAd() {
        nativeAd = new NativeAdLoader(this);
        nativeAd.loadForType(AdSize.NATIVE_250, 16384);
    }



    public void initView() {
        giveOutlineToTitle();
        buttonBack = findViewById(R.id.btn_back);
        downloadLineGraph = findViewById(R.id.downloadLineGraph);
        uploadLineGraph = findViewById(R.id.uploadLineGraph);
        pingLineGraph = findViewById(R.id.pingLineGraph);
        tvDownloadSpeed = findViewById(R.id.tv_download_result);
        tvUploadSpeed = findViewById(R.id.tv_upload_result);
        tvPingSpeed = findViewById(R.id.tv_ping_result);
        // These come from the prefs the speed test screen writes when its run ends.
        downloadList = LocalCachePrefs.getDownloadList();
        uploadList = LocalCachePrefs.getUploadList();
        pingList = LocalCachePrefs.getPingList();

        buttonBack.setOnClickListener(v -> {
            finish();
        });

        
    }

    @Override
    public void onResume(){

        super.onResume();


        downloadLineGraph.setPointList(this.downloadList);
        uploadLineGraph.setPointList(this.uploadList);
        pingLineGraph.setPointList(this.pingList);

        // An empty list leaves the text view as set in the layout; otherwise the last sample, the
        // final reading of that stage, is shown.
        if(downloadList.size() > 0){
            this.tvDownloadSpeed.setText(this.format(this.downloadList.get(downloadList.size() -1 ).getValue()));
        }
        if(uploadList.size() > 0){
            this.tvUploadSpeed.setText(this.format(this.uploadList.get(uploadList.size() -1 ).getValue()));
        }
        if(pingList.size() > 0){
            this.tvPingSpeed.setText(this.format(this.pingList.get(pingList.size() -1 ).getValue()));
        }
    }

    /**
     * Formats with one decimal in the first locale of the current configuration, or the single
     * legacy locale before API 24; e.g. 12.34 gives 12.3, or 12,3 in a locale with a decimal
     * comma.
     */
    private String format(float value) {
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getResources().getConfiguration().getLocales().get(0) : getResources().getConfiguration().locale;
        return String.format(locale, "%.1f", value);
    }

}
