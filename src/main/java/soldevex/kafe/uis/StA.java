/*
 * Runs a network speed test and shows it on a gauge. The start button fetches server lists, then a
 * worker thread measures ping, then download, then upload. The samples are saved to local prefs
 * before the result screen opens. The worker writes the sample lists, progress and the gauge angle
 * fields, while each view change is posted to the UI thread. The native ad size is picked from the
 * measured layout height after the first layout pass, and picked again when the result screen
 * returns.
 */
package soldevex.kafe.uis;

import ads.NativeAdLoader;

import types.AdSize;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.settings.NetworkTestItem;

import helper.ActivityHelper;

import callbacks.SpeedTestCallback;

import api.SpeedTestApi;

import speedtest.DownloadTester;
import speedtest.PingTester;
import speedtest.UploadTester;

import java.util.ArrayList;
import java.util.Locale;

import utils.DisplayUtils;

import prefs.LocalCachePrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import soldevex.base.BaseBackActivity;
import soldevex.kafe.R;
import soldevex.kafe.customview.GaugeView;

public class StA extends BaseBackActivity implements ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener {

    private LinearLayout llContainer;
    private LinearLayout llTopbar;
    private LinearLayout llStatistics;
    private RelativeLayout rlImagePart;
    private GaugeView gaugeView;
    private ImageView barImageView;
    private TextView pingTextView, downloadTextView, uploadTextView;
    private TextView startButton;
    private TextView tvStatus;
    private RelativeLayout rlSpeed;
    private TextView tvSpeed, tvUnit;

    private RotateAnimation rotate;

    /**
     * Gauge angles in degrees: position is the angle for the current sample and lastPosition the
     * angle the needle last moved to, so each animation starts where the previous one ended.
     */
    int position = 0, lastPosition = 0;

    /**
     * Server URLs from the last fetch; the test uses the first entry of each and moves to later
     * download or upload entries only on retry.
     */
    ArrayList<String> pingUrlArray = new ArrayList<String>();
    ArrayList<String> downloadUrlArray = new ArrayList<String>();
    ArrayList<String> uploadUrlArray = new ArrayList<String>();

    /**
     * Samples of the current run, cleared when a run starts and saved to prefs when it ends.
     */
    ArrayList<NetworkTestItem> downloadList = new ArrayList<NetworkTestItem>();
    ArrayList<NetworkTestItem> pingList = new ArrayList<NetworkTestItem>();
    ArrayList<NetworkTestItem> uploadList = new ArrayList<NetworkTestItem>();

    /**
     * Sample index within the current stage, used as the x value of each item; reset to 0 when a
     * stage starts or retries.
     */
    int progress= 0;

    public static void start(Context context) {
        context.startActivity(new Intent(context, StA.class));
    }

