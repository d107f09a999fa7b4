/*
 * Shows the current server label and flag and lets the user connect or move to the next server.
 * refreshServerLabel builds the label from the selected country, the current profile and today's
 * date, and also stores it in LocalCachePrefs. A CountryChangedEvent refreshes the label. A
 * ConnectionStateEvent remembers the label shown at connect time, so later labels are colored as
 * connected while they match it.
 */
package app.ui;

import soldevex.kafe.R$color;
import soldevex.kafe.R;

import org.greenrobot.eventbus.Subscribe;

import events.ConnectRequestEvent;
import events.ConnectionStateEvent;
import events.CountryChangedEvent;
import events.DisconnectRequestEvent;

import model.ScreenTarget;
import model.VpnState;

import app.settings.MoreAppItemRecord;

import cards.BaseCard;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.blinkt.openvpn.core.VpnStatus;

import utils.ServerNameFormatter;

import org.greenrobot.eventbus.ThreadMode;

import prefs.LocalCachePrefs;
import prefs.ProfileManagerCache;

import java.util.Calendar;

public class ServerCard extends BaseCard {
    ImageView iconView;
    TextView serverNameText;
    View serverRow;
    /**
     * Empty whenever the last successful state was not CONNECTED.
     */
    String lastConnectedName = "";
    public ServerCard(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean registersEventBus() {
        return true;
    }

    @Override
    protected void bindViews() {
        iconView = findView(R.id.home_server_flag);
        serverNameText = findView(R.id.home_server_name);
        serverRow = findView(R.id.home_server_row);
        // A tap on the row only posts a request with ScreenTarget.SERVER.
        serverRow.setOnClickListener(v -> postEvent(new ConnectRequestEvent(ScreenTarget.SERVER)));
        findView(R.id.home_server_next).setOnClickListener(v -> {
            // A disconnect request is posted only when VpnStatus.isActive() holds. The profile switch and label
            // refresh always happen.
            if (VpnStatus.isActive())
                postEvent(new DisconnectRequestEvent());
            ProfileManagerCache.chooseNextProfile(true);
            refreshServerLabel();
            // The connect request is posted 1000 ms later on the main looper, after the profile
            // switch and label refresh above.
            new Handler(Looper.getMainLooper()).postDelayed(() -> postEvent(new ConnectRequestEvent(ScreenTarget.CONNECT)), 1000);
        });
        // Selection lets a marquee ellipsize, if the layout sets one, scroll a long name.
        serverNameText.setSelected(true);

    }

    public void refreshServerLabel() {
        String countryName = ServerNameFormatter.format(activity, LocalCachePrefs.getSelectedVirtualCountry());
        MoreAppItemRecord item = ProfileManagerCache.getCurrentProfile();

        // The cast binds before %, so item.getId() is narrowed to int and then reduced; a default
        // profile adds 0.
        int offset = (item.isDefault() ? 0 : (int) item.getId() % 10000);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int base = day;
        int swappedBase = 0;
        // two-digit reversal of the day of month
        for (int i = 0; i < 2; i++) {
            swappedBase = (swappedBase * 10) + (base % 10);
            base /= 10;
        }
        // The number is offset + day * 100 + swappedBase. With countryName "Canada", offset 2345
        // and day 17 (swapped 71), the label is "Canada (c-4116)"; day 5 gives swapped 50, so 550
        // before the offset. An empty countryName makes charAt(0) throw.
        String label = countryName + " (" + countryName.toLowerCase().charAt(0) + "-" + (offset + day * 100 + swappedBase) + ")";
        try {
            serverNameText.setText(label);
        } catch (Exception e) {
        }
        // The label is stored even if setText throws, since the catch swallows the error.
        LocalCachePrefs.setSelectedServerFullName(label);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final CountryChangedEvent event) {
        refreshServerLabel();
        iconView.setImageResource(event.getIconRes());
        // The label just refreshed is compared with the connected one, as both are full labels.
        if (TextUtils.equals(lastConnectedName, serverNameText.getText().toString()))
            serverNameText.setTextColor(activity.getResources().getColor(R$color.connectedColor));
        else
            serverNameText.setTextColor(activity.getResources().getColor(R$color.colorText));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ConnectionStateEvent event) {
        if (!event.isSuccessful()) return;
        if (event.getState() == VpnState.CONNECTED) {
            // Captures the label as shown at connect time; CountryChangedEvent compares later
            // labels with it.
            lastConnectedName = serverNameText.getText().toString();
            serverNameText.setTextColor(activity.getResources().getColor(R$color.connectedColor));
        } else {
            lastConnectedName = "";
            serverNameText.setTextColor(activity.getResources().getColor(R$color.colorText));
        }
    }
}
