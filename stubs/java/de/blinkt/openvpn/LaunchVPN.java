// Stand-in for the OpenVPN engine's launch screen (de.blinkt.openvpn): hands the profile to the stand-in service; asks for no VPN permission.
package de.blinkt.openvpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import de.blinkt.openvpn.core.OpenVPNService;

public class LaunchVPN extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, OpenVPNService.class).putExtras(getIntent()));
        finish();
    }
}
