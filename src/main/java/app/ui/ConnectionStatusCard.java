/*
 * Drives the home connect card: bindViews finds the views, sets the disconnected look and makes a
 * tap on the card post a ConnectRequestEvent. Two event-bus handlers then keep the card current.
 * One copies status text into statusText, and one maps each successful connection state to title
 * text, title color, overlay fade and icon set. Those handlers use the colors read in bindViews
 * and the views it finds, so bindViews must have run before any event arrives.
 */
package app.ui;

import soldevex.kafe.R$color;
import soldevex.kafe.R;

import org.greenrobot.eventbus.Subscribe;

import events.ConnectRequestEvent;
import events.ConnectionStateEvent;
import events.StatusTextEvent;

import model.ScreenTarget;
import model.VpnState;

import cards.BaseCard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import org.greenrobot.eventbus.ThreadMode;

public class ConnectionStatusCard extends BaseCard {
    View overlay;
    RelativeLayout container;
    TextView statusText, titleText;
    ImageView leftIcon, rightIcon;
    int offColor;
    int onColor;

    /**
     * Holds the state from the last successful ConnectionStateEvent; null until one arrives.
     */
    VpnState connectionState=null;

    public ConnectionStatusCard(Activity activity) {
        super(activity);
    }

    private void animateTitle(final String title) {
        // Returns early when the text is unchanged, so a repeated state does not replay the 400 ms
        // slide-in.
        if (TextUtils.equals(title, titleText.getText().toString())) return;
        YoYo.with(Techniques.SlideInDown).duration(400).interpolate(new AccelerateDecelerateInterpolator()).playOn(titleText);
        titleText.setText(title);
    }

    private void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    private void fadeOverlay(final boolean show) {
        final Techniques technique = show ? Techniques.FadeIn : Techniques.FadeOut;
        // The overlay is shown before a fade-in so the animation is visible; on a fade-out it is
        // hidden only in onAnimationEnd, after the 200 ms fade ends.
        if (show) overlay.setVisibility(View.VISIBLE);
        YoYo.with(technique).duration(200).interpolate(new AccelerateDecelerateInterpolator()).withListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!show) overlay.setVisibility(View.INVISIBLE);
            }
        }).playOn(overlay);
    }

    private void updateIcons(boolean on) {
        int left, right;
        if (on) {
            left = R.drawable.connect_left_on;
            right = R.drawable.connect_right_on;
        } else {
            left = R.drawable.connect_left_off;
            right = R.drawable.connect_right_off;
        }
        // Both drawables are swapped at once; the fade-in then plays on the left icon only.
        rightIcon.setImageResource(right);
        leftIcon.setImageResource(left);
        YoYo.with(Techniques.FadeIn).duration(400).interpolate(new AccelerateDecelerateInterpolator()).playOn(leftIcon);
    }

    @Override
    protected boolean registersEventBus() {
        return true;
    }

    @Override
    protected void bindViews() {
        leftIcon = findView(R.id.home_icon_left);
        rightIcon = findView(R.id.home_icon_right);
        container = findView(R.id.home_connect);
        statusText = findView(R.id.home_state_text);
        titleText = findView(R.id.home_state_title);
        overlay = findView(R.id.home_overlay);

        // These starting values match the DISCONNECTED branch of the state handler, before any
        // event arrives.
        leftIcon.setImageResource(R.drawable.connect_left_off);
        rightIcon.setImageResource(R.drawable.connect_right_off);
        overlay.setVisibility(View.INVISIBLE);
        titleText.setText(R.string.state_disconnected);

        // The card only posts a request with ScreenTarget.CONNECT; it does not connect by itself.
        container.setOnClickListener(v -> postEvent(new ConnectRequestEvent(ScreenTarget.CONNECT)));

        offColor = activity.getResources().getColor(R$color.colorText);
        onColor = activity.getResources().getColor(R$color.connectedColor);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final StatusTextEvent event) {
        statusText.setText(event.getText());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ConnectionStateEvent event) {
        // Failed events change nothing, not even connectionState.
        if (!event.isSuccessful()) return;
        connectionState=event.getState();
        // CONNECTING leaves the icons and view visibility as they were. States other than the
        // three handled here only update connectionState.
        if(connectionState == VpnState.CONNECTING){
            setTitleColor(offColor);
            animateTitle(activity.getString(R.string.state_connecting));
            fadeOverlay(true);
        }else if (connectionState== VpnState.DISCONNECTED) {
            titleText.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
            setTitleColor(offColor);
            animateTitle(activity.getString(R.string.state_disconnected));
            fadeOverlay(false);
            updateIcons(false);
        } else if (connectionState == VpnState.CONNECTED) {
            // The title is hidden here, but its text and color are still updated.
            titleText.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            setTitleColor(onColor);
            animateTitle(activity.getString(R.string.state_connected));
            fadeOverlay(false);
            updateIcons(true);
        }
    }
}
