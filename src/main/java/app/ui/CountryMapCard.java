/*
 * Draws a clickable country map. For each country from CountryRepository it adds a dot, a hidden
 * mark and a full-size pulse view to one container, tagged with the country's toString plus
 * "ivDot", plus "ivMark", or nothing. Later updates find these views by rebuilding the same tags.
 * Tapping a dot stores the new country and posts CountryPickedEvent. A CountryChangedEvent reveals
 * the selected country's mark, and a ConnectionStateEvent tints the selected dot and mark and
 * changes its pulse while connected. For the ar and fa directions, dots and marks are placed from
 * the parent's end.
 */
package app.ui;

import soldevex.kafe.R$color;
import soldevex.kafe.R;

import org.greenrobot.eventbus.Subscribe;

import events.ConnectionStateEvent;
import events.CountryChangedEvent;
import events.CountryPickedEvent;

import model.LanguageDirection;
import model.VpnState;

import app.settings.Country;

import locale.LocaleProvider;

import com.jackpocket.pulse.layouts.PulsingView;

import cards.BaseCard;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import utils.DisplayUtils;

import org.greenrobot.eventbus.ThreadMode;

import prefs.CountryRepository;
import prefs.LocalCachePrefs;
import prefs.ProfileManagerCache;

import java.util.ArrayList;

public class CountryMapCard extends BaseCard {
    private RelativeLayout dotContainer;
    /**
     * Holds the countries in the order their views were added; updateMarks and updatePulse walk
     * the list by index.
     */
    private ArrayList<Country> countries;

    public CountryMapCard(Activity activity) {
        super(activity);
    }

    private void addCountryMark(int i) {
        ImageView mark = new ImageView(activity);
        mark.setImageResource(R.drawable.map_mark);
        // Lookups rebuild this tag from toString, so two countries with equal toString would share
        // a tag, and findViewWithTag would return the first match.
        mark.setTag(countries.get(i).toString() + "ivMark");


        // The 50x50 mark is offset from the 36x36 dot by +22-25 across and +18-50 down. With
        // getMarginStart 100 and scaleWidth 2.0, the dot's margin is 200 and the mark's 197. With
        // getMarginTop 0.5 and dp(180) 360, the dot's top is 180 and the mark's 148.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
        LanguageDirection language = LocaleProvider.current();
        if (language == LanguageDirection.ar || language == LanguageDirection.fa) {
            params.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
            params.setMarginEnd((int) (countries.get(i).getMarginStart() * DisplayUtils.scaleWidth(activity) + 22 - 25));
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            params.setMarginStart((int) (countries.get(i).getMarginStart() * DisplayUtils.scaleWidth(activity) + 22 - 25));
        }


        params.topMargin = (int) (countries.get(i).getMarginTop() * DisplayUtils.dp(180) + 18 - 50);


        // The mark stays hidden until updateMarks finds this country selected.
        mark.setVisibility(View.INVISIBLE);
        dotContainer.addView(mark, params);

    }