    @Override
    protected boolean isLightStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_test);
        initView();
        initBack();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // Any returning activity resets the screen to idle with the start button shown and
        // measures the layout again, which loads a new native ad.
        super.onActivityResult(requestCode, resultCode, data);

        resetScreen();
        startButton.setVisibility(View.VISIBLE);
        dimensionAction();
    }

    private void initView() {
        giveOutlineToTitle();

        llContainer = findViewById(R.id.ll_container);
        llTopbar = findViewById(R.id.ll_topbar);
        llStatistics = findViewById(R.id.ll_statistics);
        rlImagePart = findViewById(R.id.rl_image_part);
        gaugeView = findViewById(R.id.gaugeview);

        // The listener lets dimensionAction run once the views have real heights; onGlobalLayout
        // removes it after its first call.
        llContainer.getViewTreeObserver().addOnGlobalLayoutListener(this);
        barImageView = findViewById(R.id.bar_image_view);
        pingTextView = findViewById(R.id.tv_ping);
        downloadTextView = findViewById(R.id.tv_download);
        uploadTextView = findViewById(R.id.tv_upload);
        startButton = findViewById(R.id.btn_start);
        tvStatus = findViewById(R.id.tv_status);
        rlSpeed = findViewById(R.id.rl_speed);
        tvSpeed = findViewById(R.id.tv_speed);
        tvUnit = findViewById(R.id.tv_unit);
        pingTextView.setText(format(0.0f));
        downloadTextView.setText(format(0.0f));
        uploadTextView.setText(format(0.0f));

        ActivityHelper.setup(this);

        startButton.setOnClickListener(this);


    }


    /**
     * Adds the heights of the top bar, statistics and image part to 265 dp and 32 dp and compares
     * the sum with the screen height. E.g. with heights summing to 1050 px and the two dp values
     * giving 795 and 96 px, the total 1941 exceeds a 1920 px screen, so the small NATIVE_90 ad is
     * chosen.
     */
    private void dimensionAction(){
        int totalHeight = llTopbar.getHeight() + llStatistics.getHeight() + rlImagePart.getHeight() + DisplayUtils.dpToPx(265.0f) + DisplayUtils.dpToPx(32.0f);
        if(totalHeight > DisplayUtils.getScreenHeight(StA.this)){
            initAd(true);
        }else{
            initAd(false);
        }
    }


    private void initAd(boolean isSmall) {
        // Each call makes a new loader that replaces the earlier one.
        nativeAd = new NativeAdLoader(this);
        if(isSmall)
            nativeAd.loadForType(AdSize.NATIVE_90, 16384);
        else
            nativeAd.loadForType(AdSize.NATIVE_250, 16384);
    }

    /**
     * Posted to the UI thread when a run ends; it zeroes the gauge and swings the needle from its
     * last angle back to 0 in 100 ms, keeping the end position through fill-after.
     */
    private void restoreInitState(){
        gaugeView.setValue(0);
        rotate = new RotateAnimation(
                lastPosition, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setFillAfter(true);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(100);
        barImageView.startAnimation(rotate);


    }
    /**
     * Clears the values, hides the start button, status and speed panels, and zeroes the angles;
     * callers returning to idle show the start button again themselves.
     */
    private void resetScreen(){
        pingTextView.setText(format(0.0f));
        downloadTextView.setText(format(0.0f));
        uploadTextView.setText(format(0.0f));
        startButton.setVisibility(View.GONE);
        tvStatus.setVisibility(View.GONE);
        rlSpeed.setVisibility(View.GONE);
        lastPosition = 0;
        position = 0;

    }

    /**
     * Expects a JSON object with ping, download and upload arrays of URL strings. A failed
     * request, a missing array or any empty array returns the screen to idle with the start button
     * shown. Otherwise the test starts after a 1 s delay.
     */
    private void fetchTestServers(){
        SpeedTestApi.fetchServers(StA.this, new SpeedTestCallback() {
            @Override
            public void onFailed() {
                resetScreen();
                startButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject mainObject = new JSONObject(response);

                    JSONArray pingArray = mainObject.getJSONArray("ping");
                    JSONArray downloadArray = mainObject.getJSONArray("download");
                    JSONArray uploadArray = mainObject.getJSONArray("upload");

                    // A new run uses only the servers of this answer.
                    pingUrlArray.clear();
                    downloadUrlArray.clear();
                    uploadUrlArray.clear();

                    for(int i = 0; i< pingArray.length(); i++){
                        pingUrlArray.add(pingArray.getString(i));
                    }

                    for(int i = 0; i< downloadArray.length(); i++){
                        downloadUrlArray.add(downloadArray.getString(i));
                    }

                    for(int i = 0; i< uploadArray.length(); i++){
                        uploadUrlArray.add(uploadArray.getString(i));
                    }
                    if(pingUrlArray.size() > 0 && downloadUrlArray.size() > 0 && uploadUrlArray.size() > 0){
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                speedTestAction();
                            }
                        }, 1000);
                    }else{
                        resetScreen();
                        startButton.setVisibility(View.VISIBLE);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    resetScreen();
                    startButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // Runs ping, then download, then upload, polling the testers until all are finished.
    private void speedTestAction() {
        // These view changes run on the calling thread; the measuring itself happens on the new
        // thread below.
        gaugeView.setValue(0);
        tvStatus.setVisibility(View.GONE);
        rlSpeed.setVisibility(View.VISIBLE);
        this.progress = 0;

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Clearing happens on the worker, so a new run starts without samples from the
                // last one.
                downloadList.clear();
                pingList.clear();
                uploadList.clear();

                int pingIndex = 0;
                Boolean pingSwitch = false, pingFinishFlag = false;
                Boolean downloadSwitch = false, downloadFinishFlag = false;
                Boolean uploadSwitch = false, uploadFinishFlag = false;

                int pingCount = 3;
                // pingIndex is still 0 here, so all three testers take the first URL of their
                // list; the ping tester also gets the count 3.
                PingTester pingTester = new PingTester(pingUrlArray.get(pingIndex), pingCount);
                DownloadTester downloadTester = new DownloadTester(downloadUrlArray.get(pingIndex));
                UploadTester uploadTester = new UploadTester(uploadUrlArray.get(pingIndex));

                int downloadIndex = 0, uploadIndex = 0;

                // Each pass starts any stage whose earlier stage has finished, records one sample
                // for each active stage, then checks the testers' finished states. A finish is
                // seen only at the end of a pass, so the next stage starts on the following pass.
                while (true) {
                    if (!pingSwitch) {
                        progress = 0;
                        pingSwitch = true;
                        pingTester.start();
                    }

                    // The switch flags make each stage's first start happen once per run; a retry
                    // starts its new tester directly.
                    if (pingFinishFlag && !downloadSwitch) {
                        progress = 0;
                        downloadSwitch = true;
                        downloadTester.start();
                    }

                    if (downloadFinishFlag && !uploadSwitch) {
                        progress = 0;
                        uploadSwitch = true;
                        uploadTester.start();
                    }

                    if (!pingFinishFlag) {
                        // Samples of every stage are added and progress increased on this worker
                        // thread; the UI thread only shows them.
                        pingList.add(new NetworkTestItem(progress, (float)pingTester.getCurrentValue()));
                        progress++;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pingTextView.setText(format(pingTester.getCurrentValue()));
                                tvSpeed.setText(format(pingTester.getCurrentValue()));
                                tvUnit.setText(getString(R.string.network_test_ms));

                            }
                        });
                    } else {
                        // A ping with a final value of 0 is only logged; unlike download and
                        // upload it is not retried, and the run continues.
                        if (pingTester.getFinalValue() == 0) {
                            System.out.println("Ping error...");
                        }
                    }

                    if (pingFinishFlag && !downloadFinishFlag) {
                        double rate = downloadTester.getCurrentValue();
                        // E.g. a rate of 20 maps to 101.25 + 10 * 3.375 = 135 degrees.
                        position = getPositionByRate(rate);
                        downloadList.add(new NetworkTestItem(progress, (float)rate));

                        // The angles are taken now, as the worker moves them on before this runs.
                        final int from = lastPosition, to = position;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The gauge is given the angle, not the rate.
                                gaugeView.setValue(to);
                                rotate = new RotateAnimation(
                                        from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                rotate.setFillAfter(true);
                                rotate.setInterpolator(new LinearInterpolator());
                                rotate.setDuration(100);
                                barImageView.startAnimation(rotate);
                                downloadTextView.setText(format(rate));
                                tvSpeed.setText(format(rate));
                                tvUnit.setText(getString(R.string.network_test_mbps));
                            }
                        });
                        // Updated after the UI post, whose captured from value keeps the old
                        // angle.
                        lastPosition = position;
                        progress++;
                    }

                    if (downloadFinishFlag && !uploadFinishFlag) {
                        double rate = uploadTester.getCurrentValue();
                        // Upload shares the gauge with download, so its first animation starts
                        // from the last download angle; the unit text is left as the download
                        // stage set it.
                        uploadList.add(new NetworkTestItem(progress, (float)rate));
                        position = getPositionByRate(rate);

                        final int from = lastPosition, to = position;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                gaugeView.setValue(to);
                                rotate = new RotateAnimation(
                                        from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                rotate.setFillAfter(true);
                                rotate.setInterpolator(new LinearInterpolator());
                                rotate.setDuration(100);
                                barImageView.startAnimation(rotate);
                                uploadTextView.setText(format(rate));
                                tvSpeed.setText(format(rate));
                            }
                        });

                        lastPosition = position;
                        progress++;
                    }

                    // All three stages are done. The lists go to prefs before the result screen
                    // starts, as it reads them from there, and returning ends the worker thread.
                    if (pingFinishFlag && downloadFinishFlag && uploadFinishFlag) {
                        LocalCachePrefs.setDownloadList(downloadList);
                        LocalCachePrefs.setUploadList(uploadList);
                        LocalCachePrefs.setPingList(pingList);
                        runOnUiThread(StA.this::restoreInitState);
                        Intent intent = new Intent(StA.this, SrA.class);
                        // Started for a result so that onActivityResult resets this screen when
                        // the result screen closes.
                        startActivityForResult(intent, 101);
                        return;
                    } else {
                        if (pingTester.isFinished()) {
                            pingFinishFlag = true;
                        }

                        // A download with a final value of 0 is retried on the next URL while one
                        // remains, with its samples and progress reset. When the URLs run out the
                        // flag stays set and the test moves on with the zero result.
                        if (downloadTester.isFinished()) {
                            downloadFinishFlag = true;
                            // retry with the next download url if this one gave no result
                            if(downloadTester.getFinalValue() == 0){
                                if(downloadIndex + 1 < downloadUrlArray.size()){
                                    downloadIndex = downloadIndex + 1;
                                    downloadList.clear();
                                    progress = 0;
                                    downloadFinishFlag = false;
                                    downloadTester = new DownloadTester(downloadUrlArray.get(downloadIndex));
                                    downloadTester.start();
                                }
                            }
                        }

                        // Upload follows the same retry rule on its own URL list.
                        if (uploadTester.isFinished()) {
                            uploadFinishFlag = true;
                            // retry with the next upload url if this one gave no result
                            if(uploadTester.getFinalValue() == 0){
                                if(uploadIndex + 1 < uploadUrlArray.size()){
                                    uploadIndex = uploadIndex + 1;
                                    uploadList.clear();
                                    progress = 0;
                                    uploadFinishFlag = false;
                                    uploadTester = new UploadTester(uploadUrlArray.get(uploadIndex));
                                    uploadTester.start();
                                }
                            }
                        }

                        // Passes are 300 ms apart while ping runs and 100 ms apart afterwards,
                        // which sets how often each stage is sampled.
                        try {
                            if (pingSwitch && !pingFinishFlag) {
                                Thread.sleep(300);
                            } else {
                                Thread.sleep(100);
                            }
                        } catch (InterruptedException ignored) {
                        }
                    }

                }
            }
        }).start();
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener first keeps later layout passes from loading another ad.
        llContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        dimensionAction();
    }

    /**
     * Same one-decimal locale formatting as the result screen, taking a double.
     */
    private String format(double value) {
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getResources().getConfiguration().getLocales().get(0) : getResources().getConfiguration().locale;
        return String.format(locale, "%.1f", value);
    }

    // Maps a rate to the gauge angle (0 to 270 degrees).
    public int getPositionByRate(double rate) {

        // Each band spans up to 33.75 degrees, an eighth of 270, and covers a wider range of rates
        // than the one before; e.g. 3 gives 33.75 + 2 * 8.4375 = 50. Rates above 100 pin at 270, a
        // negative rate gives a negative angle, and NaN fails every test and falls through to 0.
        if (rate <= 1) {
            return (int) (rate * 33.75);
        } else {
            if (rate <= 5) {
                return (int) (33.75 + (rate - 1) * 33.75 / 4);
            } else {
                if (rate <= 10) {
                    return (int) (33.75 * 2 + (rate - 5) * 33.75 / 5);
                } else {
                    if (rate <= 30) {
                        return (int) (33.75 * 3 + (rate - 10) * 33.75 / 10);
                    } else {
                        if (rate <= 50) {
                            return (int) (33.75 * 5 + (rate - 30) * 33.75 / 20);
                        } else {
                            if (rate <= 100) {
                                return (int) (33.75 * 6 + (rate - 50) * 33.75 / 25);
                            } else if (rate > 100) {
                                return 270;
                            }
                        }
                    }
                }
            }
        }

        return 0;
    }

    @Override
    public void onClick(View v) {
        // Each press resets the screen, shows the status text and fetches fresh server lists
        // before testing.
        switch (v.getId()){
            case R.id.btn_start:
                resetScreen();
                tvStatus.setVisibility(View.VISIBLE);
                fetchTestServers();
                break;
        }
    }

    @Override

    protected void onDestroy() {
        super.onDestroy();
    }
}
