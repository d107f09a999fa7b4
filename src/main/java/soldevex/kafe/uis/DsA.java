/*
 * Confirmation screen for closing the VPN, opened through start with a mode stored in the "PARAM"
 * extra. In mode 0 it binds to OpenVPNService from onStart to onStop and keeps the
 * IOpenVPNServiceInternal it receives. The disconnect button waits 400 ms on the main looper,
 * stops the VPN only when the mode is 0 and the service is bound, and then closes the screen.
 * Cancel just closes it, and a native ad is requested when the screen is created.
 */
package soldevex.kafe.uis;

import helper.ActivityHelper;

import ads.NativeAdLoader;

import types.AdSize;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;

import androidx.annotation.Nullable;

import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;

import soldevex.base.BaseActivity;
import soldevex.kafe.R;

public class DsA extends BaseActivity implements View.OnClickListener {
    private View layoutControl;

    /**
     * Mode 0 is the only value that binds to the service and stops the VPN; with any other value
     * the disconnect button only closes the screen.
     */
    private int vpnMode = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vpn_status);

        initView();
        initAd();
        // Must run in onCreate so vpnMode is set before onStart decides whether to bind.
        handleParam();
    }

    private void disconnect() {

        // Ngắt kết nối sau 400ms rồi đóng màn hình
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The screen closes whatever happens here. If the service has not connected yet,
                // or was disconnected, mService is null and nothing is stopped.
                if (vpnMode != 0) {
                    // do nothing...
                } else {
                    /**
                     * Connect => disconnect...
                     */
                    if (mService != null) {
                        try {
                            mService.stopVPN(false);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                finish();
            }
        }, 400);
    }

    private void handleParam() {
        Intent intent = getIntent();
        vpnMode = intent.getIntExtra("PARAM", 0);
    }

    /**
     * Kết nối tới service vpn.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Wraps the raw binder in the AIDL proxy used by disconnect.
            mService = IOpenVPNServiceInternal.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected.
     */
    private IOpenVPNServiceInternal mService;

    @Override
    protected void onStart() {
        super.onStart();

        if (vpnMode == 0) {
            Intent intent = new Intent(this, OpenVPNService.class);
            intent.setAction("com.soldevex.kafevpn.START_SERVICE");
            bindService(intent, mConnection, BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Unbinds under the same mode test used in onStart, so the unbind only runs when onStart
        // bound the service.
        if (vpnMode == 0) {
            unbindService(mConnection);
        }
    }

    private void initView() {
        layoutControl = findViewById(R.id.layout_control);
        layoutControl.setVisibility(View.VISIBLE);

        findViewById(R.id.btn_disconnect).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        //Cấu hình statusbar
        ActivityHelper.setup(this);
    }

    private void hideLoadingLayout() {
        findViewById(R.id.image_loading).setVisibility(View.GONE);
        findViewById(R.id.tv_loading).setVisibility(View.GONE);
    }

    /**
     * Init ads
     */
    private void initAd() {
        // The loading indicator is hidden before the ad request starts.
        hideLoadingLayout();

        nativeAd = new NativeAdLoader(this);
        nativeAd.loadForType(AdSize.NATIVE_250, 4096);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_disconnect) {
            disconnect();
        } else if (v.getId() == R.id.btn_cancel) {
            finish();
        }
    }

    /**
     * A launch without the "PARAM" extra reads back as mode 0 in handleParam.
     */
    public static void  start(Context context, int mode) {
        Intent intent = new Intent(context, DsA.class);
        intent.putExtra("PARAM", mode);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    @Override
    protected boolean isLightStatusBar() {
        return false;
    }
}