    private void addCountryDots() {
        dotContainer = findView(R.id.home_map);
        // countries is filled here, and updateMarks and updatePulse iterate it, so bindViews must run
        // before any event reaches them.
        countries = CountryRepository.getAll();

        for (int i = 0; i < countries.size(); i++) {
            if (activity == null) return;
            final Country c;
            // An exception for one country is printed and the loop goes on, so that country can be
            // left with only some of its views.
            try {

                c = countries.get(i);
                // Add dot
                ImageView dot = new ImageView(activity);
                RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(36, 36);

                final LanguageDirection language = LocaleProvider.current();

                if (language == LanguageDirection.ar || language == LanguageDirection.fa) {
                    dotParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                    dotParams.setMarginEnd((int) (c.getMarginStart() * DisplayUtils.scaleWidth(activity)));
                } else {
                    dotParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                    dotParams.setMarginStart((int) (c.getMarginStart() * DisplayUtils.scaleWidth(activity)));
                }

                dotParams.topMargin = (int) (c.getMarginTop() * DisplayUtils.dp(180));

                // Dot, mark and pulse view are added in that order, so each later child is drawn
                // above the earlier ones.
                dotContainer.addView(dot, dotParams);
                dot.setImageResource(R.drawable.map_dot);
                dot.setTag(c + "ivDot");
                dot.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // c is final per pass, so each listener keeps its own country.
                dot.setOnClickListener(v -> onCountrySelected(c, v));
                addCountryMark(i);

                PulsingView pulseView = new PulsingView(activity);
                pulseView.setTag(c.toString());
                dotContainer.addView(pulseView, new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                try {
                    // Pulses start staggered by (i + 1) * 250 ms, so the first country starts at
                    // 250 ms and the fourth at 1000 ms. The run returns early if the view was
                    // detached or has no controller yet.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (pulseView.getParent() == null) return;
                            if (pulseView.getPulseController() == null) return;
                            // updatePulse restores these same color, lifespan and interval values
                            // for any country that is not both selected and connected.
                            pulseView.getPulseController()
                                    .setFade(true)
                                    .setColor(16777215)
                                    .setStrokeWidth(1)
                                    .setDuration(259200000)
                                    .setLifespan(5000)
                                    .setInterval(8000)
                                    .setAlphaInterpolator(new AccelerateInterpolator())
                                    .setScaleInterpolator(new LinearInterpolator())
                                    .start(activity, dot);
                        }
                    }, (i + 1) * 250);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void onCountrySelected(Country c, View v) {
        // Tapping the country that is already selected does nothing, so the profile is not rotated
        // again.
        if (LocalCachePrefs.getSelectedVirtualCountry().equals(c.getCountryCode()))
            return;
        // The next profile is chosen before the new code is stored. This card listens for
        // CountryChangedEvent, not for the CountryPickedEvent it posts.
        ProfileManagerCache.chooseNextProfile(true);
        LocalCachePrefs.setSelectedVirtualCountry(c.getCountryCode());
        postEvent(new CountryPickedEvent());
    }

    private void updateMarks() {
        // equals is called on this value, so the selection must not be null.
        String countrySel = LocalCachePrefs.getSelectedVirtualCountry();
        for (int i = 0; i < countries.size(); i++) {
            ImageView mark = dotContainer.findViewWithTag(countries.get(i).toString() + "ivMark");
            if (countrySel.equals(countries.get(i).getCountryCode())) {
                mark.setVisibility(View.VISIBLE);
            } else {
                mark.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void updatePulse(boolean isConnected) {
        String countrySel = LocalCachePrefs.getSelectedVirtualCountry();
        for (int i = 0; i < countries.size(); i++) {
            ImageView mark = dotContainer.findViewWithTag(countries.get(i).toString() + "ivMark");
            ImageView dotImageView = dotContainer.findViewWithTag(countries.get(i).toString() + "ivDot");
            PulsingView pulseView = dotContainer.findViewWithTag(countries.get(i).toString());
            // The tint and the faster pulse apply only when this country is selected and the state
            // is CONNECTED. Every other country, and all of them after a disconnect, get their
            // filters cleared and the default pulse values back.
            if (countrySel.equals(countries.get(i).getCountryCode()) && isConnected) {
                int connectedColor = activity.getResources().getColor(R$color.connectedColor);
                mark.setColorFilter(connectedColor, PorterDuff.Mode.MULTIPLY);
                dotImageView.setColorFilter(connectedColor, PorterDuff.Mode.MULTIPLY);
                pulseView.getPulseController().setColor(connectedColor).setLifespan(12500).setInterval(5000);
            } else {
                mark.clearColorFilter();
                dotImageView.clearColorFilter();
                pulseView.getPulseController().setColor(16777215).setLifespan(5000).setInterval(8000);
            }

        }
    }

    @Override
    protected boolean registersEventBus() {
        return true;
    }

    @Override
    protected void bindViews() {
        addCountryDots();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final CountryChangedEvent event) {
        updateMarks();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ConnectionStateEvent event) {
        if (!event.isSuccessful()) return;
        // Only CONNECTED counts as connected; any other successful state reverts the map.
        updatePulse(event.getState() == VpnState.CONNECTED);
    }


}
