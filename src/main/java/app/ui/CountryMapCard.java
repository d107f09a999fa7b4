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

/**
 * Places a dot, a selection mark and a pulsing view for each country on the map. They are linked
 * by view tags built from Country.toString().
 */
public class CountryMapCard extends BaseCard {
    private RelativeLayout dotContainer;
    private ArrayList<Country> cs;

    public CountryMapCard(Activity activity) {
        super(activity);
    }

    private void addCountryMark(int i) {
        ImageView dot = new ImageView(activity);
        dot.setImageResource(R.drawable.map_mark);
        // updateMarks and updatePulse find this view by exactly this tag. toString() must differ
        // per country, since findViewWithTag returns the first match.
        dot.setTag(cs.get(i).toString() + "ivMark");


        // The mark is 50 px against the dot's 36. Its offsets shift it 3 px toward the edge, from
        // 22 - 25, and 32 px up, from 18 - 50, relative to the dot.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
        LanguageDirection langDir = LocaleProvider.current();
        // Arabic and Farsi lay out from the right edge, so the margin is applied as an end margin.
        if (langDir == LanguageDirection.ar || langDir == LanguageDirection.fa) {
            params.addRule(RelativeLayout.ALIGN_PARENT_END, -1);
            params.setMarginEnd((int) (cs.get(i).getMarginStart() * DisplayUtils.scaleWidth(activity) + 22 - 25));
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            params.setMarginStart((int) (cs.get(i).getMarginStart() * DisplayUtils.scaleWidth(activity) + 22 - 25));
        }


        params.topMargin = (int) (cs.get(i).getMarginTop() * DisplayUtils.dp(180) + 18 - 50);


        // Every mark starts hidden. updateMarks shows only the selected country's mark.
        dot.setVisibility(View.INVISIBLE);
        dotContainer.addView(dot, params);

    }

    private void addCountryDots() {
        dotContainer = findView(R.id.home_map);
        // cs is filled here, and updateMarks and updatePulse iterate it, so bindViews must run
        // before any event reaches them.
        cs = CountryRepository.getAll();

        for (int i = 0; i < cs.size(); i++) {
            if (activity == null) return;
            final Country c;
            // Each country is wrapped on its own, so a failure is logged and the remaining
            // countries are still drawn.
            try {

                c = cs.get(i);
                // Add dot
                ImageView dot = new ImageView(activity);
                RelativeLayout.LayoutParams pnDotArg = new RelativeLayout.LayoutParams(36, 36);

                final LanguageDirection langDir = LocaleProvider.current();

                if (langDir == LanguageDirection.ar || langDir == LanguageDirection.fa) {
                    pnDotArg.addRule(RelativeLayout.ALIGN_PARENT_END, -1);
                    pnDotArg.setMarginEnd((int) (c.getMarginStart() * DisplayUtils.scaleWidth(activity)));
                } else {
                    pnDotArg.addRule(RelativeLayout.ALIGN_PARENT_START, -1);
                    pnDotArg.setMarginStart((int) (c.getMarginStart() * DisplayUtils.scaleWidth(activity)));
                }

                pnDotArg.topMargin = (int) (c.getMarginTop() * DisplayUtils.dp(180));

                dotContainer.addView(dot, pnDotArg);
                dot.setImageResource(R.drawable.map_dot);
                dot.setTag(c + "ivDot");
                dot.setScaleType(ImageView.ScaleType.CENTER_CROP);
                dot.setOnClickListener(clic -> onCountrySelected(c, clic));
                addCountryMark(i);

                PulsingView anime = new PulsingView(activity);
                anime.setTag(c.toString());
                RelativeLayout.LayoutParams plAg = new RelativeLayout.LayoutParams(-1, -1);
                dotContainer.addView(anime, plAg);
                try {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The delayed setup is skipped if the view has been detached or has no
                            // controller yet.
                            if (anime.getParent() == null) return;
                            if (anime.getPulseController() == null) return;
                            anime.getPulseController()
                                    .n(true)
                                    .q(16777215)
                                    .r(1)
                                    .o(259200000)
                                    .p(5000)
                                    .s(8000)
                                    .m(new AccelerateInterpolator())
                                    .t(new LinearInterpolator())
                                    .b(activity, dot);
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
        // Picking the current country does nothing, so no profile change or event is triggered.
        if (LocalCachePrefs.getSelectedVirtualCountry().equals(c.getCountryCode()))
            return;
        // The next profile is chosen before the new country is stored and announced.
        ProfileManagerCache.chooseNextProfile(true);
        LocalCachePrefs.setSelectedVirtualCountry(c.getCountryCode());
        postEvent(new CountryPickedEvent());
    }

    private void updateMarks() {
        String countrySel = LocalCachePrefs.getSelectedVirtualCountry();
        for (int i = 0; i < cs.size(); i++) {
            ImageView iv = dotContainer.findViewWithTag(cs.get(i).toString() + "ivMark");
            if (countrySel.equals(cs.get(i).getCountryCode())) {
                iv.setVisibility(View.VISIBLE);
            } else {
                iv.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void updatePulse(boolean isConnected) {
        String countrySel = LocalCachePrefs.getSelectedVirtualCountry();
        for (int i = 0; i < cs.size(); i++) {
            ImageView iv = dotContainer.findViewWithTag(cs.get(i).toString() + "ivMark");
            ImageView dotImageView = dotContainer.findViewWithTag(cs.get(i).toString() + "ivDot");
            PulsingView anime = dotContainer.findViewWithTag(cs.get(i).toString());
            // Only the selected country, and only while connected, gets the connected colour and
            // the 12500/5000 pulse timing.
            if (countrySel.equals(cs.get(i).getCountryCode()) && isConnected) {
                int greenCol = activity.getResources().getColor(R$color.connectedColor);
                iv.setColorFilter(greenCol, PorterDuff.Mode.MULTIPLY);
                dotImageView.setColorFilter(activity.getResources().getColor(R$color.connectedColor), PorterDuff.Mode.MULTIPLY);
                anime.getPulseController().q(activity.getResources().getColor(R$color.connectedColor)).p(12500).s(5000);
            } else {
                iv.clearColorFilter();
                dotImageView.clearColorFilter();
                // These restore the same colour and 5000/8000 timing set when the pulse was first
                // configured.
                anime.getPulseController().q(16777215).p(5000).s(8000);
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
        // Any successful state other than CONNECTED resets every dot to the idle look.
        updatePulse(event.getState() == VpnState.CONNECTED);
    }


}
